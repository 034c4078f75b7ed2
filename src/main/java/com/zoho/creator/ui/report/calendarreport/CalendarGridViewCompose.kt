/*
 * Draws a month calendar in Compose. It shows a weekday header row, then a seven-column grid in
 * which each cell holds a day number, as many of that day's event chips as fit, and a "+N" chip
 * for the rest. The grid clones the report's calendar, moves the clone back to the first visible
 * cell with calculateStartDate, and then shifts it by each value in days to draw that cell.
 * getDayLabels supplies the header labels, rotated by the report's week start, and getTodayIndex
 * picks which label gets the primary color. Taps on an event or on a "+N" chip go back to the
 * caller through onClick and onMoreEventClick.
 */
package com.zoho.creator.ui.report.calendarreport

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ContextualFlowColumn
import androidx.compose.foundation.layout.ContextualFlowColumnOverflow
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.creator.framework.model.components.report.ZCGroup
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCCalendarReport
import com.zoho.creator.framework.model.theme.ZCNewTheme
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.compose.theme.ZCComposeTheme
import com.zoho.creator.ui.base.compose.util.toComposeColor
import com.zoho.creator.ui.base.compose.util.toComposeM3FontStyle
import com.zoho.creator.ui.report.base.ZCViewUtil
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun CalendarMonthGridView(
    context: Context,
    days: List<Int>,
    mainCalendar: Calendar,
    zcReport: ZCCalendarReport,
    onClick: (ZCRecord, Date) -> Unit,
    onMoreEventClick: (Date, Int) -> Unit
) {
    val currentTheme: ZCNewTheme = ZCComposeTheme.requireZCTheme()
    // Only the first group is read; its eventRecordsMap supplies the events for every cell.
    val zcGroup: ZCGroup = zcReport.getGroups()[0]
    // The grid works on a clone so that mainCalendar stays unchanged, because isSelected and
    // getTodayIndex still compare against it.
    val tempCalendar: Calendar = (mainCalendar.clone() as Calendar)
    val month: Int = tempCalendar.get(Calendar.MONTH)
    val year: Int = tempCalendar.get(Calendar.YEAR)
    // After this call tempCalendar points at the first grid cell, which can fall in the previous
    // month.
    calculateStartDate(tempCalendar, zcReport.weekStartsOnValue)
    // The height starts at zero, so the first pass draws the rows with no height. The grid's
    // onGloballyPositioned callback then sets the real value, and the change recomposes the rows
    // at full size.
    var cellHeight: Dp by remember { mutableStateOf(0.dp) }
    val density : Density = LocalDensity.current
    val allEvents = zcGroup.eventRecordsMap
    val daysArray : Array<String> = getDayLabels()
    // This compares mainCalendar's month and year with the device's current date, not with the
    // selected day.
    val todayIndex: Int = getTodayIndex(mainCalendar, zcReport)

    Column(
        modifier =
            Modifier
                .background(currentTheme.neutralColor.surface.light.toComposeColor())
                .padding(start = 4.dp, top = 20.dp, end = 4.dp, bottom = 7.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Day of the week header
        Row(
            modifier = Modifier.padding(bottom = 20.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The label index is shifted by weekStartsOnValue. With weekStartsOnValue 1, column 0
            // shows daysArray[1] and column 6 wraps to daysArray[0].
            repeat(7) { i ->
                val color = if (i == todayIndex - 1) {
                    currentTheme.primaryColor.text.default.toComposeColor()
                } else {
                    currentTheme.neutralColor.text.defaultHover.toComposeColor()
                }
                Text(
                    text = daysArray[(zcReport.weekStartsOnValue + i) % 7],
                    modifier = Modifier.weight(1F),
                    color = color,
                    textAlign = TextAlign.Center,
                    style = currentTheme.typography.bodySmall.medium.toComposeM3FontStyle()
                )
            }
        }

        LazyVerticalGrid(
            columns = GridCells.Fixed(7),
            modifier = Modifier
                .fillMaxSize()
                .onGloballyPositioned { coordinates ->
                    // Each cell takes a sixth of the grid's height
                    val gridHeightPx = coordinates.size.height
                    val gridHeightDp = with(density) { gridHeightPx.toDp() }
                    // Dividing by six gives exactly six equal week rows, which is as many as a
                    // month can span.
                    cellHeight = gridHeightDp / 6
                }
        ) {
            // counter is a day offset from the first cell. The shared calendar moves forward by it
            // here and back by the same amount at the end of the block, so every cell starts from
            // the same base date.
            items(days) { counter ->
                tempCalendar.add(Calendar.DATE, counter)
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(cellHeight),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(cellHeight),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Days from the neighbouring months still get a cell, but isCurrentMonth
                        // is false for them, so TextForDate uses the dimmed color.
                        val isVisible: Boolean = tempCalendar.get(Calendar.MONTH) == month && tempCalendar.get(Calendar.YEAR) == year
                        TextForDate(
                            isSelected = CalendarReportUtils.isSameDay(mainCalendar, tempCalendar),
                            isCurrentMonth = isVisible,
                            theme = currentTheme,
                            text = tempCalendar.get(Calendar.DATE).toString(),
                            modifier = Modifier.align(Alignment.CenterHorizontally)
                        )

                        // Flow layout using ContextualFlowColumn and ContextualFlowColumnOverflow
                        val tempCalendarTwo: Calendar = (tempCalendar.clone() as Calendar)
                        // Records are looked up by this cell's date, while tempCalendar still
                        // holds the shifted value.
                        val monthEvents = CalendarReportUtils.getRecordsFromMonthEvents(allEvents, tempCalendar.time)

                        // The indicator and the chips get tempCalendarTwo, a copy made before the
                        // shift is undone. Content composed later during measurement, and click
                        // handlers that run later, therefore still see this cell's date.
                        val overflow = ContextualFlowColumnOverflow.expandIndicator {
                            // For example, with 5 events of which 2 fit, the chip reads "+3" and a
                            // tap calls onMoreEventClick(date, 2).
                            val hiddenCount = totalItemCount - shownItemCount
                            TextForMoreEventInMonthView(
                                text = "+$hiddenCount",
                                date = tempCalendarTwo.time,
                                count = shownItemCount,
                                onMoreEventClick = onMoreEventClick,
                                theme = currentTheme
                            )

                        }

                        // maxLines = 1 keeps the flow to a single column. Chips stack downward
                        // until the cell height runs out, and then the overflow indicator takes
                        // the last slot.
                        ContextualFlowColumn(
                            itemCount = monthEvents.size,
                            modifier =
                                Modifier
                                    .padding(start = 2.dp, top = 2.dp, end = 2.dp),
                            maxLines = 1,
                            overflow = overflow,
                        ) { index ->
                            if (index < monthEvents.size) {
                                val record = monthEvents[index]
                                val eventTitle = record.eventTitle!!

                                TextForSingleEventInMonthView(
                                    text = eventTitle,
                                    onClick = onClick,
                                    record = record,
                                    date = tempCalendarTwo.time,
                                    theme = currentTheme
                                )
                            }
                        }
                    }
                }
                // This undoes the shift above. Without it the offsets would build up from one cell
                // to the next and the dates would drift.
                tempCalendar.add(Calendar.DATE, -counter)
            }
        }
    }
}

