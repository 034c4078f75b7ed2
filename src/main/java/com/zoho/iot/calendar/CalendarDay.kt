package com.zoho.iot.calendar

import com.zoho.iot.calendar.core.DayPosition
import java.time.LocalDate

/** One day cell of a month grid and where it lies relative to the month. */
data class CalendarDay(val date: LocalDate, val position: DayPosition)
