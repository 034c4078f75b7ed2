/*
 * Draws the month-grid part of a date picker as a horizontal pager where each page is one month,
 * counted as an offset from startMonth. CalendarScreen owns the pager and a header that shows
 * whichever month is on screen. Two effects scroll the pager: one when the selected date or start
 * month changes, one when a jump target arrives. Each page builds a 42-cell grid from
 * generateCalendarDays, padded with next-month days, and reports taps on enabled current-month
 * cells through onDateSelected. The month arithmetic helpers all work on java.util.Calendar set to
 * the first of the month.
 */
package com.zoho.creator.ui.form.datetime

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.creator.framework.model.theme.ZCNewTheme
import com.zoho.creator.ui.base.compose.theme.ZCComposeTheme
import com.zoho.creator.ui.base.compose.util.toComposeColor
import com.zoho.creator.ui.base.compose.util.toComposeM3FontStyle
import java.text.DateFormatSymbols
import java.util.Calendar
import kotlinx.coroutines.launch

/**
 * Page p shows startMonth shifted by p minus 2500, so the middle page is startMonth itself.
 * selectedDate, todayDate and dayFlags pass unchanged to every page. Clicking the header title
 * reports the month currently on screen, not startMonth.
 */
@Composable
fun CalendarScreen(
    onMonthIconClicked:(CalendarState)-> Unit,
    viewModel: DateTimePickerViewModel,
    selectedDate: Calendar,
    todayDate: Calendar,
    startMonth: CalendarState,
    onDateSelected: (Calendar) -> Unit,
    onJumpToMonth: CalendarState?,
    dayFlags: IntArray = intArrayOf(1, 1, 1, 1, 1, 1, 1)


) {
    // Page offsets run from -2500 to 2499, so only months within that range of startMonth can be
    // reached.
    val totalMonths = 5000 // some large number for infinite scroll
    val pagerState = rememberPagerState(
        initialPage = totalMonths / 2, // start at the middle page
        pageCount = { totalMonths }
    )

    val coroutineScope = rememberCoroutineScope()

    // derivedStateOf recomputes when the current page changes. remember is keyed on startMonth, so a
    // new startMonth is reflected here at once.
    val currentMonth = remember(startMonth) {
        derivedStateOf {
            // For example, after swiping to page 2503 this yields startMonth plus 3 months.
            startMonth.offsetBy(pagerState.currentPage - totalMonths / 2)
        }
    }
    // Re-runs whenever either key changes and jumps to the month of selectedDate without
    // animation. For example, start March 2024 and selection January 2025 give a diff of 10, so
    // page 2510.
    LaunchedEffect(selectedDate, startMonth) {
        val diff = getMonthDifference(startMonth, selectedDate)
        pagerState.scrollToPage(totalMonths / 2 + diff)
    }

    // A null onJumpToMonth is skipped, including on first composition.
    LaunchedEffect(onJumpToMonth) {
        // Compose restarts this effect only when the key differs from the previous one, so passing
        // an equal target again does not scroll.
        val target = onJumpToMonth ?: return@LaunchedEffect
        // toCalendar yields day 1 of the target month, and only its year and month count in the
        // difference.
        val diff = getMonthDifference(startMonth, target.toCalendar())
        pagerState.scrollToPage(totalMonths / 2 + diff)
    }

    Column(modifier = Modifier.fillMaxWidth()) {
        // Month header at top
        CalendarHeader(
            onMonthIconClicked={
                onMonthIconClicked(currentMonth.value)
            },
            viewModel=viewModel,
            calendarState = currentMonth.value,
            onPreviousMonth = {
                coroutineScope.launch { scrollToPreviousPage(pagerState) }
            },
            onNextMonth = { coroutineScope.launch { scrollToNextPage(pagerState, totalMonths) } }
        )

        Spacer(Modifier.height(4.dp))

        // Each page derives its own month from its index rather than from currentMonth, so
        // neighbouring pages render correctly during a swipe.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 6.dp)
        ) { page ->
            val monthState = startMonth.offsetBy(page - (totalMonths / 2))
            CalendarMonthView(
                calendarState= monthState,
                selectedDate= selectedDate,
                todayDate= todayDate,
                onDateSelected= onDateSelected,
                modifier = Modifier.fillMaxWidth(),
                dayFlags=dayFlags
            )

        }
        Spacer(modifier=Modifier.height(15.dp))
    }
}

