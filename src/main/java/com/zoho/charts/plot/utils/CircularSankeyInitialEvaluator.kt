/*
 * Animates a closed outline of at least 21 path objects so it grows from both ends toward the
 * middle. The run is split into nine equal steps. The step count sets how many leading segments
 * (from element 1 up) and trailing segments (from element 19 down) are already whole, and the next
 * segment on each side is split at the local fraction by de Casteljau subdivision. The forward
 * helpers cut a segment from its start and the Invert helpers cut it backward from its end. All of
 * them append to the shared pathList, which is cleared and returned on every call.
 */
package com.zoho.charts.plot.utils

import android.animation.TypeEvaluator
import com.zoho.charts.shape.DataPathShape

class CircularSankeyInitialEvaluator: TypeEvaluator<List<DataPathShape.PathObject>> {

    /**
     * Reused across calls and returned directly, so a list handed out by one evaluate call is
     * cleared and refilled by the next.
     */
    val pathList = mutableListOf<DataPathShape.PathObject>()
    override fun evaluate(animFraction: Float, startValue: List<DataPathShape.PathObject>, endValue: List<DataPathShape.PathObject>): List<DataPathShape.PathObject> {
        // Paths with fewer than 21 entries are shown whole at once; the fixed indices below reach
        // element 19.
        if (endValue.size < 21)
            return endValue
        pathList.clear()
        var index = 0
        // Nine equal steps, each adding one whole segment to the leading side and one to the
        // trailing side.
        val interval = 1.0/9
        var intervalTime = 0.0
        var intervalTimeCopy: Double
        // Element 0 is always kept; its x and y are where the first leading segment starts.
        pathList.add(endValue[index])
        // Counts whole elapsed steps; e.g. animFraction 0.3 passes 1/9 and 2/9 but not 3/9,
        // leaving index 2 and intervalTime 2/9.
        while (intervalTime + interval <= animFraction) {
            intervalTimeCopy = intervalTime + interval
            intervalTime = intervalTimeCopy
            index++
        }
        if (animFraction == 1f) {
            return endValue
        }
        // After nine steps no partial segment is left, so the finished path is returned.
        if (index >= 9) {
            return endValue
        }
        // Progress within the current step, from 0 to 1; for 0.3 it is (0.3 - 2/9) * 9 = 0.7.
        val fraction = ((animFraction - intervalTime) / interval).toFloat()
        // Segments already fully drawn on the leading side.
        for (i in 1..index) {
            pathList.add(endValue[i])
        }
        // With index 2, elements 1 and 2 are whole and element 3 is split at 0.7 from element 2's
        // end. Element 17 is split backward from its end toward element 16's end, and then 18 and
        // 19 are added whole.
        val startPoint = pathList.last()
        val endPoint = endValue[index + 1]
        val endPoint2 = endValue[19 - index]
        val startPoint2 = endValue[18 - index]
        // A path type not matched here adds no partial segment for that side.
        when (endPoint) {
           is DataPathShape.CubicPathObject -> {
                animateCubicToPath(
                    startPoint,
                    endPoint,
                    fraction
                )
            }
            is DataPathShape.LinePathObject -> {
                animateLineToPath(
                    startPoint,
                    endPoint,
                    fraction
                )
            }
            is DataPathShape.QuadPathObject -> {
                animateQuadToPath(
                    startPoint,
                    endPoint,
                    fraction
                )
            }
        }
        when (endPoint2) {
            is DataPathShape.CubicPathObject -> {
                animateCubicToPathInvert(
                    startPoint2,
                    endPoint2,
                    fraction
                )
            }
            is DataPathShape.LinePathObject -> {
                animateLineToPathInvert(
                    startPoint2,
                    endPoint2,
                    fraction
                )
            }
            is DataPathShape.QuadPathObject -> {
                animateQuadToPathInvert(
                    startPoint2,
                    endPoint2,
                    fraction
                )
            }
        }
        // Segments already fully drawn on the trailing side.
        for (i in 20 - index..19) {
            pathList.add(endValue[i])
        }
        // A new close object ends the outline; entries of endValue past element 19 are not copied.
        pathList.add(DataPathShape.ClosePathObject())
        return pathList
    }

    /**
     * De Casteljau split at fraction: x5 is the point on the curve, and x1 and x4 are the control
     * points of the part before it. The new object is built from x5, then x1, then x4, so the
     * partial curve lies exactly on the full one.
     */
    private fun animateCubicToPath(fromPoint: DataPathShape.PathObject, toPoint: DataPathShape.CubicPathObject, fraction: Float) {
        val x1 = toPoint.controlX1 * fraction + fromPoint.x * (1 - fraction)
        val x2 = toPoint.controlX2 * fraction + toPoint.controlX1 * (1 - fraction)
        val x3 = toPoint.x * fraction + toPoint.controlX2 * (1 - fraction)
        val x4 = x2 * fraction + x1 * (1 - fraction)
        val x5 = x4 * (1 - fraction) + (x2 * (1 - fraction) + x3 * fraction) * fraction
        val y1 = toPoint.controlY1 * fraction + fromPoint.y * (1 - fraction)
        val y2 = toPoint.controlY2 * fraction + toPoint.controlY1 * (1 - fraction)
        val y3 = toPoint.y * fraction + toPoint.controlY2 * (1 - fraction)
        val y4 = y2 * fraction + y1 * (1 - fraction)
        val y5 = y4 * (1 - fraction) + (y2 * (1 - fraction) + y3 * fraction) * fraction

        pathList.add(DataPathShape.CubicPathObject(x5, y5, x1, y1, x4, y4))
    }

