/*
 * Builds a needle-shaped marker path and paints it into the current Compose draw scope: a small
 * circle opened on the right, with two straight edges running to a tip 80% of the marker width to
 * the right. The shape's style decides whether the path is filled, stroked or both, and the fill
 * is drawn before the stroke.
 */
package com.drararex.compose

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke

import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.IShape
import com.drararex.core.shape.IShapeRenderer
import com.drararex.core.shape.MarkerShape

class RoundBottomNeedleMarkerForCompose : IShapeRenderer {

    companion object {
        /**
         * Shared by every instance and rebuilt on each drawShape call, so its contents only hold
         * until the next marker is drawn.
         */
        private val path = Path()
    }

    override fun drawShape(shape: IShape) {
        val markerShape = shape as MarkerShape
        val size = markerShape.boundSize

        // The circle radius is 7.5% of the bound width: a width of 100 gives a radius of 7.5, so
        // ovalRect spans 15 by 15 around (left, centerY).
        val circleSize = size.width * 0.075f

        val ovalRect = androidx.compose.ui.geometry.Rect(
            markerShape.left - circleSize,
            markerShape.centerY - circleSize,
            markerShape.left + circleSize,
            markerShape.centerY + circleSize
        )

        val needleTailWidth = 0.8f

        path.apply {
            reset()
            moveTo(markerShape.left, markerShape.centerY)
            // The arc starts 30 degrees from the positive x axis and sweeps 300 degrees, leaving a
            // 60-degree opening on the right for the two straight edges.
            addArc(ovalRect, 30f, 300f)
            // The tip lies at 80% of the width: with left 10 and width 100 it sits at x = 90, and
            // close() joins it back to the start of the arc.
            lineTo(markerShape.left + size.width * needleTailWidth, markerShape.centerY)
            close()
        }

        if (markerShape.style == AbstractShape.Style.FILL || markerShape.style == AbstractShape.Style.FILL_AND_STROKE) {
             // If no draw scope is set, nothing is drawn and no error is raised.
             ComposeUtils.drawScope?.drawPath(
                path,
                getColor(shape as AbstractShape),
                markerShape.alpha.toFloat()
            )
        }

        if (markerShape.style == AbstractShape.Style.STROKE || markerShape.style == AbstractShape.Style.FILL_AND_STROKE) {
             ComposeUtils.drawScope?.drawPath(
                path,
                getStrokeColor(markerShape as AbstractShape),
                markerShape.strokeAlpha.toFloat(),
                style = Stroke(
                    width = markerShape.strokeWidth,
                    cap = StrokeCap.Butt,
                    join = StrokeJoin.Miter,
                    pathEffect = ComposeUtils.applyComposePathEffect(markerShape.dashEffectValues)
                )
            )
        }
    }
}
