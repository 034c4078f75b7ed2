/*
 * Gathers the separately built parts of a dial chart and paints them all in one draw call with the
 * shared canvas and paint. Each part is optional: draw tests every field for null and skips any
 * that is missing, so a dial with only some parts set still draws. The setters store the given
 * list or shape reference as is, so later changes to a list passed in show up on the next draw.
 */
package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.List;

/**
 * Plot object of the dial chart: level marker arcs below the dial series, then the target marker,
 * needle, center text and min/max labels above it.
 */
public class DialPlotObject extends DataPlotObject {

    /**
     * Drawn before the series, so the series covers them where they overlap; a null list is
     * skipped and an empty list draws nothing.
     */
    private List<ArcShape> levelMarker;
    private MarkerShape targetMarker;
    private MarkerShape needle;
    private List<TextShape> minMaxLabels;
    private TextShape centerText;

    public PlotSeries getDialSeries() {
        return plotSeries;
    }

    public void setDialSeries(PlotSeries series) {
        this.plotSeries = series;
    }

    public List<ArcShape> getLevelMarker() {
        return levelMarker;
    }

    public void setLevelMarker(List<ArcShape> levelMarker) {
        this.levelMarker = levelMarker;
    }

    public MarkerShape getTargetMarker() {
        return targetMarker;
    }

    public void setTargetMarker(MarkerShape targetMarker) {
        this.targetMarker = targetMarker;
    }

    public MarkerShape getNeedle() {
        return needle;
    }

    public void setNeedle(MarkerShape needle) {
        this.needle = needle;
    }

    public List<TextShape> getMinMaxLabels() {
        return minMaxLabels;
    }

    public void setMinMaxLabels(List<TextShape> minMaxLabels) {
        this.minMaxLabels = minMaxLabels;
    }

    public TextShape getCenterText() {
        return centerText;
    }

    public void setCenterText(TextShape centerText) {
        this.centerText = centerText;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (levelMarker != null) {
            for (ArcShape arcShape : levelMarker) {
                arcShape.draw(canvas, paint);
            }
        }
        if (plotSeries != null) {
            plotSeries.draw(canvas, paint);
        }
        if (targetMarker != null) {
            targetMarker.draw(canvas, paint);
        }
        // The needle is drawn after the target marker, so the needle stays on top where the two
        // cross.
        if (needle != null) {
            needle.draw(canvas, paint);
        }
        if (centerText != null) {
            centerText.draw(canvas, paint);
        }
        // The labels are drawn last, so no other part of the dial can cover them.
        if (minMaxLabels != null) {
            for (TextShape label : minMaxLabels) {
                label.draw(canvas, paint);
            }
        }
    }
}
