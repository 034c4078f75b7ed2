/*
 * Draws a marker as an arrow: a horizontal shaft as wide as the marker's bound and centred on the
 * marker point, plus two head strokes meeting at its right end. The canvas is moved to the marker
 * and turned by the configured angle, so the same lines can point in any direction.
 */
package com.zoho.charts.shape.custom;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.zoho.charts.plot.ShapeGenerator.IMarkerShapeRenderer;
import com.zoho.charts.plot.utils.FSize;
import com.zoho.charts.plot.utils.Utils;
import com.zoho.charts.shape.MarkerShape;

public class ArrowMarker implements IMarkerShapeRenderer {

    /**
     * Angle in degrees; 0 skips the rotation.
     */
    private int rotationAngle;

    private final FSize size = FSize.getInstance(0,0);

    public ArrowMarker(int rotationAngle) {
        this.rotationAngle = rotationAngle;
    }

    public int getRotationAngle() {
        return rotationAngle;
    }

    public void setRotationAngle(int rotationAngle) {
        this.rotationAngle = rotationAngle;
    }

    @Override
    public void drawMarker(MarkerShape markerShape, Canvas c, Paint p) {
        p.setColor(markerShape.getStrokeColor());
        c.save();
        c.translate(markerShape.getX(),markerShape.getY());
        if(rotationAngle != 0) {
            c.rotate(rotationAngle);
        }
        Utils.getSizeOfRotatedRectangleByDegrees(
                markerShape.getBoundSize().width,
                markerShape.getBoundSize().height,
                0,
                size);
        c.drawLine(-markerShape.getBoundSize().width / 2f, 0, markerShape.getBoundSize().width / 2f, 0, p);
        // The head strokes have a fixed size, 30 px back and 20 px to each side of the tip,
        // whatever the bound. Example: a 90 px wide bound puts the tip at (45, 0) and starts the
        // strokes at (15, -20) and (15, 20).
        c.drawLine(markerShape.getBoundSize().width / 2f - 30f, -20f, markerShape.getBoundSize().width / 2f, 0, p);
        c.drawLine(markerShape.getBoundSize().width / 2f - 30f, 20f, markerShape.getBoundSize().width / 2f, 0, p);
        if(rotationAngle != 0) {
            c.rotate(0);
        }
        // Restoring removes both the translation and the rotation, so the next shape sees the
        // canvas unchanged.
        c.restore();
    }
}
