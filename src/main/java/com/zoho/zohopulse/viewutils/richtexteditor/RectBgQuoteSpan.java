/*
 * A line background span that draws a rounded, stroked outline around each text line it covers.
 * The stripe color comes either from an app color resource or from the caller.
 */
package com.zoho.zohopulse.viewutils.richtexteditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.LineBackgroundSpan;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.CommonUtils;

public class RectBgQuoteSpan implements LineBackgroundSpan {

    private final float gap;
    private final float stripeWidth;
    private final int backgroundColor;
    private final int stripeColor;
    private Context context;

    public RectBgQuoteSpan(Context context) {
        // Converts each color resource to an HTML color string, then parses it into an ARGB int
        // with Color.parseColor.
        backgroundColor=Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(context,R.color.card_bg));
        stripeColor=Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(context,R.color.card_view_bottom_shadow));
        stripeWidth=1;
        gap=20;
        this.context=context;
    }

    public RectBgQuoteSpan(Context context,int backgroundColor, int stripeColor, float stripeWidth, float gap) {
        this.context=context;
        this.backgroundColor = backgroundColor;
        this.stripeColor = stripeColor;
        this.stripeWidth = stripeWidth;
        this.gap = gap;
    }

    @Override
    public void drawBackground(Canvas canvas, Paint p, int left, int right, int top, int baseline, int bottom,
                               CharSequence text, int start, int end, int lnum) {
            /*  Set the border properties*/
        Paint paint = new Paint();

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(stripeColor);

        int strokeWidth=2;
        paint.setStrokeWidth(strokeWidth);
        float radius=6;
        // Extends the rectangle 25 pixels below the line bottom: a line ending at y=40 gets an
        // outline down to y=65, with its corners rounded by 6 pixels.
        RectF rect = new RectF(left, top, right, bottom + 25);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
