/*
 * Builds a bottom-sheet picker for one date and a 12-hour time, and hands the choice back as a
 * text timestamp. SingleCustomPeriodBottomSheet wraps CustomDateTimePickerScreen. That screen
 * holds the picked date, the picked time and the shown month as state, passes them down to
 * CalendarSingleDateView and SingleTimePicker, and receives changes back through callbacks. The
 * time picker is three Wheels, each an endless snapping list that reports the row it stops on. Set
 * formats the result as yyyy-MM-dd'T'HH:mm:ss, which LocalDateTime.parse reads back, so a result
 * can be passed in again as the initial value.
 */
package com.zoho.iot.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.iot.R
import com.zoho.iot.utils.Log
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.launch

/**
 * Demo screen in which a centered button opens the sheet with an empty initial value, so the
 * picker starts at the current date and time; the chosen timestamp is only logged.
 */
@Composable
fun SampleDatePicker()
{

    val showSheet = remember { mutableStateOf(false) }

    if (showSheet.value) {
        // On Set, both this onSet and the sheet's own call to onDismissRequest afterwards set
        // showSheet to false, so the flag is cleared twice with no further effect.
        SingleCustomPeriodBottomSheet(
            customRange = "",
            onDismissRequest = { showSheet.value = false },
            onSet = {
                showSheet.value = false
                Log.e("setFromDate", "-----set----"+it +" ")
            }
        )
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            ,contentAlignment = Alignment.Center
    ) {

        Button(onClick = {
            showSheet.value = true
        }) {
            Text("Select Start Date&Time")
        }

    }

}

/**
 * Shows the picker in a modal sheet that skips the half-open state. After Set it passes the text
 * to onSet first and then calls onDismissRequest, so a caller that closes the sheet in
 * onDismissRequest need not also close it in onSet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SingleCustomPeriodBottomSheet(
    customRange: String,
    onDismissRequest: () -> Unit,
    onSet: (String) -> Unit
) {
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = MaterialTheme.colorScheme.surface,
        tonalElevation = 12.dp
    ) {

        CustomDateTimePickerScreen(
            initialDateTime = customRange,
            onSet = {  onSet(it) ; onDismissRequest()},
            onCancel = onDismissRequest
        )

    }
}

/**
 * Holds the picked date, the picked time and the month on screen as state, and fills the first two
 * from initialDateTime when it parses. It reports a formatted timestamp on Set and only calls
 * onCancel on Cancel or the close icon.
 */
