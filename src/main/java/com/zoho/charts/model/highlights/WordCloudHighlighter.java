/*
 * Gives ShapeSeriesHighlighter's hit test the shapes of the WORD_CLOUD plot object's series, so a
 * touch is matched against each word's shape. It returns null when that plot object or its series
 * is null.
 */
package com.zoho.charts.model.highlights;

import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.shape.WordCloudPlotObject;
import com.zoho.charts.shape.IShape;

import java.util.List;

/**
 * Highlights the word under the touch.
 */
public class WordCloudHighlighter extends ShapeSeriesHighlighter {

    public WordCloudHighlighter(ZChart chart) {
        super(chart);
    }

    @Override
    protected List<IShape> getShapes() {
        WordCloudPlotObject plotObject = (WordCloudPlotObject) mChart.getPlotObjects().get(ZChart.ChartType.WORD_CLOUD);
        return plotObject == null || plotObject.getWordCloudSeries() == null ? null : plotObject.getWordCloudSeries().getShapeList();
    }
}
