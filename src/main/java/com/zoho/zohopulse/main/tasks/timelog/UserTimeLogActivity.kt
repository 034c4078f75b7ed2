/*
 * Shows one user's time log list for a task by hosting a UserTimeLogListFragment built from the
 * "taskId" and "timeSheetModel" extras. The fragment reports back through a fragment result under
 * the "TimeLog" key. The activity copies the two formatted time sheet strings and the caller's
 * "position" into a result intent with code 122, then finishes. Back and home presses go to the
 * fragment first when an activity is waiting for a result.
 */
package com.zoho.zohopulse.main.tasks.timelog

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.databinding.DataBindingUtil
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.LoggerUtil
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.databinding.ActivityUserTimeLogBinding
import com.zoho.zohopulse.main.tasks.timelog.data.UserTimesheetModel
import com.zoho.zohopulse.main.tasks.timelog.ui.UserTimeLogListFragment

class UserTimeLogActivity : ParentActivity() {

    lateinit var binding: ActivityUserTimeLogBinding
    /**
     * Holds the last values received from the fragment; a later result that lacks a key keeps the
     * earlier value.
     */
    var overallUserFormattedTimeSheet : String? = null
    var overallFormattedTimeSheet: String? = null

    companion object {
        val timeLog = "TimeLog"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.activity_user_time_log, parentContainer, true)
        setListener()

        // The fragment is added only when both extras are present, so without them the container
        // stays empty.
        if (intent != null && intent.hasExtra("taskId") && intent.hasExtra("timeSheetModel")) {
            val taskId = intent.getStringExtra("taskId")!!
            val timeSheetModel: UserTimesheetModel? = intent.getParcelableExtra("timeSheetModel")
            // A missing parcelable for "timeSheetModel" makes the non-null assertion throw here.
            val fragment: UserTimeLogListFragment = UserTimeLogListFragment.newInstance(taskId, timeSheetModel!!)
            // Adding to the back stack lets popBackStack in onBackPressed undo this transaction.
            supportFragmentManager.beginTransaction().add(binding.userTimeLogFragment.id, fragment).addToBackStack(null).commit()
        }
    }

    fun setListener() {
        // Registered with this activity as lifecycle owner, so results are delivered only while it
        // is at least started.
        supportFragmentManager.setFragmentResultListener(timeLog, this
		) { requestKey: String, bundle: Bundle ->
            LoggerUtil.largeLogger("frag_listener_chk", requestKey + "---" + bundle.containsKey("overallUserFormattedTimeSheet"))
            if (requestKey == timeLog) {
                if (bundle.containsKey("overallUserFormattedTimeSheet"))
                    overallUserFormattedTimeSheet = bundle.getString("overallUserFormattedTimeSheet")
                if(bundle.containsKey("overallFormattedTimeSheet"))
                    overallFormattedTimeSheet = bundle.getString("overallFormattedTimeSheet")
                LoggerUtil.largeLogger("overallFormattedTimeSheet","=$overallFormattedTimeSheet---overallUserFormattedTimeSheet=$overallUserFormattedTimeSheet---")
                val resultIntent = Intent()
                // Echoes the caller's row position so the caller can update the matching item, for
                // example position 3 goes back as 3.
                if (intent.hasExtra("position"))
                    resultIntent.putExtra("position", intent.getIntExtra("position", -1))
                // Null or empty strings are left out of the result, so the caller sees no extra
                // rather than an empty one.
                if (!StringUtils.isEmpty(overallUserFormattedTimeSheet)) {
                    resultIntent.putExtra("overallUserFormattedTimeSheet", overallUserFormattedTimeSheet)
                }
                if (!StringUtils.isEmpty(overallFormattedTimeSheet)) {
                    resultIntent.putExtra("overallFormattedTimeSheet", overallFormattedTimeSheet)
                }
                // The caller must check for result code 122 to read these extras.
                setResult(122, resultIntent)
                finish()
            }
        }
    }

    override fun onBackPressed() {
        // The fragment is only notified and removed when an activity is waiting for a result;
        // otherwise the activity is finished and the default handling follows.
        if (callingActivity != null) {
            if (supportFragmentManager.findFragmentById(binding.userTimeLogFragment.id) is UserTimeLogListFragment) {
                (supportFragmentManager.findFragmentById(binding.userTimeLogFragment.id) as UserTimeLogListFragment).onBackPressed()
                val fragment: UserTimeLogListFragment = supportFragmentManager.findFragmentById(binding.userTimeLogFragment.id) as UserTimeLogListFragment
                supportFragmentManager.beginTransaction().remove(fragment).commit()
                supportFragmentManager.popBackStack()
                LoggerUtil.largeLogger("pos_in_task_log", intent.getIntExtra("position", -1).toString() + "---")
            }
        } else {
            finish()
        }
        // Runs in both branches, after the fragment removal or the finish call above.
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home arrow goes to the fragment's own back handling and falls back to the activity
        // only when the hosted fragment is not the list fragment.
        if (item.itemId == android.R.id.home) {
            if (supportFragmentManager.findFragmentById(binding.userTimeLogFragment.id) is UserTimeLogListFragment) {
                (supportFragmentManager.findFragmentById(binding.userTimeLogFragment.id) as UserTimeLogListFragment).onBackPressed()
            } else
                onBackPressed()
        }
        // The result of super is returned even when the home press was handled above.
        return super.onOptionsItemSelected(item)
    }

}
