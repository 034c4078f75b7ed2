package com.zoho.zohopulse.main.event

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.adapter.OptionArrayAdapter
import com.zoho.zohopulse.callback.CallBackJSONObject
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.customdatetime.DatePickerDialogFragment
import com.zoho.zohopulse.customdatetime.TimePickerDialogFragment
import com.zoho.zohopulse.main.model.EventStreamModel
import com.zoho.zohopulse.viewutils.CustomTextView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ConnectEventSingleViewActivity : ParentActivity(), CallBackJSONObject,
    DatePickerDialogFragment.DateDialogListener, TimePickerDialogFragment.TimeDialogListener {

    internal var createMode: Boolean = false
    private var reminderLabel: CustomTextView? = null
    private var reminderTextView: CustomTextView? = null
    private var neverRemindTextView: CustomTextView? = null
    private var reminderGroup: Group? = null
    private var daySpinner: String = ""
    private var timeSpinner: String = ""
    private var reminderText: String = ""
    private var reminderDaysInterval: Long = 0
    private var reminderMinutesInterval: Long = 0
    private var reminderHoursInterval: Long = 0

    private var timePickerDialogFragment: TimePickerDialogFragment? = null
    private var eventStreamModel: EventStreamModel? = null
    private var reminderDaySpinnerValues: Array<String>? = null

    private fun setReminderView() {
        eventStreamModel?.let {
            if (it.isCanAddReminder && eventStreamModel!!.isCanAddReminderField) {
                reminderLabel!!.hint = getString(R.string.set_reminder)
                neverRemindTextView!!.isClickable = true
                reminderTextView!!.visibility = View.VISIBLE
                reminderGroup!!.visibility = View.VISIBLE
                reminderLabel!!.isClickable = true
                // With a reminder, the arrow signals it can be opened; without one, the "never"
                // text replaces the reminder text and no arrow is drawn.
                if (eventStreamModel!!.isHasReminder) {
                    neverRemindTextView!!.visibility = View.GONE
                    reminderLabel!!.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null,
                        null,
                        resources.getDrawable(R.drawable.ic_arrow_right),
                        null
                    )
                } else {
                    neverRemindTextView!!.visibility = View.VISIBLE
                    reminderTextView!!.visibility = View.GONE
                    reminderLabel!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                }
            } else {
                reminderLabel!!.hint = getString(R.string.reminder_text)
                neverRemindTextView!!.isClickable = false
                neverRemindTextView!!.visibility = View.GONE
                reminderLabel!!.isClickable = false
                reminderLabel!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                // Read-only users still see an existing reminder, but only when the reminder field
                // itself is enabled.
                if (eventStreamModel!!.isHasReminder && eventStreamModel!!.isCanAddReminderField) {
                    reminderGroup!!.visibility = View.VISIBLE
                    neverRemindTextView!!.visibility = View.GONE
                    reminderTextView!!.visibility = View.VISIBLE
                } else {
                    reminderGroup!!.visibility = View.GONE
                    reminderTextView!!.visibility = View.GONE
                }
            }
            // Day intervals take precedence: when intervalDay is zero or more, the minute branch
            // is skipped even if intervalMinute is set, so a reminder is labelled by minutes only
            // when intervalDay is negative.
            if (eventStreamModel!!.isHasReminder && eventStreamModel!!.intervalDay >= 0) {
                reminderText = resources.getString(R.string.event_remind_me_text)
                // The string resource is looked up by name built from intervalDay, e.g.
                // intervalDay 2 gives "days_2". A value with no matching resource yields id 0, and
                // getString then throws.
                val day = resources.getIdentifier("days_${eventStreamModel!!.intervalDay}", "string", packageName)
                reminderText = reminderText?.replace("*^$@_DAY_*^$@", resources.getString(day)) as String

                if (eventStreamModel!!.interValHour > 0) {
                    // The label appends a time only when interValHour is above zero; an hour of
                    // zero leaves just the day text, so a midnight reminder shows no time.
                    reminderText += resources.getString(R.string.event_remind_all_day_text) as String
                    reminderText = reminderText?.replace(
                        "*^$@_TIME_*^$@",
                        DateTimeFunctions().get12Format(eventStreamModel!!.interValHour)
                    ) as String
                }
            } else if (eventStreamModel!!.isHasReminder && eventStreamModel!!.intervalMinute > 0) {
                reminderText = resources.getString(R.string.event_remind_me_text)
                // Same name-based lookup as the day branch, e.g. intervalMinute 15 gives
                // "minutes_15"; the resource must exist for every minute value the server can
                // send.
                val ids = resources.getIdentifier(
                    "minutes_${eventStreamModel!!.intervalMinute}",
                    "string",
                    packageName
                )
                reminderText = reminderText?.replace("*^$@_DAY_*^$@", resources.getString(ids)) as String
            }
            if (eventStreamModel!!.isHasReminder) {
                reminderTextView!!.text = reminderText
                eventStreamModel!!.reminderTextValue = reminderText
                // Bottom padding is 8dp when reminder text sits under the label and 16dp
                // otherwise, so the label spacing matches whether a second line is shown.
                reminderLabel!!.setPaddingRelative(
                    reminderLabel!!.paddingStart,
                    reminderLabel!!.paddingTop,
                    reminderLabel!!.paddingEnd,
                    Utils.int2dp(this, 8)
                )
                // An editable stream always shows the arrow and hides the "never" text once a
                // reminder exists, regardless of the visibility chosen above.
                if (eventStreamModel!!.isCanEditStream!!) {
                    neverRemindTextView!!.visibility = View.GONE
                    reminderLabel!!.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null,
                        null,
                        resources.getDrawable(R.drawable.ic_arrow_right),
                        null
                    )
                }
            } else {
                reminderLabel!!.setPaddingRelative(
                    reminderLabel!!.paddingStart,
                    reminderLabel!!.paddingTop,
                    reminderLabel!!.paddingEnd,
                    Utils.int2dp(this, 16)
                )
            }

        }

    }

    fun showReminder(v: View?) {
        try {

            // All-day events take their options from a separate interval list, since they pair a
            // day offset with a chosen time instead of a fixed offset.
            reminderDaySpinnerValues =
                if (eventStreamModel!!.isAllDay) resources.getStringArray(R.array.reminderAllDayInterval) else
                    resources.getStringArray(R.array.reminderInterval)
            if (reminderDaySpinnerValues != null) {
                showReminderOptions(v, reminderDaySpinnerValues!!)
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    fun reminderActionsList(spinnerValues: Array<String>?): List<String> {
        val list = ArrayList<String>()
        try {
            if (null != spinnerValues) {
                list.addAll(spinnerValues)
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
        return list
    }

    fun showReminderOptions(v: View?, spinnerValues: Array<String>?) {
        try {
           val optionList = reminderActionsList(spinnerValues)
            val layoutInflater = this.applicationContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = layoutInflater.inflate(R.layout.feed_more_option_recview, null, false)
            // The popup fills the screen and is focusable; the transparent background plus the
            // full-size main_layout lets a tap anywhere outside the list dismiss it.
            val popupWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
            popupWindow.contentView = view

            val mainPopUpLayout = view.findViewById<RelativeLayout>(R.id.main_layout)
            mainPopUpLayout.visibility = View.VISIBLE

            mainPopUpLayout.setOnClickListener {
                popupWindow.dismiss()
            }

            val rec_view = view.findViewById<RecyclerView>(R.id.options_list)
            rec_view.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

            val optionArrayAdapter = OptionArrayAdapter(this, optionList, false)
            optionArrayAdapter.setListItemClickListener(
                getreminderItemListener(
                    popupWindow,
                    optionList
                )
            )
            rec_view.adapter = optionArrayAdapter

            popupWindow.isTouchable = true
            popupWindow.isOutsideTouchable = true
            popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Shown at 0,0 with no gravity because the popup covers the whole window; v only
            // supplies the window token.
            popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0)
        } catch (ex: Exception) {
            PrintStackTrack.printStackTrack(ex)
        }
    }

    fun getreminderItemListener(popup: PopupWindow, listItem: List<String>): AdapterView.OnItemClickListener {

        return AdapterView.OnItemClickListener { _, _, position, _ ->
            try {
                daySpinner = ""
                daySpinner = "" + listItem[position]
                when {
                    // Choosing "never" deletes a reminder only when one exists; choosing it with
                    // no reminder does nothing but close the popup.
                    daySpinner == getString(R.string.never_text) && eventStreamModel!!.isHasReminder -> {
                        deleteEventReminder(false)
                    }

                    // In create mode no API call is made here, so a selection other than "never"
                    // only closes the popup.
                    !createMode && daySpinner != getString(R.string.never_text) -> {
                        reminderText = resources.getString(R.string.event_remind_me_text)
                        reminderText =
                            reminderText!!.replace("*^$@_DAY_*^$@", daySpinner!!).toString()
                        when {
                            // For all-day events, any choice other than days_0 needs a time from
                            // the user, so the picker is shown and the reminder is saved from its
                            // callback instead of here.
                            eventStreamModel!!.isAllDay && daySpinner != getString(R.string.days_0) -> {
                                // isAdded stops a second tap from showing the same fragment twice,
                                // which would throw.
                                if (!timePickerDialogFragment!!.isAdded)
                                    timePickerDialogFragment!!.show(
                                        supportFragmentManager,
                                        "reminder_time_picker"
                                    )
                            }
                            else -> {
                                // Non-all-day reminders use a fixed 9:00 time, formatted in the
                                // user's language, e.g. "09:00 AM", then uppercased.
                                val format = SimpleDateFormat("hh:mm a", CommonUtils.getLocaleWithUserLanguage())
                                val time = "9:00".split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                val calendar = Calendar.getInstance()
                                calendar.set(Calendar.HOUR_OF_DAY, time[0].toInt())
                                calendar.set(Calendar.MINUTE, "9:00".split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1].toInt())
                                timeSpinner = format.format(calendar.time)
                                timeSpinner = timeSpinner.uppercase(Locale.getDefault())
                                try {
                                    val reminderValues = getRespectiveValue(daySpinner)
                                    // getLong throws when the key is absent, which skips
                                    // callReminderApi through the inner catch; the minute interval
                                    // falls back to 0.
                                    reminderDaysInterval = reminderValues.getLong("reminderDaysInterval")
                                    reminderMinutesInterval = reminderValues.optLong("reminderMinutesInterval",0)
                                    // The time suffix and hour interval are added only for a day
                                    // offset above zero; a same-day or minute offset keeps just
                                    // the day text.
                                    if (reminderValues.optLong("reminderDaysInterval", 0) > 0) {
                                        reminderHoursInterval = getTimeValue(timeSpinner!!)
                                        reminderText = reminderText!! + resources.getString(R.string.event_remind_all_day_text) as String
                                        reminderText = reminderText!!.replace("*^$@_TIME_*^$@", timeSpinner!!)
                                    }
                                    callReminderApi(false)
                                } catch (e: Exception) {
                                    PrintStackTrack.printStackTrack(e)
                                }
                            }
                        }
                    }
                }

                // The popup is dismissed after every handled choice, including the all-day path
                // where the picker is still to follow.
                popup.dismiss()
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }
    }

}
