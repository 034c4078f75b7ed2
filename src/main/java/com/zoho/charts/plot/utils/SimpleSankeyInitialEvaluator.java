/*
 * Animates one Sankey link band into place: at each fraction it draws only the part of the final
 * outline reached so far. Only endValue is read, and it must hold a move, a cubic, a line and a
 * cubic in that order, or the casts fail. The top and bottom curves are split with de Casteljau
 * steps, so the band grows out from its origin. The path is rebuilt in one reused shape whose list
 * is returned, so each call overwrites the list handed out before.
 */
package com.zoho.charts.plot.utils;

import android.animation.TypeEvaluator;

import com.zoho.charts.shape.DataPathShape;

import java.util.List;

public class SimpleSankeyInitialEvaluator implements TypeEvaluator<List<DataPathShape.PathObject>> {
    /**
     * Reused on every frame, so no per-frame shape is allocated.
     */
    DataPathShape dummyShape = new DataPathShape(0, 0);
    MPPointF controlXPoints = MPPointF.getInstance();
    @Override
    public List<DataPathShape.PathObject> evaluate(float fraction, List<DataPathShape.PathObject> startValue, List<DataPathShape.PathObject> endValue) {
        // Clearing first keeps earlier frames' path objects from piling up in the returned list.
        dummyShape.listOfPath.clear();

        DataPathShape.MovePathObject movePathObject = (DataPathShape.MovePathObject) endValue.get(0);
        DataPathShape.CubicPathObject topCurvObj = (DataPathShape.CubicPathObject) endValue.get(1);
        DataPathShape.LinePathObject lineObj = (DataPathShape.LinePathObject) endValue.get(2);
        DataPathShape.CubicPathObject bottomCurvObj = (DataPathShape.CubicPathObject) endValue.get(3);

        float topCurve_ccp1x = topCurvObj.controlX1;
        float topCurve_ccp1y = topCurvObj.controlY1;
        float topCurve_ccp2y = topCurvObj.controlY2;
        float topCurve_ccp2x = topCurvObj.controlX2;
        float topCurve_epy = topCurvObj.y;
        float topCurve_epx = topCurvObj.x;

        float originx = movePathObject.x;
        float originy = movePathObject.y;

        float bcp1x = bottomCurvObj.controlX1;
        float bcp1y = bottomCurvObj.controlY1;
        float bcp2x = bottomCurvObj.controlX2;
        float bcp2y = bottomCurvObj.controlY2;
        float bottomCurve_epy = bottomCurvObj.y;

        float lineEndPointY = lineObj.y;

        // These are de Casteljau steps on the top cubic at parameter fraction. With x control
        // values 0, 40, 60 and 100 at fraction 0.5, tempCcp1x is 20, tempCcp2x is 50 and ccp1x is
        // 35. The curve point becomes 50.
        float tempCcp1x = (1 - fraction) * originx + (fraction) * topCurve_ccp1x;
        float tempCcp2x = (1 - fraction) * topCurve_ccp1x + (fraction) * topCurve_ccp2x;
        float epx = (fraction) * topCurve_epx;
        float ccp1x = (1 - fraction) * tempCcp1x + (fraction) * tempCcp2x;
        float tempCcp1y = (1 - fraction) * originy + (fraction) * topCurve_ccp1y;
        float tempCcp2y = (1 - fraction) * topCurve_ccp1y + (fraction) * topCurve_ccp2y;
        float ccp1y = (1 - fraction) * tempCcp1y + (fraction) * tempCcp2y;

        getControlX(originx, topCurve_epx, originy, topCurve_epy, bottomCurve_epy, controlXPoints);

        dummyShape.moveTo(originx, originy);
        // At fraction 0 all three pairs collapse to the origin. At fraction 1 they become the top
        // curve's end point and its two control points.
        dummyShape.cubicTo(
                (1 - fraction) * ccp1x + (fraction) * ((1 - fraction) * tempCcp2x + (fraction) * ((1 - fraction) * topCurve_ccp2x + epx)),
                (1 - fraction) * ccp1y + (fraction) * ((1 - fraction) * tempCcp2y + (fraction) * ((1 - fraction) * topCurve_ccp2y + (fraction) * topCurve_epy)),
                tempCcp1x, tempCcp1y,
                ccp1x, ccp1y);

        // The bottom curve is walked from (originx, bottomCurve_epy) through control points 2 and
        // 1 toward the top curve's end x and the line's y, and is split at fraction in the same
        // way.
        float ccp2x = (1 - fraction) * originx + (fraction) * bottomCurvObj.controlX2;
        float ccp2y = (1 - fraction) * bottomCurve_epy + (fraction) * bcp2y;
        float tempBcp1x = (1 - fraction) * bcp2x + (fraction) * bcp1x;
        float bottomCurve_ccp1x = (1 - fraction) * ccp2x + (fraction) * tempBcp1x;
        float tempBcp1y = (1 - fraction) * bcp2y + (fraction) * bcp1y;
        float bottomCurve_ccp1y = (1 - fraction) * ccp2y + (fraction) * tempBcp1y;
        // Ends at the bottom curve's point at this fraction, so the band's right edge advances
        // with the animation.
        dummyShape.lineTo(
                (1 - fraction) * bottomCurve_ccp1x + (fraction) * ((1 - fraction) * tempBcp1x + (fraction) * ((1 - fraction) * bcp1x + epx)),
                (1 - fraction) * bottomCurve_ccp1y + (fraction) * ((1 - fraction) * tempBcp1y + (fraction) * ((1 - fraction) * bcp1y + (fraction) * lineEndPointY)));
        // Curves back to the bottom start, directly below the origin, before closing the outline.
        dummyShape.cubicTo(originx, bottomCurve_epy, bottomCurve_ccp1x, bottomCurve_ccp1y, ccp2x, ccp2y);
        dummyShape.close();

        return dummyShape.listOfPath;
    }

    private void getControlX(float originx, float topCurve_epx, float originy, float topCurve_epy, float bottomCurve_epy, MPPointF controlXPoints) {
        float avgWidth = Math.abs(bottomCurve_epy - originy);
        float ccp1x = (originx + topCurve_epx) / 2.0f;
        float ccp2x = ccp1x;
        if(topCurve_epy != originy){
            if(topCurve_epx - originx > avgWidth / 2){
                if(originy > topCurve_epy){
                    ccp2x += (avgWidth / 2);
                }
                else{
                    ccp1x = ccp2x + (avgWidth / 2);
                }
            }
        }
        controlXPoints.x = ccp1x;
        controlXPoints.y = ccp2x;
    }
}
