/*
 * Draws a BarShape as an axis-aligned rectangle in the current Compose draw scope, in layers:
 * level markers first, then the fill, then the outline, then sub-shapes on top. The fill uses the
 * brush from getColor and the shape's alpha, while the outline uses the stroke colour, width and
 * alpha.
 */
package com.drararex.compose

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.Stroke
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.BarShape
import com.drararex.core.shape.IShape
import com.drararex.core.shape.IShapeRenderer

open class BarComposeRenderer : IShapeRenderer {

    override fun drawShape(shape: IShape) {
        // A shape that is not a BarShape throws ClassCastException here.
        val barShape = shape as BarShape
        if (!barShape.isEnabled) return

        // Draw level marker shapes
        val markers = barShape.levelMarkerShapes
        // Markers are drawn before the bar, so the bar covers them where they overlap.
        if (markers != null && markers.isNotEmpty()) {
            for (i in markers.indices) {
                markers[i].draw()
            }
        }

        // Draw fill
        if (barShape.style == AbstractShape.Style.FILL || barShape.style == AbstractShape.Style.FILL_AND_STROKE) {
            val scope = ComposeUtils.drawScope
            // Without a draw scope the fill and outline are skipped, but markers and sub-shapes
            // are still asked to draw.
            if (scope != null) {
                scope.drawRect(
                    brush = getColor(barShape),
                    topLeft = Offset(barShape.x, barShape.y),
                    size = Size(barShape.width, barShape.height),
                    alpha = barShape.alpha.toFloat()
                )
            }
        }

        // Draw stroke
        if (barShape.style == AbstractShape.Style.FILL_AND_STROKE || barShape.style == AbstractShape.Style.STROKE) {
            val scope = ComposeUtils.drawScope
            if (scope != null) {
                scope.drawRect(
                    color = getStrokeColor(barShape),
                    topLeft = Offset(barShape.x, barShape.y),
                    size = Size(barShape.width, barShape.height),
                    alpha = barShape.strokeAlpha.toFloat(),
                    style = Stroke(width = barShape.strokeWidth)
                )
            }
        }

        // Draw sub-shapes
        val subShapes = barShape.subShapes
        if (subShapes != null) {
            // Sub-shapes come last, over the bar's fill and outline.
            for (i in subShapes.indices) {
                subShapes[i].draw()
            }
        }
    }
}
