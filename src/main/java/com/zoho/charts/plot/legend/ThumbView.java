/*
 * Each draw reads the slider's current config, so orientation and tracker height changes show at
 * the next redraw. It draws a pill spanning the view's length with a band across it, white fill
 * first and then a 2 px dark grey outline on top.
 */
package com.zoho.charts.plot.legend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * One of the two handles of a RangeSlider: a rounded bar across the tracker, moved along it by
 * translation.
 */
public class ThumbView extends View {

    private final RangeSlider rangeSlider;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bound = new RectF();

    public ThumbView(RangeSlider rangeSlider, Context context) {
        super(context);
        this.rangeSlider = rangeSlider;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        float trackerHeightPercent = rangeSlider.getRangeSliderConfig().getTrackerHeightPercent();
        // The handle reaches past the tracker: twice its thickness, across the slider.
        if (rangeSlider.getRangeSliderConfig().isVertical()) {
            // Example: width 40 and fraction 0.25 give min(40, 20) = 20, a band from 10 to 30; a
            // fraction of 0.5 or more fills the whole width.
            float thickness = Math.min(width, width * trackerHeightPercent * 2);
            bound.set((width - thickness) / 2f, 0, (width + thickness) / 2f, height);
        } else {
            float thickness = Math.min(height, height * trackerHeightPercent * 2);
            bound.set(0, (height - thickness) / 2f, width, (height + thickness) / 2f);
        }
        // Half the shorter side makes the ends fully round.
        float radius = Math.min(bound.width(), bound.height()) / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(bound, radius, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        paint.setColor(Color.DKGRAY);
        canvas.drawRoundRect(bound, radius, radius, paint);
    }
}
