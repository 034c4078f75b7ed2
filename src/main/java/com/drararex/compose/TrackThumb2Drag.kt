package com.drararex.compose

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

// This function will be invoked when user drags only thumb 2
internal suspend fun PointerInputScope.trackThumb2Drag(
    isVertical: Boolean, rangeSliderData: MutableState<RangeSlider>,
    thumb1XOffset: MutableIntState, thumb2XOffset: MutableIntState
) {
    // Lives for the whole pointer-input block, so the thumb-or-tracker decision carries across the
    // drag events of one gesture.
    var isTrackerDrag = false
    // Each new gesture starts as a thumb drag again; only a failed thumb move switches it to a
    // tracker drag.
    detectDragGestures(onDragStart = {
        // Detects if user dragging the tracker or a thumb.
        // We always check whether user dragging the second thumb and if not thumb then we
        // treat it as a tracker drag.
        isTrackerDrag = false
    }, onDrag = { change, offset ->
        if (isTrackerDrag) {
            // Once a gesture becomes a tracker drag it stays one until the next drag starts.
            trackerDrag.invoke(
                rangeSliderData.value, thumb1XOffset.intValue, thumb2XOffset.intValue,
                rangeSliderData.value.trackerLength, offset.getDragAmount(isVertical)
            )
        } else {
            // A false result from thumbDrag2 is what turns the rest of the gesture into a tracker
            // drag.
            if (thumbDrag2.invoke(
                    rangeSliderData.value,
                    thumb2XOffset.intValue, rangeSliderData.value.trackerLength,
                    offset.getDragAmount(isVertical)
                )
            ) {
                // Dragged thumb, update the thumb values and notify the range listener
                rangeSliderData.value.updateThumbValues.invoke()
                // Thumb values are updated before the listener is notified, so the listener sees
                // the new range.
                rangeSliderData.value.callRangeListener()
            } else {
                // Dragged tracker
                isTrackerDrag = true
            }
        }
    })
}
