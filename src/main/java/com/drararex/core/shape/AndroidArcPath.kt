/*
 * Implements a canvas-style Path on top of an android.graphics.Path, converting each Double
 * coordinate to Float. Every drawing call updates currentX/currentY so later calls know the pen
 * position, and moveTo records the sub-path start that closePath returns to. arcTo rounds a corner
 * between two legs that meet at a control point, and arc adds a circular arc given in radians;
 * both convert to Android's degree-based arc calls. clearPathCommands resets both the Android path
 * and the tracked pen state, so the object can be reused.
 */
package com.drararex.core.shape

import android.graphics.RectF

import io.dorlelio.geom.Path
import java.lang.Math.toDegrees
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.tan

class AndroidArcPath(val path: android.graphics.Path) : Path {

    var subPathStartX=0.0
    var subPathStartY=0.0
    /**
     * Null means nothing has been drawn yet; arcTo and arc then start a new sub-path instead of
     * connecting to a previous point.
     */
    var currentX:Double?=null
    var currentY:Double?=null

    fun clearPathCommands(){
        path.reset()
        subPathStartX=0.0
        subPathStartY=0.0
        currentX=null
        currentY=null
    }

    override fun moveTo(x: Double, y: Double) {
        subPathStartX=x
        subPathStartY=y
        currentX=x
        currentY=y

        path.moveTo(x.toFloat(),y.toFloat())
    }

    override fun lineTo(x: Double, y: Double) {
        currentX=x
        currentY=y

        path.lineTo(x.toFloat(),y.toFloat())
    }

    override fun closePath() {
        // On an empty path nothing happens; otherwise the pen moves back to the sub-path start.
        if (currentX!=null)
        {
            currentX=subPathStartX
            currentY=subPathStartY
            path.close()
        }
    }

    override fun quadraticCurveTo(cpx: Double, cpy: Double, x: Double, y: Double) {
        currentX=x
        currentY=y

        path.quadTo(cpx.toFloat(), cpy.toFloat(), x.toFloat(), y.toFloat())
    }

    override fun bezierCurveTo(cpx1: Double, cpy1: Double, cpx2: Double, cpy2: Double, x: Double, y: Double) {
        currentX=x
        currentY=y
        path.cubicTo(cpx1.toFloat(), cpy1.toFloat(), cpx2.toFloat(), cpy2.toFloat(), x.toFloat(), y.toFloat())
    }

    override fun arcTo(cpx: Double, cpy: Double, x: Double, y: Double, radius: Double) {

        // The fallback to 0.0 only feeds the arithmetic below; the null case returns before these
        // values are used.
        val dx0 = currentX ?: 0.0
        val dy0 = currentY ?: 0.0

        val dx1 = x - cpx
        val dy1 = y - cpy
        val dx01 = dx0 - cpx
        val dy01 = dy0 - cpy
        val o1_2 = dx01 * dx01 + dy01 * dy01

        // With no current point, only a move to the control point is made.
        if (currentX == null) {
            currentX = cpx
            currentY = cpy
            subPathStartX = cpx
            subPathStartY = cpy
            path.moveTo(cpx.toFloat(), cpy.toFloat())
            return
        }

        // The pen already sits on the control point, so the first leg has no length and nothing is
        // drawn.
        if (o1_2 <= 1e-6) {
            return
        }

        // A cross product near zero means the three points are collinear; that case, like a zero
        // radius, becomes a straight line to the control point.
        if (abs(dy01 * dx1 - dy1 * dx01) <= 1e-6 || radius == 0.0) {
            currentX = cpx
            currentY=cpy

            path.lineTo(cpx.toFloat(), cpy.toFloat())
            return
        }

        val dx2 = x - dx0
        val dy2 = y - dy0
        val o2_2 = dx2 * dx2 + dy2 * dy2
        val o0_2 = dx1 * dx1 + dy1 * dy1

        val o0 = kotlin.math.sqrt(o0_2)
        val o1 = kotlin.math.sqrt(o1_2)

        // The law of cosines gives the angle at the control point, and s is half its supplement,
        // so tx is the distance from the control point to each tangent point. Example: a
        // right-angle corner gives an angle of PI/2, s = PI/4, tan(s) = 1, so radius 10 gives tx =
        // 10.
        val s = (PI - acos((o0_2 + o1_2 - o2_2) / (2 * o0 * o1))) / 2.0
        val tt = tan(s)
        val tx = radius * tt

        // Tangent distance relative to the lengths of both legs
        val t01 = tx / o1
        // Dividing by each leg's length turns tx into a fraction of that leg, so px1 lies tx along
        // the leg towards the pen and the end point lies tx along the leg towards (x, y).
        val t21 = tx / o0
        val px1 = cpx + t01 * dx01
        val py1 = cpy + t01 * dy01

        // When the first tangent point is the pen position itself (t01 near 1), the joining line
        // is skipped.
        if (abs(t01 - 1) > 1e-6) {
            path.lineTo(px1.toFloat(), py1.toFloat())
        }

        // The pen ends on the second tangent point, not on (x, y).
        currentX = (cpx + t21 * dx1)
        currentY = (cpy + t21 * dy1)

        // The oval is built around the arc's centre, which lies on the bisector of the two legs.
        val bx = dx01 / o1 + dx1 / o0
        val by = dy01 / o1 + dy1 / o0
        // The centre lies sqrt(tx² + radius²) from the control point, and dividing by the length
        // of the unnormalised bisector scales it to that distance; for the right-angle example
        // that is 10·√2.
        val bl = kotlin.math.sqrt(tx * tx + radius * radius) / kotlin.math.sqrt(bx * bx + by * by)
        val ccx = cpx + bx * bl
        val ccy = cpy + by * bl
        val f: RectF = RectF((ccx - radius).toFloat(), (ccy - radius).toFloat(), (ccx + radius).toFloat(), (ccy + radius).toFloat())

        val startAngle = toDegrees(atan2(py1 - ccy, px1 - ccx)).toFloat()
        var sweepAngle = toDegrees(atan2(currentY!! - ccy, currentX!! - ccx)).toFloat() - startAngle
        // Folding the difference into [-180, 180] makes Android draw the short arc between the
        // tangent points.
        if (sweepAngle > 180f) sweepAngle -= 360f else if (sweepAngle < -180f) sweepAngle += 360f
        path.arcTo(f, startAngle, sweepAngle)

    }

