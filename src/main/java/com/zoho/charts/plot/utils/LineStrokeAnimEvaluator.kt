/*
 * Reveals an open path segment by segment as the animation runs. Each of the size - 1 segments
 * after element 0 gets an equal share of the run. Fully elapsed segments are copied from endValue,
 * and the segment in progress is split at its local fraction and passed to dummyShape's cubicTo,
 * quadTo or lineTo. dummyShape's listOfPath is cleared at the start of each call and is the list
 * returned, so each result is overwritten by the next call.
 */
package com.zoho.charts.plot.utils

import android.animation.TypeEvaluator
import com.zoho.charts.shape.DataPathShape

class LineStrokeAnimEvaluator: TypeEvaluator<List<DataPathShape.PathObject>> {
    var dummyShape = com.zoho.charts.shape.DataPathShape(0f,0f)

    override fun evaluate(
        animFraction: Float,
        startValue: List<DataPathShape.PathObject>,
        endValue: List<DataPathShape.PathObject>
    ): List<DataPathShape.PathObject> {
        // With fewer than two entries there is no segment to animate.
        if (endValue.size < 2) {
            return endValue
        }
        dummyShape.listOfPath.clear()
        var index = 1
        // E.g. 5 entries give 4 segments, each a quarter of the run.
        val interval = 1.0 / (endValue.size-1)
        var intervalTime = 0.0
        dummyShape.listOfPath.add(endValue[index - 1])
        // For 5 entries and animFraction 0.6 this copies elements 1 and 2, ending with index 3 and
        // intervalTime 0.5.
        while (intervalTime + interval <= animFraction) {
            val intervalTimeCopy = intervalTime + interval
            intervalTime = intervalTimeCopy
            dummyShape.listOfPath.add(endValue[index++])
        }
        if (animFraction == 1f || index >= endValue.size) {
            return dummyShape.listOfPath
        }
        // (0.6 - 0.5) / 0.25 = 0.4, so element 3 is drawn 40% of the way from element 2's end.
        val fraction = ((animFraction - intervalTime) / interval).toFloat()
        val startPoint = dummyShape.listOfPath.last()
        val endPoint = endValue[index]
        // A path type not matched here adds no partial segment.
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
        return dummyShape.listOfPath
    }

    /**
     * De Casteljau split at fraction: x5 is the point on the curve and is passed first, followed
     * by x1 and x4, the control points of the part before it.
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
        dummyShape.cubicTo(x5,y5, x1, y1, x4, y4)
    }

    /**
     * Quadratic split: the curve point x3 is passed first, followed by x1, the control point of
     * the part before it.
     */
    private fun animateQuadToPath(fromPoint: DataPathShape.PathObject, toPoint: DataPathShape.QuadPathObject, fraction: Float) {
        val x1 = toPoint.controlX1 * fraction + fromPoint.x * (1 - fraction)
        val x2 = toPoint.x * fraction + toPoint.controlX1 * (1 - fraction)
        val x3 = x1 * (1 - fraction) + x2 * fraction
        val y1 = toPoint.controlY1 * fraction + fromPoint.y * (1 - fraction)
        val y2 = toPoint.y * fraction + toPoint.controlY1 * (1 - fraction)
        val y3 = y1 * (1 - fraction) + y2 * fraction
        dummyShape.quadTo(x3,y3,x1,y1)

    }

    private fun animateLineToPath(fromPoint: DataPathShape.PathObject, toPoint: DataPathShape.LinePathObject, fraction: Float) {
        val x = toPoint.x * fraction + fromPoint.x * (1 - fraction)
        val y = toPoint.y * fraction + fromPoint.y * (1 - fraction)
        dummyShape.lineTo(x,y)
    }

}
