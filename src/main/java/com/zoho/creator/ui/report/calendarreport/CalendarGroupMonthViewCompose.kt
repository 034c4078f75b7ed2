/*
 * Draws a month calendar for every group of a calendar report, stacked as fixed-height white
 * cards. Each card shows the group's title band, a row of weekday headers that marks today's
 * column, and a seven-column grid of day cells. One working Calendar is moved to the first grid
 * cell of the month, and each cell shifts it forward by its offset and back again. Days of other
 * months are hidden. Days with records show a dot and report their date and group index to
 * onClick.
 */
package com.zoho.creator.ui.report.calendarreport

import android.content.Context

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat

import com.zoho.creator.framework.model.components.report.ZCGroup
import com.zoho.creator.framework.model.components.report.type.ZCCalendarReport
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.report.base.ZCViewUtil

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

@Composable
fun CalendarGroupMonthViewCompose(
    context : Context,
    days: List<Int>,
    calendar : Calendar,
    zcReport: ZCCalendarReport,
    onClick: (date: Date, groupIndex: Int) -> Unit
) {
    // The clone keeps the grid shifts off the caller's calendar. Month and year are read before
    // the move, because the grid start often falls in the previous month.
    val tempCalendar = calendar.clone() as Calendar
    val currentMonth = tempCalendar[Calendar.MONTH]
    val currentYear = tempCalendar[Calendar.YEAR]
    calculateStartDate(tempCalendar,zcReport.weekStartsOnValue)
    // This row height is shared by every group's grid. It starts at zero and is set once a grid is
    // laid out, which recomposes the cells at their real height.
    val size = remember {
        mutableStateOf(0.dp)
    }
    val density = LocalDensity.current
    Column(modifier = Modifier
        .padding(9.dp, 16.dp, 9.dp, 0.dp),Arrangement.Top, Alignment.Start) {
        for (zcGroup in zcReport.getGroups()) {
            val eventRecordsMap = zcGroup.eventRecordsMap
            Column(modifier = Modifier
                .padding(0.dp, 0.dp, 0.dp, 10.dp)
                .fillMaxWidth()
                .height(400.dp)
                .background(Color.White, RoundedCornerShape(4.dp)), Arrangement.Top, Alignment.Start) {
                AddTitleViewInMonthView(zcGroup, context)
                // The month is passed only for the system's current year. Otherwise -1 is passed,
                // which never equals a month, so no header is marked.
                SetHeaders(context, zcReport.weekStartsOnValue, if (currentYear == Calendar.getInstance()[Calendar.YEAR]) calendar[Calendar.MONTH] else -1)
                LazyVerticalGrid(modifier = Modifier
                    .fillMaxSize()
                    .padding(0.dp, 10.dp, 0.dp, 0.dp)
                    .onGloballyPositioned {
                        with(density) {
                            // The grid height is split into six rows: a 390dp grid gives 65dp
                            // cells.
                            size.value = (it.size.height.toDp() / 6)
                        }
                    }
                    , columns = GridCells.Fixed(7)) {
                    items(days.size) {index ->
                        val position = days[index]
                        // days holds offsets from the first grid cell. The offset is removed again
                        // at the end of this block because tempCalendar is shared by all cells and
                        // groups, and offsets would otherwise pile up.
                        tempCalendar.add(Calendar.DAY_OF_MONTH,position)
                        val isDateMatchCurrentMonth = tempCalendar.get(Calendar.MONTH) == currentMonth && tempCalendar.get(Calendar.YEAR) == currentYear
                        val sysCalendar = Calendar.getInstance()

                        // Only the cell for the system's current date uses the theme text colour.
                        val color =
                            if (CalendarReportUtils.isSameDay(sysCalendar, tempCalendar)) ZCBaseUtilKt.getThemeTextColor(
                                context
                            ) else ContextCompat.getColor(context,R.color.calendar_monthview_day_title_textcolor)
                        // Days outside the shown month are drawn fully transparent, so the grid
                        // keeps its shape while they stay hidden.
                        val alpha = if (isDateMatchCurrentMonth) 1.0f else 0.0f
                        val recordsOnThisDay = CalendarReportUtils.getRecordsFromMonthEvents(eventRecordsMap, tempCalendar.time)
                        Column(
                            Modifier.fillMaxSize().height(size.value),Arrangement.Top,Alignment.Start) {
                            // This copy is needed because the click runs later, after tempCalendar
                            // has been shifted back and reused by other cells.
                            val tempCal = tempCalendar.clone() as Calendar
                            Text(tempCalendar.get(Calendar.DAY_OF_MONTH).toString(), modifier = Modifier
                                .align(Alignment.CenterHorizontally)
                                .clickable(enabled = if (recordsOnThisDay.size > 0 && alpha > 0.0f) true else false) {
                                    onClick(tempCal.time,zcReport.getGroups().indexOf(zcGroup))
                                }
                                ,color = Color(color).copy(alpha = alpha)
                                ,style = TextStyle(fontSize = 14.sp))
                            // Hidden days get no dot, even when they have records, just as they
                            // get no click.
                            if(recordsOnThisDay.size > 0 && alpha > 0.0f)
                            {
                                Box(modifier = Modifier
                                    .size(4.dp)
                                    .background(Color.Black, RoundedCornerShape(2.dp))
                                    .align(Alignment.CenterHorizontally)
                                )
                            }
                        }
                        tempCalendar.add(Calendar.DAY_OF_MONTH, -position)
                    }
                }
            }
        }
    }
}

