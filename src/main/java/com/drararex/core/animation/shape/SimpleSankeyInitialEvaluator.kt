/*
 * Builds one frame of a band growing from its start edge toward its end. The end path must hold a
 * move, a top cubic, a line and a bottom cubic, in that order, or the casts fail. Both curves are
 * cut at the same phase with de Casteljau steps, the cut points are joined by a straight edge, and
 * startValue is not read. The returned list belongs to dummyShape and is cleared on the next call.
 */
package com.drararex.core.animation.shape

import com.drararex.core.animation.ObjectInterpolator
import com.drararex.core.shape.DataPathShape
import com.drararex.core.utils.MPPointF

internal class SimpleSankeyInitialEvaluator: ObjectInterpolator<ArrayList<DataPathShape.PathObject>>() {

    var dummyShape = DataPathShape(0f, 0f)
    var controlXPoints = MPPointF.getInstance()
    override fun evaluate(animationPhase: Float, startValue: ArrayList<DataPathShape.PathObject>, endValue: ArrayList<DataPathShape.PathObject>): ArrayList<DataPathShape.PathObject> {
        dummyShape.listOfPath.clear()

        val movePathObject = endValue[0] as DataPathShape.MovePathObject
        val topCurveObject = endValue[1] as DataPathShape.CubicPathObject
        val lineObject = endValue[2] as DataPathShape.LinePathObject
        val bottomCurveObject = endValue[3] as DataPathShape.CubicPathObject

        val x1 = movePathObject.x
        val x2 = topCurveObject.x
        val y1 = movePathObject.y
        val y2 = topCurveObject.y
        val y3 = bottomCurveObject.y
        val y4 = lineObject.y

        val controlX1 = topCurveObject.controlX1
        val controlY1 = topCurveObject.controlY1
        val controlX2 = topCurveObject.controlX2
        val controlY2 = topCurveObject.controlY2

        // The top cut point (finalP1, finalP2) moves from (x1, y1) at phase 0 to (x2, y2) at phase
        // 1.
        val onePercent = 1 - animationPhase
        val link00P1 = x1 * onePercent + controlX1 * animationPhase
        val link01P1 = controlX1 * onePercent + controlX2 * animationPhase
        val link02P1 = controlX2 * onePercent + x2 * animationPhase

        val link10P1 = link00P1 * onePercent + link01P1 * animationPhase
        val link11P1 = link01P1 * onePercent + link02P1 * animationPhase

        val finalP1 = link10P1 * onePercent + link11P1 * animationPhase


        //control points
        val link00P2 = y1 * onePercent + controlY1 * animationPhase
        val link01P2 = controlY1 * onePercent + controlY2 * animationPhase
        val link02P2 = controlY2 * onePercent + y2 * animationPhase

        val link10P2 = link00P2 * onePercent + link01P2 * animationPhase
        val link11P2 = link01P2 * onePercent + link02P2 * animationPhase

        val finalP2 = link10P2 * onePercent + link11P2 * animationPhase



        getControlX(x1, x2, y1, y2, y3, controlXPoints)

        dummyShape.moveTo(x1, y1)
        // Appends the top curve's first part, with link00 and link10 as its controls.
        dummyShape.cubicTo(finalP1, finalP2, link00P1, link00P2, link10P1, link10P2)




        // lower edge, built from the closing cubic's control points
        val cC2 = bottomCurveObject.controlX2
        val cC2y = bottomCurveObject.controlY2
        val cC1 = bottomCurveObject.controlX1
        val cC1y = bottomCurveObject.controlY1


        // The bottom curve is walked from (x1, y3) via cC2 and then cC1 to (x2, y4), the closing
        // cubic's controls in reverse, so it is cut from the start side like the top curve.
        val link00P12 = x1 * onePercent + cC2 * animationPhase
        val link01P12 = cC2 * onePercent + cC1 * animationPhase
        val link02P12 = cC1 * onePercent + x2 * animationPhase

        val finalP12 = link00P12 * onePercent + link01P12 * animationPhase
        val link11P12 = link01P12 * onePercent + link02P12 * animationPhase

        // lineX, lineY is the bottom cut point; finalP12 and finalP22 hold the second-level blend
        // next to it.
        val lineX = finalP12 * onePercent + link11P12 * animationPhase


        //control points
        val link00P22 = y3 * onePercent + cC2y * animationPhase
        val link01P22 = cC2y * onePercent + cC1y * animationPhase
        val link02P22 = cC1y * onePercent + y4 * animationPhase


        val finalP22 = link00P22 * onePercent + link01P22 * animationPhase
        val link11P22 = link01P22 * onePercent + link02P22 * animationPhase

        val lineY = finalP22 * onePercent + link11P22 * animationPhase

        // This straight edge joins the top cut point to the bottom one, forming the band's moving
        // front.
        dummyShape.lineTo(lineX, lineY)

        // Goes back along the bottom curve to (x1, y3), so the controls come in reverse order: the
        // second-level point first, then link00.
        dummyShape.cubicTo(x1, y3, finalP12, finalP22, link00P12, link00P22)
        dummyShape.close()
        return dummyShape.listOfPath
    }

    private fun getControlX(sourceX: Float, targetX: Float, sourceTop: Float, targetTop: Float, sourceBottom: Float, controlXPoints: MPPointF) {
        val sourceHeight = Math.abs(sourceBottom - sourceTop).toFloat()
        var controlX1 = (sourceX + targetX) / 2
        var controlX2 = controlX1
        if (targetTop != sourceTop) {
            if ((targetX - sourceX) > (sourceHeight / 2)) {
                if (sourceTop > targetTop) {
                    controlX2 = controlX1 + sourceHeight / 2
                } else {
                    controlX1 += sourceHeight / 2
                }
            }
        }
        controlXPoints.x = controlX1
        controlXPoints.y = controlX2
    }
}
