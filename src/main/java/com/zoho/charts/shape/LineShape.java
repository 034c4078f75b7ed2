/*
 * Models a straight segment between two points and serves as the base for other line-like shapes,
 * such as the whisker, which reuse its endpoints and its copy helper. draw resets the shared paint
 * before use and clears the path effect afterwards, so sub-shapes drawn next are not dashed by it.
 * contains gives the point-to-segment distance test behind hit testing.
 */
package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.RectF;

/**
 * A straight line from (startX, startY) to (endX, endY), stroked in the shape's colour with an
 * optional path effect; sub-shapes are drawn on top.
 */
public class LineShape extends AbstractShape {

    private float startX;
    private float startY;
    private float endX;
    private float endY;
    private PathEffect pathEffect;

    public LineShape() {
        style = Paint.Style.STROKE;
    }

    public float getStartX() {
        return startX;
    }

    public void setStartX(float startX) {
        this.startX = startX;
    }

    public float getStartY() {
        return startY;
    }

    public void setStartY(float startY) {
        this.startY = startY;
    }

    public float getEndX() {
        return endX;
    }

    public void setEndX(float endX) {
        this.endX = endX;
    }

    public float getEndY() {
        return endY;
    }

    public void setEndY(float endY) {
        this.endY = endY;
    }

    public PathEffect getPathEffect() {
        return pathEffect;
    }

    public void setPathEffect(PathEffect pathEffect) {
        this.pathEffect = pathEffect;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (!isEnabled()) {
            return;
        }
        // The reset comes first so the shared paint carries nothing from the previous shape. The
        // superclass draw then applies this shape's settings before the stroke style and path
        // effect are forced.
        paint.reset();
        super.draw(canvas, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(pathEffect);
        canvas.drawLine(startX, startY, endX, endY, paint);
        // Cleared so that sub-shapes and later users of the paint do not draw with this line's
        // dash.
        paint.setPathEffect(null);
        if (getSubShapes() != null) {
            for (IShape shape : getSubShapes()) {
                shape.draw(canvas, paint);
            }
        }
    }

    @Override
    public RectF getBound() {
        // Min and max keep the rect valid whichever way the line runs; a horizontal line gives a
        // rect of zero height.
        return new RectF(Math.min(startX, endX), Math.min(startY, endY), Math.max(startX, endX), Math.max(startY, endY));
    }

    /**
     * True within half the stroke width (at least one pixel) of the segment.
     */
    @Override
    public boolean contains(float x, float y) {
        float dx = endX - startX;
        float dy = endY - startY;
        float lengthSquare = dx * dx + dy * dy;
        // t is the point's projection onto the segment as a fraction of its length, clamped to
        // 0..1 so a point beyond an end measures to that end; a zero-length line uses its start.
        // Example: line (0,0)-(10,0) and point (4,3) give t 0.4, nearest (4,0), distance 3.
        float t = lengthSquare == 0 ? 0 : Math.max(0, Math.min(1, ((x - startX) * dx + (y - startY) * dy) / lengthSquare));
        float nearestX = startX + t * dx;
        float nearestY = startY + t * dy;
        double distance = Math.hypot(x - nearestX, y - nearestY);
        // Continuing the example, distance 3 counts as a hit only when half the stroke width, or
        // the floor of 1, is at least 3, meaning a stroke width of 6 or more.
        return distance <= Math.max(1f, getStrokeWidth() / 2f);
    }

    /**
     * Subclasses call this from their own copy to fill their new instance with the line fields
     * before adding their own.
     */
    protected void copy(LineShape shape) {
        super.copy(shape);
        shape.startX = startX;
        shape.startY = startY;
        shape.endX = endX;
        shape.endY = endY;
        shape.pathEffect = pathEffect;
    }

    @Override
    public LineShape copy() {
        LineShape shape = new LineShape();
        copy(shape);
        return shape;
    }
}
