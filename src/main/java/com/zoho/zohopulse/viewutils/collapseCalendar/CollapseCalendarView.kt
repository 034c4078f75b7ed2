/*
 * Draws a month or week grid from a CalendarManager and turns taps into selections. init stores
 * the manager and draws the grid. After that, each change rebuilds every week row from the
 * manager's current state: selectDate, a day tap, or a screen calling populateLayout after moving
 * the manager's month. A tapped day goes to the manager first; only a day it accepts is redrawn as
 * selected and reported to listener.
 */
package com.zoho.zohopulse.viewutils.collapseCalendar

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zoho.zohopulse.R
import com.zoho.zohopulse.databinding.CalendarLayoutBinding
import com.zoho.zohopulse.databinding.DayLayoutBinding
import com.zoho.zohopulse.databinding.WeekLayoutBinding
import com.zoho.zohopulse.viewutils.collapseCalendar.manager.CalendarManager
import org.joda.time.DateTimeConstants
import org.joda.time.LocalDate

/**
 * Month (or collapsed, week) calendar drawn from a [CalendarManager]: a title with previous and
 * next arrows (ids previous and next, tags "previous" and "next", for the screen's own click
 * listener), the weekday names and one row per week. Days holding events show a dot; a tapped day
 * becomes the selection and goes to [listener].
 */
class CollapseCalendarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val binding: CalendarLayoutBinding
    /**
     * Null until init; until then populateLayout and selectDate do nothing.
     */
    private var manager: CalendarManager? = null

    var listener: CollapseCalendarDateSelectListener? = null

    /**
     * Read from the manager, so it is the starting day before any tap, and null before init.
     */
    val selectedDate: LocalDate?
        get() = manager?.selectedDay

    init {
        orientation = VERTICAL
        binding = CalendarLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun init(manager: CalendarManager) {
        this.manager = manager
        populateLayout()
    }

    /** Shows the given day as selected without telling the listener. */
    fun selectDate(date: LocalDate?) {
        val calendarManager = manager ?: return
        if (date != null && calendarManager.selectDay(date)) {
            populateLayout()
        }
    }

    /**
     * Public, so a screen that moved the manager's month or changed its events can redraw. Every
     * call removes the rows and inflates them again.
     */
    fun populateLayout() {
        val calendarManager = manager ?: return
        // The pattern gives the full month name and the four-digit year.
        binding.title.text = calendarManager.activeMonth.toString("MMMM yyyy")
        populateDayNames()
        val inflater = LayoutInflater.from(context)
        binding.weeks.removeAllViews()
        val today = LocalDate.now()
        for (week in calendarManager.weeks()) {
            val weekView = WeekLayoutBinding.inflate(inflater, binding.weeks, true).root
            for (day in week) {
                val dayBinding = DayLayoutBinding.inflate(inflater, weekView, false)
                dayBinding.root.layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
                val selected = day == calendarManager.selectedDay
                dayBinding.dayView.text = day.dayOfMonth.toString()
                dayBinding.dayView.setCurrent(day == today)
                dayBinding.dayView.isSelected = selected
                dayBinding.dayView.setBackgroundResource(
                    if (selected) R.drawable.pulseevents_calendar_selected_day else 0
                )
                // Colour priority: the selected day first, then days of the shown month, then days
                // from the neighbouring months.
                dayBinding.dayView.setTextColor(
                    context.getColor(
                        when {
                            selected -> R.color.pulseevents_calendar_selected_text
                            calendarManager.isInActiveMonth(day) -> R.color.pulseevents_calendar_day_text
                            else -> R.color.pulseevents_calendar_other_month_text
                        }
                    )
                )
                // INVISIBLE instead of GONE keeps the dot's space, so day numbers line up whether
                // a day has events or not.
                dayBinding.eventDot.visibility =
                    if (calendarManager.hasEvent(day)) View.VISIBLE else View.INVISIBLE
                val inRange = calendarManager.isInRange(day)
                // Days outside the manager's min and max dates are disabled, so taps on them do
                // nothing, and dimmed to 40 %.
                dayBinding.dayLl.isEnabled = inRange
                dayBinding.dayLl.alpha = if (inRange) 1f else 0.4f
                dayBinding.dayLl.setOnClickListener {
                    // selectDay refuses out-of-range days; only an accepted day redraws the grid
                    // and reaches the listener.
                    if (calendarManager.selectDay(day)) {
                        populateLayout()
                        listener?.onDateSelected(day)
                    }
                }
                weekView.addView(dayBinding.root)
            }
        }
    }

    private fun populateDayNames() {
        // The weekday header is built once; later redraws keep it.
        if (binding.days.childCount > 0) {
            return
        }
        // Starts from this week's Monday, so the names run Monday to Sunday, matching the
        // Monday-first rows of CalendarManager.weeks. The short names follow the device's locale.
        var day = LocalDate.now().withDayOfWeek(DateTimeConstants.MONDAY)
        for (i in 0 until 7) {
            val name = TextView(context)
            name.gravity = Gravity.CENTER
            name.text = day.dayOfWeek().asShortText
            name.setTextColor(context.getColor(R.color.pulseevents_calendar_day_text))
            binding.days.addView(name, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            day = day.plusDays(1)
        }
    }
}
