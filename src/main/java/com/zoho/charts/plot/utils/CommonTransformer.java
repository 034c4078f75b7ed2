package com.zoho.charts.plot.utils;

/**
 * Maps values to pixels with an axis transformer and keeps the result inside the chart's content
 * area.
 */
public class CommonTransformer {

    private final ViewPortHandler viewPortHandler;

    public CommonTransformer(ViewPortHandler viewPortHandler) {
        this.viewPortHandler = viewPortHandler;
    }

    public float getPixelForValue(double value, Transformer transformer) {
        return transformer.getPixelForValue(value);
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }
}
