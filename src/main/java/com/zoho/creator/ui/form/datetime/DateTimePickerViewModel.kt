/*
 * Holds the state of a date/time picker for one form field: the selected moment, an AM/PM flag, a
 * seven-entry allowed-days array, the 24-hour flag, the field name and the month/year the calendar
 * shows. setInitialValue parses the field's current text into the selection. Each setter goes
 * through updateCalendar, which copies the current Date into a new Calendar, changes one field and
 * publishes the result to collectors of selectedDate.
 */
package com.zoho.creator.ui.form.datetime

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class DateTimePickerViewModel : ViewModel() {
    /**
     * Holds the current moment until setInitialValue parses a value.
     */
    private val _selectedDate = MutableStateFlow(Calendar.getInstance().time)
    val selectedDate: StateFlow<Date> = _selectedDate.asStateFlow()

    private var _fieldName: String = ""
    var fieldName: String
        set(value) { _fieldName = value }
        get() = _fieldName

    private val _isPM = MutableStateFlow(Calendar.getInstance().get(Calendar.AM_PM) == Calendar.PM)
    val isPM: StateFlow<Boolean> = _isPM.asStateFlow()

    /**
     * All seven entries start at 1, and nothing here changes them.
     */
    private val _allowedDays = MutableStateFlow(IntArray(7) { 1 })
    val allowedDays: StateFlow<IntArray> = _allowedDays.asStateFlow()

    var is24HourFormat = false

    /**
     * The type picks the pattern. An unknown type gives a null format, which leaves the selection
     * unchanged but still stores the flag and field name. A parse failure jumps to the catch
     * block, so neither is stored.
     */
    fun setInitialValue(type: String, initial: String, fieldName: String, isTimeIn24hourFormat : Boolean,
                        dateFormat: String = "dd-MMM-yyyy") {
        try {
            val format =
                when (type) {
                    "DATE" -> SimpleDateFormat(dateFormat, Locale.getDefault())
                    "TIME" -> if (isTimeIn24hourFormat) SimpleDateFormat(
                        "HH:mm:ss",
                        Locale.getDefault()
                    ) else SimpleDateFormat("hh:mm:ss a", Locale.getDefault())

                    "DATE_TIME" -> if (isTimeIn24hourFormat) SimpleDateFormat(
                        "$dateFormat HH:mm:ss",
                        Locale.getDefault()
                    ) else SimpleDateFormat("$dateFormat hh:mm:ss a", Locale.getDefault())

                    else -> null
                }
            format?.parse(initial)?.let { parsed ->
                _selectedDate.value = parsed
                // In 24-hour mode isPM keeps its earlier value. In 12-hour mode, TIME "02:30:00
                // PM" sets it to true.
                if (!isTimeIn24hourFormat) {
                    val cal = Calendar.getInstance().apply { time = parsed }
                    _isPM.value = cal.get(Calendar.AM_PM) == Calendar.PM
                }
            }
            this.is24HourFormat = isTimeIn24hourFormat
            this._fieldName = fieldName
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setDay(day: Int) {
        updateCalendar { it.set(Calendar.DAY_OF_MONTH, day) }
    }

    fun setMonth(month: Int) {
        updateCalendar { it.set(Calendar.MONTH, month) }
    }

    fun setYear(year: Int) {
        updateCalendar { it.set(Calendar.YEAR, year) }
    }

    fun setHour(hour: Int) {
        // Calendar.HOUR is the 12-hour field, so the AM/PM half is kept: at 3 PM, setHour(5) gives
        // 5 PM.
        updateCalendar { it.set(Calendar.HOUR, hour) }
    }

    fun setMinute(minute: Int) {
        updateCalendar { it.set(Calendar.MINUTE, minute) }
    }

    fun setSecond(second: Int) {
        updateCalendar { it.set(Calendar.SECOND, second) }
    }

    fun setAMPM(pm: Boolean) {
        // The flag is set before the Date, so both agree once the Date is published.
        _isPM.value = pm
        updateCalendar {
            it.set(Calendar.AM_PM, if (pm) Calendar.PM else Calendar.AM)
        }
    }

    /**
     * A Calendar built fresh on each call gives a new Date to publish. The StateFlow emits only
     * when that Date differs from the old one.
     */
    fun updateCalendar(block: (Calendar) -> Unit) {
        val cal = Calendar.getInstance().apply {
            time = _selectedDate.value
        }
        block(cal)
        _selectedDate.value = cal.time
    }
    /**
     * The month is Calendar's 0-based value, so January is 0.
     */
    private val _calendarState: MutableState<CalendarState> = mutableStateOf(
        CalendarState(
            month = Calendar.getInstance().get(Calendar.MONTH),
            year = Calendar.getInstance().get(Calendar.YEAR)
        )
    )
    val calendarState: State<CalendarState> = _calendarState
}
