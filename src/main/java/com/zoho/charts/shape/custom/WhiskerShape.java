/*
 * Extends the line shape with a second segment running from the cap's midpoint to a connection
 * point, and strokes both with the same paint and dash. draw prepares the paint through
 * RendererUtils instead of the line's own draw. getBound grows the line's rect to take in the
 * connection point. copy reuses the line copy helper and then adds the two extra coordinates.
 */
package com.zoho.charts.shape.custom;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.LineShape;
import com.zoho.charts.shape.Renderer.RendererUtils;

/**
 * A whisker of a box or range bar: the cap line from start to end, and a connector from the
 * middle of the cap to (connectToX, connectToY).
 */
public class WhiskerShape extends LineShape {

    private float connectToX;
    private float connectToY;

    public float getConnectToX() {
        return connectToX;
    }

    public void setConnectToX(float connectToX) {
        this.connectToX = connectToX;
    }

    public float getConnectToY() {
        return connectToY;
    }

    public void setConnectToY(float connectToY) {
        this.connectToY = connectToY;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (!isEnabled()) {
            return;
        }
        paint.reset();
        // Colour, alpha, antialias and width come from this shape; the style is then forced to
        // STROKE whatever style the shape holds.
        RendererUtils.preparePaint(this, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(getPathEffect());
        canvas.drawLine(getStartX(), getStartY(), getEndX(), getEndY(), paint);
        // Example: a cap from (10,50) to (30,50) with connection point (20,80) gives a connector
        // from (20,50) down to (20,80).
        canvas.drawLine((getStartX() + getEndX()) / 2f, (getStartY() + getEndY()) / 2f, connectToX, connectToY, paint);
        paint.setPathEffect(null);
        if (getSubShapes() != null) {
            for (IShape shape : getSubShapes()) {
                shape.draw(canvas, paint);
            }
        }
    }

    @Override
    public RectF getBound() {
        RectF bound = super.getBound();
        // Only the connection point needs adding, because the cap's midpoint already lies inside
        // the rect of the cap line.
        bound.union(connectToX, connectToY);
        return bound;
    }

    @Override
    public WhiskerShape copy() {
        WhiskerShape shape = new WhiskerShape();
        copy(shape);
        shape.connectToX = connectToX;
        shape.connectToY = connectToY;
        return shape;
    }
}
