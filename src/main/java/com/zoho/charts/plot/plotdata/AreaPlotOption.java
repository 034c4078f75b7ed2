package com.zoho.charts.plot.plotdata;

/**
 * Data class the stores the {@link com.zoho.charts.plot.charts.AreaChart} data properties
 */

public class AreaPlotOption extends LinePlotOption {
    /**
     * starts area plot from zero
     */
    public boolean startAreaFromZero = true;

}
