package com.zoho.charts.plot.ShapeGenerator;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.zoho.charts.plot.utils.FSize;
import com.zoho.charts.shape.MarkerShape;

/**
 * A filled rectangle of the marker's bound size, centred on the marker position and turned by
 * the marker's rotation angle (the square marker of a limit line).
 */
public class RectMarkerRenderer implements IMarkerShapeRenderer {

    @Override
    public void drawMarker(MarkerShape shape, Canvas canvas, Paint paint) {
        FSize size = shape.getBoundSize();
        if (size == null) {
            return;
        }
        float halfWidth = size.width / 2f;
        float halfHeight = size.height / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(shape.getColor());
        paint.setAlpha(shape.getAlpha());
        canvas.save();
        canvas.translate(shape.getX(), shape.getY());
        canvas.rotate(shape.getRotationAngle());
        canvas.drawRect(-halfWidth, -halfHeight, halfWidth, halfHeight, paint);
        canvas.restore();
    }
}
