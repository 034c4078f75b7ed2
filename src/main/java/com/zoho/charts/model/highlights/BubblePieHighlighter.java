/*
 * Gives the shared hit test in ShapeSeriesHighlighter the shapes of the BUBBLE_PIE plot object's
 * series. When that plot object or its series is null, it returns null, and a touch then gives no
 * highlight.
 */
package com.zoho.charts.model.highlights;

import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.shape.BubblePiePlotObject;
import com.zoho.charts.shape.IShape;

import java.util.List;

/**
 * Highlights the bubble pie under the touch.
 */
public class BubblePieHighlighter extends ShapeSeriesHighlighter {

    public BubblePieHighlighter(ZChart chart) {
        super(chart);
    }

    @Override
    protected List<IShape> getShapes() {
        BubblePiePlotObject plotObject = (BubblePiePlotObject) mChart.getPlotObjects().get(ZChart.ChartType.BUBBLE_PIE);
        return plotObject == null || plotObject.getBubblePieSeries() == null ? null : plotObject.getBubblePieSeries().getShapeList();
    }
}
