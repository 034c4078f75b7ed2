package com.zoho.charts.plot.plotdata;

/**
 * Plot options of the bubble pie chart: each bubble is a small pie.
 */
public class BubblePiePlotOption extends BubblePlotOptions {
    public float innerRadiusPercent = 0f;
    public float mRotationAngle = 270;
    public float mMaxAngle = 360;
    public double cornerRadiusInDp = Double.NaN;
    public int pieValIndex = -1;
}