@Composable
fun CustomDateTimePickerScreen(
    initialDateTime: String,
    onSet: (String) -> Unit,
    onCancel: () -> Unit
) {

    var selectedDate by remember { mutableStateOf(LocalDate.now()) }
    var selectedTime by remember {
        // Hour is the current hour mod 12, and the flag is true before noon; for example, 15:40
        // gives hour 3, minute 40 and flag false.
        mutableStateOf(Time(LocalTime.now().hour % 12, LocalTime.now().minute, LocalTime.now().hour < 12))
    }
    // First day of today's month. CalendarSingleDateView reads it only on its first composition,
    // and later writes from onMonthChange are not fed back into the pager, so the calendar opens
    // on today's month even when initialDateTime falls in another month.
    var currentMonth by remember { mutableStateOf(LocalDate.now().withDayOfMonth(1)) }
    // This runs on the first composition and again only when initialDateTime changes, so later
    // recompositions keep any date or time the user has picked. Text that fails to parse is
    // ignored, and the current date and time stay in place.
    remember(initialDateTime) {
    if (initialDateTime.isNotEmpty()) {
        runCatching {
            val parsedDateTime = LocalDateTime.parse(initialDateTime.trim())
            selectedDate = parsedDateTime.toLocalDate()
            // Only hour and minute go into Time, so any seconds in the parsed text are dropped.
            val parsedTime = parsedDateTime.toLocalTime()
            // Maps the 24-hour time to the 1 to 12 form, turning 0 into 12: 00:15 gives 12, 15,
            // true; 12:05 gives 12, 5, false; 14:30 gives 2, 30, false.
            val hour12 = parsedTime.hour % 12
            selectedTime = Time(
                if (hour12 == 0) 12 else hour12,
                parsedTime.minute,
                parsedTime.hour < 12
            )
        }

    }
    }


    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp, 8.dp)
    ) {

        // ---------- Header ----------
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {

            IconButton(onClick = onCancel) {
                Icon(
                    painter = painterResource(R.drawable.ic_close),
                    contentDescription = "Close",
                )
            }


            Text(
                "Select Date & Time",
                style = MaterialTheme.typography.titleLarge.copy(
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.Bold
                )
            )

        }

        Spacer(Modifier.height(8.dp))

        // ---------- Selected summary ----------
        Text(
            "${selectedDate.format(DateTimeFormatter.ofPattern("EEE, dd MMM yyyy"))}   ${selectedTime.format()}",
            style = MaterialTheme.typography.bodyLarge.copy(
                color = MaterialTheme.colorScheme.onSurface
            ),
            modifier = Modifier.align(Alignment.CenterHorizontally)
        )

        Spacer(Modifier.height(16.dp))

        // ---------- Calendar ----------
        CalendarSingleDateView(
            currentMonth = currentMonth,
            selectedDate = selectedDate,
            onDateSelected = { selectedDate = it },
            onMonthChange = { currentMonth = it }
        )

        Spacer(Modifier.height(24.dp))

        // ---------- Time ----------
        Text(
            "Choose Time",
            style = MaterialTheme.typography.titleMedium.copy(
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.Bold
            )
        )

        Spacer(Modifier.height(24.dp))


        // SingleTimePicker copies selectedTime only on its first composition, so a later change
        // here does not move the wheels, while every wheel stop still writes the full time back
        // through onTimeChanged.
        SingleTimePicker(
            initialTime = selectedTime,
            onTimeChanged = { selectedTime = it }
        )

        Spacer(Modifier.height(32.dp))

        // ---------- Buttons ----------
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {

            OutlinedButton(
                onClick = onCancel,
                modifier = Modifier.weight(1f)
            ) {
                Text("Cancel")
            }

            // The pattern uses 24-hour HH and always writes seconds, so the text has the ISO local
            // date-time form that the parse at the top of this screen accepts.
            Button(
                onClick = {

                    val formatter = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")

                    val dateRange =
                        java.time.LocalDateTime.of(selectedDate,selectedTime.toLocalTime())
                                .format(formatter)


                    onSet(dateRange)

                },
                modifier = Modifier.weight(1f)
            ) {
                Text("Set")
            }

        }

        Spacer(Modifier.height(16.dp))

    }

}

/**
 * Shows one month per page in a 240-page pager whose middle page is the month passed in at first
 * composition. Swiping or the arrows change the page, and each page change is reported through
 * onMonthChange. Tapping a day calls onDateSelected, and the day equal to selectedDate is filled
 * with the primary color.
 */
