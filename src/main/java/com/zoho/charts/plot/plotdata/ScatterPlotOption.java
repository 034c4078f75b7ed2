package com.zoho.charts.plot.plotdata;

/**
 * Plot options of the scatter chart: the size range of its markers.
 */
public class ScatterPlotOption extends AxisChartPlotOption {
    public float minimumShapeSizeInPixel = 0f;
    public float maximumShapeSizeInPixel = 0f;
}
