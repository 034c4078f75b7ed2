package com.zoho.charts.model.datasetoption;

/**
 * Dataset options of the bubble chart.
 */
public class BubbleDataSetOption extends AxisChartDataSetOption {
}
