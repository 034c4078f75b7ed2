/*
 * Handles slider dragging with the same logic as the handler above, except that values go through
 * customSliderSnapToStep. Pressing the track and later drag moves both go through one formula:
 * clamp the pointer x between the thumb-centre limits, turn it into a fraction of the usable width
 * and scale that into valueRange. The snapped value is written to sliderPosition before
 * onValueChange gets it.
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
internal class CustomSliderPointerHandler(
    private val valueRange: ClosedFloatingPointRange<Float>,
    private val stepSize: Float,
    private val onValueChange: (Float) -> Unit,
    private val thumbRadiusPx: State<Float>,
    private val sliderPosition: MutableState<Float>,
) : PointerInputEventHandler {

    /**
     * detectDragGestures calls onDragStart once with the touch offset, then onDrag for each move.
     * The drag amount is ignored because each move uses the absolute pointer position.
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
        // The width comes from the current PointerInputScope size, not from a stored value.
        val trackWidth = size.width.toFloat()
        // The usable span is the width minus twice the thumb radius. Example: width 200, radius
        // 20, x 110 gives (110 - 20) / 160 = 0.5625.
        val newPosition = (offset.x.coerceIn(thumbRadiusPx.value, trackWidth - thumbRadiusPx.value) - thumbRadiusPx.value) / (trackWidth - 2 * thumbRadiusPx.value)
        // Linear scaling: range 0..80 with fraction 0.5625 gives 45 before snapping.
        val newValue = valueRange.start + (newPosition * (valueRange.endInclusive - valueRange.start))
        sliderPosition.value = customSliderSnapToStep(newValue, stepSize, valueRange)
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
        sliderPosition.value = customSliderSnapToStep(newValue, stepSize, valueRange)
        onValueChange(sliderPosition.value)
        // Only moves are consumed. The initial press stays unconsumed.
        change.consume()
    }
}
