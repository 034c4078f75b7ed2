package com.zoho.iot.calendar

import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.rememberSaveable

import com.zoho.iot.calendar.core.OutDateStyle
import com.zoho.iot.calendar.core.firstDayOfWeekFromLocale

import java.time.DayOfWeek
import java.time.YearMonth

/**
 * Creates and remembers state for a `CalendarView`
 *
 * @param month The initial visible month of the calendar. By default, the system's current month.
 * @param minMonth The earliest month that the calendar allows. By default, it is the same as the starting month.
 * @param maxMonth The latest month that the calendar allows. By default, it is the same as the starting month.
 * @param week The week start. By default, it is first day of the week according to the system's locale.
 * @param outDateStyle The type of out dates that are displayed in the calendar. By default, it ends a row at the end of the last valid month date.
 * @return A state holder that exposes properties that represent the calendar's current state.
 */
@Composable
fun rememberCalendarState(
    month: YearMonth = YearMonth.now(),
    minMonth: YearMonth = month,
    maxMonth: YearMonth = month,
    week: DayOfWeek = firstDayOfWeekFromLocale(),
    outDateStyle: OutDateStyle = OutDateStyle.EndOfRow,
): CalendarState = rememberSaveable(
    month,
    minMonth,
    maxMonth,
    week,
    outDateStyle,
    saver = CalendarState.Saver
) {
    // Arguments are passed as month, minMonth, week, maxMonth, so the constructor's parameter
    // order differs from this function's. Any change in any key argument discards the saved state
    // and builds a new one.
    CalendarState(month, minMonth, week, maxMonth, outDateStyle)
}
