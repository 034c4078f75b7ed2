/*
 * Renders a DataPathShape by building its geometry into one Path kept by the renderer and reused
 * on every call, then filling and/or stroking that path on the shared paint. A disabled shape
 * draws nothing, including its sub-shapes.
 */
package com.zoho.charts.shape.Renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.zoho.charts.shape.DataPathShape;
import com.zoho.charts.shape.IShape;

/**
 * Draws a DataPathShape: its path filled and/or stroked (with its path effect), then its
 * sub-shapes on top.
 */
public class DataPathShapeRenderer implements IShapeRenderer {

    private final Path path = new Path();

    @Override
    public void render(IShape iShape, Canvas canvas, Paint paint) {
        DataPathShape shape = (DataPathShape) iShape;
        if (!shape.isEnabled()) {
            return;
        }
        paint.reset();
        // The gradient shader is set only when the shape has paths. preparePaint then sets colour,
        // alpha, style and width without touching this shader.
        if (shape.getGradient() != null && !shape.getListOfPath().isEmpty()) {
            paint.setShader(shape.getGradient().applyGradient(shape.getBound(), shape.getColor()));
        }
        RendererUtils.preparePaint(shape, paint);
        // Cleared before the shape writes into it, so no geometry from the previous render
        // remains.
        path.reset();
        shape.getPath(path);
        if (shape.getStyle() == Paint.Style.FILL || shape.getStyle() == Paint.Style.FILL_AND_STROKE) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, paint);
        }
        if (shape.getStyle() == Paint.Style.STROKE || shape.getStyle() == Paint.Style.FILL_AND_STROKE) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setPathEffect(shape.getPathEffect());
            // With fill-and-stroke, the gradient and fill colour were used for the fill, so the
            // stroke switches to the plain stroke colour and alpha. A pure stroke keeps the shape
            // colour and any gradient.
            if (shape.getStyle() == Paint.Style.FILL_AND_STROKE) {
                paint.setShader(null);
                paint.setColor(shape.getStrokeColor());
                paint.setAlpha(shape.getStrokeAlpha());
            }
            canvas.drawPath(path, paint);
            // Cleared so that sub-shapes do not inherit the dash.
            paint.setPathEffect(null);
        }
        if (shape.getSubShapes() != null) {
            for (IShape subShape : shape.getSubShapes()) {
                subShape.draw(canvas, paint);
            }
        }
    }
}
