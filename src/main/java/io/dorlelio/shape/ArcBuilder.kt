package io.dorlelio.shape

import io.dorlelio.geom.Path
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

private const val EPSILON = 1e-12
private const val TAU = 2 * PI

/**
 * Builds the outline of an annular sector (an arc of a ring) for a datum, centred on the origin.
 *
 * Radii and angles are read from the datum through the accessors. Angles are in radians, in the
 * path's own frame: 0 points along +x and angles grow towards +y. An inner radius of 0 gives a pie
 * slice, a sweep of a full turn gives a ring, and a corner radius rounds the four corners, limited
 * to half the ring width and to what the sector angle leaves room for.
 */
class ArcBuilder<D> {

    private var innerRadius: (D) -> Double = { 0.0 }
    private var outerRadius: (D) -> Double = { 0.0 }
    private var cornerRadius: (D) -> Double = { 0.0 }
    private var startAngle: (D) -> Double = { 0.0 }
    private var endAngle: (D) -> Double = { 0.0 }

    fun setInnerRadius(accessor: (D) -> Double) { innerRadius = accessor }
    fun setOuterRadius(accessor: (D) -> Double) { outerRadius = accessor }
    fun setCornerRadius(accessor: (D) -> Double) { cornerRadius = accessor }
    fun setStartAngle(accessor: (D) -> Double) { startAngle = accessor }
    fun setEndAngle(accessor: (D) -> Double) { endAngle = accessor }

    fun <P : Path> buildArcForDatum(datum: D, path: P): P {
        var r0 = innerRadius(datum)
        var r1 = outerRadius(datum)
        val a0 = startAngle(datum)
        val a1 = endAngle(datum)
        val da = abs(a1 - a0)
        val cw = a1 > a0

        if (r1 < r0) {
            val r = r1
            r1 = r0
            r0 = r
        }

        when {
            // A point.
            r1 <= EPSILON -> path.moveTo(0.0, 0.0)

            // A full circle or ring.
            da > TAU - EPSILON -> {
                path.moveTo(r1 * cos(a0), r1 * sin(a0))
                path.arc(0.0, 0.0, r1, a0, a1, !cw)
                if (r0 > EPSILON) {
                    path.moveTo(r0 * cos(a1), r0 * sin(a1))
                    path.arc(0.0, 0.0, r0, a1, a0, cw)
                }
            }

            // A circular or annular sector, possibly with rounded corners.
            else -> buildSector(path, r0, r1, a0, a1, da, cw, cornerRadius(datum))
        }
        path.closePath()
        return path
    }

    private fun buildSector(
        path: Path, r0: Double, r1: Double, a0: Double, a1: Double, da: Double, cw: Boolean, corner: Double
    ) {
        val rc = min(abs(r1 - r0) / 2, corner)
        var rc0 = rc
        var rc1 = rc

        val x01 = r1 * cos(a0)
        val y01 = r1 * sin(a0)
        val x10 = r0 * cos(a1)
        val y10 = r0 * sin(a1)
        val x11 = r1 * cos(a1)
        val y11 = r1 * sin(a1)
        val x00 = r0 * cos(a0)
        val y00 = r0 * sin(a0)

        // A narrow sector leaves less room for the corners: the radius is limited by where the
        // two radial edges meet.
        if (rc > EPSILON && da < PI) {
            intersect(x01, y01, x00, y00, x11, y11, x10, y10)?.let { (ocx, ocy) ->
                val ax = x01 - ocx
                val ay = y01 - ocy
                val bx = x11 - ocx
                val by = y11 - ocy
                val kc = 1 / sin(acos((ax * bx + ay * by) / (sqrt(ax * ax + ay * ay) * sqrt(bx * bx + by * by))) / 2)
                val lc = sqrt(ocx * ocx + ocy * ocy)
                rc0 = min(rc, (r0 - lc) / (kc - 1))
                rc1 = min(rc, (r1 - lc) / (kc + 1))
            }
        }

        // The outer edge.
        if (da <= EPSILON) {
            path.moveTo(x01, y01)
        } else if (rc1 > EPSILON) {
            val t0 = cornerTangents(x00, y00, x01, y01, r1, rc1, cw)
            val t1 = cornerTangents(x11, y11, x10, y10, r1, rc1, cw)
            path.moveTo(t0.cx + t0.x01, t0.cy + t0.y01)
            if (rc1 < rc) {
                // The two corners merge into one rounded end.
                path.arc(t0.cx, t0.cy, rc1, atan2(t0.y01, t0.x01), atan2(t1.y01, t1.x01), !cw)
            } else {
                path.arc(t0.cx, t0.cy, rc1, atan2(t0.y01, t0.x01), atan2(t0.y11, t0.x11), !cw)
                path.arc(0.0, 0.0, r1, atan2(t0.cy + t0.y11, t0.cx + t0.x11), atan2(t1.cy + t1.y11, t1.cx + t1.x11), !cw)
                path.arc(t1.cx, t1.cy, rc1, atan2(t1.y11, t1.x11), atan2(t1.y01, t1.x01), !cw)
            }
        } else {
            path.moveTo(x01, y01)
            path.arc(0.0, 0.0, r1, a0, a1, !cw)
        }

        // The inner edge, back the other way; a pie slice goes back to the centre.
        if (r0 <= EPSILON || da <= EPSILON) {
            path.lineTo(x10, y10)
        } else if (rc0 > EPSILON) {
            val t0 = cornerTangents(x10, y10, x11, y11, r0, -rc0, cw)
            val t1 = cornerTangents(x01, y01, x00, y00, r0, -rc0, cw)
            path.lineTo(t0.cx + t0.x01, t0.cy + t0.y01)
            if (rc0 < rc) {
                path.arc(t0.cx, t0.cy, rc0, atan2(t0.y01, t0.x01), atan2(t1.y01, t1.x01), !cw)
            } else {
                path.arc(t0.cx, t0.cy, rc0, atan2(t0.y01, t0.x01), atan2(t0.y11, t0.x11), !cw)
                path.arc(0.0, 0.0, r0, atan2(t0.cy + t0.y11, t0.cx + t0.x11), atan2(t1.cy + t1.y11, t1.cx + t1.x11), cw)
                path.arc(t1.cx, t1.cy, rc0, atan2(t1.y11, t1.x11), atan2(t1.y01, t1.x01), !cw)
            }
        } else {
            path.arc(0.0, 0.0, r0, a1, a0, cw)
        }
    }