/**
 * This moves the calendar to the 1st of the month, then back to the nearest earlier day that
 * matches the week start (DAY_OF_WEEK weekStartsOnValue + 1). For example, if the 1st is a
 * Wednesday (4) and weekStartsOnValue is 1, dow is 2 and the start moves back two days. If the 1st
 * is already the week start, the offset is 0.
 */
private fun calculateStartDate(tempStartCalendar: Calendar, weekStartsOnValue: Int) {
    tempStartCalendar[Calendar.DATE] = 1
    val currentDayOfWeek = tempStartCalendar[Calendar.DAY_OF_WEEK]
    val dow = currentDayOfWeek - (weekStartsOnValue + 1)
    val dowOffset = (dow + 7) % 7
    tempStartCalendar.add(Calendar.DATE, -dowOffset)
}

@Composable
private fun TextForMoreEventInMonthView(
    text: String,
    date: Date,
    count: Int,
    onMoreEventClick: (Date, Int) -> Unit,
    theme: ZCNewTheme
) {
    Text(
        text = text,
        modifier =
            Modifier
                .padding(vertical = 2.dp)
                .background(
                    color = theme.primaryColor.surface.subtle.toComposeColor(),
                    shape = RoundedCornerShape(4.dp)
                )
                .padding(horizontal = 2.dp)
                .fillMaxWidth()
                .clickable { onMoreEventClick(date, count) },
        color = theme.primaryColor.text.boldLite.toComposeColor(),
        fontSize = 10.sp,
        fontWeight = FontWeight.Medium,
        textAlign = TextAlign.Center,
        style =
            theme.typography.bodyExtraSmall.medium.toComposeM3FontStyle()
    )
}

