/*
 * Lets the user pick a reminder for an event in a stream, either as one of three preset options or
 * as a custom date and time, and sends the choice back to the calling screen. The reminder being
 * edited lives in ReminderViewModel. onCreate seeds it with the given model, a collector redraws
 * the screen on each change, and the popup and the date and time pickers write new values into it.
 * The custom flow must run in order: the date dialog stores the day first, then the time dialog
 * combines that stored day with the picked hour and minute. Done sends the result to the server,
 * posts the outcome under the "reminder" key and pops the back stack.
 */
package com.zoho.zohopulse.main.event.reminder

import android.content.Context
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.commonUtils.isNotNullorEmpty
import com.zoho.zohopulse.customFieldsTask.DateDialogCallBack
import com.zoho.zohopulse.customFieldsTask.TimeDialogCallBack
import com.zoho.zohopulse.customdatetime.DatePickerDialogFragment
import com.zoho.zohopulse.customdatetime.TimePickerDialogFragment
import com.zoho.zohopulse.databinding.FragmentReminderBinding
import com.zoho.zohopulse.main.event.EventPostRepository
import com.zoho.zohopulse.main.model.AlertItemModel
import com.zoho.zohopulse.main.model.AlertRuleModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * alertItemModel is the existing reminder, or null when none is set. minTime and maxTime only
 * bound the date picker. The default minTime is the moment the fragment is constructed.
 */
