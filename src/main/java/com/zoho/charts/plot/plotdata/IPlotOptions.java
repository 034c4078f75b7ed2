package com.zoho.charts.plot.plotdata;

import android.graphics.Color;

import com.zoho.charts.model.Gradient.Gradient;

/**
 * Base of the per chart type plot options: the stroke around the plotted shapes, the colour index
 * taken from the chart's colour sequence, and an optional gradient.
 */
public abstract class IPlotOptions {

    /**
     * Between 0 and 1; the default of 0 hides the stroke unless a subclass raises it.
     */
    public double strokeAlpha = 0.0;

    public int strokeColor = Color.WHITE;

    public float strokeWidth = 0f;

    /**
     * If not -1, the plot's base colour is the colour at this index of the chart's colour sequence.
     */
    public int colourIndex = -1;

    public Gradient gradient = null;

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }
}