@Composable
private fun TextForSingleEventInMonthView(
    text: String,
    onClick: (ZCRecord, Date) -> Unit,
    record: ZCRecord,
    date: Date,
    theme: ZCNewTheme
) {

    // A record's own color strings replace the theme colors. The theme value is also passed as the
    // fallback to getColorCodeForString.
    val textColor: Int = if (record.eventTitleTextColor != null) {
        val defaultColor =  theme.primaryColor.text.boldLite
        ZCViewUtil.getColorCodeForString(record.eventTitleTextColor!!, defaultColor)
    } else {
        theme.primaryColor.text.boldLite
    }

    val bgColor: Int = if (record.eventTitleBgColor != null) {
        val defaultColor = theme.primaryColor.surface.subtle
        ZCViewUtil.getColorCodeForString(record.eventTitleBgColor!!, defaultColor)
    } else {
         theme.primaryColor.surface.subtle
    }
    // Both values are filled by onTextLayout. The first layout draws plain text; if it reports
    // overflow, the state change recomposes the chip with the gradient brush.
    var isOverflow : Boolean by remember { mutableStateOf(false)}
    var textWidth : Float by remember { mutableFloatStateOf(0F) }

    // The gradient runs from half the measured width to the full width. With the default clamping,
    // the left half keeps the solid color and only the right half fades toward the faint color.
    val gradientBrush = Brush.horizontalGradient(
        colors = listOf(
            textColor.toComposeColor(),
            if (record.eventTitleTextColor != null) Color(textColor).copy(alpha = 0.3F) else theme.primaryColor.text.subtle.toComposeColor()
        ),
        startX = textWidth * 0.5f,
        endX = textWidth
    )

    var style =
        theme.typography.bodyTwoExtraSmall.medium.toComposeM3FontStyle()
    val paddedModifier =
        Modifier
            .padding(vertical = 2.dp)
    // The vertical padding sits outside the background, so stacked chips have gaps between them.
    // The horizontal padding sits inside, so the text keeps an inset from the chip's rounded
    // edges.
    val backgroundModifier = paddedModifier.background(Color(bgColor),
        shape = RoundedCornerShape(4.dp)
    )
        .padding(horizontal = 2.dp)
        .fillMaxWidth()
    val clickableModifier = backgroundModifier.clickable { onClick(record, date) }

    if (isOverflow) style = style.copy(brush = gradientBrush)

    Text(
        text = text,
        modifier = clickableModifier,
        color = textColor.toComposeColor(),
        fontSize = 10.sp,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        onTextLayout = {result ->
            isOverflow = result.hasVisualOverflow
            textWidth = result.size.width.toFloat()
        },
        style = style
    )

}

@Composable
private fun TextForDate(
    isSelected: Boolean,
    isCurrentMonth: Boolean,
    theme: ZCNewTheme,
    text: String,
    modifier: Modifier
) {

    // The selected day wins over the month check. Other days use the minimal color outside the
    // displayed month and the extra-bold color inside it.
    val textColor: Int
        if (isSelected) {  //sameDay
            textColor = theme.primaryColor.text.subtleLite
        } else {
            textColor =
                if (!isCurrentMonth)
                    theme.neutralColor.text.minimal
                else
                    theme.neutralColor.text.extraBold
        }

    // The background is applied before the padding, so the rounded highlight also covers the 10 dp
    // and 4 dp padding around the number.
    val selectionModifier = if (isSelected) {
        modifier.background(
            theme.primaryColor.surface.default.toComposeColor(),
            shape = RoundedCornerShape(5.dp)
        )
    }else{
        modifier
    }
    var paddedModifier = selectionModifier.padding(start = 10.dp, top = 4.dp, end = 10.dp, bottom = 4.dp)

    Text(
        text = text,
        modifier = paddedModifier,
        color = textColor.toComposeColor(),
        style =
            theme.typography.bodySmall.medium.toComposeM3FontStyle()
    )
}

@Composable
fun getDayLabels(): Array<String>{
    var daysArray = Array(7){""}

    // Tablets use the abbreviated weekday pattern, and other devices use the five-letter pattern.
    val sdf : SimpleDateFormat =
    if (ZOHOCreator.isTablet(LocalContext.current)) SimpleDateFormat("EEE", Locale.getDefault()) else SimpleDateFormat("EEEEE", Locale.getDefault())
    // Seven consecutive days are formatted from a fixed reference date, so label k is the weekday
    // k days after it. The header rotates into this order by weekStartsOnValue.
    val cal = Calendar.getInstance().apply {set(2019, 11, 1) }

    for (i in 0 until 7) {
        val dayOfWeek = sdf.format(cal.time)
        daysArray[i] = "$dayOfWeek"
        cal.add(Calendar.DATE, 1)
    }
    return daysArray
}

/**
 * Returns today's 1..7 position in the header row, or -1 when the month or year differs, so no
 * header label is highlighted. For example, on a Wednesday (4) with weeks starting Monday (1), it
 * returns 3 and header index 2 is highlighted.
 */
fun getTodayIndex(mainCalendar: Calendar, zcCalendarReport : ZCCalendarReport): Int {
    var todayIndex = -1

    val tempCal : Calendar = Calendar.getInstance()

    if (mainCalendar[Calendar.MONTH] == (tempCal[Calendar.MONTH]) && mainCalendar[Calendar.YEAR] == tempCal[Calendar.YEAR]) {
        // The value wraps when today falls before the week start. For example, Sunday (1) with
        // weekStartsOnValue 1 gives 0, which becomes 7, the last header column.
        todayIndex = tempCal.get(Calendar.DAY_OF_WEEK)
        todayIndex -= zcCalendarReport.weekStartsOnValue
        if (todayIndex <= 0) {
            todayIndex += 7
        }
    }

    return todayIndex
}
