/*
 * Shows one month at a time in a range picker and reports each tap as a (start, end) pair through
 * onRangeSelected. It never stores the range itself: the caller has to pass the new dates back in
 * as startDate and endDate before the highlight changes. The visible month lives in a calendar
 * state, and the grid comes from that state's monthOf. TimePickerRange turns each 24-hour TimeNew
 * into a 12-hour Time for SingleTimePicker, then turns the picked value back into a TimeNew.
 */
package com.zoho.iot.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zoho.iot.calendar.core.DayPosition
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale

/**
 * A month grid that picks a date range, a year back and a year ahead of the start date. A tap
 * after a one-day range's day ends the range there; any other tap starts a new one-day range.
 */
@Composable
fun CalendarView(
    startDate: LocalDate,
    endDate: LocalDate,
    onRangeSelected: (LocalDate, LocalDate) -> Unit
) {
    // The allowed months run from 12 before to 12 after startDate's month, so the limits are set
    // by the range start, not by today.
    val startMonth = YearMonth.from(startDate)
    val state = rememberCalendarState(
        month = startMonth,
        minMonth = startMonth.minusMonths(12),
        maxMonth = startMonth.plusMonths(12)
    )
    // firstVisibleMonth is Compose state, so the arrow taps recompose this and rebuild the month's
    // weeks.
    val month = state.monthOf(state.firstVisibleMonth)
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // scrollToMonth clamps to the state's first and last month, so at either limit the
            // arrow tap leaves the month unchanged.
            IconButton(onClick = { state.scrollToMonth(state.firstVisibleMonth.minusMonths(1)) }) {
                CustomCalendarSingletons.keyboardArrowLeftIcon()
            }
            // The header always uses the full English month name and a four-digit year, whatever
            // the device locale.
            Text(
                month.yearMonth.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH)),
                style = MaterialTheme.typography.titleMedium
            )
            IconButton(onClick = { state.scrollToMonth(state.firstVisibleMonth.plusMonths(1)) }) {
                CustomCalendarSingletons.keyboardArrowRightIcon()
            }
        }
        Row(modifier = Modifier.fillMaxWidth()) {
            // Every week row begins on the state's first day of the week, so the first row's
            // weekdays give headers in the same column order as the grid.
            month.weekDays.first().forEach { day ->
                Text(
                    day.date.dayOfWeek.getDisplayName(TextStyle.NARROW, Locale.ENGLISH),
                    modifier = Modifier.weight(1f),
                    textAlign = TextAlign.Center
                )
            }
        }
        month.weekDays.forEach { week ->
            Row(modifier = Modifier.fillMaxWidth()) {
                week.forEach { day ->
                    val inMonth = day.position == DayPosition.MonthDate
                    // Only days of the shown month are marked, so a leading or trailing day of a
                    // neighbouring month stays blank even when it equals startDate or endDate.
                    val isEnd = inMonth && (day.date == startDate || day.date == endDate)
                    // The test is strict, so the two ends are excluded and a one-day range has no
                    // inside days.
                    val isInside = inMonth && day.date.isAfter(startDate) && day.date.isBefore(endDate)
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .aspectRatio(1f)
                            .padding(2.dp)
                            .clip(CircleShape)
                            .background(
                                when {
                                    isEnd -> MaterialTheme.colorScheme.primary
                                    isInside -> MaterialTheme.colorScheme.primaryContainer
                                    else -> Color.Transparent
                                }
                            )
                            .clickable(enabled = inMonth) {
                                // Example with a range of 5 to 5: a tap on 9 reports (5, 9). A tap
                                // on 3 reports (3, 3). With a range of 5 to 9, a tap on 12 starts
                                // over with (12, 12).
                                if (startDate == endDate && day.date.isAfter(startDate)) {
                                    onRangeSelected(startDate, day.date)
                                } else {
                                    onRangeSelected(day.date, day.date)
                                }
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        // Days outside the month show no number, and the clickable above is
                        // disabled for them.
                        Text(
                            text = if (inMonth) day.date.dayOfMonth.toString() else "",
                            color = if (isEnd) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface
                        )
                    }
                }
            }
        }
    }
}

/**
 * The from and to times of a period, each on its own time wheels; a change of either reports both.
 */
@Composable
fun TimePickerRange(
    from: TimeNew,
    to: TimeNew,
    onRangeChanged: (TimeNew, TimeNew) -> Unit
) {
    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("From", style = MaterialTheme.typography.labelLarge)
        // Round trip for 13:05: toTime gives (1, 5, PM), and to24Hour gives 1 % 12 + 12 = 13. For
        // 0:30: (12, 30, AM) gives 12 % 12 + 0 = 0.
        SingleTimePicker(from.toTime()) { onRangeChanged(TimeNew.fromLocalTime(it.toLocalTime()), to) }
        Text("To", style = MaterialTheme.typography.labelLarge)
        // Only the edited end changes; the other end is passed back as it came in.
        SingleTimePicker(to.toTime()) { onRangeChanged(from, TimeNew.fromLocalTime(it.toLocalTime())) }
    }
}

// 0:30 is 12:30 AM, 13:05 is 1:05 PM.
private fun TimeNew.toTime(): Time = Time(if (hour % 12 == 0) 12 else hour % 12, minute, hour < 12)
