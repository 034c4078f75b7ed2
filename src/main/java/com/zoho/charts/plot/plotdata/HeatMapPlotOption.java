package com.zoho.charts.plot.plotdata;

/**
 * Plot options of the heat map chart.
 */
public class HeatMapPlotOption extends AxisChartPlotOption {
    public float minHeightPx = 0f;
    public float minWidPx = 0f;
    public float fBarSize = 1f;
    public int sizeIndex = -1;
    public boolean truncateLongDataLabels = true;
}
