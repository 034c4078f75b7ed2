/*
 * Keeps the settings of one limit line: the axis value, line width and colour, optional dash
 * pattern, label text and style, whether the value is drawn, and the marker's MarkerProperties.
 * Setters only store values, converting dp to pixels where needed; nothing here draws.
 */
package com.zoho.charts.plot.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.zoho.charts.model.datasetoption.MarkerProperties;
import com.zoho.charts.plot.utils.Utils;

/**
 * A line across the plot at a fixed axis value, with an optional label, marker and value text.
 */
public class LimitLine extends ComponentBase {

    private float mLimit = 0f;
    /**
     * The start value of 2 is not converted, so the default is 2 pixels, while setLineWidth stores
     * pixels converted from dp.
     */
    private float mLineWidth = 2f;
    private int mLineColor = Color.rgb(237, 91, 91);
    private Paint.Style mTextStyle = Paint.Style.FILL;
    private String mLabel = "";
    private DashPathEffect mDashPathEffect = null;
    private boolean drawLimitValueEnabled = false;
    private MarkerProperties markerProperties = new MarkerProperties();

    public LimitLine(float limit) {
        mLimit = limit;
    }

    public LimitLine(float limit, String label) {
        mLimit = limit;
        mLabel = label;
    }

    public float getLimit() {
        return mLimit;
    }

    /**
     * Sets the line width in dp, kept between 0.2 and 12.
     */
    public void setLineWidth(float width) {
        if (width < 0.2f) {
            width = 0.2f;
        }
        if (width > 12.0f) {
            width = 12.0f;
        }
        // Clamping happens in dp before conversion: setLineWidth(20) stores the pixel width of 12
        // dp, and 0.1 becomes 0.2 dp.
        mLineWidth = Utils.convertDpToPixel(width);
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setLineColor(int color) {
        mLineColor = color;
    }

    public int getLineColor() {
        return mLineColor;
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        // Dash and gap lengths are passed as given, without dp conversion, and phase shifts where
        // the pattern starts; each call replaces any earlier effect.
        mDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public void disableDashedLine() {
        mDashPathEffect = null;
    }

    public DashPathEffect getDashPathEffect() {
        return mDashPathEffect;
    }

    public void setTextStyle(Paint.Style style) {
        this.mTextStyle = style;
    }

    public Paint.Style getTextStyle() {
        return mTextStyle;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public String getLabel() {
        return mLabel;
    }

    public boolean isDrawLimitValueEnabled() {
        return drawLimitValueEnabled;
    }

    public void setDrawLimitValueEnabled(boolean enabled) {
        this.drawLimitValueEnabled = enabled;
    }

    public MarkerProperties getMarkerProperties() {
        return markerProperties;
    }

    public void setMarkerProperties(MarkerProperties markerProperties) {
        this.markerProperties = markerProperties;
    }
}
