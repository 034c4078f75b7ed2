/*
 * Holds a date-time value as either one string or a start and end string pair.
 */
package com.zoho.iot.models.records

sealed interface DateAndTimeValueState {
    data class DateAndTime(val dateAndTime: String) : DateAndTimeValueState
    data class BetweenDateAndTime(
        val startDateAndTime: String,
        val endDateAndTime: String
    ) : DateAndTimeValueState
}
