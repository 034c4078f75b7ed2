package com.zoho.zohopulse.main.event

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.callback.CallBackJSONObject
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.customdatetime.DatePickerDialogFragment
import com.zoho.zohopulse.customdatetime.TimePickerDialogFragment
import com.zoho.zohopulse.fragment.RepeatTaskFragment
import com.zoho.zohopulse.main.model.EventStreamModel
import com.zoho.zohopulse.viewutils.CustomTextView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.json.JSONObject

/**
 * Receives picks from the date and time dialogs, moves the event's start and end calendars to
 * match, and in change-type mode returns the edited model to the caller.
 */
class ConnectEventSingleViewActivity : ParentActivity(), CallBackJSONObject, DatePickerDialogFragment.DateDialogListener, TimePickerDialogFragment.TimeDialogListener {

    private var eventStreamModel: EventStreamModel? = null
    private var tagDate = "EventDate"
    private var tagTime = "EventTime"
    private var updateId : Int = -1
    private var repetitionObject: JSONObject? = null
    private var startDateText : CustomTextView? = null
    private var allDaySwitch : CheckBox? = null
    private var startTimeCal: Calendar? = null
    private var endTimeCal: Calendar? = null
    private var tmpStartCal: Calendar? = null
    private var tmpEndCal: Calendar? = null
    private var timePickerDialogFragment: TimePickerDialogFragment? = null
    private var addEventLoadingLayout : LinearLayout? = null
    private var daySpinner = ""
    private var timeSpinner = ""
    private var reminderText = ""
    private var isReminderClicked = false
    private var reminderDaysInterval: Long = 0
    private var reminderHoursInterval: Long = 0
    private var reminderMinutesInterval: Long = 0
    var isChangeTypeEvent = false
    private var selectedEventTypePos: Int = -1
    var editorActionListener: TextView.OnEditorActionListener = TextView.OnEditorActionListener { _, _, _ -> false }

    override fun onFinishDialog(date: Date) {

        // While a RepeatTaskFragment fills the content area, the picked date belongs to it and the
        // event calendars are left untouched.
        if (supportFragmentManager != null && supportFragmentManager.findFragmentById(R.id.content) is RepeatTaskFragment) {
            (supportFragmentManager.findFragmentById(R.id.content) as RepeatTaskFragment).onFinishDialog(
                date
            )
        } else {

            // For a timed event the date is only staged in the tmp calendar; startTimeCal or
            // endTimeCal change once a time is also chosen.
            if (!allDaySwitch!!.isChecked) {
                val mCal = Calendar.getInstance()
                mCal.time = date
                if (tagDate.startsWith("Start")) {
                    // tagTime tells the time callback which staged calendar gets the hour and
                    // minute.
                    tagTime = "StartEventTime"
                    tmpStartCal!!.time = date
                    timePickerDialogFragment!!.setMinTime(0, 0)
                } else if (tagDate.startsWith("End")) {
                    tagTime = "EndEventTime"
                    tmpEndCal!!.time = date
                    // On the start day the end time may not be earlier than the start time
                    if (mCal[Calendar.DAY_OF_MONTH] == startTimeCal!![Calendar.DAY_OF_MONTH] && mCal[Calendar.MONTH] == startTimeCal!![Calendar.MONTH] && mCal[Calendar.YEAR] == startTimeCal!![Calendar.YEAR]
                    ) {
                        // Example: with a start of 14:30 and the end set to the same day, the
                        // picker will not offer an end before 14:30.
                        timePickerDialogFragment!!.setMinTime(startTimeCal!![Calendar.HOUR_OF_DAY], startTimeCal!![Calendar.MINUTE])
                    } else {
                        timePickerDialogFragment!!.setMinTime(0, 0)
                    }
                }
                // Showing a fragment that is already added throws, so a repeated date pick must
                // not open the picker a second time.
                if (!timePickerDialogFragment!!.isAdded) {
                    timePickerDialogFragment!!.show(
                        supportFragmentManager,
                        tagTime
                    )
                }
            } else {
                if (tagDate.startsWith("Start")) {
                    startTimeCal!!.time = date
                    // Moving the start past the end pulls the end up to the start, so the range
                    // never ends before it begins.
                    if (startTimeCal!! > endTimeCal) endTimeCal!!.time = startTimeCal!!.time
                } else {
                    endTimeCal!!.time = date
                }
                setDateFormattedText()

                // Started and expired are worked out again against the current clock, because the
                // new dates can move the event across now.
                if(isChangeTypeEvent) {
                    if (startTimeCal!!.timeInMillis > Calendar.getInstance().timeInMillis)
                        eventStreamModel!!.eventStarted = false
                    else
                        eventStreamModel!!.eventStarted = true

                    if (endTimeCal!!.timeInMillis <= Calendar.getInstance().timeInMillis)
                        eventStreamModel!!.eventExpired = true
                    else
                        eventStreamModel!!.eventExpired = false
                    viewCheckVisibility()

                }
                updateId = startDateText!!.id
                updateEvent()
            }
        }
    }

