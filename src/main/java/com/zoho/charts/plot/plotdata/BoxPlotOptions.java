package com.zoho.charts.plot.plotdata;

import android.graphics.Color;

/**
 * Plot options of the box plot: a bar range with a median line and whiskers at the edges.
 */
public class BoxPlotOptions extends BarRangePlotOption {
    public int medianDataIndex = -1;
    public boolean isMedianEnabled = true;
    public boolean drawMedianValueEnabled = true;
    public int medianColor = Color.BLACK;
    public int medianStrokeWidth = 1;

    public BoxPlotOptions() {
        isWhiskersEnabled = true;
        whiskerShowOn = ShowType.EDGES;
    }
}
