/*
 * Supplies three setting controls for the chart customisation screens: a labelled switch, a
 * snapping slider drawn on a Canvas and a labelled drop-down. The slider draws from a remembered
 * position state. That state is reset from the caller's value whenever the snapped value changes,
 * and during drags it is handed to CustomSliderDragHandler along with the range, step size, latest
 * callback, thumb radius and snapToStep. snapToStep is the rounding rule for both the initial
 * position and the one passed to the drag handler.
 */
package com.zoho.iot.settings.chartcustomization.chartcustomUtils

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

/** A labelled on/off row of the chart customisation screens. */
@Composable
fun SwitchCompose(
    label: String,
    checked: Boolean,
    onToggle: ((Boolean) -> Unit)? = null,
    onCheckedChange: ((Boolean) -> Unit)? = null,
    onChange: (Boolean) -> Unit = {}
) {
    // The first non-null callback wins: onToggle, then onCheckedChange, then onChange. onChange
    // defaults to a no-op, so the switch always has a change handler.
    val change = onToggle ?: onCheckedChange ?: onChange
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) lets the label take the free width, which pushes the switch to the end of the
        // row.
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.bodyLarge,
            color = MaterialTheme.colorScheme.onSurface
        )
        Switch(checked = checked, onCheckedChange = change)
    }
}

/** Rounds [value] to the nearest step of [stepSize] from the start of [range], kept in range. */
private fun snapToStep(value: Float, stepSize: Float, range: ClosedFloatingPointRange<Float>): Float {
    // A zero or negative step turns snapping off and only clamps the value. For example, 12 in
    // 0..10 gives 10.
    if (stepSize <= 0f) return value.coerceIn(range)
    // Counts whole steps from range.start. With range 0..100 and stepSize 25, value 38 gives 1.52,
    // which rounds to 2, so the result is 50. Value 37 gives 1.48, which rounds to 1, so the
    // result is 25.
    val steps = ((value - range.start) / stepSize).roundToInt()
    // Clamping matters when the step does not divide the range evenly. With range 0..10 and step
    // 4, value 10 gives 2.5, which rounds to 3, so 12 is clamped to 10.
    return (range.start + steps * stepSize).coerceIn(range)
}

/**
 * A titled slider whose thumb snaps to [steps] evenly spaced stops over [valueRange], with
 * [labels] under the stops.
 */
@Composable
fun CustomSlider(
    value: Float,
    valueRange: ClosedFloatingPointRange<Float>,
    steps: Int,
    labels: List<String>,
    title: String,
    onValueChange: (Float) -> Unit
) {
    // steps counts stops, not gaps. Five stops over 0..100 give stepSize 25, with stops at 0, 25,
    // 50, 75 and 100. One stop or fewer gives 0, which turns snapping off.
    val stepSize = if (steps > 1) (valueRange.endInclusive - valueRange.start) / (steps - 1) else 0f
    // remember keeps the drawn position across recompositions, so a drag can move it before the
    // caller's value changes.
    val sliderPosition = remember { mutableStateOf(snapToStep(value, stepSize, valueRange)) }
    val snappedValue = snapToStep(value, stepSize, valueRange)
    // Resyncs the drawn position only when the caller's value lands on a different stop. While the
    // snapped value stays the same, a dragged position stays put even if the caller never echoes
    // it back.
    LaunchedEffect(snappedValue) { sliderPosition.value = snappedValue }
    val thumbRadiusPx = with(LocalDensity.current) { 8.dp.toPx() }
    // The radius is computed from the density of the first composition and remembered without a
    // key. The Canvas and the drag handler both read this one holder.
    val thumbRadius = remember { mutableFloatStateOf(thumbRadiusPx) }
    // The lambda passed to the drag handler reads onValueChange through this state, so a handler
    // that outlives a recomposition still calls the newest callback.
    val currentOnValueChange by rememberUpdatedState(onValueChange)
    val trackColor = MaterialTheme.colorScheme.outlineVariant
    val activeColor = MaterialTheme.colorScheme.primary
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        Text(text = title, style = MaterialTheme.typography.bodyLarge, color = MaterialTheme.colorScheme.onSurface)
        // The track is inset by the thumb radius at both ends, so the thumb circle fits inside the
        // width at either end of the range.
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .height(32.dp)
                .pointerInput(
                    valueRange,
                    CustomSliderDragHandler(
                        valueRange, stepSize, { currentOnValueChange(it) }, thumbRadius, sliderPosition, ::snapToStep
                    )
                )
        ) {
            val start = thumbRadius.floatValue
            val end = size.width - thumbRadius.floatValue
            val y = size.height / 2
            val span = valueRange.endInclusive - valueRange.start
            // Maps the position to 0..1 of the range. An empty range pins the thumb at the start
            // instead of dividing by zero. For example, range 0..100, position 25, width 300px and
            // radius 21px give start 21, end 279 and thumbX = 21 + 0.25·258 = 85.5.
            val fraction = if (span == 0f) 0f else (sliderPosition.value - valueRange.start) / span
            val thumbX = start + fraction * (end - start)
            drawLine(trackColor, Offset(start, y), Offset(end, y), strokeWidth = 4.dp.toPx())
            // The primary-coloured segment from the start to the thumb is drawn over the full grey
            // track.
            drawLine(activeColor, Offset(start, y), Offset(thumbX, y), strokeWidth = 4.dp.toPx())
            drawCircle(activeColor, radius = thumbRadius.floatValue, center = Offset(thumbX, y))
        }
        Row(modifier = Modifier.fillMaxWidth()) {
            // Each label gets an equal share of the width. The number of labels is not tied to
            // steps.
            labels.forEach { label ->
                Text(
                    text = label,
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
    }
}

/** A labelled drop-down that shows the chosen option and reports each choice. */
@Composable
fun CustomDropdownMenu(
    label: String,
    options: List<String>,
    onOptionSelected: (String) -> Unit
) {
    var expanded by remember { mutableStateOf(false) }
    // The shown option starts as the first option, or as empty text for an empty list. It is
    // remembered without a key, so a later change to options does not reset it.
    var selected by remember { mutableStateOf(options.firstOrNull() ?: "") }
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.bodyLarge,
            color = MaterialTheme.colorScheme.onSurface
        )
        Box {
            TextButton(onClick = { expanded = true }) { Text(text = selected) }
            DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                // A choice updates the shown text, closes the menu and only then reports the
                // option.
                options.forEach { option ->
                    DropdownMenuItem(
                        text = { Text(option) },
                        onClick = {
                            selected = option
                            expanded = false
                            onOptionSelected(option)
                        }
                    )
                }
            }
        }
    }
}
