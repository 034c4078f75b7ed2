package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.zoho.charts.plot.ShapeGenerator.IMarkerShapeRenderer;

/**
 * A dial needle: a triangle from a base as wide as the bound height at (x, y) to a tip at the
 * bound width, turned by the marker's rotation angle around (x, y).
 */
public class NeedleMarker implements IMarkerShapeRenderer {

    private final Path path = new Path();

    @Override
    public void drawMarker(MarkerShape shape, Canvas canvas, Paint paint) {
        float length = shape.getBoundSize().width;
        float halfBase = shape.getBoundSize().height / 2f;
        path.reset();
        path.moveTo(shape.getX(), shape.getY() - halfBase);
        path.lineTo(shape.getX() + length, shape.getY());
        path.lineTo(shape.getX(), shape.getY() + halfBase);
        path.close();
        canvas.save();
        canvas.rotate(shape.getRotationAngle(), shape.getX(), shape.getY());
        Paint.Style style = shape.getStyle();
        if (style == Paint.Style.FILL || style == Paint.Style.FILL_AND_STROKE) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, paint);
            canvas.drawCircle(shape.getX(), shape.getY(), halfBase, paint);
        }
        if (style == Paint.Style.STROKE || style == Paint.Style.FILL_AND_STROKE) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(shape.getStrokeColor());
            paint.setAlpha(shape.getStrokeAlpha());
            canvas.drawPath(path, paint);
        }
        canvas.restore();
    }
}
