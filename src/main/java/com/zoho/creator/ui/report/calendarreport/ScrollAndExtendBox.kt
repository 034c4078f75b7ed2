/*
 * Scrolls 10 pixels further down, then grows the box by what
 * CalendarDayViewCompose.getNearestValueWhileDragDown1 returns for its bottom edge and
 * maxBottomValue.
 */
package com.zoho.creator.ui.report.calendarreport

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntOffset

suspend fun scrollAndExtendBox(
    scrollState: ScrollState,
    maxBottomValue: Int,
    boxOffset: MutableState<IntOffset>,
    boxHeight: MutableIntState
) {
    scrollState.scrollTo(scrollState.value + 10)
    val heightToAdd = CalendarDayViewCompose.getNearestValueWhileDragDown1(
        boxOffset.value.y + boxHeight.intValue,
        maxBottomValue
    )
    // A zero or negative result leaves the height unchanged, so the box never shrinks here.
    if (heightToAdd > 0) {
        boxHeight.intValue = boxHeight.intValue + heightToAdd
    }
}
