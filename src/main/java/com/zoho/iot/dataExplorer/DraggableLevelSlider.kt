package com.zoho.iot.dataExplorer

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * Circular slider with integer value in minValue..maxValue, kept in local state seeded once from
 * initialValue. Later changes to initialValue are ignored by remember, and no value is reported to
 * the caller.
 */
@Composable
fun DraggableArcSlider(
    modifier: Modifier = Modifier,
    minValue: Int = 1,
    maxValue: Int = 100,
    initialValue: Int = 34
) {
    // State for the current slider value
    var currentValue by remember { mutableStateOf(initialValue) }
    
    // Fixed arc angles
    val startAngle = 135f // Start position at 7 o'clock (in degrees)
    // With a 360° sweep the track is a closed ring, so the round stroke caps of the background arc
    // meet.
    val sweepAngle = 360f // Full circle
    
    Box(
        modifier = modifier
            .aspectRatio(1f) // Keep the arc slider square
            .pointerInput(Unit) {
                // Both the first touch and every move go through the same mapping, so a tap alone
                // already sets the value.
                detectDragGestures(
                    onDragStart = { offset ->
                        // Calculate value based on touch angle
                        updateValueFromTouch(
                            offset,
                            size.width.toFloat(),
                            size.height.toFloat(),
                            startAngle,
                            sweepAngle,
                            minValue,
                            maxValue
                        ) { newValue -> currentValue = newValue }
                    },
                    onDrag = { change, _ ->
                        // Update value as user drags around the arc
                        updateValueFromTouch(
                            change.position,
                            size.width.toFloat(),
                            size.height.toFloat(),
                            startAngle,
                            sweepAngle,
                            minValue,
                            maxValue
                        ) { newValue -> currentValue = newValue }
                    }
                )
            }
    ) {
        // Draw the arc slider
        Canvas(modifier = Modifier.fillMaxSize()) {
            // The stroke is centred on the radius, so the radius is reduced by half of it, 12dp, to
            // keep the stroke inside the square.
            val strokeWidth = 24.dp.toPx()
            // minDimension keeps the circle inside the box even if the aspect ratio is not
            // applied.
            val radius = size.minDimension / 2 - strokeWidth / 2
            val centerX = size.width / 2
            val centerY = size.height / 2
            
            // Draw background arc (light gray)
            drawArc(
                color = Color.LightGray,
                startAngle = startAngle,
                sweepAngle = sweepAngle,
                useCenter = false,
                topLeft = Offset(centerX - radius, centerY - radius),
                size = Size(radius * 2, radius * 2),
                style = Stroke(
                    width = strokeWidth,
                    cap = StrokeCap.Round
                )
            )
            
            // Calculate progress based on current value
            val range = maxValue - minValue
            // maxValue must exceed minValue. If they are equal, this is a float division by zero
            // and gives NaN or infinity. With the defaults 1..100 and value 34, progress is 33 /
            // 99 ≈ 0.333.
            val progress = (currentValue - minValue).toFloat() / range
            val progressSweepAngle = sweepAngle * progress
            
            // Draw progress arc, colored by progress level
            val arcColor = when {
                // Thresholds are fractions of the range: below 0.3 is green, 0.3 up to 0.7 is
                // orange, and the rest is red. For 34 in 1..100, 0.333 is orange.
                progress < 0.3f -> Color(0xFF4CAF50) // Green
                progress < 0.7f -> Color(0xFFFF9800) // Orange
                else -> Color(0xFFF44336) // Red
            }
            
            // Uses the same start and bounding box as the background, so the progress arc overlays
            // the track exactly. 0.333 of 360° gives a 120° sweep.
            drawArc(
                color = arcColor,
                startAngle = startAngle,
                sweepAngle = progressSweepAngle,
                useCenter = false,
                topLeft = Offset(centerX - radius, centerY - radius),
                size = Size(radius * 2, radius * 2),
                style = Stroke(
                    width = strokeWidth,
                    cap = StrokeCap.Round
                )
            )
            
            // Calculate the position of the knob
            val knobRadius = strokeWidth / 2
            // drawArc measures degrees clockwise from 3 o'clock, and cos/sin in screen coordinates
            // (y down) use that same convention. The knob therefore lands on the progress arc's
            // end, centred on the track.
            val knobX = centerX + radius * cos(Math.toRadians((startAngle + progressSweepAngle).toDouble())).toFloat()
            val knobY = centerY + radius * sin(Math.toRadians((startAngle + progressSweepAngle).toDouble())).toFloat()
            
            // Draw knob
            drawCircle(
                color = Color.White,
                radius = knobRadius,
                center = Offset(knobX, knobY)
            )
            
            // Draw knob center dot
            drawCircle(
                color = arcColor,
                radius = strokeWidth / 4,
                center = Offset(knobX, knobY)
            )
        }
        
        // Center content: Display value and units
        Column(
            modifier = Modifier.align(Alignment.Center),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Recomposes whenever currentValue changes during a drag.
            Text(
                text = "$currentValue",
                style = MaterialTheme.typography.headlineMedium.copy(
                    fontSize = 32.sp
                ),
                textAlign = TextAlign.Center
            )
            
            Text(
                text = "litres",
                style = MaterialTheme.typography.bodyMedium,
                textAlign = TextAlign.Center
            )
        }
        
        // Min and max value labels
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 8.dp)
                .align(Alignment.BottomCenter),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // SpaceBetween pushes the min label to the left edge and the max label to the right
            // edge, along the bottom.
            Text(
                text = minValue.toString(),
                style = MaterialTheme.typography.bodySmall
            )
            
            Text(
                text = maxValue.toString(),
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

// Helper function to update the value based on touch position
private fun updateValueFromTouch(
    touchPosition: Offset,
    width: Float,
    height: Float,
    startAngle: Float,
    sweepAngle: Float,
    minValue: Int,
    maxValue: Int,
    onValueChange: (Int) -> Unit
) {
    // Calculate center of the circle
    val centerX = width / 2
    // Width and height come from the pointerInput size, which matches the Canvas because both fill
    // the same Box.
    val centerY = height / 2
    
    // Calculate angle between center and touch position
    val dx = touchPosition.x - centerX
    // Screen y grows downward, so atan2 below gives clockwise angles. For example, a touch
    // straight below the centre yields +90.
    val dy = touchPosition.y - centerY
    
    // Convert to angle in degrees (0 is right, going clockwise)
    var touchAngle = (atan2(dy, dx) * 180 / Math.PI).toFloat()
    
    // Convert to 0-360 range (where 0 is right, as in drawArc)
    // atan2 returns -180..180, so one +360 is enough to bring it into 0..360.
    if (touchAngle < 0) touchAngle += 360
    
    // Angle measured clockwise from the arc start, in 0..360
    val normalizedAngle = ((touchAngle - startAngle) % 360 + 360) % 360
    
    // Check if the touch is within our arc range
    if (normalizedAngle <= sweepAngle) {
        // Calculate the value based on the angle
        val valueRange = maxValue - minValue
        // Linear map from angle to value. With sweep 360 and range 99, each degree is 0.275 units.
        val valueDelta = valueRange * (normalizedAngle / sweepAngle)
        
        // Round to nearest integer and ensure within bounds
        val newValue = (minValue + valueDelta).roundToInt().coerceIn(minValue, maxValue)
        // Only called when the angle falls inside the checked span. Touches outside it leave the
        // value unchanged.
        onValueChange(newValue)
    }
}

/**
 * Preview with the default 1..100 range and starting value 34.
 */
@Preview(showBackground = true)
@Composable
fun PreviewArcSlider() {
    DraggableArcSlider(
        modifier = Modifier
            .fillMaxSize()
            .padding(40.dp),
        minValue = 1,
        maxValue = 100,
        initialValue = 34
    )
}
