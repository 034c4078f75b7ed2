/*
 * Holds a series plus optional decoration shapes: a centre circle, centre text, outer and inner
 * rings, and an arrow pointer. draw paints them in a fixed back-to-front order, so later shapes
 * cover earlier ones. When no series is set, nothing is drawn, decorations included.
 * getShapeForObject finds a series shape by the exact data object attached to it.
 */
package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.List;

public class PiePlotObject extends DataPlotObject {

    /**
     * Each decoration is optional. It is drawn only when it is non-null, and only while a series
     * is set.
     */
    private IShape centerCircle;
    private IShape centerText;
    private IShape outerRing;
    private IShape arrowPointer;
    private IShape innerRing;

    public PlotSeries getPieSeries() {
        return plotSeries;
    }

    public void setPieSeries(PlotSeries pieSeries) {
        this.plotSeries = pieSeries;
    }

    public IShape getCenterCircle() {
        return centerCircle;
    }

    public void setCenterCircle(IShape centerCircle) {
        this.centerCircle = centerCircle;
    }

    public IShape getCenterText() {
        return centerText;
    }

    public void setCenterText(IShape centerText) {
        this.centerText = centerText;
    }

    public IShape getOuterRing() {
        return outerRing;
    }

    public void setOuterRing(IShape outerRing) {
        this.outerRing = outerRing;
    }

    public IShape getInnerRing() {
        return innerRing;
    }

    public void setInnerRing(IShape innerRing) {
        this.innerRing = innerRing;
    }

    public IShape getArrowPointer() {
        return arrowPointer;
    }

    public void setArrowPointer(IShape arrowPointer) {
        this.arrowPointer = arrowPointer;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // The drawing order is outer ring, arrow pointer, inner ring, series, centre circle,
        // centre text. The centre circle and text come after the series so they sit on top of it.
        if (getPieSeries() != null) {
            if(getOuterRing() != null)
                getOuterRing().draw(canvas,paint);

            if (getArrowPointer() != null)
                getArrowPointer().draw(canvas, paint);

            if(getInnerRing() != null)
                getInnerRing().draw(canvas,paint);

            if(getPieSeries() != null) {
                getPieSeries().draw(canvas, paint);
            }

            if(getCenterCircle() != null)
                getCenterCircle().draw(canvas,paint);

            if(getCenterText() != null)
                getCenterText().draw(canvas,paint);

        }
    }

    /**
     * Compares each shape's data by reference. Returns null when the series, its list or a match
     * is missing.
     */
    public IShape getShapeForObject(Object o){

        if(plotSeries != null) {
            List<IShape> shapeList = plotSeries.getShapeList();
            AbstractShape shape  ;
            if(shapeList != null) {
                for (IShape sh : shapeList) {
                    shape = (AbstractShape) sh;
                    if (shape.getData() == o) {
                        return shape;
                    }
                }
            }
        }
        return null;
    }

}
