package com.zoho.iot.dashboard_mvi

import androidx.compose.animation.core.animateFloat
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp

// ExactWaterTankView draws an animated water tank: two phase-shifted waves clipped to the
// tank outline, the tank border with its top tab, and an optional centered label.
@Composable
fun ExactWaterTankView(
    levelFraction: Float,
    label: String,
    modifier: Modifier = Modifier.width(86.75.dp).height(120.dp),
    waveColor1: Color = Color(0xFF2196F3),
    waveColor2: Color = Color(0xFF90CAF9),
    borderColor: Color = MaterialTheme.colorScheme.outlineVariant,
    showCenter: String,
    textColor: Int = MaterialTheme.colorScheme.onSurface.toArgb()
) {
    val waveAmplitude = with(androidx.compose.ui.platform.LocalDensity.current) { 10.dp.toPx() }

    val infiniteTransition = androidx.compose.animation.core.rememberInfiniteTransition()
    val animatedPhase1 by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = (2 * Math.PI).toFloat(),
        animationSpec = androidx.compose.animation.core.infiniteRepeatable(
            animation = androidx.compose.animation.core.tween(3000, easing = androidx.compose.animation.core.LinearEasing)
        )
    )
    val animatedPhase2 by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = (2 * Math.PI).toFloat(),
        animationSpec = androidx.compose.animation.core.infiniteRepeatable(
            animation = androidx.compose.animation.core.tween(2000, easing = androidx.compose.animation.core.LinearEasing)
        )
    )
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Canvas(modifier = modifier) {
            val w = size.width
            val h = size.height
            // levelFraction is not clamped: 1 puts the still-water line at the top edge (y = 0), 0
            // at the bottom (y = h), and values outside 0..1 move it off the canvas.
            val maxWaterY = (1 - levelFraction) * h

            val sideInset = w * 0.08f
            val bottomChamfer = w * 0.04f
            val tabHeightRatio = 0.06f

            // The rim sits 4 px below the tab's bottom edge, so the tab outline and the body
            // outline stay apart; the stroke is also 4 px wide.
            val topRimY = 4f + (h * tabHeightRatio)

            val tabWidth = w * 0.25f
            val tabHeight = h * tabHeightRatio
            val tabX = (w - tabWidth) / 2f
            val tabY = 0f
            val topCornerRadius = 2.dp.toPx()
            drawRoundRect(
                color = borderColor,
                topLeft = Offset(tabX, tabY),
                size = Size(tabWidth, tabHeight),
                cornerRadius = CornerRadius(topCornerRadius, topCornerRadius),
                style = Stroke(width = 4f)
            )

            val borderPath = Path().apply {
                moveTo(sideInset, topRimY)
                lineTo(w - sideInset, topRimY)

                // The top corners are cut by sideInset on both axes, a 45° bevel; with w = 100 the
                // bevel is 8 px and the bottom chamfer 4 px.
                lineTo(w, topRimY + sideInset)

                lineTo(w, h - bottomChamfer)

                lineTo(w - bottomChamfer, h)

                lineTo(bottomChamfer, h)

                lineTo(0f, h - bottomChamfer)

                lineTo(0f, topRimY + sideInset)

                close()
            }

            // The waves are filled down to the canvas bottom and clipped to the body, so they only
            // show inside the tank; the tab region is outside the clip.
            clipPath(borderPath) {
                val wave1 = Path().apply {
                    moveTo(0f, maxWaterY)
                    for (x in 0..w.toInt()) {
                        // One full sine period spans the width, so the path ends at the same
                        // height it starts; phase 1 sweeps 0..2π every 3000 ms, scrolling the
                        // crest across the tank.
                        val y = maxWaterY + waveAmplitude * kotlin.math.sin(2 * Math.PI * x / w + animatedPhase1)
                        lineTo(x.toFloat(), y.toFloat())
                    }
                    lineTo(w, h)
                    lineTo(0f, h)
                    close()
                }
                drawPath(wave1, color = waveColor1.copy(alpha = 0.6f))

                val wave2 = Path().apply {
                    moveTo(0f, maxWaterY)
                    for (x in 0..w.toInt()) {
                        // The second wave has 0.6 of the amplitude, a 2000 ms period and a
                        // quarter-period offset, so the two crests rarely line up and the surface
                        // looks irregular.
                        val y = maxWaterY + waveAmplitude * 0.6f * kotlin.math.sin(2 * Math.PI * x / w + animatedPhase2 + Math.PI / 2)
                        lineTo(x.toFloat(), y.toFloat())
                    }
                    lineTo(w, h)
                    lineTo(0f, h)
                    close()
                }
                drawPath(wave2, color = waveColor2.copy(alpha = 0.5f))
            }

            // The border is drawn after the water so the semi-transparent waves never cover the
            // outline.
            drawPath(borderPath, color = borderColor, style = Stroke(width = 4f))

            if (showCenter == "inside") {
                val textPaint = android.graphics.Paint().apply {
                    color = textColor
                    // With the default 86.75 dp × 120 dp size, the text is 12% of the width.
                    textSize = size.minDimension * 0.12f
                    textAlign = android.graphics.Paint.Align.CENTER
                    isAntiAlias = true
                    typeface = androidx.core.content.res.ResourcesCompat.getFont(
                        com.zoho.iot.IOTDelegate.applicationContext(),
                        com.zoho.iot.R.font.roboto_bold
                    )
                }


                drawContext.canvas.nativeCanvas.drawText(
                    label,
                    w / 2,
                    h / 2 + textPaint.textSize / 3,
                    textPaint
                )

            }

        }
        androidx.compose.foundation.layout.Spacer(modifier = androidx.compose.ui.Modifier.height(8.dp))

    }
}
