/*
 * Turns drag gestures on a slider into stepped values. On drag start and on each move, the
 * pointer's x is clamped to a track inset by the thumb radius at both ends. That x becomes a
 * fraction of the track, is scaled into the value range, snapped to a step, written to the shared
 * position state and passed to the callback.
 */
package com.zoho.iot.settings.chartcustomization.chartcustomUtils

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.ranges.ClosedFloatingPointRange

/**
 * Keeps no position of its own. The value lives in the caller's MutableState, and the thumb radius
 * is read from state on every event, so a radius change applies to the next drag.
 */
internal class CustomSliderDragHandler(
    private val valueRange: ClosedFloatingPointRange<Float>,
    private val stepSize: Float,
    private val onValueChange: (Float) -> Unit,
    private val thumbRadiusPxState: State<Float>,
    private val sliderPositionState: MutableState<Float>,
    // Rounds a raw slider value to the nearest step within the range
    private val snapToStep: (Float, Float, ClosedFloatingPointRange<Float>) -> Float
) : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        // Example: width 200 px, radius 10, range 0..100, pointer at x 100 gives (100-10)/180 =
        // 0.5, raw 50, then snapped. onDrag also consumes the change so enclosing gesture handlers
        // skip it.
        detectDragGestures(
            onDragStart = { bullet ->
                val ovalWidth = size.width.toFloat()
                val constWidth = thumbRadiusPxState.value
                val trackStartX = constWidth
                val trackEndX = ovalWidth - constWidth
                val x = (bullet.x.coerceIn(trackStartX, trackEndX) - trackStartX) /
                        (trackEndX - trackStartX)
                val rawDecileValue = valueRange.start + x * (valueRange.endInclusive - valueRange.start)
                val snappedDecileValue = snapToStep(rawDecileValue, stepSize, valueRange)

                sliderPositionState.value = snappedDecileValue
                onValueChange(sliderPositionState.value)
            },
            onDrag = { bullet: PointerInputChange, _ ->
                val ovalWidth = size.width.toFloat()
                val constWidth = thumbRadiusPxState.value
                val trackStartX = constWidth
                val trackEndX = ovalWidth - constWidth
                val x = (bullet.position.x.coerceIn(trackStartX, trackEndX) - trackStartX) /
                        (trackEndX - trackStartX)
                val rawDecileValue = valueRange.start + x * (valueRange.endInclusive - valueRange.start)
                val snappedDecileValue = snapToStep(rawDecileValue, stepSize, valueRange)

                sliderPositionState.value = snappedDecileValue
                onValueChange(sliderPositionState.value)
                bullet.consume()
            }
        )
    }
}
