package com.zoho.charts.plot.plotdata;

/**
 * Plot options of the radar chart.
 */
public class RadarPlotOptions extends PolarPlotBase {
    public boolean isStack = false;

    public RadarPlotOptions() {
        innerRadiusPercent = 0f;
        mRotationAngle = 270f;
    }
}
