package com.zoho.charts.plot.plotdata;

/**
 * Plot options of the area range chart.
 */
public class AreaRangePlotOption extends AxisChartPlotOption {
}
