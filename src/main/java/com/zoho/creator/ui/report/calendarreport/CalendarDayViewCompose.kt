package com.zoho.creator.ui.report.calendarreport

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.alamkanak.weekview.WeekViewEvent
import com.zoho.creator.framework.model.theme.ZCNewTheme
import com.zoho.creator.ui.base.compose.util.toComposeM3FontStyle
import com.zoho.creator.ui.report.base.ZCViewUtil
import java.util.ArrayList
import java.util.Calendar
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

// Composables for the day view of the calendar report.
object CalendarDayViewCompose {

    /**
     * Layout slot of one event; left and width are fractions of the column width chosen through
     * isSizeExceed.
     */
    class EventRect(val event: WeekViewEvent) {

        var left: Float = 1.0f
        var width: Float = 1.0f
        var isSizeExceed: Boolean = false
    }

    private const val DRAG_NONE = 600
    private const val DRAG_UP = 601
    private const val DRAG_DOWN = 602

    private const val ADD_EVENT_DRAG_NONE = 900
    private const val ADD_EVENT_DRAG_TO_BOTTOM_WITH_FIXED_START = 901
    private const val ADD_EVENT_DRAG_TO_TOP_WITH_FIXED_BOTTOM = 902
    private const val ADD_EVENT_DRAG_TO_BOTTOM_WITH_FIXED_BOTTOM = 903
    private const val ADD_EVENT_DRAG_TO_TOP_WITH_FIXED_TOP = 904

    /**
     * Helper method to construct a box for each event and add the event's data into that box.
     * The bounds of every laid out box are collected in [rectList].
     *
     * @param newTheme        theme used for colors and typography.
     * @param rectEvents      events around which box should be constructed.
     * @param fullWidth       width used when the event rect's size exceeds.
     * @param partialWidth    width used otherwise.
     * @param onClick         on click action.
     * @param onLongClick     on long click action.
     * @param rectList        list of rect objects, cleared and refilled with the box bounds.
     * @param onLongPressed   called with the long press state.
     */
    @Composable
    fun ConstructBoxForEvents1(
        newTheme: ZCNewTheme,
        rectEvents: ArrayList<EventRect>,
        fullWidth: Int,
        partialWidth: Int,
        onClick: (WeekViewEvent) -> Unit,
        onLongClick: (WeekViewEvent) -> Unit,
        rectList: MutableList<Rect>,
        onLongPressed: (Boolean) -> Unit
    ) {
        val durationBgColor = newTheme.primaryColor.surface.subtleLite
        val durationTitleTextColor = newTheme.neutralColor.text.bold
        // Alias of the caller's list, so the bounds added below are visible to the caller. It is
        // cleared on each composition and refilled as each box is positioned.
        val previousRects = rectList
        previousRects.clear()

        for (rect in rectEvents) {
            val event = rect.event
            val startTime = event.startTime
            val endTime = event.endTime
            val startHour = startTime.get(Calendar.HOUR_OF_DAY)
            val startMinute = startTime.get(Calendar.MINUTE)
            val endHour = endTime.get(Calendar.HOUR_OF_DAY)
            val endMinute = endTime.get(Calendar.MINUTE)
            // Called inside the loop, so each event position in the list keeps its own remembered
            // scope.
            val coroutineScope = rememberCoroutineScope()
            // With partialWidth 800, left 0.5 and width 0.25, the box starts at x 400px and is
            // 200px wide.
            val totalWidth = (if (rect.isSizeExceed) fullWidth else partialWidth).toFloat()
            val startX = totalWidth * rect.left
            val boxWidth = totalWidth * rect.width
            // Each hour is 60dp and each minute 1dp, below a 30dp top margin. For example, 9:15
            // gives 9*60 + 15 + 30 = 585dp, converted to px.
            val startY = ((startHour * convertDpToPx(60f)) + (startMinute * convertDpToPx(1f)) + convertDpToPx(30f)).roundToInt()
            val endY = ((endHour * convertDpToPx(60f)) + (endMinute * convertDpToPx(1f)) + convertDpToPx(30f)).roundToInt()
            val eventRecord = event.groupRecords
            // True only when the event holds exactly one record. Only then are that record's
            // colors and the event name used; otherwise the neutral surface and the
            // grouped-records layout apply.
            val isGroupRecords = eventRecord.size == 1
            val bgColor = if (isGroupRecords) {
                val bgColorString = eventRecord[0].eventTitleBgColor
                if (bgColorString != null) {
                    ZCViewUtil.getColorCodeForString(bgColorString, durationBgColor)
                } else {
                    durationBgColor
                }
            } else {
                newTheme.neutralColor.surface.subtleLite
            }
            val textColorString = if (isGroupRecords) {
                eventRecord[0].eventTitleTextColor
            } else {
                null
            }
            val color = if (textColorString != null) {
                ZCViewUtil.getColorCodeForString(textColorString, durationTitleTextColor)
            } else {
                durationTitleTextColor
            }
            // One dp in pixels, added to each recorded box bound
            val onePx = convertDpToPx(1f)
            // The box width converted back to dp; 2dp is taken off below as a gap between boxes.
            val convertStartYDpToPx = convertPxToDp(boxWidth.roundToInt())
            // The vertical span from start to end, in dp.
            val convertEndYDpToPx = convertPxToDp((endY - startY))

            val modifier = Modifier
                .padding(
                    start = 0.dp,
                    top = 1.dp,
                    end = 2.dp,
                    bottom = 1.dp
                )
                .width((convertStartYDpToPx - 2).dp)
                .height((convertEndYDpToPx - 2).dp)
                .offset {
                    // Offsets are in px, while the padding and size above are in dp.
                    IntOffset(startX.roundToInt(), startY)
                }
                .background(color = Color(bgColor), shape = RoundedCornerShape(24.dp))
                .padding(1.dp)

            // The pressed flag is set at once. It is reset to false from a launched coroutine,
            // which runs after this handler returns.
            val onLongClickEvent = {
                onLongPressed(true)
                onLongClick(rect.event)
                coroutineScope.launch {
                    onLongPressed(false)
                    delay(300L)
                }

                Unit
            }
            val onClickEvent = {
                onClick(rect.event)
                Unit
            }
            Box(
                modifier = modifier.combinedClickable(onClick = onClickEvent, onLongClick = onLongClickEvent)
                    .onGloballyPositioned { position ->
                        val positionInParent = position.positionInParent()
                        // The size is the box as laid out, after the offset and padding modifiers.
                        val size = position.size
                        previousRects.add(
                            Rect(
                                left = positionInParent.x + onePx,
                                top = positionInParent.y + onePx,
                                right = positionInParent.x + size.width + onePx,
                                bottom = positionInParent.y + size.height + onePx
                            )
                        )
                    },
                contentAlignment = Alignment.TopStart
            ) {
                if (isGroupRecords) {
                        ConstructTextForEvents(
                            event.name,
                            color,
                            Modifier.padding(4.dp).align(Alignment.CenterStart),
                            newTheme.typography.bodySmall.medium.toComposeM3FontStyle()
                        )
                } else {
                    ConstructTextForGroupedRecords(newTheme, rect)
                }
            }
        }
    }
}
