package com.zoho.creator.ui.report.calendarreport

import android.os.Handler
import android.os.Looper
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.alamkanak.weekview.WeekViewEvent
import com.zoho.creator.framework.model.components.report.type.ZCCalendarReport
import com.zoho.creator.ui.base.compose.theme.ZCComposeTheme
import com.zoho.creator.ui.base.compose.util.toComposeColor
import com.zoho.creator.ui.base.compose.util.toComposeM3FontStyle
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import kotlin.math.max
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

object CalendarDayViewCompose {

    /**
     * left and width start at 1.0f and are set per collision group by
     * calculateWidthAndLeftOfEvent.
     */
    class EventRect(val event: WeekViewEvent) {
        var left: Float = 1.0f
        var width: Float = 1.0f
        var isSizeExceed: Boolean = false
    }

    // Day grid with hour lines, the day's events, current-time markers and a draggable box for new events
    @Composable
    fun DayViewNew(
        viewModel: CalendarReportViewModel,
        onClick: (WeekViewEvent) -> Unit,
        onLongClick: (WeekViewEvent) -> Unit,
        onDragEnd: (Date, Date) -> Unit,
        onDateChanged: (Date) -> Unit,
    ) {
        val zcBaseReport by viewModel.monthEvents.collectAsState()
        val theme = ZCComposeTheme.requireZCTheme()
        // Inclusive range of 25 values, one label per hour line from 0 through 24. The slot loop
        // below uses the same count.
        val timeRange = 0..24
        var screenHeight by remember { mutableIntStateOf(0) }
        var screenWidth by remember { mutableIntStateOf(0) }
        var yAxisAxes by remember { mutableIntStateOf(0) }
        var widthOfDivider by remember { mutableIntStateOf(0) }
        var isDragging by remember { mutableStateOf(false) }
        var boxOffset by remember { mutableStateOf(IntOffset.Zero) }
        var eventHeight by remember { mutableIntStateOf(0) }
        var yOfColumn by remember { mutableIntStateOf(0) }
        var heightOfTimeSlots by remember { mutableIntStateOf(0) }
        val addHalfHour = convertDpToPx(30.0f)
        val hour = convertDpToPx(60.0f)
        val halfHourPx = addHalfHour.roundToInt()
        var hourHeight by remember { mutableIntStateOf(900) }
        var dateOfTimeBlock by remember { mutableIntStateOf(600) }
        var dragStartY by remember { mutableIntStateOf(0) }
        var compY by remember { mutableIntStateOf(0) }
        var horizontalAlignment by remember { mutableStateOf(Alignment.CenterStart) }
        val scrollState = rememberScrollState()
        val coroutineScope = rememberCoroutineScope()
        var isScrollLockRequired by remember { mutableStateOf(false) }

        val calInstance = Calendar.getInstance()
        val hrs = calInstance.get(Calendar.HOUR_OF_DAY)
        val min = calInstance.get(Calendar.MINUTE)
        val cal = viewModel.cal
        // Current-time text, divider and label hiding apply only when the shown day is today.
        val dateBoolean = isToday(cal, calInstance)
        val addMin = convertDpToPx(1.0f)
        val tenDpPx = convertDpToPx(10.0f).roundToInt()
        // 24 hours at 60dp plus the 30dp top inset gives 1470dp. The new-event box may not extend
        // past this.
        val fullHeightPx = convertDpToPx(1470.0f).roundToInt()
        // Largest allowed top for a new box: 1440dp is 23:30 once the 30dp inset is removed.
        val dayHeightPx = convertDpToPx(1440.0f).roundToInt()
        // Vertical scale is 1dp per minute below a 30dp top inset, so 14:20 sits at 30 + 60*14 +
        // 20 = 890dp from the top of the grid.
        val modifiedY = convertDpToPx(30.0f) + convertDpToPx(60.0f) * hrs + min * convertDpToPx(1.0f)
        // The report must already be loaded and be a ZCCalendarReport. Otherwise the non-null
        // assertion or the cast throws.
        val eventsForSelectedDate = CalendarReportUtils.getEventsForSelectedDate(
            viewModel.cal.time,
            zcBaseReport,
            LocalContext.current,
            viewModel.getReportFromLiveData()!! as ZCCalendarReport,
        )
        // Rebuilt on every recomposition, so positions always follow the current events and
        // measured width.
        val eventRectList = ArrayList<EventRect>()
        val neweventRectList = remember { mutableStateListOf<EventRect?>() }
        val handler = Handler(Looper.getMainLooper())
        val addEventRunnable = object : Runnable {
            override fun run() {
                // Scrolls the grid so the new-event box stays in view
                if (boxOffset.y + eventHeight <= fullHeightPx) {
                    coroutineScope.launch { scrollState.scrollBy(halfHourPx.toFloat()) }
                }
            }
        }

        Column(
            Modifier
                .fillMaxSize()
                .onGloballyPositioned { screenHeight = it.size.height }
        ) {
            CalendarWeekViewInDayView(theme, viewModel, onDateChanged)

            Column(
                Modifier
                    .fillMaxSize()
                    .padding(top = 8.dp)
                    .background(
                        color = theme.neutralColor.surface.light.toComposeColor(),
                        shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
                    )
                    .onGloballyPositioned {
                        compY = it.positionInRoot().y.roundToInt()
                    }
                    .verticalScroll(scrollState, enabled = !isScrollLockRequired)
                    .onGloballyPositioned {
                        screenWidth = it.size.width
                    },
            ) {
                Row {
                    Box {
                        Column(
                            modifier = Modifier
                                .padding(end = 10.dp)
                                .onGloballyPositioned { yAxisAxes = screenWidth - (it.size.width + tenDpPx) },
                            horizontalAlignment = Alignment.End,
                        ) {
                            for (i in timeRange) {
                                ShowTimeLine(
                                    theme,
                                    i,
                                    !dateBoolean || !((hrs == i && min <= 10) || (hrs == i - 1 && min >= 50))
                                )
                            }
                        }

                        val timeTextX = convertDpToPx(7.1f).roundToInt()
                        // Raises the time text 11dp above the current minute. The divider below is
                        // raised 6dp.
                        val timeTextY = (modifiedY - convertDpToPx(11.0f)).roundToInt()
                        if (dateBoolean) {
                            ShowCurrentTimeText(theme, hrs, min, IntOffset(timeTextX, timeTextY))
                        }
                    }

                    var maxColumns = 0
                    // Events that overlap form one group. Each group is split into columns, and
                    // the widest group decides the divider width.
                    for (set in getCollisionGroups(eventsForSelectedDate)) {
                        val columns = getColumnsFromCollisionGroup(set)
                        maxColumns = max(columns.size, maxColumns)
                        calculateWidthAndLeftOfEvent(
                            columns,
                            eventRectList,
                            isSizeExceed1(columns.size, yAxisAxes),
                        )
                    }
                    val dividerWidth = calculateWidthOfDivider1(maxColumns, yAxisAxes)

                    Box(
                        modifier = Modifier.pointerInput(Unit) {
                            // Long-press then drag sizes a new event. On release, minutes come
                            // from (y - 30dp) / 60dp * 60. A top of 90dp with a height of 90dp
                            // gives 01:00 to 02:30. Setting eventHeight back to 0 hides the box
                            // and stops auto-scroll.
                            detectDragGesturesAfterLongPress(
                                onDragStart = { offset ->
                                    if (!isDragging) {
                                        // Snap the new box to the half-hour slot under the finger
                                        val slotTop = ((offset.y - halfHourPx) / halfHourPx).toInt() * halfHourPx + halfHourPx
                                        // Snaps down to the half-hour line at or above the touch
                                        // and keeps it within the day. For example, with
                                        // halfHourPx = 30 and y = 95: (95 - 30) / 30 = 2.16,
                                        // truncated to 2, gives 2*30 + 30 = 90, which is 01:00.
                                        dragStartY = slotTop.coerceIn(halfHourPx, dayHeightPx)
                                        boxOffset = IntOffset(0, dragStartY)
                                        // Clears the drag total left over from the previous
                                        // gesture.
                                        heightOfTimeSlots = 0
                                        // A new box starts 30 minutes long and never gets shorter.
                                        // Its height is capped at fullHeightPx - dragStartY so it
                                        // stops at midnight.
                                        eventHeight = halfHourPx
                                    }
                                },
                                onDrag = { change, dragAmount ->
                                    change.consume()
                                    heightOfTimeSlots += dragAmount.y.roundToInt()
                                    eventHeight = (halfHourPx + heightOfTimeSlots)
                                        .coerceIn(halfHourPx, fullHeightPx - dragStartY)
                                },
                                onDragEnd = {
                                    val startCal = viewModel.cal.clone() as Calendar
                                    startCal.set(Calendar.HOUR_OF_DAY, 0)
                                    startCal.set(Calendar.SECOND, 0)
                                    startCal.set(Calendar.MINUTE, ((boxOffset.y - addHalfHour) / hour * 60).roundToInt())
                                    val endCal = startCal.clone() as Calendar
                                    endCal.add(Calendar.MINUTE, (eventHeight / hour * 60).roundToInt())
                                    onDragEnd(startCal.time, endCal.time)
                                    eventHeight = 0
                                },
                            )
                        },
                    ) {
                        Column {
                            for (index in 0 until timeRange.count()) {
                                ConstructBoxForEachTimeSlots1(
                                    theme,
                                    dividerWidth,
                                    onHeight = {
                                        widthOfDivider = it
                                    },
                                )
                            }
                        }

                        ConstructBoxForEvents1(
                            theme,
                            eventRectList,
                            widthOfDivider,
                            yAxisAxes,
                            onClick,
                            onLongClick,
                            neweventRectList,
                            onDragging = {
                                isDragging = it
                            },
                        )

                        val dividerY = (modifiedY - convertDpToPx(6.0f)).roundToInt()
                        if (dateBoolean) {
                            ShowCurrentTimeDivider(theme, widthOfDivider, IntOffset(0, dividerY))
                        }

                        Box(
                            modifier = Modifier
                                .offset {
                                    // Position of box
                                    boxOffset
                                }
                                .onGloballyPositioned {
                                    // Runs on every layout pass of the box. Pending scrolls are
                                    // cleared first so that at most one is queued.
                                    handler.removeCallbacks(addEventRunnable)
                                    // Keep scrolling while the lower edge of the box is off screen
                                    if (eventHeight > 0 && it.positionInRoot().y + eventHeight > screenHeight) {
                                        handler.post(addEventRunnable)
                                    }
                                }
                                .height(convertPxToDp(eventHeight).dp)
                                .width(convertPxToDp(widthOfDivider).dp)
                                .background(
                                    color = theme.primaryColor.surface.subtleLite.toComposeColor().copy(alpha = 0.7f),
                                    shape = RoundedCornerShape(24.dp),
                                )
                                .padding(
                                    start = 5.dp,
                                    top = 7.dp,
                                    end = 0.dp,
                                    bottom = 7.dp,
                                ),
                            contentAlignment = horizontalAlignment,
                        ) {
                            Text(
                                text = "${
                                    floatToTimeString((boxOffset.y - addHalfHour) / hour)
                                }-${
                                    floatToTimeString(
                                        (boxOffset.y - addHalfHour + eventHeight) / hour,
                                    )
                                }",
                                color = theme.neutralColor.text.bold.toComposeColor(),
                                style = theme.typography.bodySmall.medium.toComposeM3FontStyle(),
                            )
                        }
                    }
                }
            }
        }
    }

}
