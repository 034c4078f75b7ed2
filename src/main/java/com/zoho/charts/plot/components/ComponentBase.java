package com.zoho.charts.plot.components;

import android.graphics.Color;
import android.graphics.Typeface;

import com.zoho.charts.plot.utils.Utils;

/**
 * Base of the chart components (axes, description): whether the component is shown, its text
 * style and the space kept around its labels.
 */
public abstract class ComponentBase {

    /**
     * Space in pixels on each side of a text.
     */
    public static class TextOffset {
        public float left = 0f;
        public float top = 0f;
        public float right = 0f;
        public float bottom = 0f;

        public void set(float left, float top, float right, float bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

    protected boolean mEnabled = true;
    protected float mXOffset = 5f;
    protected float mYOffset = 5f;
    protected Typeface mTypeface = null;
    protected float mTextSize = Utils.convertDpToPixel(10f);
    protected int mTextColor = Color.BLACK;
    protected final TextOffset labelOffset = new TextOffset();

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public float getXOffset() {
        return mXOffset;
    }

    public void setXOffset(float xOffset) {
        mXOffset = Utils.convertDpToPixel(xOffset);
    }

    public float getYOffset() {
        return mYOffset;
    }

    public void setYOffset(float yOffset) {
        mYOffset = Utils.convertDpToPixel(yOffset);
    }

    public Typeface getTypeface() {
        return mTypeface;
    }

    public void setTypeface(Typeface typeface) {
        mTypeface = typeface;
    }

    /**
     * Sets the text size in dp, kept between 6 and 24.
     */
    public void setTextSize(float size) {
        if (size > 24f) {
            size = 24f;
        }
        if (size < 6f) {
            size = 6f;
        }
        mTextSize = Utils.convertDpToPixel(size);
    }

    /**
     * The text size in pixels.
     */
    public float getTextSize() {
        return mTextSize;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public TextOffset getLabelOffset() {
        return labelOffset;
    }
}