    /**
     * Angles are in radians. The pen first moves to the arc's start point on an empty path, or
     * draws a line to it unless it is already there within 1e-6.
     */
    override fun arc(centerX: Double, centerY: Double, radius: Double, startAngle: Double, endAngle: Double, counterClockWise: Boolean) {
        val dx = cos(startAngle) * radius
        val dy = sin(startAngle) * radius

        val x = centerX + dx
        val y = centerY + dy

        if (currentX == null) {
            subPathStartX = x
            subPathStartY = y
            path.moveTo(x.toFloat(), y.toFloat())
        } else if (abs(currentX!! - x) > 1e-6 || abs(currentY!! - y) > 1e-6) {
            path.lineTo(x.toFloat(), y.toFloat())
        }

        // With a near-zero radius only that start point is added.
        if (radius < 1e-6) {
            return
        }

        var delta = if (counterClockWise) startAngle - endAngle
                else endAngle - startAngle

        // Negative sweeps are wrapped into a positive turn: clockwise from 0 to -PI/2 gives -PI/2
        // % 2PI + 2PI = 3PI/2.
        if (delta < 0) delta = delta % (PI * 2.0)+ (PI * 2.0)
        // A sweep of a full turn or more is drawn as one whole circle with addArc, with the sign
        // of 360 following the direction.
        if (delta > (PI*2) - 0.000001) {
            val f: RectF = RectF((centerX - radius).toFloat(), (centerY - radius).toFloat(), (centerX + radius).toFloat(), (centerY + radius).toFloat())

            path.addArc(f, toDegrees(startAngle).toFloat(), if (counterClockWise) -360.0f else 360.0f)
        } else if (delta > 1e-6) {

            val f: RectF = RectF((centerX - radius).toFloat(), (centerY - radius).toFloat(), (centerX + radius).toFloat(), (centerY + radius).toFloat())
            val start = toDegrees(startAngle).toFloat()
            // Clockwise sweeps are positive degrees and counterclockwise sweeps negative.
            val sweep =toDegrees(delta).toFloat() *(if (counterClockWise) -1 else 1)

            path.arcTo(f, start,sweep)
        }

        currentX = (centerX + cos(endAngle)* radius)
        currentY = (centerY + radius * sin(endAngle))
    }

    @Deprecated("")
    override fun rect(x: Double, y: Double, w: Double, h: Double) {
        // The rectangle's corner also becomes the sub-path start, so a later closePath returns
        // there.
        currentX=x
        subPathStartX=x
        currentY=y
        subPathStartY=y
        path.addRect(x.toFloat(), y.toFloat(), (x+w).toFloat(), (y+h).toFloat(), android.graphics.Path.Direction.CW)
    }
}
