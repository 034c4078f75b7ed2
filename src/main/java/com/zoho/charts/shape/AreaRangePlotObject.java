/*
 * Holds one area range series and draws it by passing the canvas and paint on to that series.
 */
package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Plot object of the area range chart.
 */
public class AreaRangePlotObject extends DataPlotObject {

    public PlotSeries getAreaRangeSeries() {
        return plotSeries;
    }

    public void setAreaRangeSeries(PlotSeries series) {
        this.plotSeries = series;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // With no series set, drawing does nothing instead of failing.
        if (plotSeries != null) {
            plotSeries.draw(canvas, paint);
        }
    }
}
