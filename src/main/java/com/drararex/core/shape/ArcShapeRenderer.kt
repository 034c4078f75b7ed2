/*
 * Renders an ArcShape as a ring segment or pie slice on the shared CanvasPresenter canvas with the
 * shared paint. drawShape first turns the slice gap into outer and inner angle offsets. With a NaN
 * corner radius it builds arcPath by hand from arcs, lines, circles and optional rounded end caps;
 * otherwise it translates the canvas and lets arcBuilder build the path. The path is then filled,
 * optionally with a gradient shader, and/or stroked, and sub-shapes are drawn last.
 */
package com.drararex.core.shape

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import com.drararex.core.color.LinearGradient
import com.drararex.core.color.RadialGradient
import com.drararex.core.color.SweepGradient
import com.drararex.core.presenter.CanvasPresenter
import com.drararex.core.utils.CommonUtils
import com.drararex.core.utils.PlatformUtils
import com.drararex.core.utils.RectBound
import com.drararex.core.utils.Utils
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

class ArcShapeRenderer : IShapeRenderer {

    /**
     * Canvas and paint are read from CanvasPresenter on each call; passing a shape that is not an
     * ArcShape makes the cast throw ClassCastException.
     */
    override fun drawShape(shape: IShape) {
        val arcShape = shape as ArcShape
        val plotCanvas = CanvasPresenter.plotCanvas
        val paint = CanvasPresenter.paint
        // Nothing is drawn, sub-shapes included, when the arc is disabled, its radius is not
        // positive, or there is no canvas or paint.
        if (!arcShape.isEnabled || arcShape.radius <= 0F || plotCanvas == null || paint == null) {
            return
        }
        // The paint is shared across shapes, so it is reset before the base styles are applied;
        // otherwise the previous shape's shader or style would carry over.
        paint.reset()
        applyBasePaintStyles(paint,arcShape)
        arcPath.reset()

        var saveCount = 0

        //calculate the required start angle (and subtract the angle of the spacing in degrees)
        val sliceSpaceOuterAngle = arcShape.sliceSpace / (arcShape.radius * CommonUtils.FDEG2RAD)
        // Dividing the gap length by radius times FDEG2RAD turns it into degrees, so the gap keeps
        // its pixel width on every radius. absoluteAngle marks the slice end, so the start is end
        // minus slice, moved half a gap into the slice. Example: startAngle 0, absoluteAngle 90,
        // sliceAngle 90 and a 2 degree gap give start 1 and sweep 88.
        var startAngleOuter = arcShape.startAngle + (arcShape.absoluteAngle - arcShape.sliceAngle + if (arcShape.sliceAngle <= 0F) -sliceSpaceOuterAngle / 2.0f else sliceSpaceOuterAngle / 2.0f)
        // Kept from before clamping and cap shifts for the sweep gradient.
        val initialStartAngleOuter = startAngleOuter
        var sweepAngleOuter = arcShape.sliceAngle + if (arcShape.sliceAngle >= 0F) -sliceSpaceOuterAngle else sliceSpaceOuterAngle
        // A positive slice narrower than its gap leaves a negative sweep; the arc then shrinks to
        // min(1, slice) degrees starting at the slice midpoint. Example: slice 1 and gap 2 give
        // sweep -1, replaced by 1.
        if (arcShape.sliceAngle >= 0F && initialStartAngleOuter > initialStartAngleOuter + sweepAngleOuter) {
            sweepAngleOuter = kotlin.math.min(1.0f, arcShape.sliceAngle)
            startAngleOuter = arcShape.startAngle + (arcShape.absoluteAngle - arcShape.sliceAngle) + arcShape.sliceAngle / 2
        } else if (arcShape.sliceAngle < 0F && initialStartAngleOuter < initialStartAngleOuter + sweepAngleOuter) {
            // Mirror of the case above for negative slices.
            sweepAngleOuter = kotlin.math.max(-1.0f, arcShape.sliceAngle)
            startAngleOuter = arcShape.startAngle + (arcShape.absoluteAngle - arcShape.sliceAngle) + arcShape.sliceAngle / 2
        }
        // The same gap length spans more degrees on the smaller inner radius, so the inner edge
        // gets its own gap angle.
        val sliceSpaceInnerAngle = arcShape.sliceSpace / (arcShape.innerArcRadius * CommonUtils.FDEG2RAD)
        var startAngleInner = arcShape.startAngle + (arcShape.absoluteAngle - arcShape.sliceAngle + if (arcShape.sliceAngle <= 0F) -sliceSpaceInnerAngle / 2.0f else sliceSpaceInnerAngle / 2.0f)
        var sweepAngleInner = arcShape.sliceAngle + if (arcShape.sliceAngle >= 0F) -sliceSpaceInnerAngle else sliceSpaceInnerAngle
        if (arcShape.sliceAngle >= 0F && startAngleInner > startAngleInner + sweepAngleInner) {
            sweepAngleInner = kotlin.math.min(1.0f, arcShape.sliceAngle)
            // A collapsed inner edge starts at the outer arc's midpoint.
            startAngleInner = startAngleOuter + sweepAngleOuter / 2.0f
        } else if (arcShape.sliceAngle < 0F && startAngleInner < startAngleInner + sweepAngleInner) {
            sweepAngleInner = kotlin.math.max(-1.0f, arcShape.sliceAngle)
            startAngleInner = startAngleOuter + sweepAngleOuter / 2.0f
        }
        // NaN selects the hand-built path; any other value uses the arc builder on a translated
        // canvas.
        val myCornerRadius = arcShape.cornerRadiusInDp
        if (myCornerRadius.isNaN()) {
            val shouldConnectFromCornerToCorner = arcShape.isConnectingEdgeCurved
            val shouldConnectFromCornerToCornerInvert = arcShape.isClosingEdgeCurved
            // Number of rounded ends that take angle from the sweep: 2 when both are rounded, else
            // 1.
            val connectingEdgeCorners =
                if (shouldConnectFromCornerToCorner && shouldConnectFromCornerToCornerInvert) 2 else 1

            //Short for essential corner point
            val eCP: Float

            // Outer radius
            val radiusOut = arcShape.radius
            // Inner radius
            val radiusIn = arcShape.innerArcRadius
            // A cap may use at most half the sweep, so two caps never overlap.
            val paddingOut = sweepAngleOuter/2F

            val degToRad = CommonUtils.FDEG2RAD

            // half the ring width, also the radius of the rounded edge caps
            val adjacent = (radiusOut - radiusIn) / 2.0f
            val hypotenuse = (radiusOut + radiusIn) / 2.0f
            // angle in degrees taken up by one rounded edge cap
            eCP = ((adjacent / hypotenuse) * 57.29577951308232).toFloat()

            // Example: outer radius 100 and inner 60 give adjacent 20, hypotenuse 80 and a cap
            // angle of about 14.3 degrees.
            var outAngleEss = eCP.toFloat()

            if(arcShape.sliceAngle < 0.0F) {
                outAngleEss = -outAngleEss
            }

            // Example: a sweep of 20 limits a 14.3 degree cap to 10.
            if(abs(outAngleEss) > abs(paddingOut)){
                outAngleEss = paddingOut
            }

            if(abs(arcShape.sliceAngle) == 0.0F){
                outAngleEss = 0F
            }

            // The sweeps shrink by the cap angles so the cap circles form the rounded ends; the
            // start moves forward only when the start end is rounded.
            if(shouldConnectFromCornerToCorner || shouldConnectFromCornerToCornerInvert) sweepAngleOuter -= (connectingEdgeCorners * outAngleEss)
            if(shouldConnectFromCornerToCorner || shouldConnectFromCornerToCornerInvert) sweepAngleInner -= (connectingEdgeCorners * outAngleEss)
            if(shouldConnectFromCornerToCornerInvert) startAngleOuter+=outAngleEss
            if(shouldConnectFromCornerToCornerInvert) startAngleInner+=outAngleEss
            // End angle of the inner edge, where the path steps inward before tracing the inner
            // edge backwards.
            var temp = startAngleInner+sweepAngleInner
            outerArcBound.set(
                arcShape.centerX - arcShape.radius, arcShape.centerY - arcShape.radius,
                arcShape.centerX + arcShape.radius, arcShape.centerY + arcShape.radius)
            // A full turn is drawn as circles; outer and inner circles wind in opposite
            // directions, so under the path's default winding fill the inner one cuts a hole.
            if (arcShape.sliceAngle == 360f) {
                arcPath.addCircle(arcShape.centerX,arcShape.centerY,arcShape.radius,Path.Direction.CW)
            } else if (arcShape.sliceAngle == -360f) {
                arcPath.addCircle(arcShape.centerX,arcShape.centerY,arcShape.radius,Path.Direction.CCW)
            } else {
                arcPath.addArc(outerArcBound, startAngleOuter, sweepAngleOuter)
            }

            if (arcShape.isInnerArcEnabled) {
                if (arcShape.sliceAngle == 360f) {
                    arcPath.addCircle(arcShape.centerX,arcShape.centerY,arcShape.innerArcRadius,Path.Direction.CCW)
                } else if (arcShape.sliceAngle == -360f) {
                    arcPath.addCircle(arcShape.centerX,arcShape.centerY,arcShape.innerArcRadius,Path.Direction.CW)
                } else {
                    innerArcBound.set(
                        arcShape.centerX - arcShape.innerArcRadius,
                        arcShape.centerY - arcShape.innerArcRadius, arcShape.centerX + arcShape.innerArcRadius,
                        arcShape.centerY + arcShape.innerArcRadius)
                    // A line joins the outer arc's end to the inner arc's end, then the inner arc
                    // runs with the negated sweep back toward the start, giving one ring-segment
                    // outline.
                    arcPath.lineTo(arcShape.centerX + arcShape.innerArcRadius * cos((temp * degToRad).toDouble()).toFloat(),
                        arcShape.centerY + arcShape.innerArcRadius * sin((temp * degToRad).toDouble()).toFloat())
                    arcPath.arcTo(innerArcBound, temp, -sweepAngleInner)
                }
            } else {
                // Without an inner edge, a closed partial arc becomes a pie wedge through the
                // center.
                if(abs(arcShape.sliceAngle) != 360F) {
                    if (arcShape.isCloseArc) {
                        arcPath.lineTo(arcShape.centerX, arcShape.centerY)
                    }
                }
            }

            if (arcShape.isCloseArc) {
                arcPath.close()
            }

            // Rounded ends are extra circles of radius adjacent, centered halfway between the
            // outer and inner edge points at each end angle; their winding follows the sign of the
            // cap angle.
            if(shouldConnectFromCornerToCorner || shouldConnectFromCornerToCornerInvert) {
                var x1c = arcShape.centerX;
                var y1c = arcShape.centerY;

                // x1c & y1c is center of the arc

                // Outer arc Start
                var outerStartAngle = Math.toRadians(startAngleOuter.toDouble())
                var outerEndAngle = Math.toRadians((startAngleOuter + sweepAngleOuter).toDouble())
                var point1X = x1c + radiusOut * cos(outerStartAngle)
                var point1Y = y1c + radiusOut * sin(outerStartAngle)
                var point2X = x1c + radiusOut * cos(outerEndAngle)
                var point2Y = y1c + radiusOut * sin(outerEndAngle)
                var point3X = x1c + radiusIn * cos(outerStartAngle)
                var point3Y = y1c + radiusIn * sin(outerStartAngle)
                var point4X = x1c + radiusIn * cos(outerEndAngle)
                var point4Y = y1c + radiusIn * sin(outerEndAngle)
                var startCapX = (point1X + point3X)/2
                var startCapY = (point1Y + point3Y)/2
                var endCapX = (point2X + point4X)/2
                var endCapY = (point2Y + point4Y)/2
                val direction = when {
                    outAngleEss < 0 -> Path.Direction.CCW
                    else -> Path.Direction.CW
                }
                if(shouldConnectFromCornerToCorner) arcPath.addCircle(endCapX.toFloat(),endCapY.toFloat(),adjacent,direction) //curve endAngleOuter
                if(shouldConnectFromCornerToCornerInvert) arcPath.addCircle(startCapX.toFloat(),startCapY.toFloat(),adjacent,direction) //curve startAngleOuter
            }


        } else {
            // The save count lets the translation be undone after drawing.
            saveCount = plotCanvas.save()

            // translate the Canvas into the correct position for rendering the shape
            plotCanvas.translate(arcShape.centerX, arcShape.centerY)
            // The origin is now the arc center, so the bound is centered on zero.
            outerArcBound.set(-arcShape.radius, -arcShape.radius, arcShape.radius, arcShape.radius)

            // define the angles
            arcBuilder.setStartAngle { startAngleOuter * 0.01745329238474369 }
            // The builder gets the gap-adjusted start and start plus sweep, without cap changes,
            // both scaled by the same factor.
            arcBuilder.setEndAngle { (startAngleOuter + sweepAngleOuter) * 0.01745329238474369 }

            // build the Arc path
            androidArcPath.clearPathCommands() //To clear the path
            // Old commands are cleared so the builder does not append to the previous shape's
            // path.
            arcBuilder.buildArcForDatum(arcShape, androidArcPath as io.dorlelio.geom.Path)
        }

        //fill path and styles
        val drawFillStyle = getStyle(arcShape.style)
        // Fill and stroke are separate draws of the same path, so FILL_AND_STROKE fills first and
        // then strokes in its own color.
        if (drawFillStyle == Paint.Style.FILL_AND_STROKE  || drawFillStyle == Paint.Style.FILL) {
            paint.style = Paint.Style.FILL

            // Linear and radial gradients use the outer arc bound; in the builder branch that
            // bound is relative to the translated canvas origin.
            if (arcShape.gradient != null) {
                // The gradient helpers take a RectBound, so the outer arc bound is copied field by
                // field.
                val bound = RectBound()
                bound.top = outerArcBound.top
                bound.right = outerArcBound.right
                bound.bottom = outerArcBound.bottom
                bound.left = outerArcBound.left

                val gradient = arcShape.gradient
                if (gradient is LinearGradient) {
                    paint.shader = PlatformUtils.prepareLinearGradient(gradient, bound, arcShape.color)
                } else if (gradient is RadialGradient) {
                    paint.shader = PlatformUtils.prepareRadialGradient(gradient, bound, arcShape.color)
                } else if (gradient is SweepGradient) {
                    // The sweep gradient uses the normalized start from before clamping or cap
                    // shifts and recomputes the sweep from slice and gap; toInt truncates both to
                    // whole degrees.
                    val startAngleOuterValue = Utils.getNormalizedAngle(initialStartAngleOuter)
                    val sweepAngleOuterValue = arcShape.sliceAngle + if (arcShape.sliceAngle >= 0F) -sliceSpaceOuterAngle else sliceSpaceOuterAngle

                    paint.shader = PlatformUtils.prepareSweepGradient(gradient, arcShape.centerX, arcShape.centerY, startAngleOuterValue.toInt(), sweepAngleOuterValue.toInt(), arcShape.color)
                }
            }

            // draw the Arc
            plotCanvas.drawPath(arcPath, paint)
        }

        //stroke path and styles
        if (drawFillStyle == Paint.Style.FILL_AND_STROKE || drawFillStyle == Paint.Style.STROKE) {
            paint.style = Paint.Style.STROKE
            // the stroke is painted with the stroke color, not a shader left by the fill
            paint.shader = null

            //color
            paint.color = Color.parseColor(arcShape.strokeColor.rgbHex)

            //alpha
            paint.alpha = getAndroidAlpha(arcShape.strokeAlpha)

            // draw the stroke outline
            plotCanvas.drawPath(arcPath, paint)
        }

        // Only the builder branch saved the canvas, so only it restores.
        if(!myCornerRadius.isNaN()) {
            plotCanvas.restoreToCount(saveCount)
        }

        // draw all children
        arcShape.subShapes?.forEach { shape -> shape.draw() }
    }
}
