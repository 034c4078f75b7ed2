package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * Plot object of the box plot: a bar range plot with a median line over each box.
 */
public class BoxPlotObject extends BarRangePlotObject {

    private List<LineShape> medianShapes = new ArrayList<>();

    public PlotSeries getBoxPlotSeries() {
        return plotSeries;
    }

    public void setBoxPlotSeries(PlotSeries series) {
        this.plotSeries = series;
    }

    public List<LineShape> getMedianShapes() {
        return medianShapes;
    }

    public void setMedianShapes(List<LineShape> medianShapes) {
        this.medianShapes = medianShapes == null ? new ArrayList<LineShape>() : medianShapes;
    }

    /**
     * The bars, whiskers and labels come first, so the median lines lie above them.
     */
    @Override
    public void draw(Canvas canvas, Paint paint) {
        super.draw(canvas, paint);
        for (LineShape medianShape : medianShapes) {
            medianShape.draw(canvas, paint);
        }
    }
}
