package com.zoho.charts.plot.plotdata;

/**
 * Data class the stores the {@link com.zoho.charts.plot.charts.ZChart} types property
 * which depends on AxisDataSet
 */

public class LinePlotOption extends AxisChartPlotOption {
    /**
     * Enables stacked line chart
     */
    public boolean isStack = false;
}
