package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Plot object of the geo map chart: one path shape per map area.
 */
public class GeoMapPlotObject extends DataPlotObject {

    public PlotSeries getGeoMapPlotSeries() {
        return plotSeries;
    }

    public void setGeoMapPlotSeries(PlotSeries series) {
        this.plotSeries = series;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (plotSeries != null) {
            plotSeries.draw(canvas, paint);
        }
    }
}
