/*
 * Pairs a LocalDate with a Time and joins them into a LocalDateTime, using to24Hour() and zero
 * seconds.
 */
package com.zoho.iot.calendar

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime

data class DateTime(val date: LocalDate, val time: Time) {

    fun toLocalDateTime(): LocalDateTime =
        LocalDateTime.of(
            date,
            LocalTime.of(time.to24Hour(), time.minute)
        )
}
