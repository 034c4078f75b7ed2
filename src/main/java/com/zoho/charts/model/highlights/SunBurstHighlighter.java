/*
 * Gives the hit test in ShapeSeriesHighlighter the shapes of the SUNBURST plot object's series.
 * When the plot object or its series is null, it returns null, so a touch gives no highlight.
 */
package com.zoho.charts.model.highlights;

import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.shape.SunBurstPlotObject;
import com.zoho.charts.shape.IShape;

import java.util.List;

/**
 * Highlights the sunburst arc under the touch.
 */
public class SunBurstHighlighter extends ShapeSeriesHighlighter {

    public SunBurstHighlighter(ZChart chart) {
        super(chart);
    }

    @Override
    protected List<IShape> getShapes() {
        SunBurstPlotObject plotObject = (SunBurstPlotObject) mChart.getPlotObjects().get(ZChart.ChartType.SUNBURST);
        return plotObject == null || plotObject.getSunBurstSeries() == null ? null : plotObject.getSunBurstSeries().getShapeList();
    }
}
