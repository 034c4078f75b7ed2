package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Plot object of the bubble pie chart: one pie shape group per bubble.
 */
public class BubblePiePlotObject extends DataPlotObject {

    public PlotSeries getBubblePieSeries() {
        return plotSeries;
    }

    public void setBubblePieSeries(PlotSeries series) {
        this.plotSeries = series;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (plotSeries != null) {
            plotSeries.draw(canvas, paint);
        }
    }
}
