/*
 * Draws an ArcShape, a ring or pie slice with optional gaps and rounded ends, onto the Android
 * canvas behind the current Compose draw scope. drawShape turns the slice's angles into trimmed
 * start and sweep values. It builds one Path holding the outer arc, then the inner arc or a line
 * to the centre, then any round end caps. It then fills and/or strokes that path with the shared
 * paint from ComposeRenderers. The Path and both RectF bounds live in the companion object and are
 * reused by every call and instance, and sub-shapes are drawn last, over the arc.
 */
package com.drararex.compose

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import androidx.compose.ui.graphics.nativeCanvas
import com.drararex.core.color.LinearGradient
import com.drararex.core.color.RadialGradient
import com.drararex.core.color.SweepGradient
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.ArcShape
import com.drararex.core.shape.IShape
import com.drararex.core.shape.IShapeRenderer
import com.drararex.core.shape.applyBasePaintStyles
import com.drararex.core.shape.getAndroidAlpha
import com.drararex.core.shape.getStyle
import com.drararex.core.utils.CommonUtils
import com.drararex.core.utils.PlatformUtils
import com.drararex.core.utils.RectBound
import com.drararex.core.utils.Utils
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

class ArcComposeRenderer : IShapeRenderer {

    override fun drawShape(shape: IShape) {
        // Without a Compose draw scope, canvas or native canvas the call does nothing, so
        // ComposeUtils.drawScope must be set before drawing.
        val drawScope = ComposeUtils.drawScope ?: return
        val canvas = drawScope.drawContext?.canvas ?: return
        val nativeCanvas = canvas.nativeCanvas ?: return

        // A shape that is not an ArcShape throws ClassCastException here.
        val arcShape = shape as ArcShape
        // A zero or negative radius is skipped, which also keeps the gap angle below from dividing
        // by zero.
        if (!arcShape.isEnabled || arcShape.radius <= 0f) return

        val paint = ComposeRenderers.paint
        // The paint is shared with other renderers, so it is reset before this shape's base styles
        // are applied.
        paint.reset()
        applyBasePaintStyles(paint, shape as AbstractShape)

        val path = arcPath
        // The path is reused across calls and would otherwise still hold the previous shape's
        // contours.
        path.reset()

        // Gap angle in degrees for an arc of length sliceSpace at the outer radius, since FDEG2RAD
        // turns degrees into radians (see the cos call below). With sliceSpace 10 and radius 100,
        // oAngle is about 5.73 degrees.
        val oAngle = arcShape.sliceSpace / (arcShape.radius * CommonUtils.FDEG2RAD)
        // The slice begins at absoluteAngle - sliceAngle, offset by startAngle, and half the gap
        // is taken off its start: startAngle 0, absoluteAngle 90 and sliceAngle 90 give about
        // 2.865 degrees.
        val outerStart = arcShape.startAngle + (arcShape.absoluteAngle - arcShape.sliceAngle + oAngle / 2f)
        // The sweep loses the whole gap toward zero for either sign, so 90 becomes about 84.27 and
        // the other half of the gap falls at the end.
        var outerSweep = arcShape.sliceAngle + if (arcShape.sliceAngle >= 0f) -oAngle else oAngle

        // The same gap length needs a larger angle at the smaller inner radius, so the gap keeps
        // an even width across the ring.
        val iAngle = arcShape.sliceSpace / (arcShape.innerArcRadius * CommonUtils.FDEG2RAD)
        var innerStart = arcShape.startAngle + (arcShape.absoluteAngle - arcShape.sliceAngle + iAngle / 2f)
        var innerSweep = arcShape.sliceAngle + if (arcShape.sliceAngle >= 0f) -iAngle else iAngle

        val connectingEdge = arcShape.isConnectingEdgeCurved
        val closingEdge = arcShape.isClosingEdgeCurved
        val ringWidth = arcShape.radius - arcShape.innerArcRadius
        // Each rounded end is a circle whose diameter is the ring width, centred on the mid
        // radius.
        val boundingRadius = ringWidth / 2f
        val edgeCount = if (connectingEdge && closingEdge) 2 else 1
        val avgRadius = (arcShape.radius + arcShape.innerArcRadius) / 2f
        // Angle the cap circle spans as seen from the centre: radius 100 and inner radius 60 give
        // 20 / 80 rad, about 14.32 degrees, signed below to follow the slice direction.
        val angleNeeded = (boundingRadius / avgRadius * (180.0 / PI)).toFloat()
        val edgeAngle = if (arcShape.sliceAngle < 0f) -angleNeeded else angleNeeded

        // The rounded cap may take at most half of the sweep
        var finalEdgeAngle = outerSweep / 2f
        // edgeAngle is used unless it exceeds half of the trimmed sweep, so two caps together
        // cannot take more than the whole sweep.
        if (!(abs(edgeAngle) > abs(finalEdgeAngle))) {
            finalEdgeAngle = edgeAngle
        }
        // An empty slice gets no cap trimming.
        if (abs(arcShape.sliceAngle) == 0f) {
            finalEdgeAngle = 0f
        }

        if (connectingEdge || closingEdge) {
            // Caps take their angle out of both sweeps once per rounded end: with both ends and
            // 14.32-degree caps, an 84.27-degree sweep drops to about 55.63.
            outerSweep -= edgeCount * finalEdgeAngle
            innerSweep -= edgeCount * finalEdgeAngle
        }
        var finalOuterStart =outerStart
        // A rounded start also moves the start forward. With only a closing cap the end stays put,
        // and with only a connecting cap the start stays put.
        if (closingEdge) {
            finalOuterStart += finalEdgeAngle
             innerStart += finalEdgeAngle
        }

        val innerEnd = innerStart + innerSweep

        // Outer arc
        if (arcShape.sliceAngle == 360f) {
            // Exactly plus or minus 360 draws whole circles wound by the sign, and any other value
            // goes through addArc.
            path.addCircle(arcShape.centerX, arcShape.centerY, arcShape.radius, Path.Direction.CW)
        } else if (arcShape.sliceAngle == -360f) {
            path.addCircle(arcShape.centerX, arcShape.centerY, arcShape.radius, Path.Direction.CCW)
        } else {
            val bound = outerArcBound
            bound.set(arcShape.centerX - arcShape.radius, arcShape.centerY - arcShape.radius,
                arcShape.centerX + arcShape.radius, arcShape.centerY + arcShape.radius)
            // addArc starts a new contour at the trimmed start.
            path.addArc(bound, finalOuterStart, outerSweep)
        }

        // Inner arc or close
        if (arcShape.isInnerArcEnabled) {
            if (arcShape.sliceAngle == 360f) {
                path.addCircle(arcShape.centerX, arcShape.centerY, arcShape.innerArcRadius, Path.Direction.CCW)
            } else if (arcShape.sliceAngle == -360f) {
                path.addCircle(arcShape.centerX, arcShape.centerY, arcShape.innerArcRadius, Path.Direction.CW)
            } else {
                val bound = innerArcBound
                bound.set(arcShape.centerX - arcShape.innerArcRadius, arcShape.centerY - arcShape.innerArcRadius,
                    arcShape.centerX + arcShape.innerArcRadius, arcShape.centerY + arcShape.innerArcRadius)
                val rad = innerEnd * CommonUtils.FDEG2RAD
                // A straight edge runs from the outer arc's end to the inner arc's end point, then
                // the inner arc is traced backwards to its start, forming one band.
                path.lineTo(arcShape.centerX + arcShape.innerArcRadius * cos(rad), arcShape.centerY + arcShape.innerArcRadius * sin(rad))
                path.arcTo(bound, innerEnd, -innerSweep)
            }
        } else if (abs(arcShape.sliceAngle) != 360f && arcShape.isCloseArc) {
            // Without an inner arc, a closed slice becomes a pie wedge through the centre.
            path.lineTo(arcShape.centerX, arcShape.centerY)
        }

        // close() draws the last edge back to the outer arc's start.
        if (arcShape.isCloseArc) path.close()

        // Rounded edges
        if (connectingEdge || closingEdge) {
            val cx = arcShape.centerX.toDouble()
            val cy = arcShape.centerY.toDouble()
            val startR = Math.toRadians(finalOuterStart.toDouble())
            val endR = Math.toRadians((finalOuterStart + outerSweep).toDouble())

            // Cap centres use the trimmed outer angles on both radii, so each midpoint lies on the
            // mid radius at the arc's trimmed start or end.
            val outerStartX = cx + arcShape.radius * kotlin.math.cos(startR)
            val outerStartY = cy + arcShape.radius * kotlin.math.sin(startR)
            val innerStartX = cx + arcShape.innerArcRadius * kotlin.math.cos(startR)
            val innerStartY = cy + arcShape.innerArcRadius * kotlin.math.sin(startR)
            val outerEndX = cx + arcShape.radius * kotlin.math.cos(endR)
            val outerEndY = cy + arcShape.radius * kotlin.math.sin(endR)
            val innerEndX = cx + arcShape.innerArcRadius * kotlin.math.cos(endR)
            val innerEndY = cy + arcShape.innerArcRadius * kotlin.math.sin(endR)

            val startMidX = (outerStartX + innerStartX) / 2f
            val startMidY = (outerStartY + innerStartY) / 2f
            val endMidX = (outerEndX + innerEndX) / 2f
            val endMidY = (outerEndY + innerEndY) / 2f

            // The circles wind counter-clockwise when the cap angle is negative, that is for a
            // negative sliceAngle.
            val dir = if (finalEdgeAngle < 0) Path.Direction.CCW else Path.Direction.CW

            // The connecting cap sits at the trimmed end and the closing cap at the trimmed start,
            // each added as an extra contour that is filled and stroked with the arc.
            if (connectingEdge) path.addCircle(endMidX.toFloat(), endMidY.toFloat(), boundingRadius, dir)
            if (closingEdge) path.addCircle(startMidX.toFloat(), startMidY.toFloat(), boundingRadius, dir)
        }

        // Draw arc
        val style = getStyle(arcShape.style)
        if (style == Paint.Style.FILL || style == Paint.Style.FILL_AND_STROKE) {
            paint.style = Paint.Style.FILL
            arcShape.gradient?.let { g ->
                val rb = RectBound().apply {
                    // The bound is taken from the outer circle of this slice, so it is also valid
                    // for a full circle.
                    top = arcShape.centerY - arcShape.radius
                    right = arcShape.centerX + arcShape.radius
                    bottom = arcShape.centerY + arcShape.radius
                    left = arcShape.centerX - arcShape.radius
                }
                when (g) {
                    is LinearGradient -> paint.shader = PlatformUtils.prepareLinearGradient(g, rb, arcShape.color)
                    is RadialGradient -> paint.shader = PlatformUtils.prepareRadialGradient(g, rb, arcShape.color)
                    is SweepGradient -> paint.shader = PlatformUtils.prepareSweepGradient(g, arcShape.centerX, arcShape.centerY,
                        Utils.getNormalizedAngle(outerStart).toInt(),
                        (arcShape.sliceAngle + if (arcShape.sliceAngle >= 0f) -oAngle else oAngle).toInt(), arcShape.color)
                }
            }
            // For FILL_AND_STROKE the fill is drawn first, so the stroke lands on top.
            nativeCanvas.drawPath(path, paint)
        }

        if (style == Paint.Style.STROKE || style == Paint.Style.FILL_AND_STROKE) {
            paint.style = Paint.Style.STROKE
            // The stroke is painted with the stroke color, so any shader left by the fill is cleared.
            paint.shader = null
            // Color.parseColor throws IllegalArgumentException if rgbHex is not a colour string it
            // accepts.
            paint.color = Color.parseColor(arcShape.strokeColor.rgbHex)
            paint.alpha = arcShape.strokeAlpha.getAndroidAlpha()
            nativeCanvas.drawPath(path, paint)
        }

        // Sub-shapes are drawn after the arc, so they appear over it.
        arcShape.subShapes?.forEach { it.draw() }
    }

    companion object {
        /**
         * One path and two bounds are shared by every instance, and each drawShape call resets or
         * overwrites them before use.
         */
        private val arcPath = Path()
        private val outerArcBound = RectF()
        private val innerArcBound = RectF()
    }
}
