package com.zoho.charts.model.data;

import android.graphics.Color;
import android.graphics.PathEffect;

/**
 * The value bars and areas grow from when not stacked, optionally drawn as a line across the plot.
 */
public class BaseLine {
    public double value = 0;
    public boolean showLine = true;
    public int lineColor = Color.BLACK;
    public float lineWidth = 1f;
    public PathEffect pathEffect = null;

    public BaseLine(double value) {
        this.value = value;
    }
}
