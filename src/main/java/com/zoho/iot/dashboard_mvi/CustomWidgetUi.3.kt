package com.zoho.iot.dashboard_mvi

import android.graphics.Paint
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp
import androidx.core.content.res.ResourcesCompat
import com.zoho.iot.IOTDelegate
import com.zoho.iot.R
import kotlin.ranges.coerceIn

// Battery indicator composables: they draw a battery body, a level fill and a
// tip on a canvas, with an optional centred label.

@Composable
fun BatteryIndicator(
    modifier: Modifier = Modifier
        .size(110.dp, 48.dp),
    level: Float, // 0f to 1f
    fillColor: Color = Color(0xFF81C784),
    borderColor: Color = MaterialTheme.colorScheme.outlineVariant,
    backgroundColor: Color = Color(0xFFFFFFFF),
    showCenter: String
) {
    Canvas(modifier = modifier) {
        // Draw order matters: background, then fill, then border on top, then tip.
        val strokeWidth = 2.dp.toPx()
        val borderRadius = size.height * 0.2f
        val bodyWidth = size.width * 0.9f
        val terminalWidth = size.width * 0.06f
        val bodyHeight = size.height

        // The body takes 90% of the width and the tip 6%, so 4% on the right stays empty; the tip
        // starts where the body ends.
        val batteryRect = Rect(Offset.Zero, Size(bodyWidth, bodyHeight))
        // Level is not clamped here, so values above 1 draw past the border and negative values
        // give a negative width.
        val fillWidth = (bodyWidth - (strokeWidth * 2)) * level
        // The fill is inset by one stroke width on each side so the border drawn afterwards does
        // not cover it.
        val fillRect = Rect(
            Offset(strokeWidth, strokeWidth),
            Size(fillWidth, bodyHeight - (strokeWidth * 2))
        )
        // The tip is 40% of the body height and starts at 30%, so it is vertically centred.
        val terminalRect = Rect(
            Offset(bodyWidth, bodyHeight * 0.3f),
            Size(terminalWidth, bodyHeight * 0.4f)
        )

        // Background
        drawRoundRect(
            color = backgroundColor,
            topLeft = batteryRect.topLeft,
            size = batteryRect.size,
            cornerRadius = CornerRadius(borderRadius)
        )

        // Fill level
        drawRoundRect(
            color = fillColor,
            topLeft = fillRect.topLeft,
            size = fillRect.size,
            cornerRadius = CornerRadius(borderRadius * 0.8f)
        )

        // Border
        drawRoundRect(
            color = borderColor,
            topLeft = batteryRect.topLeft,
            size = batteryRect.size,
            cornerRadius = CornerRadius(borderRadius),
            style = Stroke(strokeWidth)
        )

        // Terminal cap (right side tip)
        drawRoundRect(
            color = borderColor,
            topLeft = terminalRect.topLeft,
            size = terminalRect.size,
            cornerRadius = CornerRadius(borderRadius / 2f)
        )
    }
}

/**
 * This overload can draw a centred label; the text appears only when showCenter is "inside" and
 * label is not empty.
 */
@Composable
fun BatteryIndicator(
    modifier: Modifier = Modifier
        .size(110.dp, 48.dp), // width : height = ~2.3:1
    level: Float, // 0f to 1f
    fillColor: Color = Color(0xFF81C784),
    borderColor: Color = MaterialTheme.colorScheme.outlineVariant,
    backgroundColor: Color = Color.White,
    textColor: Int = MaterialTheme.colorScheme.onSurface.toArgb(),
    showCenter: String = "none",
    label: String = ""
) {
    Canvas(modifier = modifier) {
        val strokeWidth = 2.dp.toPx()
        val borderRadius = size.height * 0.2f
        val bodyWidth = size.width * 0.9f
        val terminalWidth = size.width * 0.06f
        val bodyHeight = size.height

        val batteryRect = Rect(Offset.Zero, Size(bodyWidth, bodyHeight))
        // Clamping keeps out-of-range levels inside the body, e.g. level 1.4 fills the same as 1.0
        // and a negative level draws no fill.
        val fillWidth = (bodyWidth - (strokeWidth * 2)) * (level.coerceIn(0f, 1f))
        val fillRect = Rect(
            Offset(strokeWidth, strokeWidth),
            Size(fillWidth, bodyHeight - (strokeWidth * 2))
        )
        val terminalRect = Rect(
            Offset(bodyWidth, bodyHeight * 0.3f),
            Size(terminalWidth, bodyHeight * 0.4f)
        )

        // Background
        drawRoundRect(
            color = backgroundColor,
            topLeft = batteryRect.topLeft,
            size = batteryRect.size,
            cornerRadius = CornerRadius(borderRadius)
        )

        // Fill level
        drawRoundRect(
            color = fillColor,
            topLeft = fillRect.topLeft,
            size = fillRect.size,
            cornerRadius = CornerRadius(borderRadius * 0.8f)
        )

        // Border
        drawRoundRect(
            color = borderColor,
            topLeft = batteryRect.topLeft,
            size = batteryRect.size,
            cornerRadius = CornerRadius(borderRadius),
            style = Stroke(strokeWidth)
        )

        // Terminal cap (right side tip)
        drawRoundRect(
            color = borderColor,
            topLeft = terminalRect.topLeft,
            size = terminalRect.size,
            cornerRadius = CornerRadius(borderRadius / 2f)
        )

        // Draw text only if showCenter == "inside"
        if (showCenter == "inside" && label.isNotEmpty()) {
            // Built again on every draw that shows a label, so the font is resolved each time; the
            // size is a fifth of the shorter side, e.g. 48 px high gives 9.6 px text.
            val paint = Paint().apply {
                color = textColor
                textSize = size.minDimension * 0.2f
                textAlign = Paint.Align.CENTER
                isAntiAlias = true
                typeface = ResourcesCompat.getFont(IOTDelegate.applicationContext(), R.font.roboto_bold)
            }


            // Text is centred on the full canvas width, not on the body, so it sits slightly right
            // of the body's middle because the tip takes part of the width.
            drawContext.canvas.nativeCanvas.drawText(
                label,
                size.width / 2,
                size.height / 2 + paint.textSize / 3f, // adjust vertical position
                paint
            )
        }
    }
}
