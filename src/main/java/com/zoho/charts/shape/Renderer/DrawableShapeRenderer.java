/*
 * Draws a DrawableShape by fitting its Drawable to the shape's rectangle and drawing it; the Paint
 * is not used for the drawable itself and is only passed on to sub-shapes, which are skipped when
 * there is no drawable.
 */
package com.zoho.charts.shape.Renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.zoho.charts.shape.DrawableShape;
import com.zoho.charts.shape.IShape;

public class DrawableShapeRenderer implements IShapeRenderer {

    @Override
    public void render(IShape iShape, Canvas canvas, Paint paint) {
        DrawableShape drawableShape = (DrawableShape)iShape;
        Drawable drawable = drawableShape.getDrawable();
        if(drawableShape.isEnabled() && drawable != null) {
            // Each edge is truncated to int on its own, e.g. x 10.7 and width 20.6 give left 10
            // and right 31.
            drawable.setBounds((int) drawableShape.getX(), (int) drawableShape.getY(), (int) (drawableShape.getX() + drawableShape.getWidth()), (int) (drawableShape.getY() + drawableShape.getHeight()));
            drawable.draw(canvas);

            if (drawableShape.getSubShapes() != null) {
                for (IShape subShape : drawableShape.getSubShapes()) {
                    subShape.draw(canvas, paint);
                }
            }
        }
    }
}
