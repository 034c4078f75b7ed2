/*
 * Turns a long press followed by a drag on the day view into a resizable selection box whose top
 * offset and height are kept in shared Compose state. A long press, while no other view is long
 * pressed, places a thirtyDpInPx-tall box at a start derived from the touch y and records that row
 * in fixedStart. Each drag step then moves either the bottom edge, while the top still sits on
 * fixedStart, or the top edge. On drag end the box edges become hour offsets from
 * viewModel.cal.time passed to onDragEnd, and the height is cleared.
 */
package com.zoho.creator.ui.report.calendarreport

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import java.util.Date
import kotlin.math.roundToInt

/**
 * Positions and sizes are pixel values along the day column; sixtyDpInPxF is the span treated as
 * one hour, and thirtyDpInPxF is subtracted from the top offset before dividing by it.
 */
class DayViewDragGestureHandler(
    val density: Density,
    val maxBottomValue: Int,
    val maxStartValue: Int,
    val minStartValue: Int,
    val thirtyDpInPx: Int,
    val isOtherViewLongPressed: MutableState<Boolean>,
    val fixedStart: MutableIntState,
    val fixedBottom: MutableIntState,
    val boxOffset: MutableState<IntOffset>,
    val boxHeight: MutableIntState,
    val viewModel: CalendarReportViewModel,
    val thirtyDpInPxF: Float,
    val sixtyDpInPxF: Float,
    val onDragEnd: (Date, Date) -> Unit,
    val currentDragState: MutableIntState,
    val currentDragScrollingState: MutableIntState,
    val oneDpInPx: Float,
    val totalHeight: MutableIntState,
    val start: MutableIntState,
    val textAlignment: MutableState<Alignment>,
    val dayViewPositionY: MutableIntState
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Example for onDragEnd with thirtyDpInPxF 30 and sixtyDpInPxF 60: a box at y 150 with
        // height 90 gives (150-30)/60 = 2 hours for the start and (150-30+90)/60 = 3.5 hours for
        // the end.
        detectDragGesturesAfterLongPress(
            onDragStart = {
                if (!isOtherViewLongPressed.value) {
                    val newStart = CalendarDayViewCompose.getNearestStartTime(it.y, density)

                    // A start that snaps to maxBottomValue is pulled back to maxStartValue so the
                    // first box still fits; a start outside the range leaves the box untouched.
                    val effectiveStart = if (newStart == maxBottomValue) {
                        maxStartValue
                    } else {
                        newStart
                    }

                    // Check boundaries using the effective start value
                    if (effectiveStart in (minStartValue)..(maxStartValue)) {
                        // Later drag steps compare boxOffset.y with fixedStart to decide which
                        // edge is moving.
                        fixedStart.intValue = effectiveStart
                        fixedBottom.intValue = effectiveStart + thirtyDpInPx
                        boxOffset.value = IntOffset(0, effectiveStart)
                        boxHeight.intValue = thirtyDpInPx
                    }
                }
            },
            onDragEnd = {
                // Drag state 600 and scrolling state 900 mark the gesture as finished
                currentDragState.intValue = 600
                currentDragScrollingState.intValue = 900

                onDragEnd(CalendarDayViewCompose.addHoursToDate(viewModel.cal.time, (boxOffset.value.y - thirtyDpInPxF) / sixtyDpInPxF), CalendarDayViewCompose.addHoursToDate(viewModel.cal.time, (boxOffset.value.y - thirtyDpInPxF + boxHeight.intValue) / sixtyDpInPxF))
                boxHeight.intValue = 0
            },
            onDragCancel = {
                currentDragState.intValue = 600
                currentDragScrollingState.intValue = 900
            },
            onDrag = { change, dragAmount ->
                val tempBoxOffsetY: Int = boxOffset.value.y
                val dragY = dragAmount.y.roundToInt()

                // Downward drag (state 602) unless scrolling state is 901/903; 902/904 are reset to 900
                if (dragAmount.y > 0.5 && (currentDragScrollingState.intValue != 901) && (currentDragScrollingState.intValue != 903)) {
                    currentDragState.intValue = 602
                    if (currentDragScrollingState.intValue == 902 || currentDragScrollingState.intValue == 904) {
                        currentDragScrollingState.intValue = 900
                    }
                    // The top is above the anchor, so a downward step pulls the top edge down and
                    // shrinks the box. With thirtyDpInPx 30, height 90 and dragY 20 give height
                    // 70; with dragY 70 the height would reach 20, so the next branch snaps back
                    // to a 30-pixel box at fixedStart.
                    if (fixedStart.intValue != tempBoxOffsetY && (boxHeight.intValue - dragY) > thirtyDpInPx) {
                        if (totalHeight.intValue - (start.intValue + dragY) > (thirtyDpInPx - oneDpInPx).roundToInt()) {
                            boxHeight.intValue = boxHeight.intValue - dragY
                            boxOffset.value = IntOffset(boxOffset.value.x, boxOffset.value.y + dragY)
                        }
                    } else if (fixedStart.intValue != tempBoxOffsetY) {
                        boxHeight.intValue = thirtyDpInPx
                        boxOffset.value = IntOffset(boxOffset.value.x, fixedStart.intValue)
                        textAlignment.value = Alignment.CenterStart
                    } else if (totalHeight.intValue - 10 > boxHeight.intValue + start.intValue + dragY && tempBoxOffsetY + dragY + boxHeight.intValue < maxBottomValue) {
                        // The top is on the anchor, so the bottom edge follows the finger, kept 10
                        // pixels short of totalHeight and above maxBottomValue.
                        boxHeight.intValue = boxHeight.intValue + dragY
                        textAlignment.value = Alignment.BottomStart
                    }
                // Upward drag (state 601) unless scrolling state is 902/904; 901/903 are reset to 900
                } else if (dragAmount.y < -0.5 && (currentDragScrollingState.intValue != 902) && (currentDragScrollingState.intValue != 904)) {
                    currentDragState.intValue = 601
                    if (currentDragScrollingState.intValue == 901 || currentDragScrollingState.intValue == 903) {
                        currentDragScrollingState.intValue = 900
                    }
                    // The top is on the anchor, so an upward step shortens the box from the bottom
                    // while it stays taller than thirtyDpInPx. Once it is at that minimum, further
                    // upward steps reach the last branch and extend the box above the anchor.
                    if (fixedStart.intValue == tempBoxOffsetY && (boxHeight.intValue + dragY) > thirtyDpInPx) {
                        if (start.intValue + boxHeight.intValue + dragY > (thirtyDpInPx - oneDpInPx).roundToInt() + dayViewPositionY.intValue) {
                            boxHeight.intValue = boxHeight.intValue + dragY
                        }
                    } else if (fixedStart.intValue == tempBoxOffsetY && boxHeight.intValue > thirtyDpInPx) {
                        boxHeight.intValue = thirtyDpInPx
                        textAlignment.value = Alignment.CenterStart
                    } else if (boxOffset.value.y + dragY > thirtyDpInPx && start.intValue + dragY > dayViewPositionY.intValue + 9) {
                        // Offset and height change by the same step, so the bottom edge stays put
                        // while the top rises, stopping at thirtyDpInPx.
                        boxHeight.intValue = boxHeight.intValue - dragY
                        boxOffset.value = IntOffset(boxOffset.value.x, boxOffset.value.y + dragY)
                        textAlignment.value = Alignment.TopStart
                    }
                }
                change.consume()
            }
        )
    }
}
