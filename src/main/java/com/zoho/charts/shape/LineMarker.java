package com.zoho.charts.shape;

import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Canvas;

// The renderer only provides methods to render the shapes so it is not instantiated and the methods are static
public class LineMarker {

    /**
     * Draws a line as wide as the bound, centred on the marker and turned by its rotation angle,
     * in the stroke colour when the style strokes and otherwise in the paint's colour.
     */
    public static void drawMarker(MarkerShape lineShape, Canvas canvas, Paint paint) {
        if (lineShape.getLineDashIntervals() != null && lineShape.getLineDashIntervals().length > 0) {
            paint.setPathEffect(new DashPathEffect(lineShape.getLineDashIntervals(), lineShape.getLineDashPhase()));
        }
        Paint.Style style = lineShape.getStyle();
        if (style == Paint.Style.STROKE || style == Paint.Style.FILL_AND_STROKE) {
            paint.setColor(lineShape.getStrokeColor());
            paint.setAlpha(lineShape.getStrokeAlpha());
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(lineShape.getStrokeWidth(), lineShape.getBoundSize().height));
        float halfWidth = lineShape.getBoundSize().width / 2f;
        canvas.save();
        canvas.rotate(lineShape.getRotationAngle(), lineShape.getX(), lineShape.getY());
        canvas.drawLine(lineShape.getX() - halfWidth, lineShape.getY(), lineShape.getX() + halfWidth, lineShape.getY(), paint);
        canvas.restore();
    }
}