/*
* Moves the calendar back to the first grid cell of the month, i.e. the start of the week containing the 1st
* */
private fun calculateStartDate(cal: Calendar, weekStartsOn: Int) {
    // weekStartsOn counts from Sunday = 0. Take a 1st that is a Wednesday (4) with weeks starting
    // Monday (1): (4 - 2 + 7) % 7 = 2, so the calendar moves back two days to that Monday. If the
    // 1st is already the week start, it stays.
    cal.set(Calendar.DAY_OF_MONTH, 1) // Set to first day of month
    // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7
    cal.add(Calendar.DAY_OF_MONTH, -((cal.get(Calendar.DAY_OF_WEEK) - (weekStartsOn + 1) + 7) % 7))
}

@Composable
fun SetHeaders(context: Context,weekStartsOn : Int, groupCurrentMonth: Int) {
    val list = Array(7){""}
    val sysCalendar = Calendar.getInstance()
    // Tablets get the short weekday name and phones the narrow form, both in the device locale.
    val simpleDateFormat: SimpleDateFormat = if(ZOHOCreator.isTablet(context)) {
        SimpleDateFormat("EEE", Locale.getDefault())
    }
    else
    {
        SimpleDateFormat("EEEEE", Locale.getDefault())
    }
    val calendar = Calendar.getInstance()
    // This fixed date falls on a Sunday, so list index 0 is Sunday and index i is i days later.
    calendar.set(2019, Calendar.DECEMBER, 1)
    for(i in 0..6)
    {
        val name = simpleDateFormat.format(calendar.time)
        list[i] = name
        calendar.add(Calendar.DAY_OF_MONTH,1)

    }
    LazyVerticalGrid(modifier = Modifier
        .fillMaxWidth()
        .padding(0.dp, 20.dp, 0.dp, 0.dp)
        .height(30.dp),columns = GridCells.Fixed(7)
    ) {
        val itemList = arrayListOf(0, 1, 2, 3, 4, 5, 6)
        items(itemList.size) { index->
            val dayOfWeekPosition = itemList[index]
            var headerTextColor = ContextCompat.getColor(context,R.color.calendar_monthview_day_title_textcolor)
            // Take today as Wednesday (4) with weeks starting Monday (1): 4 - 1 = 3, minus 1 gives
            // column 2. For a Sunday (1), 0 becomes 7, minus 1 gives column 6.
            if(groupCurrentMonth == sysCalendar[Calendar.MONTH] ) {
                val dayOfWeekInCalendar = sysCalendar[Calendar.DAY_OF_WEEK]
                var currentDayPos = dayOfWeekInCalendar - weekStartsOn
                if(currentDayPos <=0 ) currentDayPos += 7
                currentDayPos -= 1
                if(currentDayPos == dayOfWeekPosition) headerTextColor = ZCBaseUtilKt.getThemeTextColor(context)
            }
            // The Sunday-first names are rotated so column 0 is the week's first day. With
            // weekStartsOn 1, column 0 shows Monday and column 6 Sunday.
            Text(list[(dayOfWeekPosition + weekStartsOn) % 7], color = Color(headerTextColor)
                , textAlign = TextAlign.Center, style = TextStyle(fontSize = 13.sp)
            )
        }
    }
}

@Composable
fun AddTitleViewInMonthView(zcGroup: ZCGroup, context: Context) {
    // This title band has only its top corners rounded and sits at the top of the group's card.
    Box(modifier = Modifier
        .fillMaxWidth()
        .background(
            Color(
                ContextCompat.getColor(context, R.color.calendar_group_title_bgcolor)
            ), RoundedCornerShape(topStart = 5.dp, topEnd = 5.dp)
        )
        .padding(15.dp, 10.dp, 15.dp, 10.dp)
        , Alignment.TopStart) {
        // The group header values are joined into one title, HTML is reduced to plain text, and
        // long titles end in an ellipsis.
        Text(
            text = ZCBaseUtilKt.stringFromHtml(
                ZCViewUtil.getTitle(
                    zcGroup.groupHeaderValues
                )
            ).toString(),
            color = Color(
                ContextCompat.getColor(
                    context,
                    R.color.calendar_group_title_textcolor
                )
            ),
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.align(Alignment.Center),
            overflow = TextOverflow.Ellipsis
        )
    }
}
