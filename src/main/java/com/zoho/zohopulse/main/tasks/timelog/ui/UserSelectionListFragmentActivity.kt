/*
 * Hosts UserSelectionListFragment in the ParentActivity container and turns its fragment result
 * into an activity result. The listener is registered before the fragment is added. Any result
 * under EditTimeLogFragment.userListResult, whether a pick or a cancel, is copied into an Intent,
 * returned with code 127, and ends the activity. The fragment is added only when the launching
 * intent has extras.
 */
package com.zoho.zohopulse.main.tasks.timelog.ui

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.LoggerUtil
import com.zoho.zohopulse.databinding.ActivityUserSelectionListFragmentBinding

class UserSelectionListFragmentActivity : ParentActivity() {
    var binding: ActivityUserSelectionListFragmentBinding? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.inflate(
            layoutInflater, R.layout.activity_user_selection_list_fragment, parentContainer as ViewGroup?, true)
        supportFragmentManager.setFragmentResultListener(
            EditTimeLogFragment.userListResult,
            this
        ) { requestKey, result ->
            LoggerUtil.largeLogger("frag_result", "$result---")
            val intent = Intent()
            intent.putExtras(result)
            // Both a pick and a cancel return 127; callers tell them apart by whether
            // "selectedUserDetail" is present in the extras.
            setResult(127, intent)
            finish()

        }
        val extras = intent
        LoggerUtil.largeLogger("user_sel_list_act", "${extras?.extras}---")
        if(extras?.extras != null){
            LoggerUtil.largeLogger("user_sel_list_act", "${extras?.extras}---")
            // The non-null assertion throws if extras exist but lack "membersList". No listener is
            // passed, so results reach this activity only through the fragment result.
            val userListFragment = UserSelectionListFragment.newInstance(
                extras.getParcelableArrayListExtra("membersList")!!,
                extras.getStringExtra("selectedUserId"),
                null)
            supportFragmentManager.beginTransaction()
                .add(binding!!.userSelectionFragment.id, userListFragment)
                .addToBackStack(null)
                .commit()
        }
    }

    /**
     * finish runs after super, so the activity closes even when super only pops a back stack
     * entry.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
