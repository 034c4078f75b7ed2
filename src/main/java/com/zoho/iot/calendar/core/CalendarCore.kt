package com.zoho.iot.calendar.core

import com.zoho.iot.calendar.CalendarDay
import java.time.DayOfWeek
import java.time.YearMonth
import java.time.temporal.WeekFields
import java.util.Locale

/** Where a day of a month grid lies: before the month, in it, or after it. */
enum class DayPosition { InDate, MonthDate, OutDate }

/**
 * How the last week rows of a month are filled: up to the end of the month's last row, or up to
 * six rows for every month.
 */
enum class OutDateStyle { EndOfRow, EndOfGrid }

/** The weeks of one month, each week seven days from the first day of the week. */
data class CalendarMonth(val yearMonth: YearMonth, val weekDays: List<List<CalendarDay>>)

/** The first day of the week in the device's locale (Sunday in the US, Monday in most of Europe). */
fun firstDayOfWeekFromLocale(): DayOfWeek = WeekFields.of(Locale.getDefault()).firstDayOfWeek
