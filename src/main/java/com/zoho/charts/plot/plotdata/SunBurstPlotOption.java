package com.zoho.charts.plot.plotdata;

/**
 * The {@link SunBurstPlotOption} is data class for the UI properties of SunBurst chart type.
 */
public class SunBurstPlotOption extends PiePlotOptions {

    /**
     * How segment colors are derived: plain, shaded darker, or tinted lighter.
     */
    public enum FillColorMode {
        SOLID, SHADE, TINT
    }

    /**
     * The mode of creating segment fill color dynamically shown in {@link com.zoho.charts.plot.charts.SunburstChart}
     */
    public FillColorMode fillColorMode = FillColorMode.SOLID;

    /**
     * Padding spaces between inner sunburst circles in {@link com.zoho.charts.plot.charts.SunburstChart}
     */
    public float innerCirclesPadding = 4f;
}
