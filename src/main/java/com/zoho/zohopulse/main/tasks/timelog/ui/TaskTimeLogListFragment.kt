/*
 * Shows a task's per-user time logs in a bottom sheet stretched to full screen height, and reports
 * the task's overall formatted time back to the caller through a fragment result. State arrives on
 * fields from newInstance or, on a re-created instance, from the Gson-encoded arguments or saved
 * state read in onCreate. Tapping a row launches UserTimeLogActivity. Its result (code 122) can
 * replace the overall total text and one row's formatted time, which is written into a Gson-copied
 * list that is handed to the adapter. Back press and dismissal both publish the current total
 * under the key from ConnectSingleTaskActivity.getTimeLogFragmentResult().
 */
package com.zoho.zohopulse.main.tasks.timelog.ui

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.zohopulse.commonUtils.LoggerUtil
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.WrapContentLinearLayoutManager
import com.zoho.zohopulse.databinding.TaskTimeLogListFragmentBinding
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel
import com.zoho.zohopulse.main.tasks.ConnectSingleTaskActivity
import com.zoho.zohopulse.main.tasks.timelog.UserTimeLogActivity
import com.zoho.zohopulse.main.tasks.timelog.adapter.TimeLogListAdapter
import com.zoho.zohopulse.main.tasks.timelog.data.UserTimesheetModel
import org.json.JSONArray

