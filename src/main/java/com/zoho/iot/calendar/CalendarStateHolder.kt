package com.zoho.iot.calendar

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.setValue
import com.zoho.iot.calendar.core.CalendarMonth
import com.zoho.iot.calendar.core.DayPosition
import com.zoho.iot.calendar.core.OutDateStyle
import java.time.DayOfWeek
import java.time.YearMonth

/**
 * The state of a month calendar: the months it allows (startMonth to endMonth), the month in view,
 * the first day of its weeks and how the last row is filled. Made by [rememberCalendarState].
 */
@Stable
class CalendarState(
    firstVisibleMonth: YearMonth,
    val startMonth: YearMonth,
    val firstDayOfWeek: DayOfWeek,
    val endMonth: YearMonth,
    val outDateStyle: OutDateStyle,
) {
    /** The month in view; kept between startMonth and endMonth. */
    var firstVisibleMonth: YearMonth by mutableStateOf(firstVisibleMonth.coerceIn(startMonth, endMonth))
        private set

    /** Every month the calendar allows, oldest first. */
    val months: List<YearMonth>
        get() = generateSequence(startMonth) { it.plusMonths(1) }.takeWhile { it <= endMonth }.toList()

    fun scrollToMonth(month: YearMonth) {
        firstVisibleMonth = month.coerceIn(startMonth, endMonth)
    }

    /** The weeks of [yearMonth], with the days before and after the month marked as such. */
    fun monthOf(yearMonth: YearMonth): CalendarMonth {
        val first = yearMonth.atDay(1)
        val offset = (first.dayOfWeek.value - firstDayOfWeek.value + 7) % 7
        val rows = when (outDateStyle) {
            OutDateStyle.EndOfRow -> (offset + yearMonth.lengthOfMonth() + 6) / 7
            OutDateStyle.EndOfGrid -> 6
        }
        val gridStart = first.minusDays(offset.toLong())
        val weeks = (0 until rows).map { week ->
            (0 until 7).map { day ->
                val date = gridStart.plusDays((week * 7 + day).toLong())
                val position = when {
                    date.isBefore(first) -> DayPosition.InDate
                    YearMonth.from(date) == yearMonth -> DayPosition.MonthDate
                    else -> DayPosition.OutDate
                }
                CalendarDay(date, position)
            }
        }
        return CalendarMonth(yearMonth, weeks)
    }

    companion object {
        val Saver: Saver<CalendarState, Any> = listSaver(
            save = {
                listOf(
                    it.firstVisibleMonth.toString(),
                    it.startMonth.toString(),
                    it.firstDayOfWeek.name,
                    it.endMonth.toString(),
                    it.outDateStyle.name
                )
            },
            restore = {
                CalendarState(
                    YearMonth.parse(it[0]),
                    YearMonth.parse(it[1]),
                    DayOfWeek.valueOf(it[2]),
                    YearMonth.parse(it[3]),
                    OutDateStyle.valueOf(it[4])
                )
            }
        )
    }
}
