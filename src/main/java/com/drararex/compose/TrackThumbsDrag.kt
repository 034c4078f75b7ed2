/*
 * Sends every drag on the slider to trackerDrag, whichever thumb or point the drag starts on.
 */
package com.drararex.compose

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

// This function will be invoked when user drags the range slider tracker/thumbs
internal suspend fun PointerInputScope.trackThumbsDrag(
    isVertical: Boolean, rangeSliderData: MutableState<RangeSlider>,
    thumb1XOffset: MutableIntState, thumb2XOffset: MutableIntState
) {
    // Each event sends only its own delta along the chosen axis, and the thumb offsets are read
    // fresh from state every time.
    detectDragGestures { change, dragAmount ->
        trackerDrag.invoke(
            rangeSliderData.value, thumb1XOffset.intValue, thumb2XOffset.intValue,
            rangeSliderData.value.trackerLength, dragAmount.getDragAmount(isVertical)
        )
    }
}
