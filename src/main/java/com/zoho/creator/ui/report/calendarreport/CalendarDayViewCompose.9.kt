package com.zoho.creator.ui.report.calendarreport

import android.content.Context
import android.text.Spanned
import android.view.View

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zoho.creator.framework.model.components.report.ZCGroup
import com.zoho.creator.framework.model.components.report.type.ZCCalendarReport
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.report.base.ZCViewUtil

/**
 * Places the week header above the day body and passes each callback through to the part that
 * handles it.
 */
@Composable
fun DayViewCompose(
    viewModel: CalendarReportViewModel,
    dayViewClickCallBacks: DayViewClickCallBacks
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    )
    {
        CalendarViewHeader(
            viewModel,
            dayViewClickCallBacks.headerViewClickCallBacks.onPrevWeekClick,
            dayViewClickCallBacks.headerViewClickCallBacks.onNextWeekClick,
            dayViewClickCallBacks.headerViewClickCallBacks.onTitleClick
        )

        CalendarDayViewCompose.DayViewNew(viewModel,dayViewClickCallBacks.onEventClick,dayViewClickCallBacks.onEventLongClick, dayViewClickCallBacks.onDragEnd,dayViewClickCallBacks.onDateChanged)
    }
}

@Composable
fun DayViewGroupHeader(
    context : Context,
    zcReport: ZCCalendarReport,
    fragmentView : View,
    onClick : (Int, ZCGroup) -> Unit
) {

    // These are plain lists rebuilt on every recomposition, and they are filled by
    // calculateGroupHeaderList below.
    var headerList = ArrayList<Spanned>()
    var headerSpannedList = ArrayList<Spanned>()

    var currentGroupValue = remember{
        // Computed only on first composition. After that, the click handler is what keeps it in
        // step with calendarReportGroupPosition.
        mutableStateOf(ZCBaseUtilKt.stringFromHtml(ZCViewUtil.getTitle(((zcReport.groups.get(zcReport.calendarReportGroupPosition)) as ZCGroup).groupHeaderValues)).toString())
    }

    var expanded = remember{mutableStateOf(false)}

    var dropDownHeight = remember{mutableStateOf(0.dp)}

    calculateGroupHeaderList(zcReport = zcReport, headerList = headerList, headerSpannedList = headerSpannedList)

    Column(
        modifier = Modifier.padding(start = 8.dp, top = 20.dp, end = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    )
    {
        Row(
            modifier = Modifier
                .padding(bottom = 3.dp)
                .clickable {
                    expanded.value = !expanded.value
                }
                .padding(start = 16.dp, top = 1.dp, end = 10.dp, bottom = 1.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        )
        {
            Text(text = currentGroupValue.value, modifier = Modifier
                .weight(1f)
                .padding(top = 14.dp, bottom = 10.dp), style = TextStyle(fontSize = 16.sp), overflow = TextOverflow.Ellipsis, maxLines = 2)

            Image(
                painter = painterResource(id = R.drawable.arrow_drop_down_),
                contentDescription = "Down Arrow",
                modifier = Modifier
                    .padding(top = 8.dp, bottom = 10.dp)
                    .size(22.dp),
                alignment = Alignment.CenterEnd,
                colorFilter = ColorFilter.tint(Color.Black)
            )
        }

        // With a single group, headerList is empty, so tapping the header shows no dropdown.
        if(headerList.size > 0)
        {
            if(expanded.value)
            {
                LazyColumn(
                    modifier = Modifier
                        .height(height = dropDownHeight.value)
                )
                {
                    items(
                        headerList
                    ){ headerValue ->
                        var cornerHeight = 3.dp

                        // Only the last row gets rounded bottom corners, so the bottom edge of the
                        // dropdown is rounded.
                        if(headerList.indexOf(headerValue) != (headerList.size-1))
                        {
                            cornerHeight = 0.dp
                        }

                        Text(text = headerValue.toString(), modifier = Modifier
                            .fillMaxWidth()
                            .background(shape = RoundedCornerShape(topStart = 0.dp, topEnd = 0.dp, bottomStart = cornerHeight, bottomEnd = cornerHeight), color = Color.White)
                            .padding(start = 16.dp, top = 14.dp, end = 14.dp, bottom = 13.dp)
                            .clickable {
                                // headerList leaves out the selected group, so its positions are
                                // shifted; the lookup uses the full list so the index lines up
                                // with zcReport.groups.
                                var headerValueIndex = headerSpannedList.indexOf(headerValue)

                                onClick.invoke(headerValueIndex, (zcReport.groups.get(headerValueIndex) as ZCGroup))
                                // onClick runs before this assignment, so inside the callback
                                // zcReport.calendarReportGroupPosition still holds the previously
                                // selected group.
                                zcReport.calendarReportGroupPosition = headerValueIndex
                                currentGroupValue.value = headerValue.toString()
                                expanded.value = false

                                // Rebuilds both lists so the newly selected title drops out of the
                                // dropdown and the old one comes back.
                                calculateGroupHeaderList(zcReport = zcReport, headerList = headerList, headerSpannedList = headerSpannedList)
                            }, style = TextStyle(fontSize = 17.sp), overflow = TextOverflow.Visible)

                        // Dividers go only between rows, never after the last one.
                        if(headerList.indexOf(headerValue) != (headerList.size-1))
                        {
                            Divider(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(height = 0.5f.dp),
                                color = Color.LightGray.copy(alpha = 0.5f)
                            )
                        }
                    }
                }
            }
        }
    }
}

// headerSpannedList holds every group title; headerList leaves out the currently selected group
fun calculateGroupHeaderList(
    zcReport: ZCCalendarReport,
    headerList : ArrayList<Spanned>,
    headerSpannedList : ArrayList<Spanned>
)
{
    headerList.clear()
    headerSpannedList.clear()

    for(groupValue in 0 until zcReport.groups.size)
    {
        // The !! throws if stringFromHtml returns null for a group title.
        var headerValue = ZCBaseUtilKt.stringFromHtml(ZCViewUtil.getTitle((zcReport.groups.get(groupValue) as ZCGroup).groupHeaderValues))!!
        headerSpannedList.add(headerValue)
        if(groupValue != zcReport.calendarReportGroupPosition)
        {
            headerList.add(headerValue)
        }
    }
}

/**
 * Gives each row 45dp, converted to pixels, and caps the total at totalHeight. Both the input and
 * the result are in pixels. An empty list gives 0. For example, with 90px rows and totalHeight
 * 250, the running total goes 90, then 180, and the third row would reach 270 ≥ 250, so it returns
 * 250.
 */
fun calculateDropDownHeight(
    totalHeight: Int,
    headerList : ArrayList<Spanned>,
    context: Context
) : Int {
    var currentDropDownHeight = 0

    for(item in headerList)
    {
        // The check runs before adding, so a row that would reach or pass the limit returns the
        // cap instead of overflowing it.
        if((currentDropDownHeight + ZCBaseUtil.dp2px(45, context)) >= totalHeight)
        {
            return totalHeight
        }
        currentDropDownHeight += ZCBaseUtil.dp2px(45, context)
    }

    return currentDropDownHeight
}
