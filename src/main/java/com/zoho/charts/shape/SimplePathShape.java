/*
 * Wraps an android Path so that any ready-made outline can be drawn as a chart shape with fill,
 * stroke, an optional gradient and a dash. draw skips a disabled shape or a null path. getBound
 * measures the path on each call and gives an empty rect for a null path. copy gives the new shape
 * its own Path copy, so later edits to one path leave the other alone, while the path effect
 * object is shared.
 */
package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;

/**
 * An android Path drawn as it is: filled in the shape's colour and/or stroked in its stroke
 * colour, then its sub-shapes on top.
 */
public class SimplePathShape extends AbstractShape {

    private Path path = new Path();
    private PathEffect pathEffect = null;

    /**
     * The dash pattern of the stroke, or null for a solid stroke.
     */
    public void setPathEffect(PathEffect pathEffect) {
        this.pathEffect = pathEffect;
    }

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (!isEnabled() || path == null) {
            return;
        }
        paint.reset();
        // The gradient is built over the path's bounds at draw time, so a path changed after setup
        // still gets a matching gradient.
        if (gradient != null) {
            paint.setShader(gradient.applyGradient(getBound(), getColor()));
        }
        super.draw(canvas, paint);
        // Example: FILL_AND_STROKE runs both branches, drawing the fill first and then the outline
        // over its edge.
        if (style == Paint.Style.FILL || style == Paint.Style.FILL_AND_STROKE) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, paint);
        }
        if (style == Paint.Style.STROKE || style == Paint.Style.FILL_AND_STROKE) {
            // The shader is dropped so the outline uses the plain stroke colour rather than the
            // fill gradient.
            paint.setShader(null);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(getStrokeColor());
            paint.setAlpha(getStrokeAlpha());
            paint.setPathEffect(pathEffect);
            canvas.drawPath(path, paint);
            // Cleared so that sub-shapes do not inherit the dash.
            paint.setPathEffect(null);
        }
        if (getSubShapes() != null) {
            for (IShape shape : getSubShapes()) {
                shape.draw(canvas, paint);
            }
        }
    }

    @Override
    public RectF getBound() {
        RectF bound = new RectF();
        if (path != null) {
            path.computeBounds(bound, true);
        }
        return bound;
    }

    @Override
    public SimplePathShape copy() {
        SimplePathShape shape = new SimplePathShape();
        super.copy(shape);
        shape.path = path == null ? null : new Path(path);
        shape.pathEffect = pathEffect;
        return shape;
    }
}
