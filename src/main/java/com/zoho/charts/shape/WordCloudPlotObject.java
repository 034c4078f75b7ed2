package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Plot object of the word cloud chart: one text shape per word.
 */
public class WordCloudPlotObject extends DataPlotObject {

    public PlotSeries getWordCloudSeries() {
        return plotSeries;
    }

    public void setWordCloudSeries(PlotSeries series) {
        this.plotSeries = series;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (plotSeries != null) {
            plotSeries.draw(canvas, paint);
        }
    }
}
