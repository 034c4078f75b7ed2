package com.zoho.charts.plot.ShapeGenerator;

import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.shape.MariMekkoPlotObject;

/**
 * Builds the marimekko series with the bar generator, which sizes each column from the
 * chart's marimekko data manager.
 */
public class MariMekkoShapeGenerator {

    public static void generatePlotShapes(ZChart chart) {
        MariMekkoPlotObject plotObject = (MariMekkoPlotObject) chart.getPlotObjects().get(ZChart.ChartType.MARIMEKKO);
        plotObject.setMariMekkoSeries(BarShapeGenerator.generatePlotSeries(chart, ZChart.ChartType.MARIMEKKO));
    }
}
