package com.zoho.iot.dashboard_mvi

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.content.res.ResourcesCompat
import com.zoho.iot.IOTDelegate
import com.zoho.iot.R
import kotlin.math.PI
import kotlin.math.sin

/**
 * Draws a circle filled to progress with two animated sine waves, clipped to the circle, plus a
 * border and optional centered text. Text is drawn only when showCenter is exactly "inside".
 */
@Composable
fun TwoWaveProgressCircle(
    progress: Float, // Progress between 0f and 1f
    modifier: Modifier = Modifier,
    waveColor1: Color = Color(0xFF00BCD4),
    waveColor2: Color = Color(0xFF0097A7),
    borderColor: Color = MaterialTheme.colorScheme.outlineVariant,
    backgroundColor: Color = Color.LightGray, // Background color for the circle
    waveHeight: Dp = 12.dp, // Wave amplitude
    borderWidth: Dp = 2.dp,
    speed1: Float = 0.2f,
    speed2: Float = 0.4f,
    valueText: String,
    showCenter: String,
    textColor: Int = MaterialTheme.colorScheme.onSurface.toArgb()
) {

    // Amplitude is given in dp and converted once per composition so the waves keep the same
    // physical height on every screen density.
    val waveHeightPx = with(LocalDensity.current) { waveHeight.toPx() }

    val infiniteTransition = rememberInfiniteTransition()

    // Each phase runs linearly from 0 to 2π and restarts, so sin repeats without a visible jump.
    // At speed1 = 0.2 a cycle takes 3000 / 0.2 = 15000 ms; a speed of zero or below gives no
    // usable duration.
    val waveOffset1 by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = (2 * Math.PI).toFloat(),
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = (3000 / speed1).toInt(), // Adjust speed for first wave
                easing = LinearEasing
            )
        )
    )

    // At the default speed2 = 0.4 one cycle takes 7500 ms, twice as fast as the first wave, so the
    // two waves drift against each other.
    val waveOffset2 by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = (2 * Math.PI).toFloat(),
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = (3000 / speed2).toInt(), // Adjust speed for second wave
                easing = LinearEasing
            )
        )
    )

    Canvas(modifier = modifier) {
        val canvasWidth = size.width
        val canvasHeight = size.height
        // The circle fits the shorter side, so on a non-square canvas it is centered with empty
        // bands on the longer axis.
        val radius = size.minDimension / 2f
        val center = Offset(canvasWidth / 2, canvasHeight / 2)
        val circleBounds = Rect(center = center, radius = radius)

        // Calculate the initial fluid level based on progress
        val fluidLevel = canvasHeight * (1 - progress)

        // Path to draw fluid inside the circle with waves
        val fluidPath1 = Path().apply {
            // The fluid level is measured against the full canvas height rather than the circle,
            // so on a tall canvas 0 and 1 fall outside the circle's top and bottom.
            addOval(circleBounds)
        }

        // Apply clipping ONLY to fluid drawing, without affecting the border
        clipPath(fluidPath1, clipOp = ClipOp.Intersect) {
            // The background fills the whole canvas, but the oval clip limits it to the circle.
            drawRect(
                color = backgroundColor, // Background color for the circle
                topLeft = Offset.Zero,
                size = size
            )

            // First wave
            drawPath(
                path = generateWavePath(
                    width = canvasWidth,
                    height = canvasHeight,
                    phase = waveOffset1,
                    frequency = 1.5f,
                    amplitude = waveHeightPx,
                    fluidLevel = fluidLevel
                ),
                color = waveColor1.copy(alpha = 0.6f)
            )

            // Second wave, with a different phase (offset by π/2)
            drawPath(
                path = generateWavePath(
                    width = canvasWidth,
                    height = canvasHeight,
                    phase = waveOffset2 + PI.toFloat() / 2f,
                    frequency = 1.2f,
                    amplitude = waveHeightPx * 0.6f, // Slightly different amplitude for contrast
                    fluidLevel = fluidLevel
                ),
                color = waveColor2.copy(alpha = 0.5f)
            )
        }

        // Draw the circular border separately (outside clipped area)
        drawCircle(
            color = borderColor, // Border color
            radius = radius - borderWidth.toPx() / 2f,
            center = center,
            style = Stroke(width = borderWidth.toPx())
        )

        // The text goes through the platform canvas because Compose's DrawScope here has no direct
        // text call.
        if (showCenter == "inside") {
            drawContext.canvas.nativeCanvas.apply {
                val textPaint = android.graphics.Paint().apply {
                    color = textColor
                    textSize = size.minDimension * 0.12f
                    textAlign = android.graphics.Paint.Align.CENTER
                    isAntiAlias = true
                    typeface =
                        ResourcesCompat.getFont(
                            IOTDelegate.applicationContext(),
                            R.font.roboto_bold
                        )
                }
                // Adding a third of the text size to the baseline moves the text down so its
                // glyphs sit near the vertical center. At a 200 px canvas the size is 24 px and
                // the baseline is 8 px below center.
                drawText(
                    valueText,
                    canvasWidth / 2f,
                    canvasHeight / 2f + textPaint.textSize / 3,
                    textPaint
                )
            }
        }
    }
}

/**
 * The wave spans the full width, and the region below it is closed down to the bottom edge.
 */
private fun generateWavePath(
    width: Float,
    height: Float,
    phase: Float,
    frequency: Float,
    amplitude: Float,
    fluidLevel: Float
): Path {
    return Path().apply {
        moveTo(0f, fluidLevel)
        // One vertex is placed per whole pixel, so the number of points grows with width. A width
        // of zero still gives a single point.
        for (x in 0..width.toInt()) {
            // x / width runs 0 to 1, so frequency is the number of full waves across the width;
            // 1.5 shows one and a half crests.
            val y = fluidLevel + amplitude * sin(2 * Math.PI * frequency * x / width + phase).toFloat()
            lineTo(x.toFloat(), y)
        }
        lineTo(width, height)
        lineTo(0f, height)
        close()
    }
}
