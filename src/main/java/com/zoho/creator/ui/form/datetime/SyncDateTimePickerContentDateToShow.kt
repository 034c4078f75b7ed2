/*
 * Does the same conversion in the opposite direction: the date picker's selected Date becomes a
 * new Calendar, set as the date-time picker's shown date.
 */
package com.zoho.creator.ui.form.datetime

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import java.util.Calendar
import java.util.Date

internal suspend fun syncDateTimePickerContentDateToShow(
    datePickerSelectedDate: State<Date>,
    dateTimePickerDateToShow: MutableState<Calendar>
) {
    val updatedCalendar = Calendar.getInstance()
    updatedCalendar.time = datePickerSelectedDate.value
    dateTimePickerDateToShow.value = updatedCalendar
}
