/*
 * Gives ShapeSeriesHighlighter's hit test the shapes of the MARIMEKKO plot object's series. When
 * that plot object or its series is null, it returns null, and a touch then gives no highlight.
 */
package com.zoho.charts.model.highlights;

import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.shape.MariMekkoPlotObject;
import com.zoho.charts.shape.IShape;

import java.util.List;

/**
 * Highlights the marimekko bar under the touch.
 */
public class MariMekkoHighlighter extends ShapeSeriesHighlighter {

    public MariMekkoHighlighter(ZChart chart) {
        super(chart);
    }

    @Override
    protected List<IShape> getShapes() {
        MariMekkoPlotObject plotObject = (MariMekkoPlotObject) mChart.getPlotObjects().get(ZChart.ChartType.MARIMEKKO);
        return plotObject == null || plotObject.getMariMekkoSeries() == null ? null : plotObject.getMariMekkoSeries().getShapeList();
    }
}
