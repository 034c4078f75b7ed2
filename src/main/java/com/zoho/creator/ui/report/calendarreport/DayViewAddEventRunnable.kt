/*
 * Drives auto-scrolling of the day view while a new-event box is dragged or resized near an edge.
 * The shared currentDragScrollingState picks the mode: 901 and 902 scroll down and up while
 * dragging, 903 and 904 do the same while shrinking, and any other value does nothing. Each run
 * reposts itself on the handler every 8 ms, then launches a coroutine that scrolls and moves or
 * resizes the box through the shared Compose states. The loop continues until a scroll bound sets
 * the mode to 900 or another writer changes it.
 */
package com.zoho.creator.ui.report.calendarreport

import android.os.Handler
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.IntOffset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DayViewAddEventRunnable(
    private val scrollState: ScrollState,
    private val scope: CoroutineScope,
    private val currentDragScrollingState: MutableIntState,
    private val maxBottomValue: Int,
    private val boxOffset: MutableState<IntOffset>,
    private val boxHeight: MutableIntState,
    private val minStartValue: Int,
    private val thirtyDpInPx: Int,
    private val textAlignment: MutableState<Alignment>,
    private val fixedStart: MutableIntState,
    private val handler: Handler,
) : Runnable {

    override fun run() {
        try {
            when (currentDragScrollingState.intValue) {
                // Auto-scroll downwards while dragging the box
                901 -> {
                    // At the bottom bound the mode drops to 900 and nothing is reposted, which
                    // ends the loop.
                    if (scrollState.value == scrollState.maxValue) {
                        currentDragScrollingState.intValue = 900
                        return
                    }
                    // The next tick is queued before the launch, so it is already posted while the
                    // scroll coroutine is still suspended.
                    scheduleNextRun()
                    // scrollTo is a suspend call, so the scroll and the box update run in the
                    // coroutine scope rather than directly on the handler tick.
                    scope.launch {
                        scrollDownAndPosition(
                            scrollState = scrollState,
                            maxBottomValue = maxBottomValue,
                            boxOffset = boxOffset,
                            boxHeight = boxHeight
                        )
                    }
                }

                // Auto-scroll upwards while dragging the box
                902 -> {
                    if (scrollState.value == 0) {
                        currentDragScrollingState.intValue = 900
                        return
                    }
                    scheduleNextRun()
                    scope.launch {
                        scrollState.scrollTo(scrollState.value - 10)
                        val adjustedOffset =
                            CalendarDayViewCompose.getNearestValueWhileDragUp1(boxOffset.value.y, minStartValue)
                        // Example: with the box at y 300, height 120 and an adjustment of 10, it
                        // moves to y 290 with height 130. Its bottom edge stays at 420 while its
                        // top follows the scroll.
                        if (adjustedOffset > 0) {
                            boxOffset.value = IntOffset(
                                boxOffset.value.x,
                                boxOffset.value.y - adjustedOffset
                            )
                            boxHeight.intValue = boxHeight.intValue + adjustedOffset
                        }
                    }
                }

                // Auto-scroll downwards while shrinking the box
                903 -> {
                    if (scrollState.value == scrollState.maxValue) {
                        currentDragScrollingState.intValue = 900
                        return
                    }
                    scheduleNextRun()
                    scope.launch {
                        val adjustedOffsetValue =
                            CalendarDayViewCompose.getNearestValueWhileDragUp1(boxHeight.intValue, thirtyDpInPx)
                        // A non-positive adjustment switches to drag-down mode 901 with text at
                        // the bottom. The tick already posted will pick up the new mode.
                        if (adjustedOffsetValue <= 0) {
                            textAlignment.value = Alignment.BottomStart
                            scrollState.scrollTo(scrollState.value + 10)
                            currentDragScrollingState.intValue = 901
                            return@launch
                        }
                        scrollState.scrollTo(scrollState.value + adjustedOffsetValue)
                        // An adjustment of exactly 10 shifts the top down with the scroll, and any
                        // other amount snaps it to fixedStart. Example: y 300, height 120 and
                        // adjustment 10 give y 310 and height 110, so the bottom stays at 420.
                        val boxOffsetOldY = if (adjustedOffsetValue == 10) {
                            boxOffset.value.y + adjustedOffsetValue
                        } else {
                            fixedStart.intValue
                        }
                        boxOffset.value = IntOffset(boxOffset.value.x, boxOffsetOldY)
                        boxHeight.intValue = boxHeight.intValue - adjustedOffsetValue
                    }
                }

                // Auto-scroll upwards while shrinking the box
                904 -> {
                    if (scrollState.value == 0) {
                        currentDragScrollingState.intValue = 900
                        return
                    }
                    scheduleNextRun()
                    scope.launch {
                        val adjustedValue =
                            CalendarDayViewCompose.getNearestValueWhileDragUp1(boxHeight.intValue, thirtyDpInPx)
                        // The scroll and the height drop by the same amount. Otherwise the mode
                        // becomes drag-up 902 with text aligned to the top.
                        if (adjustedValue > 0) {
                            scrollState.scrollTo(scrollState.value - adjustedValue)
                            boxHeight.intValue = boxHeight.intValue - adjustedValue
                        } else {
                            textAlignment.value = Alignment.TopStart
                            scrollState.scrollTo(scrollState.value - 10)
                            currentDragScrollingState.intValue = 902
                        }
                    }
                }

                else -> Unit
            }
        } catch (e: Exception) {
            // Exceptions from the synchronous part are printed and the run ends. If one is thrown
            // before scheduleNextRun, no further tick is posted.
            println("Error: ${e.message}")
        }

    }

    private fun scheduleNextRun() {
        // Reposts this same runnable after 8 ms on the handler's thread, one tick per call.
        handler.postDelayed(this, 8)
    }
}
