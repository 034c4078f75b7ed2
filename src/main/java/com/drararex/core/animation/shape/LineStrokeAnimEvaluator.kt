/*
 * Reveals a path progressively as the animation phase runs from 0 to 1. evaluate gives each entry
 * after the first an equal slice of the phase. It copies the entries whose slices have fully
 * passed into dummyShape, then has a helper append a partial segment for the entry in progress.
 * The helpers append to dummyShape directly, so they rely on evaluate having just refilled its
 * list.
 */
package com.drararex.core.animation.shape

import com.drararex.core.animation.ObjectInterpolator
import com.drararex.core.shape.DataPathShape

internal class LineStrokeAnimEvaluator: ObjectInterpolator<ArrayList<DataPathShape.PathObject>>() {

    /**
     * Cleared and refilled by each evaluate call, which returns its list, so callers get the same
     * list object every frame.
     */
    var dummyShape = DataPathShape(0f, 0f)

    override fun evaluate(animationPhase: Float, startValue: ArrayList<DataPathShape.PathObject>, endValue: ArrayList<DataPathShape.PathObject>): ArrayList<DataPathShape.PathObject> {
        // With fewer than two entries nothing can be revealed, so endValue itself is returned.
        if (endValue.size < 2) return endValue
        dummyShape.listOfPath.clear()

        var shapeIndex = 1
        // With 5 entries each slice is 0.25.
        val constSplitProportion = 1 / (endValue.size - 1).toDouble()
        dummyShape.listOfPath.add(endValue[0])
        var shapeProportion = 0.0
        // segments fully covered by the current phase are added unchanged
        while ((shapeProportion + constSplitProportion) <= animationPhase) {
            dummyShape.listOfPath.add(endValue[shapeIndex])
            shapeProportion += constSplitProportion
            shapeIndex ++
        }

        // The size check stops reading past the end once every entry has been added.
        if (animationPhase == 1.0f || shapeIndex >= endValue.size) {
            return dummyShape.listOfPath
        }

        // Share of the current slice already passed: with 5 entries and phase 0.6, entries 1 and 2
        // are added, shapeProportion is 0.5 and this is (0.6 - 0.5) / 0.25 = 0.4.
        val leftProportion = ((animationPhase - shapeProportion) / constSplitProportion).toFloat()
        val fromShape = dummyShape.listOfPath.last()
        val toShape = endValue[shapeIndex]
        // The partial segment starts at the last full entry's point; an entry of any other type
        // adds nothing.
        if (toShape is DataPathShape.CubicPathObject) {
            animateCubicToPath(
                fromShape,
                toShape,
                leftProportion
            )
        } else if (toShape is DataPathShape.LinePathObject){
            animateLineToPath(
                fromShape,
                toShape,
                leftProportion
            )
        } else if (toShape is DataPathShape.QuadPathObject) {
            animateQuadToPath(
                fromShape,
                toShape,
                leftProportion
            )
        }

        return dummyShape.listOfPath
    }

    /**
     * Cuts the cubic at leftProportion with de Casteljau steps and appends its first part: link00
     * and link10 become the new controls and final is the cut point. With t 0.5 and x running from
     * 0 via controls 0 and 10 to 10, link10 is 2.5, link11 is 7.5 and final is 5.
     */
    private fun animateCubicToPath(fromPoint: DataPathShape.PathObject, toPoint: DataPathShape.CubicPathObject, leftProportion: Float) {
        val onePercent = 1- leftProportion

        //control points
        val link00P1 = fromPoint.x * onePercent + toPoint.controlX1 * leftProportion
        val link01P1 = toPoint.controlX1 * onePercent + toPoint.controlX2 * leftProportion
        val link02P1 = toPoint.controlX2 * onePercent + toPoint.x * leftProportion

        val link10P1 = link00P1 * onePercent + link01P1 * leftProportion
        val link11P1 = link01P1 * onePercent + link02P1 * leftProportion

        val finalP1 = link10P1 * onePercent + link11P1 * leftProportion


        //control points
        val link00P2 = fromPoint.y * onePercent + toPoint.controlY1 * leftProportion
        val link01P2 = toPoint.controlY1 * onePercent + toPoint.controlY2 * leftProportion
        val link02P2 = toPoint.controlY2 * onePercent + toPoint.y * leftProportion

        val link10P2 = link00P2 * onePercent + link01P2 * leftProportion
        val link11P2 = link01P2 * onePercent + link02P2 * leftProportion

        val finalP2 = link10P2 * onePercent + link11P2 * leftProportion

        dummyShape.cubicTo(finalP1, finalP2, link00P1, link00P2, link10P1, link10P2)
    }

    /**
     * Same cut for a quadratic: link00 becomes the single control and final the cut point.
     */
    private fun animateQuadToPath(fromPoint: DataPathShape.PathObject, toPoint: DataPathShape.QuadPathObject, leftProportion: Float) {
        val onePercent = 1- leftProportion

        //control points
        val link00P1 = fromPoint.x * onePercent + toPoint.controlX1 * leftProportion
        val link01P1 = toPoint.controlX1 * onePercent + toPoint.x * leftProportion

        val finalP1 = link00P1 * onePercent + link01P1 * leftProportion


        //control points
        val link00P2 = fromPoint.y * onePercent + toPoint.controlY1 * leftProportion
        val link01P2 = toPoint.controlY1 * onePercent + toPoint.y * leftProportion

        val finalP2 = link00P2 * onePercent + link01P2 * leftProportion

        dummyShape.quadTo(finalP1, finalP2, link00P1, link00P2)
    }

    private fun animateLineToPath(fromPoint: DataPathShape.PathObject, toPoint: DataPathShape.LinePathObject, leftProportion: Float) {
        val onePercent = 1- leftProportion
        val finalP1 = fromPoint.x * onePercent + toPoint.x * leftProportion
        val finalP2 = fromPoint.y * onePercent + toPoint.y * leftProportion
        dummyShape.lineTo(finalP1, finalP2)
    }
}
