package com.zoho.charts.plot.plotdata;

import com.zoho.charts.plot.utils.Utils;

/**
 * Plot options of the bubble chart: the object data index that holds each bubble's size.
 */
public class BubblePlotOptions extends ScatterPlotOption {
    public int sizeIndex = -1;
    public boolean showLongDataLabels = false;

    public BubblePlotOptions() {
        minimumShapeSizeInPixel = Utils.convertDpToPixel(20f);
        maximumShapeSizeInPixel = Utils.convertDpToPixel(50f);
    }
}