/**
 * Counts whole months and ignores the day. For example, start month 11 of 2024 and a selection in
 * month 0 of 2025 give (1)*12 + (0-11) = 1.
 */
fun getMonthDifference(start: CalendarState, selected: Calendar): Int {
    return (selected.get(Calendar.YEAR) - start.year) * 12 +
            (selected.get(Calendar.MONTH) - start.month)
}

/**
 * Only year, month and day change; the time of day stays that of the moment of the call.
 */
fun CalendarState.toCalendar():Calendar{
    return Calendar.getInstance().apply {
        set(Calendar.YEAR, year)
        set(Calendar.MONTH, month)
        set(Calendar.DATE,1)
    }
}

fun CalendarState.offsetBy(offset: Int): CalendarState {
    // Day 1 is set together with year and month before the add. This stops a current day such as
    // 31 from overflowing into the following month once the target month is shorter.
    val cal = Calendar.getInstance().apply {
        set(Calendar.YEAR, year)
        set(Calendar.MONTH, month)
        set(Calendar.DATE, 1)
        // Calendar.add carries across years. For example, month 11 of 2024 plus 1 becomes month 0
        // of 2025.
        add(Calendar.MONTH, offset)
    }
    // The CalendarState constructor takes month first, then year.
    return CalendarState(cal.get(Calendar.MONTH), cal.get(Calendar.YEAR))
}
/**
 * Renders one month as a weekday header and up to six week rows of 40dp. Only current-month cells
 * whose column flag in dayFlags equals 1 can be tapped.
 */