    /**
     * Quadratic split: x3 is the point on the curve at fraction, and x1 is the control point of
     * the part before it.
     */
    private fun animateQuadToPath(fromPoint: DataPathShape.PathObject, toPoint: DataPathShape.QuadPathObject, fraction: Float) {
        val x1 = toPoint.controlX1 * fraction + fromPoint.x * (1 - fraction)
        val x2 = toPoint.x * fraction + toPoint.controlX1 * (1 - fraction)
        val x3 = x1 * (1 - fraction) + x2 * fraction
        val y1 = toPoint.controlY1 * fraction + fromPoint.y * (1 - fraction)
        val y2 = toPoint.y * fraction + toPoint.controlY1 * (1 - fraction)
        val y3 = y1 * (1 - fraction) + y2 * fraction
        pathList.add(DataPathShape.QuadPathObject(x3, y3, x1, y1))
    }

    /**
     * A straight segment cut at fraction of the way from fromPoint to toPoint.
     */
    private fun animateLineToPath(fromPoint: DataPathShape.PathObject, toPoint: DataPathShape.LinePathObject, fraction: Float) {
        val x = toPoint.x * fraction + fromPoint.x * (1 - fraction)
        val y = toPoint.y * fraction + fromPoint.y * (1 - fraction)
        pathList.add(DataPathShape.LinePathObject(x, y))
    }

    /**
     * Splits the cubic with its control points reversed, so fraction is measured back from
     * toPoint's end toward fromPoint. A line first jumps to the split point, linking it to the
     * leading side's tip. A cubic with controls x4 and x1 then follows the original curve to
     * toPoint's end.
     */
    private fun animateCubicToPathInvert(fromPoint: DataPathShape.PathObject, toPoint: DataPathShape.CubicPathObject, fraction: Float) {
        val x1 = toPoint.controlX2 * fraction + toPoint.x * (1 - fraction)
        val x2 = toPoint.controlX1 * fraction + toPoint.controlX2 * (1 - fraction)
        val x3 = fromPoint.x * fraction + toPoint.controlX1 * (1 - fraction)
        val x4 = x2 * fraction + x1 * (1 - fraction)
        val x5 = x4 * (1 - fraction) + (x2 * (1 - fraction) + x3 * fraction) * fraction

        val y1 = toPoint.controlY2 * fraction + toPoint.y * (1 - fraction)
        val y2 = toPoint.controlY1 * fraction + toPoint.controlY2 * (1 - fraction)
        val y3 = fromPoint.y * fraction + toPoint.controlY1 * (1 - fraction)
        val y4 = y2 * fraction + y1 * (1 - fraction)
        val y5 = y4 * (1 - fraction) + (y2 * (1 - fraction) + y3 * fraction) * fraction
        pathList.add(DataPathShape.LinePathObject(x5, y5))
        pathList.add(DataPathShape.CubicPathObject(toPoint.x, toPoint.y, x4, y4, x1, y1))
    }

    /**
     * Reverse quadratic split: a line to the curve point at fraction from toPoint's end, then a
     * quad with control x1 back to that end.
     */
    private fun animateQuadToPathInvert(fromPoint: DataPathShape.PathObject, toPoint: DataPathShape.QuadPathObject, fraction: Float) {
        val x1 = toPoint.controlX1 * fraction + toPoint.x * (1 - fraction)
        val x2 = fromPoint.x * fraction + toPoint.controlX1 * (1 - fraction)
        val x3 = x1 * (1 - fraction) + x2 * fraction
        val y1 = toPoint.controlY1 * fraction + toPoint.y * (1 - fraction)
        val y2 = fromPoint.y * fraction + toPoint.controlY1 * (1 - fraction)
        val y3 = y1 * (1 - fraction) + y2 * fraction
        pathList.add(DataPathShape.LinePathObject(x3, y3))
        pathList.add(DataPathShape.QuadPathObject(toPoint.x, toPoint.y, x1, y1))
    }

    /**
     * A line to the point fraction of the way from toPoint back toward fromPoint, then a line on
     * to toPoint.
     */
    private fun animateLineToPathInvert(fromPoint: DataPathShape.PathObject, toPoint: DataPathShape.LinePathObject, fraction: Float) {
        val x = fromPoint.x * fraction + toPoint.x * (1 - fraction)
        val y = fromPoint.y * fraction + toPoint.y * (1 - fraction)
        pathList.add(DataPathShape.LinePathObject(x, y))
        pathList.add(DataPathShape.LinePathObject(toPoint.x, toPoint.y))
    }
}
