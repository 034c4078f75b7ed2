package com.zoho.charts.plot.plotdata;

import android.graphics.Color;

/**
 * Plot options of the waterfall chart: the connector lines between the bars and the index of the
 * object data that marks cascade (total) categories.
 */
public class WaterFallPlotOptions extends BarPlotOptions {
    public boolean isConnectorLineEnabled = true;
    public int connectorLineStrokeWidth = 2;
    public int connectorLineColor = Color.BLACK;
    public int cascadeCategoriesDataIndex = -1;
    public boolean isZeroLineEnabled = false;
}
