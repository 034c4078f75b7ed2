package com.zoho.zohopulse.viewutils.collapseCalendar.manager

import org.joda.time.DateTimeConstants
import org.joda.time.LocalDate
import java.util.Date

/**
 * State of the collapsible calendar: the shown month (or, collapsed, the shown week) through
 * [activeMonth], the selected day, the dates the calendar may move between and the days that hold
 * events. The screens move [activeMonth] themselves and then call [next] or [prev], which keep it
 * inside the allowed dates.
 */
class CalendarManager(
    selected: LocalDate,
    var state: State,
    val minDate: LocalDate?,
    val maxDate: LocalDate?
) {

    enum class State { MONTH, WEEK }

    /** The day shown as selected; the starting day until another one is selected. */
    var selectedDay: LocalDate = selected
        private set

    /** The day last selected through [selectDay], or null while none was. */
    var selectedDate: LocalDate? = null
        private set

    /** Any day of the shown month (month state) or of the shown week (week state). */
    var activeMonth: LocalDate = selected

    /** Days holding events, as java.util.Date or Joda LocalDate values. */
    var eventDates: List<Any?>? = ArrayList()

    fun selectDay(date: LocalDate): Boolean {
        if (!isInRange(date)) {
            return false
        }
        selectedDay = date
        selectedDate = date
        return true
    }

    /** Called after [activeMonth] was moved forward: false when it had to be held at the last date. */
    fun next(): Boolean {
        if (maxDate != null && activeMonth.isAfter(maxDate)) {
            activeMonth = maxDate
            return false
        }
        return true
    }

    /** Called after [activeMonth] was moved back: false when it had to be held at the first date. */
    fun prev(): Boolean {
        if (minDate != null && activeMonth.isBefore(minDate)) {
            activeMonth = minDate
            return false
        }
        return true
    }

    fun isInRange(date: LocalDate): Boolean =
        (minDate == null || !date.isBefore(minDate)) && (maxDate == null || !date.isAfter(maxDate))

    fun hasEvent(date: LocalDate): Boolean = eventDates?.any {
        when (it) {
            is LocalDate -> it == date
            is Date -> LocalDate.fromDateFields(it) == date
            else -> false
        }
    } ?: false

    fun isInActiveMonth(date: LocalDate): Boolean =
        date.year == activeMonth.year && date.monthOfYear == activeMonth.monthOfYear

    /** The weeks to show, Monday first: every week of the active month, or only the active week. */
    fun weeks(): List<List<LocalDate>> {
        val from: LocalDate
        val to: LocalDate
        if (state == State.MONTH) {
            from = activeMonth.withDayOfMonth(1)
            to = activeMonth.dayOfMonth().withMaximumValue()
        } else {
            from = activeMonth
            to = activeMonth
        }
        var weekStart = from.withDayOfWeek(DateTimeConstants.MONDAY)
        val weeks = ArrayList<List<LocalDate>>()
        while (!weekStart.isAfter(to)) {
            weeks.add((0 until 7).map { weekStart.plusDays(it) })
            weekStart = weekStart.plusWeeks(1)
        }
        return weeks
    }
}
