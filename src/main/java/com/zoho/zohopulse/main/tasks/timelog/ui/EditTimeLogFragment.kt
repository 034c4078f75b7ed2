/*
 * Shows a bottom sheet for adding or editing one time log. The user picks a start and an end
 * date-time with a shared date picker followed by a time picker, may pick another board member,
 * and submits to a TimeSheetViewModel. Picked values collect in startDateCal and endDateCal, and
 * isStart tells the shared picker callbacks which one to fill. Submitting calls the add or update
 * API, then the fragment waits for the view model's timeSheetModel to emit. That emission hands
 * the result back and dismisses the sheet. newInstance must set the mode, task, members and
 * optional view model before onCreate runs.
 */
package com.zoho.zohopulse.main.tasks.timelog.ui

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.zohopulse.R
import com.zoho.zohopulse.adapter.UserDetailsAdapter
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.customFieldsTask.DateDialogCallBack
import com.zoho.zohopulse.customFieldsTask.TimeDialogCallBack
import com.zoho.zohopulse.customdatetime.DatePickerDialogFragment
import com.zoho.zohopulse.customdatetime.TimePickerDialogFragment
import com.zoho.zohopulse.databinding.FragmentEditTimeLogBinding
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel
import com.zoho.zohopulse.main.tasks.timelog.data.UserTimesheetModel
import com.zoho.zohopulse.main.tasks.timelog.viewmodel.TimeSheetViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Also receives the member chosen in the user selection screen through onUserSelected, which the
 * activity-result launcher calls.
 */
class EditTimeLogFragment : BottomSheetDialogFragment(), OnUserSelectedListener {
    lateinit var binding: FragmentEditTimeLogBinding

    /**
     * True when editing an existing log and false when adding; it picks the API called, the
     * dismissal path and the result sent back.
     */
    var isEdit = false
    /**
     * Set by the start or end field's click handler so the shared date and time picker callbacks
     * know which calendar and which text field to fill.
     */
    var isStart = false

    var taskId: String? = null

    /**
     * Gate for the timeSheetModel observer: only an emission that arrives while this is true
     * closes the sheet.
     */
    var onFirstArrival = false

    var boardMembers: ArrayList<UserDetailsMainModel>? = null

    var userDetailsAdapter: UserDetailsAdapter? = null

    /**
     * Hold the chosen start and end. In edit mode onViewCreated seeds them from the existing log's
     * times; otherwise they start at the moment the fragment is created.
     */
    var startDateCal: Calendar = Calendar.getInstance()
    var endDateCal: Calendar = Calendar.getInstance()

    var timeSheetViewModel: TimeSheetViewModel? = null

    var launcher: ActivityResultLauncher<Intent>? = null


    /**
     * One date picker and one time picker serve both the start and the end field, so their min
     * date, min time and current date are reset on every field tap.
     */
    val datePickerDialogFragment = DatePickerDialogFragment()
    val timePickerDialogFragment = TimePickerDialogFragment()

    var onTimeLogAddListener: OnTimeLogAddListener? = null


    override fun getTheme() = R.style.BottomSheetDialogTheme


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back presses on the dialog go through this fragment's onBackPressed, so edit mode still
        // posts its result before dismissing.
        val dialog: Dialog = object : BottomSheetDialog(requireContext(), this.theme) {
            override fun onBackPressed() {
                this@EditTimeLogFragment.onBackPressed()
            }
        }

