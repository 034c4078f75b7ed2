/*
 * Holds the description text, an optional custom position and the text alignment. The text starts
 * empty, the position unset (null) and the alignment right, and the text size is set smaller than
 * the component default.
 */
package com.zoho.charts.plot.components;

import android.graphics.Paint;

import com.zoho.charts.plot.utils.MPPointF;

/**
 * A text that describes the chart, drawn at a position or by default at the bottom right.
 */
public class Description extends ComponentBase {

    private String text = "";
    private MPPointF mPosition;
    private Paint.Align mTextAlign = Paint.Align.RIGHT;

    public Description() {
        super();
        mTextSize = com.zoho.charts.plot.utils.Utils.convertDpToPixel(8f);
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setPosition(float x, float y) {
        // The point is taken from MPPointF.getInstance once and then changed in place, so a caller
        // holding getPosition() sees later moves.
        if (mPosition == null) {
            mPosition = MPPointF.getInstance(x, y);
        } else {
            mPosition.x = x;
            mPosition.y = y;
        }
    }

    public MPPointF getPosition() {
        return mPosition;
    }

    public void setTextAlign(Paint.Align align) {
        this.mTextAlign = align;
    }

    public Paint.Align getTextAlign() {
        return mTextAlign;
    }
}