class TaskTimeLogListFragment : BottomSheetDialogFragment(), OnUserTimeLogClick{
    var binding : TaskTimeLogListFragmentBinding?=null
    /**
     * Registered in onViewCreated; onItemClick does nothing while it is still null.
     */
    var resultLauncher: ActivityResultLauncher<Intent>? = null
    private lateinit var viewModel: TaskTimeLogListViewModel
    var timeLogListAdapter : TimeLogListAdapter?=null
    var boardMembersList: ArrayList<UserDetailsMainModel>?=null
    var timesheetList: ArrayList<UserTimesheetModel>?=null
    var formattedTimesheet : String?=null
    /**
     * Empty until set by newInstance or restored from the arguments or saved state.
     */
    var taskId : String=""
    companion object{
        /**
         * State is set on fields and also kept in arguments, so a re-created fragment restores it
         * from a Bundle.
         */
        fun newInstance(boardMembers: ArrayList<UserDetailsMainModel>?, timesheetList: ArrayList<UserTimesheetModel>, formattedTimesheet: String, taskId : String): TaskTimeLogListFragment
        {
            val taskTimeLogListFragment = TaskTimeLogListFragment()
            taskTimeLogListFragment.boardMembersList = boardMembers;
            taskTimeLogListFragment.timesheetList = timesheetList;
            taskTimeLogListFragment.formattedTimesheet = formattedTimesheet;
            taskTimeLogListFragment.taskId = taskId;
            // Board members are not put in the arguments, so after re-creation only the list,
            // total and task id come back and boardMembersList stays null.
            taskTimeLogListFragment.arguments = bundleOf("timesheetList" to Gson().toJson(timesheetList), "formattedTimesheet" to formattedTimesheet, "taskId" to taskId)
            return taskTimeLogListFragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Routes the dialog's back key to this fragment's onBackPressed so the total is published
        // before the sheet closes.
        val dialog = object : BottomSheetDialog(requireContext(), theme) {
            override fun onBackPressed() {
                this@TaskTimeLogListFragment.onBackPressed()
            }
        }
        // Set the listener for when the dialog is shown
        dialog.setOnShowListener { it ->
            val d = it as BottomSheetDialog
            // The Material sheet container is forced to MATCH_PARENT height and then collapsed, so
            // it opens at peek height but can be dragged to full screen.
            val layout = d.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            if (layout != null) {
                val behavior = BottomSheetBehavior.from(layout)
                val lp = layout.layoutParams
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT
                layout.layoutParams = lp
                behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
        return dialog
    }

    override fun getTheme(): Int {
        return com.zoho.zohopulse.R.style.BottomSheetDialogTheme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state is preferred over arguments because onSaveInstanceState writes the latest
        // list, including rows edited after the fragment was created.
        val state = savedInstanceState ?: arguments
        // The fields are restored only when the list is null, so values already set by newInstance
        // on this same instance are not overwritten.
        if (timesheetList == null && state != null) {
            timesheetList = Gson().fromJson(state.getString("timesheetList"), object : TypeToken<ArrayList<UserTimesheetModel>>() {}.type)
            formattedTimesheet = state.getString("formattedTimesheet")
            taskId = state.getString("taskId") ?: ""
        }
        setStyle(STYLE_NORMAL, com.zoho.zohopulse.R.style.CustomBottomSheetDialogTheme)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Storing the current list rather than the original one keeps edits returned by
        // UserTimeLogActivity across re-creation.
        outState.putString("timesheetList", Gson().toJson(timesheetList))
        outState.putString("formattedTimesheet", formattedTimesheet)
        outState.putString("taskId", taskId)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, com.zoho.zohopulse.R.layout.task_time_log_list_fragment, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        resultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                LoggerUtil.largeLogger("resultLauncher","${result.resultCode}---${result.data?.hasExtra("overallFormattedTimeSheet")}---")
                // The first branch replaces the overall total, shows it, and publishes it at once,
                // so the caller sees the new total while the sheet is still open.
                if (result.resultCode == 122 && result.data != null && result.data!!.hasExtra("overallFormattedTimeSheet") && !StringUtils.isEmpty(result.data!!.getStringExtra("overallFormattedTimeSheet")))
                {
                    formattedTimesheet = result.data!!.getStringExtra("overallFormattedTimeSheet")
                    binding?.timeLogText?.text = formattedTimesheet
                    setFragmentResult(ConnectSingleTaskActivity.getTimeLogFragmentResult(), bundleOf("formattedTimesheet" to formattedTimesheet))
                }
                // This branch is checked separately, so one result can update both the overall
                // total and a single row.
                if(result.resultCode == 122 && result.data != null && result.data!!.hasExtra("overallUserFormattedTimeSheet") && !StringUtils.isEmpty(result.data!!.getStringExtra("overallUserFormattedTimeSheet")) && result.data!!.hasExtra("position"))
                {
                    val position : Int = result.data!!.getIntExtra("position", -1)
                    // A missing position gives -1 and fails the check; for example, position 3 in
                    // a list of 3 is also skipped.
                    if((timesheetList?.size?: 0)>0 && position>=0 && position < (timesheetList?.size?: 0))
                    {
                        // Edits a deep copy so that the adapter gets a new list with new item
                        // objects instead of changes to items it already holds.
                        val newList: ArrayList<UserTimesheetModel> = getListValuesFromGson(timesheetList)
                        if(newList[position] != null)
                        {
                            newList[position].formattedTimeSheet = result.data!!.getStringExtra("overallUserFormattedTimeSheet")
                        }
                        timesheetList = newList
                        timeLogListAdapter?.updateList(newList)
                    }
                }
            }
        // The ViewModel is scoped to this fragment and outlives view re-creation; taskId is copied
        // into it on every view creation.
        viewModel = ViewModelProvider(this).get(TaskTimeLogListViewModel::class.java)
        viewModel.taskId = taskId
        binding?.let {
            it.timeLogText.text = formattedTimesheet
            // When the view is re-created, an adapter that already exists is kept, and only its
            // data is refreshed from timesheetList.
            if (timeLogListAdapter == null) {
                timeLogListAdapter = TimeLogListAdapter(timesheetList, viewModel, this)
            } else {
                timeLogListAdapter?.updateList(timesheetList)
            }
            // Layout manager and adapter are set on every view creation; the adapter is created
            // once.
            this.binding?.recyclerView?.layoutManager =  WrapContentLinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false, null)
            binding?.recyclerView?.adapter = timeLogListAdapter
        }

    }

    /**
     * Builds a deep copy by serializing the list with Gson, parsing the result as a JSONArray, and
     * deserializing it again. For example, two models give an array of length 2 and two new model
     * objects. Null or empty input returns a new empty list.
     */
    private fun getListValuesFromGson(list: ArrayList<UserTimesheetModel>?): ArrayList<UserTimesheetModel> {
        val newList : ArrayList<UserTimesheetModel> = ArrayList()
        var json = JSONArray()
        if(list != null && list.size>0) {
            val gson = Gson().toJson(list)
            json = JSONArray(gson)
        }
        val listType = object : TypeToken<ArrayList<UserTimesheetModel>>() {}.type;
        if(json.length() > 0)
        {
            return Gson().fromJson(json.toString(), listType);
        }
        return newList;
    }

    fun onBackPressed()
    {
        // Publishes only the total. The dismiss call then triggers onDismiss, which publishes
        // again under the same key and adds the list.
        setFragmentResult(ConnectSingleTaskActivity.getTimeLogFragmentResult(), bundleOf("formattedTimesheet" to formattedTimesheet))
        this.dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Both the total and the current list are sent, so the caller can pick up row edits made
        // in this sheet.
        setFragmentResult(ConnectSingleTaskActivity.getTimeLogFragmentResult(), bundleOf("formattedTimesheet" to formattedTimesheet, "timeSheetList" to timesheetList))
        this.dismiss()
    }

    override fun onItemClick(taskId: String, userTimesheetModel: UserTimesheetModel, position : Int)
    {
        // The row's position travels with the intent and comes back in the result, where it
        // selects the row to update.
        val intent = Intent(requireContext(), UserTimeLogActivity::class.java)
        intent.putExtra("taskId", taskId)
        intent.putExtra("timeSheetModel", userTimesheetModel)
        intent.putExtra("position", position)
        resultLauncher?.launch(intent)
    }
}
