/*
 * Shows one user's time log entries for a task as a list, loading them through TimeSheetViewModel
 * and reflecting its loading, empty and error flags in the data-bound layout. The fragment copies
 * its task id, user id, timesheet model and board members into the ViewModel in onViewCreated,
 * then starts the timesheet API call. The first emission of taskTimeSheetModel builds the adapter,
 * and later emissions replace its list. Edits arrive as a child fragment result and deletions
 * arrive through onDeleted, and both write a rebuilt list back into taskTimeSheetModel so that the
 * same observer refreshes the rows. onBackPressed returns the user's total and the overall total
 * to the parent.
 */
package com.zoho.zohopulse.main.tasks.timelog.ui

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.commonUtils.WrapContentLinearLayoutManager
import com.zoho.zohopulse.databinding.FragmentUserTimeLogListBinding
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel
import com.zoho.zohopulse.main.tasks.timelog.UserTimeLogActivity
import com.zoho.zohopulse.main.tasks.timelog.adapter.IndividualUserTimeLogListAdapter
import com.zoho.zohopulse.main.tasks.timelog.data.TimesheetModel
import com.zoho.zohopulse.main.tasks.timelog.data.UserTimesheetModel
import com.zoho.zohopulse.main.tasks.timelog.viewmodel.TimeSheetViewModel
import com.zoho.zohopulse.viewutils.SimpleDividerItemDecoration
import org.json.JSONArray

class UserTimeLogListFragment : Fragment(), OnTimeLogChangeListener {

   lateinit var taskId: String
    lateinit var userTimesheetModel: UserTimesheetModel
    lateinit var timeSheetViewModel: TimeSheetViewModel
    lateinit var binding: FragmentUserTimeLogListBinding
    /**
     * Set from outside through setBoardMembers and copied into the ViewModel in onViewCreated, so
     * it must be set before the view is created. It is not kept in arguments, so it is null after
     * the fragment is recreated unless it is set again.
     */
    private var boardMembers: ArrayList<UserDetailsMainModel>? = null

    companion object {
        /**
         * Request key this fragment listens on in its childFragmentManager, where the edit dialog
         * is shown.
         */
        val editResultKey = "editResult"

        @JvmStatic
        fun newInstance(taskId: String, userTimesheetModel: UserTimesheetModel): UserTimeLogListFragment {
            // The values are set on fields and also kept in arguments, so they can be restored
            // after the fragment is recreated.
            return UserTimeLogListFragment().apply {
                this.taskId = taskId
                this.userTimesheetModel = userTimesheetModel
                arguments = bundleOf("taskId" to taskId, "userTimesheetModel" to Gson().toJson(userTimesheetModel))
            }
        }
    }