@Composable
fun CalendarMonthView(
    calendarState: CalendarState,
    selectedDate: Calendar,
    todayDate: Calendar,
    onDateSelected: (Calendar) -> Unit,
    modifier: Modifier = Modifier,
    dayFlags: IntArray =intArrayOf(1,1,1,1,1,1,1)


) {
    val weekDays = listOf("Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat")
    // Pads the grid to 42 cells (6 weeks), so every page has the same row count whatever length
    // the month has.
    val days = generateCalendarDays(calendarState).let{baseDays->
            val maxUsedDay = 42 - baseDays.size
            // Positive only when the base list holds 28 or 35 cells, that is four or five full
            // weeks.
            if(maxUsedDay>0){
                val nextMonthCal = Calendar.getInstance()
                nextMonthCal.set(Calendar.YEAR, calendarState.year)
                nextMonthCal.set(Calendar.MONTH, calendarState.month)
                nextMonthCal.add(Calendar.MONTH, 1)
                val nextMonthMaxDay = nextMonthCal.getActualMaximum(Calendar.DATE)
                // If the base list already ends with next-month days, numbering continues after
                // its last one. Otherwise it starts at 1.
                val startingDay= if(baseDays.isNotEmpty() && !baseDays.last().isCurrentMonth){
                    baseDays.last().day+1
                } else {
                    1
                }

                val needed = maxUsedDay

                // fill the remaining cells of the 6-week grid, wrapping at the next month's length
                val cycledExtraDays = List(needed) { i -> val day=((startingDay+i-1)%nextMonthMaxDay+1)
                    CalendarDay(day, false) }
                baseDays+cycledExtraDays
            } else {
                baseDays
            }
        }
   val theme: ZCNewTheme = ZCComposeTheme.requireZCTheme()
    Column(modifier = modifier) {
        // Weekday header
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp, vertical = 14.dp),
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment= Alignment.Top
        ) {
            weekDays.forEach {
                Text(
                    text = it,
                    modifier = Modifier.weight(1f),
                    color= theme.neutralColor.surface.defaultHover.toComposeColor(),
                    fontSize = 13.sp, textAlign = TextAlign.Center,
                    style= theme.typography.bodySmall.semiBold.toComposeM3FontStyle()
                )
            }
        }

        // take(6) caps the grid at six rows, even if more cells were produced.
        days.chunked(7).take(6).forEach { week ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal=10.dp)
                    .height(40.dp),
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment= Alignment.Top
            ) {
                // index is the column, 0 to 6, with Sunday first. It selects this cell's entry in
                // dayFlags.
                week.forEachIndexed { index, calendarDay ->
                    val isSelected =
                        calendarDay.isCurrentMonth && calendarDay.day == selectedDate.get(Calendar.DATE) && calendarState.month == selectedDate.get(
                            Calendar.MONTH
                        ) &&
                                calendarState.year == selectedDate.get(Calendar.YEAR)

                    // Like isSelected, only current-month cells can be today, so the same day
                    // number in a padding cell is never highlighted.
                    val isToday =
                        calendarDay.isCurrentMonth && calendarDay.day == todayDate.get(Calendar.DATE) && calendarState.month == todayDate.get(
                            Calendar.MONTH
                        ) &&
                                calendarState.year == todayDate.get(Calendar.YEAR)
                    // getOrNull gives null for a column past the end of dayFlags, which leaves
                    // that column disabled.
                    val isEnabled = calendarDay.isCurrentMonth && dayFlags.getOrNull(index) == 1

                    Box(
                        modifier = Modifier
                            .width(40.dp)
                            .height(36.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .background(if (isSelected) theme.primaryColor.surface.default.toComposeColor() else Color.Transparent)
                            .border(
                                width = if (isToday && !isSelected) 1.dp else 0.dp, // This avoids overlap
                                color = if (isToday && !isSelected)
                                    theme.primaryColor.border.default.toComposeColor()
                                else Color.Transparent,
                                shape = RoundedCornerShape(8.dp)
                            )
                            .clickable(enabled=isEnabled){
                                if(isEnabled) {
                                    // The new date's time of day comes from the moment of the tap,
                                    // not from selectedDate.
                                    val newCal = Calendar.getInstance().apply {
                                        set(Calendar.YEAR, calendarState.year)
                                        set(Calendar.MONTH, calendarState.month)
                                        set(Calendar.DATE, calendarDay.day)
                                    }
                                    onDateSelected(newCal)
                                }
                            },
                        contentAlignment = Alignment.Center
                    ) {

                        Text(
                            text = calendarDay.day.toString(),
                            color = when{
                                // Branch order sets priority: the today colour wins even over the
                                // disabled colour, and the selected colour applies only to enabled
                                // current-month cells.
                                isToday && !isSelected -> theme.primaryColor.text.default.toComposeColor()
                                !calendarDay.isCurrentMonth -> Color(0xFF9C9D9F)
                                !isEnabled -> theme.neutralColor.text.default.toComposeColor()
                                isSelected -> theme.neutralColor.surface.light.toComposeColor()
                                else -> theme.neutralColor.text.extraBold.toComposeColor()
                            },
                            fontSize = 13.sp,
                            style= theme.typography.bodySmall.semiBold.toComposeM3FontStyle()

                        )
                    }
                }
            }
        }
    }
}

/**
 * Shows previous and next buttons around a clickable "<month name> <year>" title. Each control
 * only invokes the callback it is given.
 */
