/*
 * Settings with defaults that the slider parts read when they lay out or draw; ThumbView, for one,
 * reads the tracker height fraction and the orientation on each draw. Setters neither check values
 * nor notify anyone, so a change shows only at the next read. The constructor gives the
 * unhighlighted part a filled light grey custom marker drawn by TrackerView's default renderer,
 * while the highlighted part starts with no marker property.
 */
package com.zoho.charts.plot.legend;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.zoho.charts.model.datasetoption.MarkerProperties;
import com.zoho.charts.shape.MarkerShape;

/**
 * Look and behaviour of a RangeSlider: orientation, tracker and thumb proportions, labels, the
 * markers over the selected and unselected parts, the label formatter and the listener.
 */
public class RangeSliderConfig {

    private RangeSlider.RangeSliderLabelFormatter rangeSliderLabelFormatter;
    /**
     * No default: this stays null until set.
     */
    private RangeSlider.RangeSliderActionListener rangeSliderActionListener;
    /**
     * Tracker length and height are fractions of the slider's own size.
     */
    private float trackerLengthPercent = 0.90f;
    /**
     * ThumbView draws the thumb at twice this fraction of the cross size, capped at the full size:
     * 0.25 on a 40 px tall horizontal slider gives min(40, 40 × 0.25 × 2) = 20 px, and 0.5 or more
     * fills the whole 40.
     */
    private float trackerHeightPercent = 0.25f;
    /**
     * Thumb width as a fraction of the slider's length.
     */
    private float thumbWidthPercentage = 0.1f;
    private Typeface labelFont = Typeface.DEFAULT;
    /**
     * Density-independent pixels, not pixels.
     */
    private float labelSizeInDP = 10f;
    private int labelColor = Color.BLACK;
    private boolean drawLabels = true;
    /**
     * Decides which side of the thumb view ThumbView treats as the cross size.
     */
    private boolean vertical = false;
    private boolean showMinMaxLabels = false;
    /**
     * Starts null, unlike the unhighlight property, which the constructor fills.
     */
    private MarkerProperties highlightMarkerProperty = null;
    private MarkerProperties unHighlightMarkerProperty = new MarkerProperties();

    public RangeSliderConfig() {
        unHighlightMarkerProperty.setStyle(Paint.Style.FILL);
        unHighlightMarkerProperty.setFillColor(Color.LTGRAY);
        // 255 is full opacity.
        unHighlightMarkerProperty.setFillAlpha(255);
        unHighlightMarkerProperty.setType(MarkerShape.MarkerType.CUSTOM);
        // The custom marker type is set together with the renderer that draws it.
        unHighlightMarkerProperty.setCustomMarkerRenderer(new TrackerView.DefaultUnHighlightMarker());
    }

    /**
     * Never null: the default formatter is made on the first read.
     */
    public RangeSlider.RangeSliderLabelFormatter getRangeSliderLabelFormatter() {
        // A null set through the setter is replaced by a fresh default here on the next read.
        if (rangeSliderLabelFormatter == null) {
            rangeSliderLabelFormatter = new DefaultRangeSliderLabelFormatter();
        }
        return rangeSliderLabelFormatter;
    }

    public void setRangeSliderLabelFormatter(RangeSlider.RangeSliderLabelFormatter rangeSliderLabelFormatter) {
        this.rangeSliderLabelFormatter = rangeSliderLabelFormatter;
    }

    public RangeSlider.RangeSliderActionListener getRangeSliderActionListener() {
        return rangeSliderActionListener;
    }

    public void setRangeSliderActionListener(RangeSlider.RangeSliderActionListener rangeSliderActionListener) {
        this.rangeSliderActionListener = rangeSliderActionListener;
    }

    public float getTrackerLengthPercent() {
        return trackerLengthPercent;
    }

    public void setTrackerLengthPercent(float trackerLengthPercent) {
        this.trackerLengthPercent = trackerLengthPercent;
    }

    public float getTrackerHeightPercent() {
        return trackerHeightPercent;
    }

    public void setTrackerHeightPercent(float trackerHeightPercent) {
        this.trackerHeightPercent = trackerHeightPercent;
    }

    public float getThumbWidthPercentage() {
        return thumbWidthPercentage;
    }

    public void setThumbWidthPercentage(float thumbWidthPercentage) {
        this.thumbWidthPercentage = thumbWidthPercentage;
    }

    public Typeface getLabelFont() {
        return labelFont;
    }

    public void setLabelFont(Typeface labelFont) {
        this.labelFont = labelFont;
    }

    public float getLabelSizeInDP() {
        return labelSizeInDP;
    }

    public void setLabelSizeInDP(float labelSizeInDP) {
        this.labelSizeInDP = labelSizeInDP;
    }

    public int getLabelColor() {
        return labelColor;
    }

    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
    }

    public boolean isDrawLabels() {
        return drawLabels;
    }

    public void setDrawLabels(boolean drawLabels) {
        this.drawLabels = drawLabels;
    }

    public boolean isVertical() {
        return vertical;
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    public boolean isShowMinMaxLabels() {
        return showMinMaxLabels;
    }

    public void setShowMinMaxLabels(boolean showMinMaxLabels) {
        this.showMinMaxLabels = showMinMaxLabels;
    }

    public MarkerProperties getHighlightMarkerProperty() {
        return highlightMarkerProperty;
    }

    public void setHighlightMarkerProperty(MarkerProperties highlightMarkerProperty) {
        this.highlightMarkerProperty = highlightMarkerProperty;
    }

    public MarkerProperties getUnHighlightMarkerProperty() {
        return unHighlightMarkerProperty;
    }

    public void setUnHighlightMarkerProperty(MarkerProperties unHighlightMarkerProperty) {
        // A replacement object drops the defaults set in the constructor.
        this.unHighlightMarkerProperty = unHighlightMarkerProperty;
    }
}
