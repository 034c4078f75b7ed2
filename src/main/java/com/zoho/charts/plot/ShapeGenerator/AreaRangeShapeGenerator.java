package com.zoho.charts.plot.ShapeGenerator;

import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.shape.AreaRangePlotObject;

/**
 * Builds the area range series with the line generator, which draws the band between each entry's
 * low and high values for AREA_RANGE.
 */
public class AreaRangeShapeGenerator {

    public static void generatePlotShapes(ZChart chart) {
        AreaRangePlotObject plotObject = (AreaRangePlotObject) chart.getPlotObjects().get(ZChart.ChartType.AREA_RANGE);
        plotObject.setAreaRangeSeries(LineShapeGenerator.generatePlotSeries(chart, ZChart.ChartType.AREA_RANGE));
    }
}
