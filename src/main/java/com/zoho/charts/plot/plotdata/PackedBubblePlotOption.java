package com.zoho.charts.plot.plotdata;

/**
 * Plot options of the packed bubble chart.
 */
public class PackedBubblePlotOption extends BubblePlotOptions {

    public enum PackMode {
        PACK,
        FLAT
    }

    public PackMode packMode = PackMode.PACK;
}
