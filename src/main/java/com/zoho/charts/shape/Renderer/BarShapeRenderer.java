/*
 * Draws a BarShape as an axis-aligned rectangle from x to x + width and y to y + height, with its
 * level markers underneath and its sub-shapes on top. Fill and stroke are separate passes over the
 * same rectangle, chosen by the shape's style.
 */
package com.zoho.charts.shape.Renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.zoho.charts.model.Gradient.Gradient;
import com.zoho.charts.shape.BarShape;
import com.zoho.charts.shape.IShape;

import java.util.List;

public class BarShapeRenderer implements IShapeRenderer {

    @Override
    public void render(IShape iShape, Canvas canvas, Paint paint) {
        BarShape shape = (BarShape) iShape;
        Gradient gradient = shape.getGradient();
        if (shape.isEnabled()) {
            List<BarShape> levelMarkerShapes = shape.getLevelMarkerShapes();
            if (levelMarkerShapes != null && !levelMarkerShapes.isEmpty()) {
                // Level markers are drawn before the paint is reset, so the bar paints over them.
                for (BarShape levelMarkerShape : levelMarkerShapes) {
                    levelMarkerShape.draw(canvas, paint);
                }
            }
            paint.reset();

            // The gradient is built from the bar's bound and set before preparePaint adds the
            // shape's own settings.
            if (gradient != null) {
                paint.setShader(gradient.applyGradient(shape.getBound(), shape.getColor()));
            }

            RendererUtils.preparePaint(shape, paint);

            if (shape.getStyle() == Paint.Style.FILL || shape.getStyle() == Paint.Style.FILL_AND_STROKE) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(shape.getX(), shape.getY(), shape.getX() + shape.getWidth(), shape.getY() + shape.getHeight(), paint);
            }

            if (shape.getStyle() == Paint.Style.FILL_AND_STROKE || shape.getStyle() == Paint.Style.STROKE) {
                // Any gradient shader set above is still on the paint during this pass.
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(shape.getStrokeColor());
                paint.setAlpha(shape.getStrokeAlpha());
                canvas.drawRect(shape.getX(), shape.getY(), shape.getX() + shape.getWidth(), shape.getY() + shape.getHeight(), paint);
            }

            if (shape.getSubShapes() != null) {
                for (IShape subShape : shape.getSubShapes()) {
                    subShape.draw(canvas, paint);
                }
            }
        }
    }
}
