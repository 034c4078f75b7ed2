package com.zoho.creator.ui.form.datetime

/**
 * Data class representing a calendar day with its value and whether it belongs to the current month
 *
 * @param day The day number
 * @param isCurrentMonth Whether this day belongs to the current month being displayed
 */
data class CalendarDay(
    val day: Int,
    val isCurrentMonth: Boolean
)
