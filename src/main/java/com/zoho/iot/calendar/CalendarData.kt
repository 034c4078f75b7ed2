/*
 * Builds a Compose bottom sheet for picking a date range and a time of day. DateRangeBottomSheet
 * keeps the chosen range and time as remembered state. It pages through 13 months of
 * MonthlyCalendar grids and takes time changes from TimeSpinner, which is made of three
 * WheelPicker columns. Each calendar tap or wheel tap sends a new value up through a callback and
 * replaces the sheet's state, and only Save passes both values on to onApply.
 * DateRangePickerExample opens the sheet from a button and shows the last applied values.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package com.zoho.iot.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.iot.calendar.core.YearMonth
import com.zoho.iot.calendar.core.atDay
import com.zoho.iot.calendar.core.atEndOfMonth
import com.zoho.iot.calendar.core.minusMonths
import com.zoho.iot.calendar.core.plusMonths
import java.time.LocalTime
import kotlinx.datetime.LocalDate
import kotlinx.datetime.isoDayNumber

/**
 * The range passed to onApply is null if no date has been tapped since the sheet opened or since
 * Clear all. The time is always non-null.
 */
@Composable
fun DateRangeBottomSheet(
    onApply: (ClosedRange<LocalDate>?, LocalTime) -> Unit,
    onClear: () -> Unit,
    onDismiss: () -> Unit
) {
    val current = YearMonth.now()
    var selectedDateRange by remember { mutableStateOf<ClosedRange<LocalDate>?>(null) }
    // The start time keeps the current seconds and nanoseconds. Only the minute is zeroed, so it
    // matches index 0 of TimeSpinner's minute list.
    var selectedTime by remember { mutableStateOf(LocalTime.now().withMinute(0)) }
    // These are 13 months, from six months before the current month through six months after. With
    // initialPage = 6, the pager opens on the current month.
    val months = (0..12).map { current.minusMonths(6).plusMonths(it) }
    // The page count comes from the months list, so it is 13.
    val pagerState = rememberPagerState(initialPage = 6, pageCount = { months.size })
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(20.dp)) {

            Row(modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically) {
                Text("Created Time", modifier = Modifier.weight(1f), style = MaterialTheme.typography.displayLarge)
                IconButton(onClick = onDismiss) {
                    Icon(imageVector = Icons.Default.Close, contentDescription = "Close")
                }
            }
            selectedDateRange?.let {
                Text("${it.start} - ${it.endInclusive}", fontWeight = FontWeight.Bold,  fontSize = 16.sp)
            }
            Spacer(Modifier.height(12.dp))
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxWidth().height(320.dp)
            ) { page ->
                MonthlyCalendar(
                    yearMonth = months[page],
                    selectedRange = selectedDateRange,
                    onDateClick = { clickedDate ->
                        selectedDateRange = when {
                            // A tap extends an empty or single-day range and puts its two ends in
                            // order. A tap after a multi-day range starts a new single-day range.
                            // For example, tapping the 10th gives 10..10, then tapping the 5th
                            // gives 5..10, then tapping the 20th gives 20..20. Tapping the 10th
                            // twice keeps 10..10.
                            selectedDateRange == null || selectedDateRange!!.start == selectedDateRange!!.endInclusive -> {
                                selectedDateRange?.start?.let { old ->
                                    if (clickedDate < old) clickedDate..old else old..clickedDate
                                } ?: (clickedDate..clickedDate)
                            }
                            else -> {
                                clickedDate..clickedDate
                            }
                        }
                    }
                )
            }
            Spacer(Modifier.height(12.dp))
            Text("Choose time", fontWeight = FontWeight.Medium)
            TimeSpinner(selectedTime) { selectedTime = it }
            Spacer(Modifier.height(16.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.SpaceBetween)
             {
                // Only the range is reset here. The chosen time stays as it was.
                TextButton(onClick = { selectedDateRange = null; onClear() }) { Text("Clear all") }
                Button(
                    onClick = { onApply(selectedDateRange, selectedTime) },
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF5D5FEF))
                ) { Text("Save") }
            }
        }
    }
}

