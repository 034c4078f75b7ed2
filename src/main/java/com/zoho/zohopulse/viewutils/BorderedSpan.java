package com.zoho.zohopulse.viewutils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.LineBackgroundSpan;

/**
 * The background of a code snippet in a post or comment: each line of the span is filled with the
 * background colour and outlined with the border colour (written from ConnectContentBuilder's
 * call; the same line-background drawing as RectBgQuoteSpan). borderWidth 0 draws a hairline;
 * padding widens the box to the right of the text.
 */
public class BorderedSpan implements LineBackgroundSpan {

    private final int backgroundColor;
    private final int borderColor;
    private final float borderWidth;
    private final int padding;

    public BorderedSpan(Context context, int backgroundColor, int borderColor, float borderWidth, int padding) {
        this.backgroundColor = backgroundColor;
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
        this.padding = padding;
    }

    @Override
    public void drawBackground(Canvas canvas, Paint p, int left, int right, int top, int baseline, int bottom,
                               CharSequence text, int start, int end, int lnum) {
        float textWidth = p.measureText(text, start, end);
        RectF rect = new RectF(left, top, Math.min(right, left + textWidth + padding), bottom);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        canvas.drawRect(rect, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(borderColor);
        canvas.drawRect(rect, paint);
    }
}
