package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Plot object of the bar chart family: one series of bar shapes.
 */
public class BarPlotObject extends DataPlotObject {

    public PlotSeries getBarSeries() {
        return plotSeries;
    }

    public void setBarSeries(PlotSeries series) {
        this.plotSeries = series;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (plotSeries != null) {
            plotSeries.draw(canvas, paint);
        }
    }
}
