/*
 * Draws a two-headed arrow as five straight lines in a frame moved to the marker position and
 * turned by the angle fixed at construction; the marker shape's own rotation angle is not read.
 * Only the colour is set on the paint, so the stroke width and style come from whatever the caller
 * left there.
 */
package com.zoho.charts.shape.custom;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.zoho.charts.plot.ShapeGenerator.IMarkerShapeRenderer;
import com.zoho.charts.shape.MarkerShape;

/**
 * A double-headed arrow across the marker's bound width, centred on the marker position and turned
 * by the rotation angle.
 */
public class CentralArrowMarker implements IMarkerShapeRenderer {

    private final int rotationAngle;

    public CentralArrowMarker(int rotationAngle) {
        this.rotationAngle = rotationAngle;
    }

    @Override
    public void drawMarker(MarkerShape markerShape, Canvas c, Paint p) {
        float half = markerShape.getBoundSize().width / 2f;
        // Example: a bound of 40 by 8 gives a shaft from -20 to 20 and heads reaching 4 back and 4
        // to each side.
        float head = markerShape.getBoundSize().height / 2f;
        p.setColor(markerShape.getStrokeColor());
        c.save();
        c.translate(markerShape.getX(), markerShape.getY());
        c.rotate(rotationAngle);
        c.drawLine(-half, 0, half, 0, p);
        c.drawLine(half - head, -head, half, 0, p);
        c.drawLine(half - head, head, half, 0, p);
        c.drawLine(-half + head, -head, -half, 0, p);
        c.drawLine(-half + head, head, -half, 0, p);
        c.restore();
    }
}
