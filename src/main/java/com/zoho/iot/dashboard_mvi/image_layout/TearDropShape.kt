/*
 * Defines a Compose Shape that builds one Path: a circle at the top with a narrow triangle
 * pointing down from its bottom edge.
 */
package com.zoho.iot.dashboard_mvi.image_layout

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

class TearDropShape : Shape {

    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        val path = Path().apply {
            val width = size.width
            val height = size.height
            // With width 100 and height 100, the radius is 40, the circle spans x 10–90 and y
            // 0–80, the triangle base runs x 36–64 at y 80, and the tip lands at (50, 105).
            val circleRadius = width * 0.4f

            // Add a circle at the top
            addOval(
                Rect(
                    left = (width / 2) - circleRadius,
                    top = 0f,
                    right = (width / 2) + circleRadius,
                    bottom = 2 * circleRadius
                )
            )

            // Add the tapered bottom part
            moveTo((width / 2) - circleRadius * 0.35f, 2 * circleRadius)
            lineTo(width / 2, height * 0.25f + 2 * circleRadius)
            lineTo((width / 2) + circleRadius * 0.35f, 2 * circleRadius)
            close()
        }
        return Outline.Generic(path)
    }
}
