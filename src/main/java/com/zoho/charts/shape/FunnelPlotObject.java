package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.List;

/**
 * Implementation of {@link DataPlotObject} used to plot funnel chart.
 */
public class FunnelPlotObject extends DataPlotObject {

    /**
     * Method will return the series of funnel slices.
     * Each slice will contain a funnel slice and corresponding data label.
     * @return series of funnel slices.
     */
    public PlotSeries getFunnelSeries() {
        return plotSeries;
    }

    /**
     * Method will set the series of funnel slices.
     * Each slice should contain a funnel slice and corresponding data label.
     * @param series series of funnel slices.
     */
    public void setFunnelSeries(PlotSeries series) {
        // Null is accepted here. draw guards against it, but setVisibilityForDataLabels would then
        // throw.
        plotSeries = series;
    }

    @Override
    public void draw(Canvas canvas, Paint fillPaint) {
        PlotSeries series = getFunnelSeries();
        if(series == null) {
            return;
        }
        series.draw(canvas, fillPaint);
    }

    @Override
    public IShape getShapeForObject(Object data) {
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

    @Override
    public void setVisibilityForDataLabels(boolean enable) {
        // Labels are looked for inside each slice's sub-shapes, not in the series' own sub-shapes
        // as in the base class.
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
