package com.zoho.charts.plot.plotdata;

import android.graphics.Color;

/**
 * Plot options of the bar range chart: the whiskers drawn over or at the edges of each range bar.
 */
public class BarRangePlotOption extends BarPlotOptions {

    public enum ShowType {
        EDGES,
        OVERLAY
    }

    public boolean isWhiskersEnabled = false;
    /**
     * Object data indices of each entry's lower and upper whisker values; -1 for none.
     */
    public int minWhiskersDataIndex = -1;
    public int maxWhiskersDataIndex = -1;
    public boolean drawWhiskersValueEnabled = true;
    /**
     * The whiskers band width as a fraction of the range box.
     */
    public float whiskersBandWidth = 0.5f;
    public int whiskersColor = Color.BLACK;
    public int whiskersStrokeWidth = 1;
    public ShowType whiskerShowOn = ShowType.OVERLAY;
    public boolean isDrawRangeDifferenceValue = false;
}
