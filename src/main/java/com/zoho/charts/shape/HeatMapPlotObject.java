/*
 * Draws a heat map from one series whose shapes are bars, and finds a cell by its data object or
 * by a touch point.
 */
package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.List;

/**
 * Implementation of {@link DataPlotObject} used to plot heat map chart.
 */
public class HeatMapPlotObject extends DataPlotObject {
    
    /**
     * The bars to draw.
     */
    public PlotSeries getHeatMapSeries() {
        return plotSeries;
    }

    /**
     * The bars to draw.
     */
    public void setHeatMapSeries(PlotSeries series) {
        this.plotSeries = series;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // draws bars
        if(plotSeries != null) {
            plotSeries.draw(canvas, paint);
        }
    }

    @Override
    public IShape getShapeForObject(Object data) {
        // Identity match: returns the first series shape holding that exact object, or null.
        if (plotSeries != null && plotSeries.getShapeList() != null) {
            for (IShape shape : plotSeries.getShapeList()) {
                AbstractShape subShape = (AbstractShape)shape;
                if(subShape.getData() == data) {
                    return subShape;
                }
            }
        }
        return null;
    }

    /**
     * Every series shape is cast to BarShape, and the first whose bound contains the point, in
     * list order, is returned. RectF.contains counts the left and top edges but not the right and
     * bottom ones.
     */
    public BarShape getShapeForTouchPoint(float touchX, float touchY) {
        if (plotSeries != null && plotSeries.getShapeList() != null) {
            for (IShape shape : plotSeries.getShapeList()) {
                BarShape barShape = (BarShape) shape;
                final RectF bounds = barShape.getBound();
                if(bounds.contains(touchX, touchY)) {
                    return barShape;
                }
            }
        }
        return null;
    }

    @Override
    public void setVisibilityForDataLabels(boolean enable) {
        // Unlike the base class, this reaches one level down: the TextShape sub-shapes of each
        // series shape get the enabled state.
        List<IShape> shapeList = plotSeries.getShapeList();
        for(int i = 0; i < shapeList.size(); i++) {
            List<IShape> blocks = shapeList.get(i).getSubShapes();
            if(blocks != null) {
                for (int j = 0; j < blocks.size(); j++) {
                    if (blocks.get(j) instanceof TextShape) {
                        blocks.get(j).setEnabled(enable);
                    }
                }
            }
        }
    }
}