    override fun onFinishDialog(time: String) {
        // A time string is "H:mm" in 24-hour form, e.g. "14:05"; both parts are read with toInt,
        // so a string without a colon throws.
        var selectedTime = time
        if (isReminderClicked) {
            if (StringUtils.isEmpty(selectedTime) || selectedTime.equals("error", ignoreCase = true)) {
                // Falls back to 9:00 when the reminder picker gives no time or gives "error".
                selectedTime = "9:00"
            }
            isReminderClicked = false
            // parse the string
            val df = SimpleDateFormat("hh:mm a", CommonUtils.getLocaleWithUserLanguage())
            val cal = Calendar.getInstance()
            cal[Calendar.HOUR_OF_DAY] = selectedTime.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()[0].toInt()
            cal[Calendar.MINUTE] = selectedTime.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()[1].toInt()
            timeSpinner = df.format(cal.time)
            // replace returns a new string that is not assigned, so timeSpinner keeps its ":00".
            timeSpinner.replace(":00", "")
            timeSpinner = timeSpinner.toUpperCase(Locale.getDefault())
            try {
                val jsonObject = getRespectiveValue(daySpinner)
                // getLong throws when the key is absent; the catch then stops the reminder call.
                reminderDaysInterval = jsonObject.getLong("reminderDaysInterval")
                reminderMinutesInterval = jsonObject.optLong("reminderMinutesInterval", 0)
                // Only a whole-day reminder uses a time of day, so the hours and the text holding
                // the time are set only when reminderDaysInterval is above 0.
                if (jsonObject.optLong("reminderDaysInterval", 0) > 0) {
                    reminderHoursInterval = getTimeValue(timeSpinner)
                    reminderText = (reminderText + resources.getString(R.string.event_remind_all_day_text)).replace("*^$@_TIME_*^$@", timeSpinner)
                }
                callReminderApi(false)
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        } else {
            if (!StringUtils.isEmpty(selectedTime)) {
                // Input that does not split into exactly two parts is ignored, and no update is
                // sent.
                if (selectedTime.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().size == 2) {
                    if (tagTime.startsWith("Start")) {
                        tmpStartCal!![Calendar.HOUR_OF_DAY] =
                            selectedTime.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                                .toTypedArray()[0].toInt()
                        tmpStartCal!![Calendar.MINUTE] =
                            selectedTime.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                                .toTypedArray()[1].toInt()
                        startTimeCal!!.time = tmpStartCal!!.time
                        // A start pushed past the end moves the end to 30 minutes after it, e.g.
                        // start 16:00 gives end 16:30.
                        if (startTimeCal!! > endTimeCal) {
                            endTimeCal!!.time = startTimeCal!!.time
                            endTimeCal!!.add(Calendar.MINUTE, 30)
                        }
                    } else {
                        tmpEndCal!![Calendar.HOUR_OF_DAY] =
                            selectedTime.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                                .toTypedArray()[0].toInt()
                        tmpEndCal!![Calendar.MINUTE] =
                            selectedTime.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                                .toTypedArray()[1].toInt()
                        endTimeCal!!.time = tmpEndCal!!.time
                    }
                    setDateFormattedText()
                    if(isChangeTypeEvent) {
                        if(startTimeCal!!.timeInMillis > Calendar.getInstance().timeInMillis)
                            eventStreamModel!!.eventStarted = false
                        else
                            eventStreamModel!!.eventStarted = true

                        if(endTimeCal!!.timeInMillis <= Calendar.getInstance().timeInMillis)
                            eventStreamModel!!.eventExpired = true
                        else
                            eventStreamModel!!.eventExpired = false

                        viewCheckVisibility()
                    }
                    updateId = startDateText!!.id
                    updateEvent()
                }
            }
        }

    }

    internal fun updatePostChangeEventType() {
        // The reminder API is called only when all three intervals differ from the model; a change
        // to just one of them goes on to the repetition checks.
        if (eventStreamModel!!.intervalMinute != reminderMinutesInterval && eventStreamModel!!.intervalDay != reminderDaysInterval && eventStreamModel!!.interValHour != reminderHoursInterval) {
            // Choosing "never" deletes a reminder the event had; otherwise the reminder is created
            // or updated.
            if(daySpinner == getString(R.string.never_text) && eventStreamModel!!.isHasReminder){
                deleteEventReminder(true)
            } else {
                callReminderApi(true)
            }
        } else if ((eventStreamModel != null && eventStreamModel!!.repetitionObject == null && repetitionObject != null)) {
            setRepeatEventObject(repetitionObject)
        } else if (repetitionObject == null) {
            setResultPostChangeEventType()
        } else {
            if (eventStreamModel == null) {
                setResultPostChangeEventType()
            } else {
                // Repetitions are compared by their message text alone; equal messages mean
                // nothing is sent.
                val oldMessage = eventStreamModel!!.repetitionObject.optString("repetitionMessage", "")
                val newMessage = repetitionObject!!.optString("repetitionMessage", "")
                if (oldMessage == newMessage) {
                    setResultPostChangeEventType()
                } else {
                    setRepeatEventObject(repetitionObject)
                }
            }
        }
    }

    /**
     * Only in change-type mode is the loader hidden and the updated model with the picked type
     * position returned through result code 110.
     */
    internal fun setResultPostChangeEventType() {
        if (isChangeTypeEvent) {
            addEventLoadingLayout!!.visibility = View.GONE
            val returnIntent = Intent()
            returnIntent.putExtra("eventStreamModel", eventStreamModel)
            returnIntent.putExtra("selectedEventTypePos", selectedEventTypePos)
            setResult(110, returnIntent)
            finish()
            overridePendingTransition(R.anim.no_anim, R.anim.no_anim)
        }
    }
}
