package com.zoho.charts.model.datasetoption;

/**
 * Dataset options of the packed bubble chart.
 */
public class PackedBubbleDataSetOption extends BubbleDataSetOption {
}
