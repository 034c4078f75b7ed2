/*
 * Gives the shared hit test in ShapeSeriesHighlighter the shapes of the DIAL plot object's series.
 * When the plot object or its series is null, it returns null, so a touch gives no highlight.
 */
package com.zoho.charts.model.highlights;

import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.shape.DialPlotObject;
import com.zoho.charts.shape.IShape;

import java.util.List;

/**
 * Highlights the dial value arc under the touch.
 */
public class DialHighlighter extends ShapeSeriesHighlighter {

    public DialHighlighter(ZChart chart) {
        super(chart);
    }

    @Override
    protected List<IShape> getShapes() {
        DialPlotObject plotObject = (DialPlotObject) mChart.getPlotObjects().get(ZChart.ChartType.DIAL);
        return plotObject == null || plotObject.getDialSeries() == null ? null : plotObject.getDialSeries().getShapeList();
    }
}