class ReminderFragment(
    private val streamId: String,
    private val alertItemModel: AlertItemModel?,
    private val minTime: Calendar = Calendar.getInstance(),
    private val maxTime: Calendar? = null,
) : Fragment(), DateDialogCallBack, TimeDialogCallBack {

    companion object {
        /**
         * Forwards its arguments unchanged to the constructor, including the same defaults.
         */
        @JvmStatic
        fun newInstance(
            streamId: String,
            alertItemModel: AlertItemModel?,
            minTime: Calendar = Calendar.getInstance(),
            maxTime: Calendar? = null,
        ) =
            ReminderFragment(streamId, alertItemModel, minTime, maxTime)
    }

    lateinit var databinding: FragmentReminderBinding
    /**
     * Both pickers are created once per fragment and reused on every custom selection. Their
     * callbacks point back to this fragment, which onCreate wires up.
     */
    val datePickerDialogFragment: DatePickerDialogFragment = DatePickerDialogFragment()
    val timePickerDialogFragment: TimePickerDialogFragment = TimePickerDialogFragment()
    /**
     * Created lazily on first access, which is the update call in onCreate, so requireActivity
     * must succeed by then.
     */
    val reminderViewModel: ReminderViewModel by viewModels {
        ReminderViewModelProviderFactory(
            EventPostRepository(),
            NetworkUtil(requireActivity()),
            streamId
        )
    }
    /**
     * Records whether the incoming model already held a reminder, judged by a formatted rule or a
     * formatted time. It is computed once at construction, ignores later edits, and is passed to
     * onReminderDone.
     */
    private val hasReminder =
        alertItemModel?.formattedRule.isNotNullorEmpty() || alertItemModel?.formattedTime.isNotNullorEmpty()

    /**
     * is12Hour is read once at construction. This pattern produces the formattedTime label stored
     * by setSelectedDate.
     */
    private val dateFormat = if (PulseConstants.is12Hour)
        SimpleDateFormat("${PulseConstants.dateFormat}, hh:mm a")
    else
        SimpleDateFormat("${PulseConstants.dateFormat}, HH:mm")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        minTime.let { datePickerDialogFragment.setMinDate(it.timeInMillis) }
        // Without a maxTime the date picker has no upper bound.
        maxTime?.let { datePickerDialogFragment.setMaxDate(it.timeInMillis) }
        datePickerDialogFragment.datePickerCallBack = this
        timePickerDialogFragment.setTimePickerCallBack(this)
        datePickerDialogFragment.isCancelable = true
        timePickerDialogFragment.isCancelable = true
        // With no existing reminder, the state starts as type 1 with a rule at minute 0 and no
        // absolute time.
        reminderViewModel.updateReminderModel(
            alertItemModel ?: AlertItemModel(
                type = 1,
                rule = AlertRuleModel(minute = 0)
            )
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        databinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_reminder, container, false)
        return databinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolbar()
        setListeners()
    }

    private fun setToolbar() {
        databinding.toolbar.createActionText.visibility = View.VISIBLE
        databinding.toolbar.createActionText.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                com.zoho.zohopulse.R.color.highlight_color
            )
        )
        databinding.toolbar.createActionText.text = getString(R.string.done)
        databinding.toolbar.createActionText.setOnClickListener {
            // The loading flag is cleared inside the result callback of onReminderDone.
            databinding.isLoading = true
            onDone()
        }
        databinding.toolbar.toolBar.setNavigationIcon(R.drawable.ic_appbar_back)
        databinding.toolbar.toolBar.setNavigationOnClickListener {
            // Going back posts no fragment result, so the caller keeps its previous reminder.
            parentFragmentManager.popBackStack()
        }
    }

    private fun setListeners() {

        // The layout reads the view model directly, so it must be bound before the collector
        // starts pushing values.
        databinding.reminderViewModel = reminderViewModel

        databinding.reminderOption.setOnClickListener {
            openTimePopup()
        }

        // collectLatest drops an unfinished update when a newer value arrives. The label comes
        // from the first branch that matches: no rule minute and no time gives the diff1 label;
        // otherwise a formattedTime is shown verbatim. Next, a time with a year above 0 gives the
        // custom label. After that, the minute is compared against diff1 and diff2, and any other
        // minute falls to diff3. For example, the default from onCreate has minute 0, no time and
        // no formattedTime, so it reaches the minute comparisons.
        lifecycleScope.launch(Dispatchers.IO) {
            reminderViewModel.reminder.collectLatest {
                databinding.alertModel = it
                databinding.notifyType = if (it.type != null)
                    EventPostRepository.NotifyType.typeOf(it.type)
                else
                    EventPostRepository.NotifyType.NONE
                databinding.timeValue = if (it == null)
                    getString(EventPostRepository.RuleDiff.diff1.diffRes)
                else if (it.time == null && it.rule?.minute == null)
                    getString(EventPostRepository.RuleDiff.diff1.diffRes)
                else if (it.formattedTime.isNotNullorEmpty())
                    it.formattedTime
                else if (it.time?.year != null && it.time?.year!! > 0)
                    getString(EventPostRepository.RuleDiff.custom.diffRes)
                else if (it.rule?.minute == EventPostRepository.RuleDiff.diff1.number)
                    getString(EventPostRepository.RuleDiff.diff1.diffRes)
                else if (it.rule?.minute == EventPostRepository.RuleDiff.diff2.number)
                    getString(EventPostRepository.RuleDiff.diff2.diffRes)
                else
                    getString(EventPostRepository.RuleDiff.diff3.diffRes)
            }
        }

    }

    private fun onDone() {
        // The first lambda receives a string resource id and shows it as a toast on the main
        // thread. The trailing lambda receives the server status and a reset flag.
        lifecycleScope.launch(Dispatchers.IO) {
            reminderViewModel.onReminderDone(
                hasReminder,
                {
                    lifecycleScope.launch(Dispatchers.Main) {
                        CommonUtilUI.showToast(getString(it))
                    }
                }
            ) { statusModel, reset ->
                databinding.isLoading = false
                // On failure the toast text is chosen in this order: the server's reason if it has
                // one, then a network message when errorCode is "pec-101", otherwise a generic
                // error. The early return keeps the user on this screen.
                if (statusModel.result?.equals("failure", true) == true) {
                    var reason = if (statusModel.reason.isNotNullorEmpty())
                        statusModel.reason!!
                    else if (statusModel.errorCode == "pec-101")
                        (getString(R.string.network_not_available))
                    else
                        (getString(R.string.something_went_wrong))
                    lifecycleScope.launch(Dispatchers.Main) {
                        CommonUtilUI.showToast(reason)
                    }
                    return@onReminderDone
                }

                // When reset is true the reminder was removed, so both the label and the bundled
                // text are empty.
                val reminder = if (!reset)
                    getString(
                        EventPostRepository.NotifyType.typeOf(
                            (reminderViewModel.reminder.value as AlertItemModel).type
                        ).typeRes
                    )
                else
                    ""

                // On success the text is the type label, a comma, then the first alert's
                // formattedRule, falling back to its formattedTime. For example, a type label "A"
                // and rule "B" give "A, B". The saved alarm model is sent alongside it.
                setFragmentResult(
                    "reminder",
                    bundleOf(
                        "reminder" to if (!reset) "$reminder, " + (statusModel.alarm?.alert?.get(0)?.formattedRule
                            ?: statusModel.alarm?.alert?.get(0)?.formattedTime) else "",
                        "model" to statusModel.alarm
                    )
                )

                parentFragmentManager.popBackStack()
            }
        }
    }

    /**
     * Any exception while building or showing the popup is caught and logged, and no popup
     * appears.
     */
    private fun openTimePopup() {
        try {
            val layoutInflater =
                requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            val popupView = layoutInflater.inflate(R.layout.feed_more_option_recview, null, false)
            val popupWindow: PopupWindow = CommonUtilUI.getPopupWindow(context, popupView)

            val listener = AdapterView.OnItemClickListener { parent, view, position, id ->
                if (view == null)
                    return@OnItemClickListener
                // A row is identified by its trimmed visible text, compared without case against
                // the same four strings the list is built from. If a row matches none of them, the
                // label is still set and the popup is still dismissed.
                val item = (view.findViewById<View>(R.id.option_text) as TextView).text.toString().trim { it <= ' ' }
                when {
                    item.equals(getString(com.zoho.zohopulse.R.string.minutes_0), true) -> {
                        reminderViewModel.updateReminderRule(EventPostRepository.RuleDiff.diff1)
                    }
                    item.equals(getString(com.zoho.zohopulse.R.string.minutes_5), true) -> {
                        reminderViewModel.updateReminderRule(EventPostRepository.RuleDiff.diff2)
                    }
                    item.equals(getString(com.zoho.zohopulse.R.string.minutes_15), true) -> {
                        reminderViewModel.updateReminderRule(EventPostRepository.RuleDiff.diff3)
                    }
                    item.equals(getString(com.zoho.zohopulse.R.string.custom), true) -> {
                        // Choosing custom first switches the rule and then starts the date step.
                        // The time step follows from onFinishDialog(Date).
                        reminderViewModel.updateReminderRule(EventPostRepository.RuleDiff.custom)
                        openDateDialog()
                    }
                }
                databinding.reminderOption.setText(item)
                popupWindow.dismiss()
            }

            CommonUtilUI.showPopup(
                requireActivity(),
                databinding.root,
                popupWindow,
                popupView,
                listOf(
                    getString(R.string.minutes_0),
                    getString(R.string.minutes_5),
                    getString(R.string.minutes_15),
                    getString(R.string.custom)
                ),
                null,
                listener,
                false,
                true,
                (reminderViewModel.reminder.value as AlertItemModel).rule?.minute.let {
                    // Passes the ordinal of the RuleDiff that matches the current rule minute. The
                    // list above is ordered diff1, diff2, diff3, custom to line up with those
                    // entries.
                    EventPostRepository.RuleDiff.ruleOf(it).ordinal
                }
            )

        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    private fun openDateDialog() {
        datePickerDialogFragment.show(childFragmentManager, "date")
    }

    /**
     * A null date is ignored. When the picked day is today, the time picker's minimum becomes the
     * current hour and minute. The date is stored before the time picker opens, because the time
     * callback reads it back from the view model.
     */
    override fun onFinishDialog(date: Date?) {
        date?.let {
            val selectedCalendar = Calendar.getInstance()
            selectedCalendar.time = it
            if (DateUtils.isToday(date.time)) {
                timePickerDialogFragment.setMinTime(
                    Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
                    Calendar.getInstance().get(Calendar.MINUTE)
                )
            }
            setSelectedDate(selectedCalendar)
            timePickerDialogFragment.show(childFragmentManager, "time")
        }
    }

    /**
     * Clearing the date picker leaves the reminder unchanged.
     */
    override fun onClearDialog() {

    }

    /**
     * Expects "hour:minute" text, so "14:30" gives hour 14 and minute 30. Year, month and day come
     * from the time stored by the date step, with each falling back to 0 when no time is stored.
     * Seconds keep the current clock value.
     */
    override fun onFinishDialog(time: String?) {
        time?.let {
            val selectedCalendar = Calendar.getInstance()
            selectedCalendar.set(Calendar.YEAR, (reminderViewModel.reminder.value as AlertItemModel).time?.year ?: 0)
            selectedCalendar.set(
                Calendar.MONTH,
                (reminderViewModel.reminder.value as AlertItemModel).time?.month ?: 0
            )
            selectedCalendar.set(Calendar.DAY_OF_MONTH, (reminderViewModel.reminder.value as AlertItemModel).time?.date ?: 0)
            selectedCalendar.set(Calendar.HOUR_OF_DAY, time.split(":")[0].toInt())
            selectedCalendar.set(Calendar.MINUTE, time.split(":")[1].toInt())
            setSelectedDate(selectedCalendar)
        }
    }

    /**
     * Splits the calendar into separate fields and adds a formatted label. Because the collector
     * gives formattedTime priority over the presets, that label becomes the displayed value.
     */
    private fun setSelectedDate(reminderCalender: Calendar) {
        reminderViewModel.updateReminderTime(
            year = reminderCalender.get(Calendar.YEAR),
            month = reminderCalender.get(Calendar.MONTH),
            day = reminderCalender.get(Calendar.DAY_OF_MONTH),
            hour = reminderCalender.get(Calendar.HOUR_OF_DAY),
            minute = reminderCalender.get(Calendar.MINUTE),
            second = reminderCalender.get(Calendar.SECOND),
            formattedTime = dateFormat.format(reminderCalender.time)
        )
    }

}
