/*
 * Draws ring and half-circle progress gauges on a Compose Canvas, plus a demo screen.
 * CircularSeekBar holds no state of its own: the caller passes progress as a 0..1 fraction and
 * gets new fractions from drags on the ring through onProgressChange. CircularSeekBarExample keeps
 * that value in remembered state, so each drag recomposes the ring and the label.
 * SemiCircleProgress only displays value/maxValue and takes no input.
 */
package com.zoho.iot.dashboard_mvi.zohocommand

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

@Composable
fun PreviewSampleSeekbar() {
     // With 50 of 100 the blue sweep is 0.5 × 180 = 90°, ending straight up.
     SemiCircleProgress(value = 50f,100f)
}
@Composable
fun CircularSeekBar(
    progress: Float,
    onProgressChange: (Float) -> Unit,
    modifier: Modifier = Modifier,
    size: Dp = 200.dp,
    strokeWidth: Dp = 20.dp,
    thumbRadius: Dp = 15.dp,
    colorRanges: List<Pair<Float, Color>> = listOf(
        0f to Color.Red,  // Red till 30%
        0.3f to Color.Yellow,  // Yellow from 30% to 60%
        0.6f to Color.Green,  // Green from 60% to 100%
        1f to Color.Cyan
    )
) {
    val density = LocalDensity.current
    // Subtracting the stroke width keeps the thick stroke inside the box. For example, 200dp with
    // a 20dp stroke gives a 90dp radius in pixels.
    val radius = with(density) { (size - strokeWidth).toPx() } / 2
    val center = with(density) { size.toPx() } / 2

    // Zero progress sits at the top and grows clockwise, so 360° is subtracted from in the -90°
    // shift below. Progress 0.25 gives angle 90 and canvas angle 0, the right edge.
    val angle = 360f * progress
    val thumbX = (center + radius * cos(Math.toRadians((angle - 90).toDouble()))).toFloat()
    val thumbY = (center + radius * sin(Math.toRadians((angle - 90).toDouble()))).toFloat()

    Box(
        modifier = modifier
            .size(size)
            .pointerInput(Unit) {
                detectDragGestures { change, _ ->
                    val touchX = change.position.x - center
                    val touchY = change.position.y - center
                    val touchDistance = sqrt(touchX * touchX + touchY * touchY)

                    // Only touches within thumbRadius of the ring line count; drags nearer the
                    // centre or farther out leave progress unchanged.
                    if (touchDistance in (radius - thumbRadius.toPx())..(radius + thumbRadius.toPx())) {
                        // atan2 gives -180..180 with 0 to the right. Adding 90 puts 0 at the top,
                        // and +360 before the modulo keeps it positive. A touch straight up: -90 +
                        // 90 + 360 = 360, then % 360 gives 0.
                        val newAngle = (atan2(touchY, touchX) * (180f / PI.toFloat()) + 90 + 360) % 360
                        val newProgress = (newAngle / 360f).coerceIn(0f, 1f)
                        onProgressChange(newProgress)
                    }
                }
            },
        contentAlignment = Alignment.TopStart
    ) {
        Canvas(modifier = Modifier.fillMaxSize()) {
            // Draw base arc
            drawArc(
                color = Color.LightGray,
                startAngle = 0f,
                sweepAngle = 360f,
                useCenter = false,
                topLeft = Offset(center - radius, center - radius),
                size = Size(radius * 2, radius * 2),
                style = Stroke(strokeWidth.toPx(), cap = StrokeCap.Round)
            )

            // Tracks how much arc is left to draw, reduced by each segment's sweep.
            var remainingAngle = angle + 90f  // Start after the top, where 0 is at -90°

            // Draw color-coded segments progressively
            for (i in 0 until colorRanges.size - 1) {
                val (startPercent, color) = colorRanges[i]
                val (endPercent, _) = colorRanges[i + 1]

                val startArcAngle = startPercent * 360f - 90f
                // This equals 360 × min(end - start, progress - start). At progress 0.5: red gets
                // min(108, 180) = 108° from -90°, and yellow gets min(108, 72) = 72° from 18°.
                val sweepAngleSegment = min((endPercent * 360f - 90f) - startArcAngle, (angle - 90f) - startArcAngle)

                if (progress >= startPercent) {
                    if (sweepAngleSegment > 0) {
                        drawArc(
                            color = color,
                            startAngle = startArcAngle,
                            sweepAngle = sweepAngleSegment,
                            useCenter = false,
                            topLeft = Offset(center - radius, center - radius),
                            size = Size(radius * 2, radius * 2),
                            style = Stroke(strokeWidth.toPx(), cap = StrokeCap.Round)
                        )
                    }
                    remainingAngle -= sweepAngleSegment
                    if (remainingAngle <= 0) break // Stop if reached the selected angle
                } else {
                    // At progress 0.5 the green range starting at 0.6 is not reached, so the loop
                    // ends here.
                    break // Stop if the progress hasn't reached this range
                }
            }

            // Draw thumb
            drawCircle(Color.White, radius = thumbRadius.toPx(), center = Offset(thumbX, thumbY), style = Fill)
        }
    }
}

@Composable
fun SemiCircleProgress(value: Float, maxValue: Float) {
    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Canvas(
            modifier = Modifier
                .fillMaxSize().padding(20.dp)
        ) {
           // The ratio is not clamped, so values above maxValue sweep past 180°.
           val progress = value / maxValue
            // The oval spans the full width and the top half of the padded height. The sweep
            // starts at the left edge and runs clockwise over the top. Stroke width 10f is in
            // pixels.
            drawArc(
                color = Color.Blue,
                startAngle = 180f,
                sweepAngle = progress * 180,
                useCenter = false,
                topLeft = Offset(0f, 0f),
                size = Size(size.width, size.height / 2f),
                style = Stroke(width = 10f, cap = StrokeCap.Round)
            )
            // Drawn after the blue arc, so it covers it where their spans overlap. It runs
            // clockwise from 140° round to 40°.
            drawArc(
                color = Color.LightGray,
                startAngle = 140f,
                sweepAngle = 260f,
                useCenter = false,
                topLeft = Offset(0f, 0f),
                size = Size(size.width, size.height / 2f),
                style = Stroke(width = 10f, cap = StrokeCap.Round)
            )
        }
    }
}

@Composable
fun CircularSeekBarExample() {
    // Starts at 0.3, which draws the red segment only.
    val progress = remember { mutableStateOf(0.3f) }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        CircularSeekBar(progress = progress.value, onProgressChange = { progress.value = it })

        Spacer(modifier = Modifier.height(16.dp))

        Text(
            text = "Progress: ${(progress.value * 100).toInt()}%",
            fontSize = 18.sp
        )
    }
}