@Composable
fun CalendarSingleDateView(
    currentMonth: LocalDate,
    selectedDate: LocalDate,
    onDateSelected: (LocalDate) -> Unit,
    onMonthChange: (LocalDate) -> Unit
) {

    // Remembered once, so every page offset is measured from the month shown at first composition
    // and not from the currentMonth the parent passes back later.
    val baseMonth = remember { currentMonth.withDayOfMonth(1) }

    // Page 120 is baseMonth, and page p shows baseMonth plus (p − 120) months, so the pager
    // reaches 120 months back and 119 months forward.
    val centerPage = 240 / 2

    val pagerState = rememberPagerState(
        initialPage = centerPage,
        pageCount = { 240 }
    )

    val animationScope = rememberCoroutineScope()

    // Also runs once at start with page 120, reporting baseMonth itself; after that it runs each
    // time currentPage changes.
    LaunchedEffect(pagerState.currentPage) {

        val newMonth = baseMonth.plusMonths((pagerState.currentPage - centerPage).toLong())

        onMonthChange(newMonth)

    }

    Column(horizontalAlignment = Alignment.CenterHorizontally) {

        // ---------- Month header ----------
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {

            IconButton(
                onClick = {
                    animationScope.launch {
                        // The arrows only move the pager, and the month change reaches the parent
                        // through the effect above once currentPage updates.
                        pagerState.animateScrollToPage(pagerState.currentPage - 1)
                    }
                }
            ) {
                Icon(painter = painterResource(id = R.drawable.ic_left_bottom_left_chevron_icon), contentDescription = "Previous")
            }

            // Uses the same page offset as the effect instead of the parent's currentMonth, so the
            // title does not depend on onMonthChange.
            Text(
                baseMonth.plusMonths((pagerState.currentPage - centerPage).toLong())
                    .format(DateTimeFormatter.ofPattern("MMMM yyyy")),
                style = MaterialTheme.typography.titleMedium.copy(
                    color = MaterialTheme.colorScheme.onSurface
                )
            )

            IconButton(
                onClick = {
                    animationScope.launch {
                        pagerState.animateScrollToPage(pagerState.currentPage + 1)
                    }
                }
            ) {
                Icon(painter = painterResource(id = R.drawable.ic_right_bottom_arrow_icon), contentDescription = "Next")            }

        }

        Spacer(Modifier.height(12.dp))

        HorizontalPager(state = pagerState) { page ->

            val monthDate = baseMonth.plusMonths((page - centerPage).toLong())

            // dayOfWeek.value runs from Monday as 1 to Sunday as 7, and mod 7 turns Sunday into 0,
            // giving a Sunday-first grid: a month that starts on Wednesday (3) gets three blank
            // cells, and one that starts on Sunday gets none.
            val firstDayOffset = ((monthDate.dayOfWeek.value % 7))
            val daysInMonth = monthDate.lengthOfMonth()

            // Blank cells are null entries ahead of the days, so the list holds 28 to 37 entries
            // (at most 6 blanks plus 31 days); no weekday header is drawn, and cells after the
            // last day are simply absent.
            val calendarDays =
                List(firstDayOffset) { null } +
                        (1..daysInMonth).map {
                            monthDate.withDayOfMonth(it)
                        }

            LazyVerticalGrid(
                columns = GridCells.Fixed(7)
            ) {

                items(calendarDays.size) { index ->

                    val date = calendarDays[index]

                    if (date != null) {

                        // Compares whole dates, so only the page of the selected month shows a
                        // highlight.
                        val isSelected = date == selectedDate

                        Box(
                            modifier = Modifier
                                .size(44.dp)
                                .clip(CircleShape)
                                .background(
                                    if (isSelected)
                                        MaterialTheme.colorScheme.primary
                                    else
                                        Color.Transparent
                                )
                                .clickable { onDateSelected(date) },
                            contentAlignment = Alignment.Center
                        ) {

                            Text(
                                text = date.dayOfMonth.toString(),
                                color = if (isSelected)
                                    Color.White
                                else
                                    MaterialTheme.colorScheme.onSurface
                            )

                        }

                    } else {

                        // Has the same 44dp size as a day cell, so the blank leading cells line up
                        // with the day cells.
                        Box(modifier = Modifier.size(44.dp))

                    }

                }

            }

        }

    }

}

/**
 * Shows hour, minute and AM/PM wheels on a rounded inverse-surface panel, and reports the full
 * Time each time any wheel stops.
 */
