/*
 * Draws an ArcShape directly through the Compose DrawScope, using a Compose Path and Brush instead
 * of the Android canvas and paint. It builds the same gapped outer arc, then the inner arc or
 * centre line, as ArcComposeRenderer, but without rounded end caps or a radius check. It then
 * picks a brush from the shape's gradient or plain colour and fills and/or strokes the path. The
 * single Path in the companion object is reused by every call and reset first, and sub-shapes are
 * drawn after the arc.
 */
package com.drararex.compose

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.Stroke
import com.drararex.core.color.LinearGradient
import com.drararex.core.color.RadialGradient
import com.drararex.core.color.SweepGradient
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.ArcShape
import com.drararex.core.shape.IShape
import com.drararex.core.shape.IShapeRenderer
import com.drararex.core.utils.CommonUtils
import com.drararex.core.utils.RectBound
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

class ArcComposeRendererActual : IShapeRenderer {

    override fun drawShape(shape: IShape) {
        val drawScope = ComposeUtils.drawScope ?: return
        // A shape that is not an ArcShape throws ClassCastException here.
        val arcShape = shape as ArcShape
        if (!arcShape.isEnabled) return

        val path = arcPath
        path.reset()

        // Gap angle in degrees for an arc of length sliceSpace at the outer radius. Half of it is
        // taken off the start, and the sweep below loses all of it.
        val oAngle = arcShape.sliceSpace / (arcShape.radius * CommonUtils.FDEG2RAD)
        val startAngle = arcShape.startAngle + (arcShape.absoluteAngle - arcShape.sliceAngle + oAngle / 2f)

        // The outer circle's bounds serve as both the arc bounds and the gradient bound.
        val rect = Rect(
            arcShape.centerX - arcShape.radius, arcShape.centerY - arcShape.radius,
            arcShape.centerX + arcShape.radius, arcShape.centerY + arcShape.radius
        )

        // Outer arc
        if (arcShape.sliceAngle == 360f) {
            // A full turn goes through addArc with plus or minus 360 from the gapped start angle,
            // so the sign of sliceAngle sets the winding.
            path.addArc(rect, startAngle, 360f)
        } else if (arcShape.sliceAngle == -360f) {
            path.addArc(rect, startAngle, -360f)
        } else {
            val sweep = arcShape.sliceAngle + if (arcShape.sliceAngle >= 0f) -oAngle else oAngle
            path.addArc(rect, startAngle, sweep)
        }

        // Inner arc
        if (arcShape.isInnerArcEnabled) {
            val innerRect = Rect(
                arcShape.centerX - arcShape.innerArcRadius, arcShape.centerY - arcShape.innerArcRadius,
                arcShape.centerX + arcShape.innerArcRadius, arcShape.centerY + arcShape.innerArcRadius
            )
            if (arcShape.sliceAngle == 360f) {
                // For full circles the inner circle winds opposite to the outer one, matching
                // the native renderer, so it stays a hole under non-zero fill.
                path.addArc(innerRect, startAngle, -360f)
            } else if (arcShape.sliceAngle == -360f) {
                path.addArc(innerRect, startAngle, 360f)
            } else {
                // The inner gap angle grows as the radius shrinks, keeping the gap width even. The
                // band is closed by a line to the inner end point and the inner arc traced back to
                // its start.
                val iAngle = arcShape.sliceSpace / (arcShape.innerArcRadius * CommonUtils.FDEG2RAD)
                val iStart = arcShape.startAngle + (arcShape.absoluteAngle - arcShape.sliceAngle + iAngle / 2f)
                val iSweep = arcShape.sliceAngle + if (arcShape.sliceAngle >= 0f) -iAngle else iAngle
                val iEnd = iStart + iSweep
                val rad = iEnd * CommonUtils.FDEG2RAD
                path.lineTo(arcShape.centerX + arcShape.innerArcRadius * cos(rad), arcShape.centerY + arcShape.innerArcRadius * sin(rad))
                // forceMoveTo = false keeps the inner arc in the outer arc's contour, so the band
                // forms one shape.
                path.arcTo(innerRect, iEnd, -iSweep, forceMoveTo = false)
            }
        } else if (abs(arcShape.sliceAngle) != 360f && arcShape.isCloseArc) {
            // With no inner arc, a closed slice becomes a wedge to the centre.
            path.lineTo(arcShape.centerX, arcShape.centerY)
        }

        if (arcShape.isCloseArc) path.close()

        // Gradient
        val bound = RectBound().apply {
            top = rect.top
            right = rect.right
            bottom = rect.bottom
            left = rect.left
        }
        // Shapes without one of the three gradient types are filled with their plain colour.
        val brush = when (val g = arcShape.gradient) {
            is LinearGradient -> prepareLinearBrush(g, bound, arcShape.color)
            is RadialGradient -> prepareRadialBrush(g, bound, arcShape.color)
            is SweepGradient -> prepareSweepBrush(g, arcShape.centerX, arcShape.centerY,
                startAngle, (arcShape.sliceAngle + if (arcShape.sliceAngle >= 0f) -oAngle else oAngle).toInt(), arcShape.color)
            else -> SolidColor(arcShape.color.getComposeColor())
        }

        if (arcShape.style == AbstractShape.Style.FILL || arcShape.style == AbstractShape.Style.FILL_AND_STROKE) {
            drawScope.drawPath(path, brush, alpha = arcShape.alpha.toFloat())
        }
        // Every style except FILL gets the outline, drawn after the fill so it sits on top.
        if (arcShape.style != AbstractShape.Style.FILL) {
            drawScope.drawPath(path, getStrokeColor(arcShape), style = Stroke(width = arcShape.strokeWidth), alpha = arcShape.strokeAlpha.toFloat())
        }

        arcShape.subShapes?.forEach { it.draw() }
    }

    companion object {
        /**
         * Shared by all instances and calls, and drawShape resets it before building.
         */
        private val arcPath = Path()
    }
}
