package com.zoho.charts.plot.preprocessors;

import com.zoho.charts.plot.charts.ZChart;

import java.util.HashMap;

/**
 * Holds the zoom scale and the value padding that one chart type needs on each axis. Scales never
 * drop below 1 and NaN pads are stored as 0, so callers can divide by the scales directly.
 */
public abstract class IPlotScaleAdjuster {

    private float scaleX = 1f;
    private float scaleY = 1f;
    private double xMinPadVal = 0;
    private double xMaxPadVal = 0;
    private final HashMap<Integer, Double> yMinPadVal = new HashMap<>();
    private final HashMap<Integer, Double> yMaxPadVal = new HashMap<>();

    /**
     * Works out this chart type's scale and padding for the chart's data and the given zoom.
     */
    public abstract void prepareViewportAdjustmentProperties(ZChart chart, float scaleX);

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = Float.isNaN(scaleX) || scaleX < 1f ? 1f : scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = Float.isNaN(scaleY) || scaleY < 1f ? 1f : scaleY;
    }

    public double getxMinPadVal() {
        return xMinPadVal;
    }

    public void setxMinPadVal(double xMinPadVal) {
        this.xMinPadVal = Double.isNaN(xMinPadVal) ? 0 : xMinPadVal;
    }

    public double getxMaxPadVal() {
        return xMaxPadVal;
    }

    public void setxMaxPadVal(double xMaxPadVal) {
        this.xMaxPadVal = Double.isNaN(xMaxPadVal) ? 0 : xMaxPadVal;
    }

    /**
     * An axis index that was never set reads as 0 padding.
     */
    public double getYMinPadVal(int axisIndex) {
        Double value = yMinPadVal.get(axisIndex);
        return value == null ? 0 : value;
    }

    public void setYMinPadVal(int axisIndex, double value) {
        yMinPadVal.put(axisIndex, Double.isNaN(value) ? 0 : value);
    }

    public double getYMaxPadVal(int axisIndex) {
        Double value = yMaxPadVal.get(axisIndex);
        return value == null ? 0 : value;
    }

    public void setYMaxPadVal(int axisIndex, double value) {
        yMaxPadVal.put(axisIndex, Double.isNaN(value) ? 0 : value);
    }

    /**
     * Back to an unzoomed, unpadded state.
     */
    public void resetValues() {
        scaleX = 1f;
        scaleY = 1f;
        xMinPadVal = 0;
        xMaxPadVal = 0;
        yMinPadVal.clear();
        yMaxPadVal.clear();
    }
}
