/*
 * Keeps the axis objects of a chart in one list and sends drawing, grid drawing and touch lookup
 * to each of them in list order. Axes and grid lines are drawn in separate passes, so the caller
 * chooses when each pass runs relative to the plot.
 */
package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * The axis objects of a chart, drawn together.
 */
public class AxisObjectGroup implements IPlotObject {

    private List<AxisObject> axesList = new ArrayList<>();

    public List<AxisObject> getAxesList() {
        return axesList;
    }

    public void setAxesList(List<AxisObject> axesList) {
        // Null is replaced by an empty list, so the loops below never meet a null list.
        this.axesList = axesList == null ? new ArrayList<AxisObject>() : axesList;
    }

    /**
     * The first axis whose bound holds the point, or null.
     */
    public AxisObject getAxisObjectForTouchPoint(float x, float y) {
        // Where axis bounds overlap, list order decides which axis gets the touch.
        for (AxisObject axisObject : axesList) {
            if (axisObject.contains(x, y)) {
                return axisObject;
            }
        }
        return null;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        for (AxisObject axisObject : axesList) {
            axisObject.draw(canvas, paint);
        }
    }

    public void drawGridLines(Canvas canvas, Paint paint) {
        for (AxisObject axisObject : axesList) {
            axisObject.drawGridLines(canvas, paint);
        }
    }

    @Override
    public List<IShape> getPlotSeriesShapeList() {
        return null;
    }

    @Override
    public IShape getShapeForObject(Object data) {
        return null;
    }

    @Override
    public void setVisibilityForDataLabels(boolean enable) {
    }
}