@Composable
fun CalendarHeader(
    onMonthIconClicked:()->Unit,
    viewModel: DateTimePickerViewModel,
    calendarState: CalendarState,
    onPreviousMonth: () -> Unit,
    onNextMonth: () -> Unit
) {
   val theme: ZCNewTheme = ZCComposeTheme.requireZCTheme()
        // This spacer is emitted into the caller's Column, above the Row, not inside the header
        // row.
        Spacer(modifier = Modifier.height(9.dp))
        // Month names come from DateFormatSymbols for the default locale.
        val monthName = monthName(calendarState.month)

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 11.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The pager moves only through the coroutine that the caller launches in
            // onPreviousMonth.
            IconButton(onClick = onPreviousMonth) {
                Icon(
                    imageVector = Icons.Default.KeyboardArrowLeft,
                    contentDescription = "Previous Month",
                    modifier = Modifier
                        .border(1.dp,
                            theme.neutralColor.border.subtleHover.toComposeColor(),
                            RoundedCornerShape(8.dp))
                        .size(28.dp)
                        .padding(5.dp),
                    tint = theme.neutralColor.border.extraBold.toComposeColor()
                )
            }

            // The whole title row, both text and arrow icon, is the click target for
            // onMonthIconClicked.
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.clickable(onClick=onMonthIconClicked)) {
                Text("$monthName ${calendarState.year}",
                    modifier= Modifier.padding(horizontal=8.dp),
                    color= theme.primaryColor.text.default.toComposeColor(),
                    fontSize = 17.sp, style = theme.typography.bodyLarge.semiBold.toComposeM3FontStyle())
                Icon(
                    imageVector = Icons.Default.KeyboardArrowDown,
                    contentDescription = "Month Selector",
                    tint = theme.primaryColor.text.default.toComposeColor()

                )
            }

            // Mirrors the previous button, using the next-month callback.
            IconButton(onClick = onNextMonth) {
                Icon(
                    imageVector = Icons.Default.KeyboardArrowRight,
                    contentDescription = "Next Month",
                    modifier = Modifier
                        .border(1.dp,
                            theme.neutralColor.border.subtleHover.toComposeColor(),
                            RoundedCornerShape(8.dp))
                        .size(28.dp)
                        .padding(5.dp),
                    tint = theme.neutralColor.border.extraBold.toComposeColor()
                )
            }
        }
    }

fun monthName(month: Int): String {
    val formatter = DateFormatSymbols().months
    // The double modulo maps any integer into 0..11. For example, -1 becomes 11 and 13 becomes 1.
    return formatter[(month % 12 + 12) % 12]
}

/**
 * Returns the month's days preceded by the trailing days of the previous month and followed by
 * leading next-month days. The list is padded only up to a whole number of weeks, so its size is
 * 28, 35 or 42.
 */
fun generateCalendarDays(calendarState: CalendarState): List<CalendarDay> {
    val calendar = Calendar.getInstance()
    calendar.set(calendarState.year, calendarState.month, 1)
    val maxDays = calendar.getActualMaximum(Calendar.DATE)
    // DAY_OF_WEEK is 1 for Sunday, so startDay is the number of empty Sunday-first columns before
    // day 1.
    val startDay = (calendar.get(Calendar.DAY_OF_WEEK) - 1) % 7

    // Stepping back one month from day 1 always lands in the previous month, which gives that
    // month's length.
    calendar.add(Calendar.MONTH, -1)
    val prevMonthMaxDay = calendar.getActualMaximum(Calendar.DATE)

    // For example, startDay 3 with a 31-day previous month gives 29, 30 and 31. startDay 0 gives
    // an empty range.
    val daysBefore = (prevMonthMaxDay - startDay + 1..prevMonthMaxDay).map {
        CalendarDay(it, false)
    }

    calendar.set(calendarState.year, calendarState.month, 1)
    val daysOfMonth = (1..maxDays).map {
        CalendarDay(it, true)
    }

    val daysFilled = daysBefore.size + daysOfMonth.size
    // The outer % 7 turns a full last week into zero extra days. For example, 33 filled cells give
    // 2 days (1, 2), while 35 give the empty range 1..0.
    val daysAfter = (1..(7 - daysFilled % 7) % 7).map {
        CalendarDay(it, false)
    }

    return daysBefore + daysOfMonth + daysAfter
}