/**
 * Draws one month as a grid of weeks that start on Sunday, with blank cells before the 1st. Each
 * tap on a real date is passed to onDateClick, and the caller decides what the new range is.
 */
@Composable
fun MonthlyCalendar(
    yearMonth: YearMonth,
    selectedRange: ClosedRange<LocalDate>?,
    onDateClick: (LocalDate) -> Unit
) {
    val daysOfWeek = listOf("S", "M", "T", "W", "T", "F", "S")

    // The grid list is rebuilt only when yearMonth changes, not on every recomposition when the
    // selection changes.
    val days: List<LocalDate?> = remember(yearMonth) {
        val firstOfMonth = yearMonth.atDay(1)
        val lastOfMonth = yearMonth.atEndOfMonth()
        // isoDayNumber runs from Monday = 1 to Sunday = 7, so taking it modulo 7 turns Sunday into
        // 0. The result is the number of blank leading cells. For example, a month starting on
        // Wednesday (3) gets three nulls, and the 1st lands at index 3.
        val firstDayOffset = firstOfMonth.dayOfWeek.isoDayNumber % 7
        // A 31-day month that starts on Saturday gives 6 + 31 = 37 cells, so chunked(7) makes five
        // full weeks and a last week of two.
        val totalDays = firstDayOffset + lastOfMonth.dayOfMonth
        (0 until totalDays).map { i ->
            if (i < firstDayOffset) null
            else yearMonth.atDay(i - firstDayOffset + 1)
        }
    }

    Column {

        Row(Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top) {
            for (day in daysOfWeek) Text(day, modifier = Modifier.weight(1f), textAlign = TextAlign.Center, fontSize = 14.sp)
        }

        days.chunked(7).forEach { week ->
            Row(Modifier.fillMaxWidth()) {
                week.forEach { date ->
                    val cellModifier = Modifier
                        .weight(1f)
                        .aspectRatio(1f)
                        .padding(2.dp)
                        .clip(CircleShape)
                        .background(
                            when {
                                date == null -> Color.Transparent
                                // Endpoints are checked before contains. A range includes its own
                                // ends, so with the opposite order the endpoints would get the
                                // lighter interior colour.
                                selectedRange?.start == date || selectedRange?.endInclusive == date -> Color(0xFF5D5FEF)
                                selectedRange?.contains(date) == true -> Color(0xFFB3C9FF)
                                else -> Color.Transparent
                            }
                        )
                        .clickable(enabled = date != null) { if (date != null) onDateClick(date) }

                    Box(cellModifier, contentAlignment = Alignment.Center) {
                        Text(
                            text = date?.dayOfMonth?.toString() ?: "",
                            color = when {
                                // Every date in the range gets white text, whether it is an
                                // endpoint or an interior date.
                                date != null && selectedRange?.contains(date) == true -> Color.White
                                else -> Color.Black
                            }
                        )
                    }
                }
            }
        }
    }
}

/**
 * A fixed 40 dp day cell. Its interior colour is the endpoint colour at 40% alpha, and its text is
 * white only on the two endpoints.
 */
@Composable
fun DayCell(
    date: LocalDate,
    selectedRange: ClosedRange<LocalDate>?,
    onDateSelected: (LocalDate) -> Unit
) {
    val isInRange = selectedRange?.contains(date) == true
    val isStartOrEnd = (selectedRange?.start == date) || (selectedRange?.endInclusive == date)

    Box(
        modifier = Modifier
            .padding(2.dp)
            .size(40.dp)
            .clip(CircleShape)
            .background(
                when {
                    isStartOrEnd -> Color(0xFF5D5FEF)
                    isInRange -> Color(0xFF5D5FEF).copy(alpha = 0.4f)
                    else -> Color.Transparent
                }
            )
            .clickable { onDateSelected(date) },
        contentAlignment = Alignment.Center
    ) {
        Text(
            "${date.dayOfMonth}",
            color = if (isStartOrEnd) Color.White else Color.Black,
            fontWeight = FontWeight.Medium
        )
    }
}