@Composable
fun SingleTimePicker(
    initialTime: Time,
    onTimeChanged: (Time) -> Unit
) {

    // Local copy taken only at first composition. Each wheel callback replaces one field of it, so
    // values set on the other wheels are kept, and then passes the whole result up.
    var selected by remember { mutableStateOf(initialTime) }

    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = MaterialTheme.colorScheme.inverseSurface
    ) {

        Row(
            modifier = Modifier
                .padding(12.dp)
                .height(120.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {

            // hour
            val hours = (1..12).map { it.toString().padStart(2, '0') }
            // Hour rows are 01 to 12, so the row index is hour − 1 and the callback adds 1 back:
            // stopping on row 0 gives hour 1, and row 11 gives 12.
            Wheels(
                items = hours,
                selected = selected.hour - 1
            ) {
                selected = selected.copy(hour = it + 1)
                onTimeChanged(selected)
            }

            Text(
                ":",
                modifier = Modifier.padding(horizontal = 6.dp),
                fontSize = 22.sp
            )

            // minute
            val minutes = (0..59).map { it.toString().padStart(2, '0') }
            // Minute rows 00 to 59 map directly to minute values.
            Wheels(
                items = minutes,
                selected = selected.minute
            ) {
                selected = selected.copy(minute = it)
                onTimeChanged(selected)
            }

            // AM/PM
            Wheels(
                items = listOf("AM", "PM"),
                selected = if (selected.isAm) 0 else 1
            ) {
                // Row 0 is AM, so the flag is true only when this wheel stops on AM.
                selected = selected.copy(isAm = it == 0)
                onTimeChanged(selected)
            }

        }

    }

}

/**
 * Draws an endless snapping wheel three rows high. It calls onSelect with the item index each time
 * scrolling stops, and also once on first composition before any scroll. selected sets the
 * starting row only at first composition; after that it only decides which row is drawn bold.
 */
@Composable
fun Wheels(
    items: List<String>,
    selected: Int,
    onSelect: (Int) -> Unit
) {

    // Start in the middle of the endless list, on an index that maps back to the selected item
    val middleIndex = Int.MAX_VALUE / 2
    // middleIndex is 1,073,741,823, and with 12 items middleIndex % 12 is 3, so the start index is
    // 1,073,741,820 + selected and index % 12 gives back selected; for example, selected 4 starts
    // at 1,073,741,824.
    val lazyListState =
        rememberLazyListState(initialFirstVisibleItemIndex = middleIndex - middleIndex % items.size.coerceAtLeast(1) + selected)

    val itemHeight = 36.dp

    // Fires each time scrolling starts or stops; only the stop counts, and the item at
    // firstVisibleItemIndex is the one in the center row because the top content padding is one
    // item high. Flings and drags snap to a row, so the first visible item is the centered one.
    LaunchedEffect(lazyListState.isScrollInProgress) {
        if (!lazyListState.isScrollInProgress) {
            // Folds the large index back into the list; with 60 minutes, index 1,073,741,845 gives
            // 1,073,741,845 % 60 = 25.
            val realIndex = lazyListState.firstVisibleItemIndex % items.size
            onSelect(realIndex)
        }
    }

    // The box is three rows high, so one row shows above and one below the centered row.
    Box(
        modifier = Modifier
            .height(itemHeight * 3)
            .width(60.dp),
        contentAlignment = Alignment.Center
    ) {

        LazyColumn(
            state = lazyListState,
            flingBehavior = rememberSnapFlingBehavior(lazyListState),
            contentPadding = PaddingValues(vertical = itemHeight),
            verticalArrangement = Arrangement.Center
        ) {
            // Int.MAX_VALUE rows make the list endless in practice; only the rows on screen are
            // composed, and each shows items[index % size].
            items(Int.MAX_VALUE) { index ->
                val realIndex = index % items.size
                // The highlight follows the selected argument, which changes only after the parent
                // handles onSelect, so during a scroll the bold row stays on the last stopped
                // value.
                val isSelected = realIndex == selected
                Text(
                    text = items[realIndex],
                    modifier = Modifier.height(itemHeight),
                    color = if (isSelected) MaterialTheme.colorScheme.onSurface else Color.Gray,
                    fontSize = if (isSelected) 18.sp else 14.sp,
                    fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                    textAlign = TextAlign.Center
                )
            }
        }

    }

}
