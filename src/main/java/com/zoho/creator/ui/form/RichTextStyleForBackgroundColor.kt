/*
 * Draws a 36dp toolbar button whose icon is two concentric rings, with the gap between them filled
 * by the given background color when selected. The ring color comes from theme and selection:
 * near-black or near-white when selected, grey otherwise. The button cannot take focus.
 */
package com.zoho.creator.ui.form

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

@Composable
fun RichTextStyleForBackgroundColor(
    onClick: () -> Unit,
    color: Color,
    selected: Boolean = false,
    isDarkTheme: Boolean = false
) {
    val iconColor = if (isDarkTheme) {
        if (selected) Color(0xFFF5F6F7) else Color(0xFF667085)
    } else {
        if (selected) Color(0xFF0F1013) else Color(0xFF667085)
    }
    IconButton(
        onClick = onClick,
        modifier = Modifier
            .size(36.dp)
            .focusProperties { canFocus = false },
        colors = IconButtonDefaults.iconButtonColors(
            contentColor = iconColor
        )
    ) {
        // Keyed on iconColor, selected and color, so the draw lambda is rebuilt only when one of
        // them changes.
        val onDraw: DrawScope.() -> Unit = remember(iconColor, selected, color) {
            {
                val strokeWidth = 3.dp.toPx()
                val ringSpacing = 6.dp.toPx()
                // Subtracting half the stroke keeps the outer stroke inside the canvas; for a 36dp
                // canvas that is 18 - 1.5 = 16.5dp, giving an inner radius of 10.5dp.
                val outerRadius = (size.minDimension / 2f - strokeWidth / 2f)
                val innerRadius = outerRadius - ringSpacing
                // Draw outer ring
                drawCircle(
                    color = iconColor,
                    radius = outerRadius,
                    style = Stroke(width = strokeWidth)
                )
                // Draw selected color fill
                if (selected) {
                    // The fill uses the midpoint radius (13.5dp in the example) and is drawn
                    // before the inner ring, so the inner ring's stroke stays visible over it.
                    drawCircle(
                        color = color,
                        radius = (innerRadius + outerRadius) / 2f
                    )
                }
                // Draw inner ring
                drawCircle(
                    color = iconColor,
                    radius = innerRadius,
                    style = Stroke(width = strokeWidth)
                )
            }
        }
        Canvas(
            modifier = Modifier.fillMaxSize(),
            onDraw = onDraw
        )
    }
}
