package com.zoho.charts.plot.preprocessors;

import com.zoho.charts.plot.charts.ZChart;

/**
 * Funnel charts have no axes, so they keep no padding and need no viewport preparation.
 */
public class FunnelPlotScaleAdjuster extends IPlotScaleAdjuster {

    @Override
    public void prepareViewportAdjustmentProperties(ZChart chart, float scaleX) {
    }
}
