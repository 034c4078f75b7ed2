package com.zoho.charts.plot.plotdata;

/**
 * Plot options shared by the charts drawn on x and y axes.
 */
public class AxisChartPlotOption extends IPlotOptions {
    /**
     * Float.MAX_VALUE leaves the zoom width restriction off by default.
     */
    public float maxWidthZoomRestrictionPixel = Float.MAX_VALUE;
    public boolean multiColorEnabled = false;
}
