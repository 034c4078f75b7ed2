/*
 * Describes one bar as an origin plus a signed width and height and leaves the painting to a
 * replaceable renderer, by default the shared bar renderer from RendererUtils. A negative width or
 * height makes the bar extend left or up from (x, y), and getBound turns this into an ordinary
 * rectangle for hit testing. copy builds a new BarShape, copies the base settings, the geometry
 * and deep copies of the level markers, and keeps the same renderer instance.
 */
package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.zoho.charts.shape.Renderer.IShapeRenderer;
import com.zoho.charts.shape.Renderer.RendererUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A rectangle from (x, y) of the given width and height, with optional level-marker bars drawn
 * beneath it; its renderer decides the corners.
 */
public class BarShape extends AbstractShape {

    private float x;
    private float y;
    private float width;
    private float height;
    private List<BarShape> levelMarkerShapes;
    private IShapeRenderer renderer = RendererUtils.BAR_SHAPE_RENDERER;

    public BarShape() {
    }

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

    public List<BarShape> getLevelMarkerShapes() {
        return levelMarkerShapes;
    }

    public void setLevelMarkerShapes(List<BarShape> levelMarkerShapes) {
        this.levelMarkerShapes = levelMarkerShapes;
    }

    public IShapeRenderer getRenderer() {
        return renderer;
    }

    public void setRenderer(IShapeRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // This does not call the base draw, so any paint setup is left to the renderer.
        renderer.render(this, canvas, paint);
    }

    /**
     * With a negative width the centre still lies between the edges, for example x = 10 and width
     * = -4 give 8.
     */
    public float centerX() {
        return x + width / 2f;
    }

    public float centerY() {
        return y + height / 2f;
    }

    /**
     * Bounds with left above right and top above bottom, also for a negative width or height.
     */
    @Override
    public RectF getBound() {
        // For example x = 10 and width = -4 give left 6 and right 10, so RectF.contains works for
        // the hit test.
        return new RectF(Math.min(x, x + width), Math.min(y, y + height), Math.max(x, x + width), Math.max(y, y + height));
    }

    @Override
    public BarShape copy() {
        // Built with new instead of clone, so the base copy(AbstractShape) fills in the shared
        // fields, including deep-copied sub-shapes.
        BarShape shape = new BarShape();
        super.copy(shape);
        shape.x = x;
        shape.y = y;
        shape.width = width;
        shape.height = height;
        if (levelMarkerShapes != null) {
            shape.levelMarkerShapes = new ArrayList<>();
            for (BarShape levelMarker : levelMarkerShapes) {
                shape.levelMarkerShapes.add(levelMarker.copy());
            }
        }
        // The renderer instance is shared between the original and the copy, not duplicated.
        shape.renderer = renderer;
        return shape;
    }
}
