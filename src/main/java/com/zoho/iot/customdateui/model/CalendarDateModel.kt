package com.zoho.iot.customdateui.model

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One day of the date strip: its date, the day of the month ("05") and the short day name
 * ("Mon").
 */
data class CalendarDateModel(val date: Date) {
    val calendarDate: String
        get() = SimpleDateFormat("dd", Locale.ENGLISH).format(date)

    val calendarDay: String
        get() = SimpleDateFormat("EEE", Locale.ENGLISH).format(date)
}
