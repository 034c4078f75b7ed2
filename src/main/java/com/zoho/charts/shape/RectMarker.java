/*
 * Draws a marker as a rectangle rotated about the marker's x,y point, filling, stroking or both
 * according to the marker's paint style.
 */
package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.zoho.charts.plot.ShapeGenerator.IMarkerShapeRenderer;

public class RectMarker implements IMarkerShapeRenderer {
    @Override
    public void drawMarker(MarkerShape shape, Canvas canvas, Paint paint) {
        // The save/restore pair keeps the rotation from affecting later drawing on the same
        // canvas.
        canvas.save();
        canvas.rotate(shape.getRotationAngle(), shape.getX(), shape.getY());
        Paint.Style style = shape.getStyle();
        if (style == Paint.Style.FILL || style == Paint.Style.FILL_AND_STROKE) {
            paint.setStyle(Paint.Style.FILL);
            // The x,y point is the bottom-left corner, and the rectangle extends its width to the
            // right and its height upward. For x=10, y=50 and a size of 20x30, it covers left 10,
            // top 20, right 30 and bottom 50.
            canvas.drawRect(shape.getX(), shape.getY() - shape.getBoundSize().height, shape.getX() + shape.getBoundSize().width,  shape.getY(), paint);
            
        }
        if(style == Paint.Style.STROKE || style == Paint.Style.FILL_AND_STROKE) {
            paint.setStyle(Paint.Style.STROKE);
            // Fill keeps the paint's current colour, but stroke replaces it with the stroke colour
            // and alpha, so fill has to run first.
            paint.setColor(shape.getStrokeColor());
            paint.setAlpha(shape.getStrokeAlpha());
            canvas.drawRect( shape.getX(), shape.getY() - shape.getBoundSize().height, shape.getX() + shape.getBoundSize().width, shape.getY(), paint);
        }
        
        canvas.restore();
    }


}