        //This sets the bottom sheet to full height
        dialog.setOnShowListener { dialogInterface ->
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            val bottomSheet =
                bottomSheetDialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            if (bottomSheet !== null) {
                val behavior = BottomSheetBehavior.from(bottomSheet)
                val layoutParams = bottomSheet.layoutParams
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                bottomSheet.layoutParams = layoutParams
                // The sheet is made full height but opens collapsed at 400 dp, leaving the user to
                // drag it up to full screen.
                val initialPeekHeightInDp =
                    Utils.int2dp(this@EditTimeLogFragment.requireContext(), 400)
                behavior.peekHeight = initialPeekHeightInDp
                behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate because result launchers must be registered before the fragment
        // is started; it receives the member picked in UserSelectionListFragmentActivity.
        launcher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == 127 && result.data != null) {
                if (result.data!!.hasExtra("selectedUserDetail")) {
                    onUserSelected(
                        result.data!!.getParcelableExtra("selectedUserDetail")!!
                    )
                }
            }
        }
        // When adding, the first emission closes the sheet. When editing, the first emission is
        // ignored and the next one closes it; that first one is the current log, which LiveData
        // replays on observe if a value is set.
        onFirstArrival = !isEdit
        // A view model passed to newInstance is used as is. Only a newly created, fragment-scoped
        // one is seeded with the members list and, when adding, with the current user as the log's
        // owner.
        if (timeSheetViewModel == null) {
            timeSheetViewModel =
                ViewModelProvider(this)[TimeSheetViewModel::class.java]

            if (boardMembers != null) {
                timeSheetViewModel?.boardMembersList?.value = boardMembers
            }
            if (!isEdit) {
                val timeSheetModel = UserTimesheetModel()
                timeSheetModel.id = CommonUtils.getUserId()
                timeSheetModel.name = CommonUtils.getUserName()
                timeSheetModel.hasCustomImg = CommonUtils.hasCustomImage()
                timeSheetViewModel?.userTimeSheetModel?.value = timeSheetModel
                // taskId is copied only when adding with a non-null id; in edit mode the view
                // model keeps the task it already holds.
                if (taskId != null) {
                    timeSheetViewModel?.taskId = taskId!!
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_edit_time_log, container, false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // item and userItem take the current LiveData values once; later user changes reach the
        // view by reassigning userItem in onUserSelected.
        binding.isEdit = isEdit
        binding.item = timeSheetViewModel?.timeSheetModel?.value
        binding.userItem = timeSheetViewModel?.userTimeSheetModel?.value

        // Without this, editing would start both calendars at now, and the end picker's minimum
        // would be taken from the wrong start.
        if (isEdit) {
            timeSheetViewModel?.timeSheetModel?.value?.startTime?.let {
                startDateCal.timeInMillis = it
            }
            timeSheetViewModel?.timeSheetModel?.value?.endTime?.let {
                endDateCal.timeInMillis = it
            }
        }
        setDateTimePicker()
        // In edit mode onFirstArrival starts false, so the replayed current log flips it to true
        // without closing. The updated log emitted after callUpdateTimeLogApi then posts the
        // overall totals and dismisses. In add mode it starts true, so the first emission goes to
        // onTimeLogAddListener and the sheet closes.
        timeSheetViewModel?.timeSheetModel?.observe(viewLifecycleOwner) {
            if (onFirstArrival) {
                if (!isEdit) {
                    it?.let {
                        onTimeLogAddListener?.onTimeLogAdded(it)
                    }
                    onBackPressed()
                } else {
                    // Edit mode sends both overall totals here. onBackPressed then sets another
                    // result under the same key, holding formattedTimesheet.
                    setFragmentResult(
                        UserTimeLogListFragment.editResultKey,
                        bundleOf(
                            "overallUserFormattedTimeSheet" to
                                    timeSheetViewModel?.timeSheetModel?.value?.overallUserFormattedTimeSheet,
                            "overallFormattedTimeSheet" to
                                    timeSheetViewModel?.timeSheetModel?.value?.overallFormattedTimeSheet
                        )
                    )
                    onBackPressed()
                }
            } else if (isEdit) {
                onFirstArrival = !onFirstArrival
            }
        }
        setListeners()
    }

    fun setDateTimePicker() { //setting the max date
        // Neither start nor end can be picked in the future; the min date is set per field in the
        // click handlers.
        datePickerDialogFragment.setMaxDate(System.currentTimeMillis())

        datePickerDialogFragment.setDatePickerCallBack(object : DateDialogCallBack {
            // A picked date replaces the whole calendar of the active field. Its time of day comes
            // from the picker's Date until the time picker overwrites hours and minutes, and that
            // picker opens right after any non-null date.
            override fun onFinishDialog(date: Date?) {
                if (date != null) {
                    val cal = Calendar.getInstance()
                    cal.time = Date(date.time)
                    if (isStart) {
                        startDateCal = cal
                    } else {
                        endDateCal = cal
                        // The start's time is the minimum only on the start's own day.
                        if (cal[Calendar.YEAR] != startDateCal[Calendar.YEAR] || cal[Calendar.DAY_OF_YEAR] != startDateCal[Calendar.DAY_OF_YEAR]) timePickerDialogFragment.setMinTime(0, 0)
                    }
                    timePickerDialogFragment.show(
                        this@EditTimeLogFragment.requireActivity().supportFragmentManager,
                        "timeDialog"
                    )
                }
            }

            override fun onClearDialog() {

            }

        })

        timePickerDialogFragment.setTimePickerCallBack(object : TimeDialogCallBack {
            override fun onFinishDialog(time: String?) {
                if (time != null) {
                    // Expects hour and minute separated by a colon: "09:45" gives hour 9 and
                    // minute 45. A string without a colon or with non-numeric parts throws here.
                    val hour = time.split(":")[0].toInt()
                    val min = time.split(":")[1].toInt()
                    // Only hour and minute change; the chosen date is kept, and seconds and
                    // milliseconds stay as the date picker's value had them.
                    val cal = Calendar.getInstance()
                    if (isStart)
                        cal.time = startDateCal.time
                    else
                        cal.time = endDateCal.time

                    cal[Calendar.HOUR_OF_DAY] = hour
                    cal[Calendar.MINUTE] = min

                    if (isStart)
                        startDateCal.time = cal.time
                    else
                        endDateCal.time = cal.time

                    // Display only. In 12-hour mode the pattern is PulseConstants.dateFormat
                    // followed by ", hh:mm aa", formatted in the user's language; submission uses
                    // the calendars, not this text.
                    val formattedDate: String =
                        SimpleDateFormat(
                            PulseConstants.dateFormat + ", " + (if (PulseConstants.is12Hour) "hh:mm aa" else "HH:mm"),
                            CommonUtils.getLocaleWithUserLanguage()
                        ).format(cal.time)
                    if (isStart) {
                        binding.startTimeValue.setText(formattedDate)

                    } else {
                        binding.endTimeValue.setText(formattedDate)
                    }
                }
            }

            override fun onClearDialog() {

            }

        })

    }

    fun setListeners() {

        childFragmentManager.setFragmentResultListener(
            userListResult, viewLifecycleOwner
        ) { requestKey: String, result: Bundle ->
            if (requestKey == userListResult) {
                if (result.containsKey("userDetails") && result.getParcelable<UserDetailsMainModel>(
                        "userDetails"
                    ) != null
                ) {
                    val taskDetailModel: UserDetailsMainModel? =
                        result.getParcelable("userDetails")
                }
            }

        }

        binding.userName.setOnClickListener {
            binding.userImg.performClick()
        }
        // Does nothing until the view model has a members list; the selected id must be non-null
        // or the !! throws.
        binding.userImg.setOnClickListener {
            if (timeSheetViewModel?.boardMembersList?.value != null) {

                val selectedId = timeSheetViewModel?.userTimeSheetModel?.value?.id!!
                // Marks the current owner as selected in the fragment's own boardMembers, matching
                // on id or, when id is null, on zuid. The selection screen itself gets the view
                // model's list plus selectedUserId.
                boardMembers?.forEach { user ->
                    val uid: String? = user?.id ?: user?.zuid
                    user?.isSelected = (uid != null && selectedId == (user.id ?: user.zuid))
                }
                userDetailsAdapter?.updateList(boardMembers)
                val bundle = Bundle()
                bundle.putParcelableArrayList(
                    "membersList", timeSheetViewModel!!.boardMembersList!!.value!!
                )
                bundle.putString("selectedUserId", selectedId)
                val intent = Intent(
                    requireContext(), UserSelectionListFragmentActivity::class.java
                )
                intent.putExtras(bundle)
                launcher?.launch(intent)
                requireActivity().overridePendingTransition(
                    R.anim.activity_enter_from_right,
                    R.anim.no_anim
                )
            }
        }

        binding.startTimeValue.setOnClickListener {
            // The start date may go back to 1 January 1970 and the start time has no lower bound;
            // the picker opens on the saved start or, for a new log, on now.
            isStart = true

            val cal: Calendar = Calendar.getInstance()

            cal[Calendar.YEAR] = 1970
            cal[Calendar.MONTH] = Calendar.JANUARY
            cal[Calendar.DAY_OF_MONTH] = 1

            datePickerDialogFragment.setMinDate(cal.timeInMillis)

            val startTime =
                timeSheetViewModel?.timeSheetModel?.value?.startTime ?: System.currentTimeMillis()
            datePickerDialogFragment.setCurrentDate(startTime)
            timePickerDialogFragment.setMinTime(0, 0)

            datePickerDialogFragment.show(
                requireActivity().supportFragmentManager, "dateDialog"
            )
        }

        binding.endTimeValue.setOnClickListener {

            isStart = false
            // Sets the end date the picker opens on. It is the saved end if that is after the
            // chosen start, else now if the start is in the past, else start plus 15 minutes
            // (900,000 ms). For example, a start of today 10:00 with no saved end and now at 14:00
            // gives 14:00.
            if (startDateCal.timeInMillis < (timeSheetViewModel?.timeSheetModel?.value?.endTime
                    ?: 0L)
            ) {
                datePickerDialogFragment.setCurrentDate(
                    timeSheetViewModel?.timeSheetModel?.value?.endTime ?: System.currentTimeMillis()
                )
            } else if (startDateCal.timeInMillis < System.currentTimeMillis()) {
                datePickerDialogFragment.setCurrentDate(System.currentTimeMillis())
            } else {
                datePickerDialogFragment.setCurrentDate(startDateCal.timeInMillis + 15 * 60 * 1000)
            }
            // The end cannot fall on a date before the start, and its time cannot be earlier than
            // the start's hour and minute. The date callback lifts that time floor when another
            // day is picked.
            datePickerDialogFragment.setMinDate(startDateCal.timeInMillis)

            timePickerDialogFragment.setMinTime(
                startDateCal[Calendar.HOUR_OF_DAY],
                startDateCal[Calendar.MINUTE]
            )

            datePickerDialogFragment.show(
                requireActivity().supportFragmentManager, "dateDialog"
            )
        }

        binding.positiveText.setOnClickListener {
            // Checks only that both fields show text. The values sent are startDateCal and
            // endDateCal, and the outcome arrives later through the timeSheetModel observer.
            if (binding.startTimeValue.text.isEmpty()) {
                CommonUtilUI.showToast(getString(R.string.start_time_empty))
            } else if (binding.endTimeValue.text.isEmpty()) {
                CommonUtilUI.showToast(getString(R.string.end_time_empty))
            } else {
                timeSheetViewModel?.let {
                    val context = requireContext()
                    if (isEdit) {
                        it.callUpdateTimeLogApi(context, startDateCal, endDateCal)
                    } else {
                        it.callAddTimeLogApi(context, startDateCal, endDateCal)
                    }
                }
            }

        }
    }

    /**
     * Also called from the dialog's back handling and from the observer; in add mode it only
     * dismisses.
     */
    fun onBackPressed() {
        if (isEdit) {
            setFragmentResult(
                UserTimeLogListFragment.editResultKey,
                bundleOf("formattedTimesheet" to timeSheetViewModel?.timeSheetModel?.value?.overallUserFormattedTimeSheet)
            )
        }
        dismiss()
    }

    override fun onUserSelected(userDetailsMainModel: UserDetailsMainModel) {
        // The owner id is id or, if that is null, zuid. The view model's userId changes only when
        // one of them exists, while the model's id, name and image flag are overwritten even with
        // nulls.
        if (userDetailsMainModel.id ?: userDetailsMainModel.zuid != null) {
            timeSheetViewModel?.userId =
                (userDetailsMainModel.id ?: userDetailsMainModel.zuid)!!
        }
        timeSheetViewModel?.userTimeSheetModel?.value?.id =
            userDetailsMainModel.id ?: userDetailsMainModel.zuid
        timeSheetViewModel?.userTimeSheetModel?.value?.name = userDetailsMainModel.name
        timeSheetViewModel?.userTimeSheetModel?.value?.hasCustomImg =
            userDetailsMainModel.hasCustomImg
        // The fields above were changed in place on the held object, so the binding is given it
        // again to show the new user.
        binding.userItem = timeSheetViewModel?.userTimeSheetModel?.value
    }

    companion object {
        const val userListResult = "selectedUser"
        fun getUserListResult(): String {
            return userListResult
        }

        /**
         * Sets fields directly on the new instance rather than through arguments. Passing
         * timeSheetViewModel shares the caller's model, and leaving it null makes onCreate create
         * and seed one.
         */
        @JvmStatic
        fun newInstance(
            isEdit: Boolean = false, timeSheetViewModel: TimeSheetViewModel?,
            usersList: ArrayList<UserDetailsMainModel>?, taskId: String? = null,
            onTimeLogAddListener: OnTimeLogAddListener? = null
        ): EditTimeLogFragment {
            val fragment = EditTimeLogFragment()
            fragment.isEdit = isEdit
            fragment.taskId = taskId
            fragment.timeSheetViewModel = timeSheetViewModel
            fragment.boardMembers = usersList
            fragment.onTimeLogAddListener = onTimeLogAddListener
            return fragment
        }
    }
}
