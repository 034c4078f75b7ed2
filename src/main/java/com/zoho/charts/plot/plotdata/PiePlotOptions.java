package com.zoho.charts.plot.plotdata;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;

/**
 * Plot options of the pie chart: where the x and y labels go, the hole and the text in the middle,
 * the rings around the pie, and the slice angles worked out for the current data.
 */
public class PiePlotOptions extends PolarPlotBase {

    /**
     * Decides whether a label is drawn inside or outside its slice.
     */
    public enum ValuePosition {
        INSIDE_SLICE,
        OUTSIDE_SLICE
    }

    public ValuePosition mXValuePosition = ValuePosition.INSIDE_SLICE;
    public ValuePosition mYValuePosition = ValuePosition.INSIDE_SLICE;

    private boolean drawEntryLabel = true;

    public boolean mDrawHole = true;
    /**
     * Hole radius as a fraction of the pie radius.
     */
    public float mHoleRadiusPercent = 0.5f;

    public boolean mDrawCenterText = true;
    public CharSequence mCenterText = "";
    public Typeface centerTextFont = Typeface.DEFAULT;
    public int centerTextColor = Color.BLACK;
    public int centerTextSizeInDp = 15;
    /**
     * Width of a spanned center text as a fraction of the pie diameter.
     */
    public float centerSpanTextBoundPercent = 0.7f;
    public Layout.Alignment centerSpanTextAlignment = Layout.Alignment.ALIGN_CENTER;

    public boolean isCenterCircleEnabled = true;
    private int centerCircleColor = Color.WHITE;
    public boolean isInnerRingEnabled = true;
    public boolean isOuterRingEnabled = false;
    private int ringColor = Color.LTGRAY;

    /**
     * Smallest angle a slice is drawn with, in degrees.
     */
    public float mMinAngleForSlices = 0f;
    public int sliceSpaceInPx = 0;

    /**
     * The sweep of each slice, and the angle where each slice ends, for the current data.
     */
    public float[] mDrawAngles = new float[1];
    public float[] mAbsoluteAngles = new float[1];

    public PiePlotOptions() {
        innerRadiusPercent = 0f;
        mRotationAngle = 270f;
        strokeAlpha = 1.0;
    }

    public boolean isDrawEntryLabel() {
        return drawEntryLabel;
    }

    public void setDrawEntryLabel(boolean drawEntryLabel) {
        this.drawEntryLabel = drawEntryLabel;
    }

    public boolean ismDrawHole() {
        return mDrawHole;
    }

    public void setmDrawHole(boolean drawHole) {
        this.mDrawHole = drawHole;
    }

    public float getmHoleRadiusPercent() {
        return mHoleRadiusPercent;
    }

    public void setmHoleRadiusPercent(float holeRadiusPercent) {
        this.mHoleRadiusPercent = holeRadiusPercent;
    }

    /**
     * The text drawn in the middle of the pie or donut hole.
     */
    public void setCenterText(CharSequence centerText) {
        this.mCenterText = centerText == null ? "" : centerText;
    }

    public void setDrawCenterText(boolean drawCenterText) {
        this.mDrawCenterText = drawCenterText;
    }

    public void setmXValuePosition(ValuePosition position) {
        this.mXValuePosition = position;
    }

    public void setmYValuePosition(ValuePosition position) {
        this.mYValuePosition = position;
    }

    public void setCenterCircleEnabled(boolean enabled) {
        this.isCenterCircleEnabled = enabled;
    }

    public int getCenterCircleColor() {
        return centerCircleColor;
    }

    public void setCenterCircleColor(int centerCircleColor) {
        this.centerCircleColor = centerCircleColor;
    }

    public void setInnerRingEnabled(boolean enabled) {
        this.isInnerRingEnabled = enabled;
    }

    public void setOuterRingEnabled(boolean enabled) {
        this.isOuterRingEnabled = enabled;
    }

    public int getRingColor() {
        return ringColor;
    }

    public void setRingColor(int ringColor) {
        this.ringColor = ringColor;
    }
}
