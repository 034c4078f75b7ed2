package com.zoho.charts.plot.plotdata;

import android.graphics.Color;
import android.graphics.Typeface;

import com.google.gson.annotations.JsonAdapter;
import com.zoho.charts.ColorDeserializer;
import com.zoho.charts.plot.formatter.DefaultValueFormatter;
import com.zoho.charts.plot.formatter.ValueFormatter;

/**
 * Properties of {@link com.zoho.charts.plot.charts.BarChart}
 */
public class BarPlotOptions extends AxisChartPlotOption {
    /**
     * Pixel bounds for a bar's width; both default to 0, and this class gives no meaning to that
     * value.
     */
    public float barMinWidPx = 0;
    public float barMaxWidPx = 0;
    public float barSpacePx = 0;
    public float groupSpacePx = 0;
    /**
     * Fractional bar width, defaulting to 0.8; with fBarSpace at 0.2 the two defaults add up to 1.
     */
    public float fBarWidth = (float) 0.8;
    public float fBarSpace = (float) 0.2;
    /**
     * Has no initializer, so it starts at 0 unless a caller or deserializer sets it.
     */
    public float fGroupSpace;
    public LabelRotation labelRotation = LabelRotation.HORIZONTAL;
    public LabelPosition labelPosition = LabelPosition.TOP;
    public boolean isTargetLabelEnabled = false;
    public float targetLabelTextSize = 40;
    public int targetLabelTextColor = Color.BLACK;
    public float targetLabelXOffset = 20;
    public float targetLabelYOffset = 20;
    public VerticalTargetLabelPosition verticalTargetLabelPosition = VerticalTargetLabelPosition.CENTER;
    public HorizontalTargetLabelPosition horizontalTargetLabelPosition = HorizontalTargetLabelPosition.CENTER;
    public float levelMarkerWidthPixel = 0;
    public float levelMarkerWidth = 0;
    /**
     * -1 means no value index is chosen for level markers; any index of 0 or more refers to a
     * value in each entry.
     */
    public int levelMarkerDataIndex = -1;
    /**
     * -1 means no value index is chosen for the target marker, like levelMarkerDataIndex.
     */
    public int targetMarkerDataIndex = -1;

    public float segmentSpacePx = 3;
    public float stackSpacePx = 0;
    /**
     * Private, unlike its neighbours, so it is read and written only through the accessors below.
     */
    private boolean restrictViewPortToLevelMarkerWidth = false;

    /**
     * Enables stacked bar chart
     */
    public boolean isStack = false;

    /**
     * Enables percent stacked bar chart
     */
    public boolean isPercentStack = false;

    /**
     * Show entry value on top of each stack bar
     */
    public boolean showStackSumValue = false;

    /**
     * Type face for the stack bar top label
     */
    public Typeface stackSumValueTypeFace = null;

    /**
     * Text color for stack bar top label
     */
    @JsonAdapter(ColorDeserializer.class)
    public int stackSumValueTextColor = Color.BLACK;

    /**
     * Text size in pixel for the stack bar top label
     */
    public int stackSumValueTextSizeInPx = 35;

    /**
     * Formatter for the stack bar top label value
     */
    public ValueFormatter stackSumValueFormatter = new DefaultValueFormatter(1);

    /**
     * Corner radius for stacked bars; 0 draws square corners.
     */
    public float stackCornerRadius = 0f;

    public enum LabelRotation {
        VERTICAL, HORIZONTAL
    }

    public enum LabelPosition {
        TOP, CENTER, BOTTOM
    }

    public enum VerticalTargetLabelPosition {
        TOP, BOTTOM, CENTER
    }

    public enum HorizontalTargetLabelPosition {
        LEFT, RIGHT, CENTER
    }

    /**
     * Use this to restrict the viewport to the level marker width
     * @param restrictViewPortToLevelMarkerWidth true to restrict the viewport to the level marker width
     */
    public void setRestrictViewPortToLevelMarkerWidth(boolean restrictViewPortToLevelMarkerWidth) {
        this.restrictViewPortToLevelMarkerWidth = restrictViewPortToLevelMarkerWidth;
    }

    /**
     * @return {@link #restrictViewPortToLevelMarkerWidth}
     */
    public boolean isRestrictViewPortToLevelMarkerWidth() {
        return restrictViewPortToLevelMarkerWidth;
    }

    /**
     * Indicates whether the X axis value of the Bar Chart corresponding to the bar is to be
     * drawn above it or below it .
     */
    private boolean mDrawValueAboveBar = true;

    /**
     * Returns whether the X axis value of bar is to be drawn above the bar or below it
     *
     * @return true if X axis value of bar is drawn above the bar or false if it is below the bar.
     */
    public boolean isDrawValueAboveBar() {
        return mDrawValueAboveBar;
    }

    /**
     * Sets the X axis value of bar to be drawn above the bar or below the bar.
     *
     * @param drawValueAboveBar boolean parameter to indicate whether the value should be above or
     *                          below the bar. Pass true for above and false for below the bar.
     */
    public void setDrawValueAboveBar(boolean drawValueAboveBar) {
        mDrawValueAboveBar = drawValueAboveBar;
    }

}