    /** Where the line through (x0, y0) and (x1, y1) meets the line through (x2, y2) and (x3, y3). */
    private fun intersect(
        x0: Double, y0: Double, x1: Double, y1: Double, x2: Double, y2: Double, x3: Double, y3: Double
    ): Pair<Double, Double>? {
        val x10 = x1 - x0
        val y10 = y1 - y0
        val x32 = x3 - x2
        val y32 = y3 - y2
        var t = y32 * x10 - x32 * y10
        if (t * t < EPSILON) return null
        t = (x32 * (y0 - y2) - y32 * (x0 - x2)) / t
        return Pair(x0 + t * x10, y0 + t * y10)
    }

    private class CornerTangent(
        val cx: Double, val cy: Double, val x01: Double, val y01: Double, val x11: Double, val y11: Double
    )

    /**
     * The circle of radius [rc] that touches the radial edge from (x0, y0) to (x1, y1) and the
     * circle of radius [r1]: its centre, and the two touching points relative to that centre.
     */
    private fun cornerTangents(
        x0: Double, y0: Double, x1: Double, y1: Double, r1: Double, rc: Double, cw: Boolean
    ): CornerTangent {
        val x01 = x0 - x1
        val y01 = y0 - y1
        val lo = (if (cw) rc else -rc) / sqrt(x01 * x01 + y01 * y01)
        val ox = lo * y01
        val oy = -lo * x01
        val x11 = x0 + ox
        val y11 = y0 + oy
        val x10 = x1 + ox
        val y10 = y1 + oy
        val x00 = (x11 + x10) / 2
        val y00 = (y11 + y10) / 2
        val dx = x10 - x11
        val dy = y10 - y11
        val d2 = dx * dx + dy * dy
        val r = r1 - rc
        val dd = x11 * y10 - x10 * y11
        val d = (if (dy < 0) -1 else 1) * sqrt(max(0.0, r * r * d2 - dd * dd))
        var cx0 = (dd * dy - dx * d) / d2
        var cy0 = (-dd * dx - dy * d) / d2
        val cx1 = (dd * dy + dx * d) / d2
        val cy1 = (-dd * dx + dy * d) / d2
        val dx0 = cx0 - x00
        val dy0 = cy0 - y00
        val dx1 = cx1 - x00
        val dy1 = cy1 - y00
        // The nearer of the two solutions is the one inside the sector.
        if (dx0 * dx0 + dy0 * dy0 > dx1 * dx1 + dy1 * dy1) {
            cx0 = cx1
            cy0 = cy1
        }
        return CornerTangent(cx0, cy0, -ox, -oy, cx0 * (r1 / r - 1), cy0 * (r1 / r - 1))
    }
}
