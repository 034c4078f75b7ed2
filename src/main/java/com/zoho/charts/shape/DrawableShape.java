/*
 * Places an android Drawable over a rectangle and hands the drawing to a replaceable renderer, by
 * default the shared drawable renderer from RendererUtils. The position and size are plain fields.
 * getBound builds a fresh RectF from them on each call. copy takes across the fields declared
 * here, and the new shape shares the same Drawable and renderer objects.
 */
package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.zoho.charts.shape.Renderer.IShapeRenderer;
import com.zoho.charts.shape.Renderer.RendererUtils;

/**
 * A Drawable stretched over the rectangle from (x, y) of the given width and height.
 */
public class DrawableShape extends AbstractShape {

    private float x;
    private float y;
    private float width;
    private float height;
    private Drawable drawable;
    private IShapeRenderer renderer = RendererUtils.DRAWABLE_SHAPE_RENDERER;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setRenderer(IShapeRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        renderer.render(this, canvas, paint);
    }

    @Override
    public RectF getBound() {
        // Example: x 10, y 20, width 30 and height 40 give the rect (10, 20, 40, 60); a negative
        // width or height puts right or bottom before left or top.
        return new RectF(x, y, x + width, y + height);
    }

    @Override
    public DrawableShape copy() {
        DrawableShape shape = new DrawableShape();
        super.copy(shape);
        shape.x = x;
        shape.y = y;
        shape.width = width;
        shape.height = height;
        // The Drawable is shared, not duplicated, so changing its state affects both shapes.
        shape.drawable = drawable;
        shape.renderer = renderer;
        return shape;
    }
}