    var adapter: IndividualUserTimeLogListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fields are only uninitialized when the fragment was built without newInstance, such
        // as after the system recreates it, so the values are then read back from arguments.
        if (!this::taskId.isInitialized) {
            arguments?.getString("taskId")?.let { taskId = it }
        }
        if (!this::userTimesheetModel.isInitialized) {
            arguments?.getString("userTimesheetModel")?.let {
                userTimesheetModel = Gson().fromJson(it, UserTimesheetModel::class.java)
            }
        }
    }

    fun getBoardMembers() = boardMembers
    fun setBoardMembers(boardMembers: ArrayList<UserDetailsMainModel>?) {
        this.boardMembers = boardMembers
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            layoutInflater,
            R.layout.fragment_user_time_log_list, container, false
        )

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The list shows as loading until the listIsLoading observer reports otherwise.
        binding.isLoading= true
        binding.userName = userTimesheetModel.name
        binding.formattedTime = userTimesheetModel.formattedTimeSheet
        binding.cancelText.setOnClickListener {
            onBackPressed()
        }

        timeSheetViewModel = ViewModelProvider(this).get(TimeSheetViewModel::class.java)
        timeSheetViewModel.boardMembersList.value = boardMembers
        // id is preferred over zuid. If both are null, userId keeps whatever value the ViewModel
        // already had.
        if ((userTimesheetModel.id ?: userTimesheetModel.zuid) != null) {
            timeSheetViewModel.userId = (userTimesheetModel.id ?: userTimesheetModel.zuid)!!
        }
        timeSheetViewModel.taskId = taskId
        timeSheetViewModel.userTimeSheetModel.value = userTimesheetModel

        // A null adapter on the RecyclerView marks the first emission for this view, so a
        // recreated view gets a new adapter and divider instead of a second decoration being
        // stacked on an old one.
        timeSheetViewModel.taskTimeSheetModel.observe(viewLifecycleOwner) { model ->
            if(binding.recyclerView.adapter == null){
                adapter = IndividualUserTimeLogListAdapter(
                    getListValuesFromGson(model?.timeSheet),
                    model.canEdit,
                    timeSheetViewModel,
                    this
                )
                // Orientation 1 is vertical, and the layout is not reversed.
                binding.recyclerView.layoutManager = WrapContentLinearLayoutManager(requireContext(), 1, false, null)
                val dividerItemDecoration = SimpleDividerItemDecoration(
                    resources,
                    Utils.int2dp(
                        context,
                        16
                    ),
                    Utils.int2dp(
                        context,
                        16
                    )
                )
                dividerItemDecoration.setmDivider(
                    Color.parseColor(
                        CommonUtils.getHtmlColorCodeFromColor(requireContext(), R.color.task_time_log_line_color)
                    )
                )
                binding.recyclerView.addItemDecoration(dividerItemDecoration)
                binding.recyclerView.adapter = adapter
                // Returns early so the newly built adapter, which already holds this list, is not
                // updated a second time.
                return@observe

            }

            adapter?.updateList(getListValuesFromGson(model?.timeSheet))
        }

        timeSheetViewModel.listIsLoading.observe(viewLifecycleOwner) {
            binding.isLoading = it
        }
        timeSheetViewModel.listIsEmpty.observe(viewLifecycleOwner) {
            binding.isEmpty = it
            if (it) {
                binding.noItemsLayout.blankStateText.text = getString(R.string.no_item_available)
            }
        }
        timeSheetViewModel.listIsError.observe(viewLifecycleOwner) {
            binding.isError = it
            if (it) {
                // The server's reason is shown when the response has one, otherwise a generic
                // message.
                binding.noItemsLayout.blankStateText.text =  timeSheetViewModel.taskTimeSheetModel.value?.reason?:getString(
                    R.string.something_went_wrong)
            }
        }

        timeSheetViewModel.callTaskTimeSheetApi(requireContext())

        // Observe fragment result
        childFragmentManager.setFragmentResultListener(editResultKey, viewLifecycleOwner) { requestKey, bundle ->
            if (requestKey == editResultKey && timeSheetViewModel.taskTimeSheetModel.value != null) {
                // The edit is applied only when the ViewModel's selected position indexes the
                // current list. For example, with 3 entries only positions 0 to 2 are accepted and
                // position 3 is ignored.
                if (timeSheetViewModel.position >= 0 && timeSheetViewModel.position < (timeSheetViewModel.taskTimeSheetModel.value?.timeSheet?.size?:0)) {
                    val allMembersList =  timeSheetViewModel.taskTimeSheetModel.value

                    val list = getListValuesFromGson(allMembersList?.timeSheet)
                    // The edited entry replaces the old one in a copy of the list.
                    // timeSheetModel.value is asserted non-null here.
                    list?.set(timeSheetViewModel.position, timeSheetViewModel.timeSheetModel.value!!)


                    // Totals are overwritten only when the result carries them, so a result
                    // without these keys keeps the previous values.
                    if(bundle.containsKey("overallUserFormattedTimeSheet")){
                        allMembersList?.overallUserFormattedTimeSheet = bundle.getString("overallUserFormattedTimeSheet")
                    }
                    if(bundle.containsKey("overallFormattedTimeSheet")){
                        allMembersList?.overallFormattedTimeSheet = bundle.getString("overallFormattedTimeSheet")
                    }
                    allMembersList?.timeSheet = list
                    // Assigning the same object again makes LiveData notify its observers, which
                    // pushes the new list into adapter.updateList.
                    timeSheetViewModel.taskTimeSheetModel.value = timeSheetViewModel.taskTimeSheetModel.value
                    if(timeSheetViewModel.taskTimeSheetModel.value?.overallUserFormattedTimeSheet != null){
                        // Keeps the header total and the value later sent by onBackPressed in step
                        // with the edit.
                        userTimesheetModel.formattedTimeSheet = timeSheetViewModel.taskTimeSheetModel.value?.overallUserFormattedTimeSheet!!
                        binding.formattedTime = userTimesheetModel.formattedTimeSheet
                    }
                }
            }
        }
    }

    fun onBackPressed() {
        // Sends the user's total and the overall total to the parent fragment manager under
        // UserTimeLogActivity.timeLog. The overall total may be null if nothing has loaded yet.
        setFragmentResult(UserTimeLogActivity.timeLog, bundleOf("overallUserFormattedTimeSheet" to userTimesheetModel.formattedTimeSheet,"overallFormattedTimeSheet" to timeSheetViewModel.taskTimeSheetModel.value?.overallFormattedTimeSheet))
    }

    override fun onEditTimeLog(position: Int) {
        // The dialog opens only for a valid position with an entry selected in the ViewModel. It
        // receives the shared ViewModel and reports back under editResultKey.
        if((position >= 0) && (position < (timeSheetViewModel.taskTimeSheetModel.value?.timeSheet?.size?:0)) && timeSheetViewModel.timeSheetModel.value != null){
            EditTimeLogFragment.newInstance(true, timeSheetViewModel, timeSheetViewModel.boardMembersList.value?: arrayListOf(), timeSheetViewModel.taskId, null)
                .show(childFragmentManager, "editTimeLog")
        }
    }

    override fun onDeleteTimeLog(position: Int) {
        if(timeSheetViewModel.timeSheetModel.value?.id != null){
            // This fragment is passed as the callback together with the position as text. Nothing
            // is called when the selected entry has no id.
            timeSheetViewModel.callDeleteTimeLogApi(requireContext(), timeSheetViewModel.timeSheetModel.value?.id!!, this, position.toString())
        }
    }

    /**
     * Removes the row from a copy and republishes the model so the observer refreshes the adapter.
     * For example, 3 entries with position 1 leave 2 entries, and an out-of-range position changes
     * nothing.
     */
    override fun onDeleted(position: Int) {
        val allMembersList =  timeSheetViewModel.taskTimeSheetModel.value
        if(allMembersList?.timeSheet != null){
            var list = getListValuesFromGson(allMembersList?.timeSheet)
            if((position >= 0) && (position < (list?.size?:0))){
                list?.removeAt(position)
                allMembersList?.timeSheet = list
                timeSheetViewModel.taskTimeSheetModel.value = allMembersList
            }
        }

    }

    /**
     * Returns an independent copy by passing the list through JSON, so changes made to the result
     * do not reach the model's list until it is assigned back. A null or empty input yields a new
     * empty list.
     */
    private fun getListValuesFromGson(list: ArrayList<TimesheetModel>?): ArrayList<TimesheetModel> {
        val users = ArrayList<TimesheetModel>()
        var jsonObject= JSONArray()
        if(list != null && list.size > 0){
            jsonObject = JSONArray(Gson().toJson(list))
        }

        val listOfMyClassObject = object : TypeToken<ArrayList<TimesheetModel>>() {}.type
        // The JSONArray length is 0 both for an empty list and for one that was never converted,
        // so both cases fall through to the empty result.
        if (jsonObject.length() > 0) {
            return Gson().fromJson<ArrayList<TimesheetModel>>(jsonObject.toString(),listOfMyClassObject)
        }

        return users
    }
}
