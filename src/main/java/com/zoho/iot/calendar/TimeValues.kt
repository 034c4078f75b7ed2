package com.zoho.iot.calendar

import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * A time on a 12-hour clock as the time wheels show it: hour 1..12, minute and whether it is
 * before noon.
 */
data class Time(val hour: Int, val minute: Int, val isAm: Boolean) {

    /** The hour on a 24-hour clock: 12 AM is 0, 12 PM is 12, 1 PM is 13. */
    fun to24Hour(): Int = hour % 12 + if (isAm) 0 else 12

    fun toLocalTime(): LocalTime = LocalTime.of(to24Hour(), minute)

    /** For example "09:05 PM". */
    fun format(): String =
        "${hour.toString().padStart(2, '0')}:${minute.toString().padStart(2, '0')} ${if (isAm) "AM" else "PM"}"
}

/** A time of day of the custom period sheet (its from and to times). */
data class TimeNew(val hour: Int, val minute: Int) {

    fun toLocalTime(): LocalTime = LocalTime.of(hour, minute)

    /** For example "09:05 PM". */
    fun format(): String = toLocalTime().format(DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH))

    companion object {
        fun fromLocalTime(time: LocalTime): TimeNew = TimeNew(time.hour, time.minute)
    }
}

/** A date with a time of the custom period sheet. */
data class DateTimeNew(val date: LocalDate, val time: TimeNew)