/**
 * Converts between a 24-hour LocalTime and three 12-hour wheels. It stores no time of its own:
 * each tap builds a new LocalTime from the selectedTime passed in and reports it through
 * onTimeSelected.
 */
@Composable
fun TimeSpinner(
    selectedTime: LocalTime,
    onTimeSelected: (LocalTime) -> Unit
) {
    val hours = (1..12).toList()
    val minutes = listOf(0, 15, 30, 45)
    val ampm = listOf("AM", "PM")

    // hours 0 and 12 are shown as "12" in the 1..12 list
    val hourState = rememberLazyListState(initialFirstVisibleItemIndex = hours.indexOf((selectedTime.hour + 11) % 12 + 1))
    // indexOf finds a position only for minutes 0, 15, 30 and 45. The sheet starts at minute 0,
    // which is index 0.
    val minuteState = rememberLazyListState(initialFirstVisibleItemIndex = minutes.indexOf(selectedTime.minute))
    // Hours 12 through 23 open the wheel on PM (index 1).
    val ampmState = rememberLazyListState(initialFirstVisibleItemIndex = if (selectedTime.hour >= 12) 1 else 0)

    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier.height(100.dp)
    ) {
        WheelPicker(hours, hourState) { hour12 ->
            val hour24 = hour12 % 12 + if (selectedTime.hour >= 12) 12 else 0
            onTimeSelected(LocalTime.of(hour24, selectedTime.minute))
        }
        Text(":", Modifier.padding(horizontal = 4.dp), fontSize = 20.sp)
        WheelPicker(minutes, minuteState) { minute ->
            onTimeSelected(selectedTime.withMinute(minute))
        }
        WheelPicker(ampm, state = ampmState) { period ->
            val hour12 = (selectedTime.hour + 11) % 12 + 1
            // PM adds 12 to every hour except 12, and AM turns 12 into 0. For example, 3 becomes
            // 15 on PM, noon becomes 0 on AM, and 15 becomes 3 on AM.
            var hour24 = hour12 + if (period == "PM" && hour12 != 12) 12 else 0
            if (period == "AM" && hour12 == 12) hour24 = 0
            onTimeSelected(LocalTime.of(hour24, selectedTime.minute))
        }
    }
}

/**
 * A scrollable column of tappable items. A value is chosen by clicking an item, not by scroll
 * position. The list state only sets where the column starts scrolled.
 */
@Composable
fun <T> WheelPicker(
    items: List<T>,
    state: LazyListState,
    onSelected: (T) -> Unit,
) {
    LazyColumn(
        modifier = Modifier.width(60.dp).height(100.dp),
        state = state,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // padStart turns 5 into "05" and 0 into "00". "AM", "PM" and two-digit hours are already
        // two characters long, so they are left as they are.
        items(items.size) { index ->
            Text(
                text = items[index].toString().padStart(2, '0'),
                modifier = Modifier
                    .padding(8.dp)
                    .clickable { onSelected(items[index]) },
                fontSize = 18.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * Save stores the values but does not close the sheet; only a dismiss request sets showSheet back
 * to false. onClear is empty, so values applied earlier stay shown after Clear all.
 */
@Composable
fun DateRangePickerExample() {
    var showSheet by remember { mutableStateOf(false) }
    var selectedDateRange by remember { mutableStateOf<ClosedRange<LocalDate>?>(null) }
    var selectedTime by remember { mutableStateOf<LocalTime?>(null) }

    Button(onClick = { showSheet = true }) {
        Text("Open Date Range Picker")
    }

    if (showSheet) {
        DateRangeBottomSheet(
            onApply = { range, time ->
                selectedDateRange = range
                selectedTime = time
            },
            onClear = { },
            onDismiss = { showSheet = false }
        )
    }

    // The range is printed by ClosedRange's toString, in the form start..end.
    if (selectedDateRange != null && selectedTime != null) {
        Text("Selected range: $selectedDateRange to $selectedTime")
    }
}
