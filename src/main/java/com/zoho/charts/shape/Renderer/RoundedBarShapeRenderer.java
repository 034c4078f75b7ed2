/*
 * Draws a BarShape as a rectangle with the same rx and ry corner radii on every corner, filling
 * and/or stroking it with Canvas.drawRoundRect. Level markers go beneath the bar and sub-shapes
 * above it.
 */
package com.zoho.charts.shape.Renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.zoho.charts.model.Gradient.Gradient;
import com.zoho.charts.shape.BarShape;
import com.zoho.charts.shape.IShape;

import java.util.List;

public class RoundedBarShapeRenderer implements IShapeRenderer {

    /**
     * Public and read on every render, so changing rx or ry affects the next bar this renderer
     * draws.
     */
    public float rx;
    public float ry;

    public RoundedBarShapeRenderer(float rx, float ry) {
        this.rx = rx;
        this.ry = ry;
    }

    @Override
    public void render(IShape iShape, Canvas canvas, Paint paint) {
        BarShape shape = (BarShape) iShape;
        Gradient gradient = shape.getGradient();
        if (shape.isEnabled()) {
            List<BarShape> levelMarkerShapes = shape.getLevelMarkerShapes();
            if (levelMarkerShapes != null && !levelMarkerShapes.isEmpty()) {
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
                canvas.drawRoundRect(shape.getX(), shape.getY(), shape.getX() + shape.getWidth(), shape.getY() + shape.getHeight(), rx, ry, paint);
            }

            // The stroke pass redraws the same rounded rectangle with the stroke colour and alpha;
            // any gradient shader set above stays on the paint.
            if (shape.getStyle() == Paint.Style.FILL_AND_STROKE || shape.getStyle() == Paint.Style.STROKE) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(shape.getStrokeColor());
                paint.setAlpha(shape.getStrokeAlpha());
                canvas.drawRoundRect(shape.getX(), shape.getY(), shape.getX() + shape.getWidth(), shape.getY() + shape.getHeight(), rx, ry, paint);
            }

            if (shape.getSubShapes() != null) {
                for (IShape subShape : shape.getSubShapes()) {
                    subShape.draw(canvas, paint);
                }
            }
        }
    }

}
