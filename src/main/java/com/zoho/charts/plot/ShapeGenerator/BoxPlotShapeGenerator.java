package com.zoho.charts.plot.ShapeGenerator;

import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.shape.BoxPlotObject;

/**
 * Builds the box plot series with the bar range generator, which adds the median lines and edge
 * whiskers for BOXPLOT.
 */
public class BoxPlotShapeGenerator {

    public static void generatePlotShapes(ZChart chart) {
        BoxPlotObject plotObject = (BoxPlotObject) chart.getPlotObjects().get(ZChart.ChartType.BOXPLOT);
        plotObject.setBoxPlotSeries(BarRangeShapeGenerator.generatePlotSeries(chart, ZChart.ChartType.BOXPLOT));
    }
}
