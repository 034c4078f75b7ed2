/*
 * Copies the date picker's current Date into a new Calendar, using the default time zone and
 * locale, and sets it as the shown-date state.
 */
package com.zoho.creator.ui.form.datetime

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import java.util.Calendar
import java.util.Date

internal suspend fun syncDatePickerDateToShow(
    dateTimePickerDate: State<Date>,
    datePickerDateToShow: MutableState<Calendar>
) {
    val updatedCalendar = Calendar.getInstance()
    updatedCalendar.time = dateTimePickerDate.value
    datePickerDateToShow.value = updatedCalendar
}
