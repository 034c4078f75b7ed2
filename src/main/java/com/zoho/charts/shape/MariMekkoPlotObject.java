/*
 * Holds the marimekko chart's plot series in the inherited plotSeries field and draws it with the
 * given canvas and paint, drawing nothing while no series is set.
 */
package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Plot object of the marimekko chart.
 */
public class MariMekkoPlotObject extends DataPlotObject {

    public PlotSeries getMariMekkoSeries() {
        return plotSeries;
    }

    public void setMariMekkoSeries(PlotSeries series) {
        this.plotSeries = series;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (plotSeries != null) {
            plotSeries.draw(canvas, paint);
        }
    }
}
