package com.zoho.zohopulse.viewutils.collapseCalendar

import org.joda.time.LocalDate

/**
 * Callback for a calendar date pick; the date is a Joda LocalDate with no time or zone.
 */
fun interface CollapseCalendarDateSelectListener {
    /**
     * Used to inform listener that date has been selected
     */
    fun onDateSelected(date: LocalDate)
}
