/*
 * Handles a tap on the range slider by shifting the selected range so that its midpoint lands on
 * the tapped position. The tap is turned into one drag step along the slider's axis and passed to
 * trackerDrag.
 */
package com.drararex.compose

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.math.abs
import kotlin.math.min

// This function will be invoked when user touches and releases from tracker/thumbs
internal suspend fun PointerInputScope.trackThumbTap(
    isVertical: Boolean, rangeSliderData: MutableState<RangeSlider>,
    thumb1XOffset: MutableIntState, thumb2XOffset: MutableIntState
) {
    // Example: thumbs at 300 and 100 give start 100 and mid 100. A tap at 250 gives 250 − 100 −
    // 100 = 50, so the centre moves from 200 toward 250. Odd gaps truncate in the integer
    // division.
    detectTapGestures(onTap = { offset ->
        val startOffset = min(thumb1XOffset.intValue, thumb2XOffset.intValue)
        val midOffset = (abs(thumb2XOffset.intValue - thumb1XOffset.intValue) / 2)
        val dragAmount = offset.getDragAmount(isVertical) - midOffset - startOffset
        trackerDrag.invoke(
            rangeSliderData.value, thumb1XOffset.intValue, thumb2XOffset.intValue,
            rangeSliderData.value.trackerLength, dragAmount
        )
    })
}
