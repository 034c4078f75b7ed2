package com.zoho.charts.plot.plotdata;

/**
 * Plot options of the marimekko chart: the object data index that holds each column's width.
 */
public class MariMekkoPlotOption extends BarPlotOptions {
    public int sizeIndex = -1;
}
