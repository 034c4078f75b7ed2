/*
 * Holds the bubble chart's plot series in the inherited plotSeries field and draws it with the
 * given canvas and paint, drawing nothing while no series is set.
 */
package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Plot object of the bubble chart.
 */
public class BubblePlotObject extends DataPlotObject {

    public PlotSeries getBubbleSeries() {
        return plotSeries;
    }

    public void setBubbleSeries(PlotSeries series) {
        this.plotSeries = series;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (plotSeries != null) {
            plotSeries.draw(canvas, paint);
        }
    }
}
