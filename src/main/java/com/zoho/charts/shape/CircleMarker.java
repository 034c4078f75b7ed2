package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

// The renderer only provides methods to render the shapes so it is not instantiated and the methods are static
public class CircleMarker {

    /**
     * This draws a circle whose radius is half the bound width, using the caller's paint. The dash
     * effect and style are left set on that paint afterwards.
     */
    public static void drawMarker(MarkerShape circleShape, Canvas canvas, Paint paint) {

        Paint.Style style = circleShape.getStyle();

        if(circleShape.getLineDashIntervals() != null && circleShape.getLineDashIntervals().length > 0) {
            paint.setPathEffect(new DashPathEffect(circleShape.getLineDashIntervals(), circleShape.getLineDashPhase()));
        }

        if (style == Paint.Style.FILL || style == Paint.Style.FILL_AND_STROKE) {    //To draw fill color
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(circleShape.getX(), circleShape.getY(), circleShape.getBoundSize().width/2f, paint);
        }

        // The stroke pass overwrites the color and alpha on the shared paint. For FILL_AND_STROKE,
        // the fill is therefore drawn first with whatever color the caller set.
        if (style == Paint.Style.STROKE || style == Paint.Style.FILL_AND_STROKE) {    //To draw stroke color
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(circleShape.getStrokeWidth());
            paint.setColor(circleShape.getStrokeColor());
            paint.setAlpha(circleShape.getStrokeAlpha());
            canvas.drawCircle(circleShape.getX(), circleShape.getY(), circleShape.getBoundSize().width/2f, paint);
        }
    }
}
