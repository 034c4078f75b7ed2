/*
 * Turns horizontal drags on a slider track into values inside valueRange. invoke starts
 * detectDragGestures, and both the first touch point and every later drag position go through the
 * same mapping: clamp to the track inset by the thumb radius, scale into the range, and pass the
 * result through customSlider1SnapToStep. That result is written to the shared sliderPosition
 * state and then sent to onValueChange, so observers always see the stored value.
 */
package com.zoho.iot.reports

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.ranges.ClosedFloatingPointRange

/**
 * Custom pointer event handler for slider dragging gestures.
 */
internal class CustomSlider1PointerHandler(
    private val valueRange: ClosedFloatingPointRange<Float>,
    private val stepSize: Float,
    private val onValueChange: (Float) -> Unit,
    private val thumbRadiusPx: State<Float>,
    private val sliderPosition: MutableState<Float>,
) : PointerInputEventHandler {

    /**
     * Uses the handler's own constructor values for both callbacks. thumbRadiusPx is read on each
     * event, so a changed radius applies from the next event on.
     */
    override suspend fun PointerInputScope.invoke() {
        detectDragGestures(
            onDragStart = { offset ->
                onDragStart(valueRange, stepSize, onValueChange, thumbRadiusPx, sliderPosition, offset)
            },
            onDrag = { change, _ ->
                onDrag(valueRange, stepSize, onValueChange, thumbRadiusPx, sliderPosition, change)
            }
        )
    }

    private fun PointerInputScope.onDragStart(
        valueRange: ClosedFloatingPointRange<Float>,
        stepSize: Float,
        onValueChange: (Float) -> Unit,
        thumbRadiusPx: State<Float>,
        sliderPosition: MutableState<Float>,
        offset: Offset
    ) {
        // Reads the measured width of the pointer input area on each event, so a resize is picked
        // up.
        val trackWidth = size.width.toFloat()
        // Maps x to a 0..1 fraction between the thumb centres. Example: width 300, radius 10, x
        // 160 gives (160 - 10) / 280 ≈ 0.536, and x 5 clamps to 10 and gives 0. coerceIn throws if
        // the width is less than twice the radius.
        val newPosition = (offset.x.coerceIn(thumbRadiusPx.value, trackWidth - thumbRadiusPx.value) - thumbRadiusPx.value) / (trackWidth - 2 * thumbRadiusPx.value)
        val newValue = valueRange.start + (newPosition * (valueRange.endInclusive - valueRange.start))
        // Stores the value before the callback runs, so the callback reads the new state.
        sliderPosition.value = customSlider1SnapToStep(newValue, stepSize, valueRange)
        onValueChange(sliderPosition.value)
    }

    private fun PointerInputScope.onDrag(
        valueRange: ClosedFloatingPointRange<Float>,
        stepSize: Float,
        onValueChange: (Float) -> Unit,
        thumbRadiusPx: State<Float>,
        sliderPosition: MutableState<Float>,
        change: PointerInputChange
    ) {
        val trackWidth = size.width.toFloat()
        val newPosition = (change.position.x.coerceIn(thumbRadiusPx.value, trackWidth - thumbRadiusPx.value) - thumbRadiusPx.value) / (trackWidth - 2 * thumbRadiusPx.value)
        val newValue = valueRange.start + (newPosition * (valueRange.endInclusive - valueRange.start))
        sliderPosition.value = customSlider1SnapToStep(newValue, stepSize, valueRange)
        onValueChange(sliderPosition.value)
        // Consumes the move so other gesture handlers skip it. The drag start is not consumed.
        change.consume()
    }
}
