package com.zoho.charts.shape.Renderer;

import android.graphics.Paint;

import com.zoho.charts.shape.AbstractShape;

/**
 * Shared renderer instances and the paint set-up every renderer starts from.
 */
public final class RendererUtils {

    public static final IShapeRenderer ARC_SHAPE_RENDERER = new ArcShapeRenderer();
    public static final IShapeRenderer BAR_SHAPE_RENDERER = new BarShapeRenderer();
    public static final IShapeRenderer TEXT_SHAPE_RENDERER = new TextShapeRenderer();
    public static final IShapeRenderer DRAWABLE_SHAPE_RENDERER = new DrawableShapeRenderer();
    public static final IShapeRenderer DATA_PATH_SHAPE_RENDERER = new DataPathShapeRenderer();

    private RendererUtils() {
    }

    /**
     * Puts the shape's fill colour, alpha, style and stroke width on the paint; a shader already
     * on the paint (a gradient) is kept.
     */
    public static void preparePaint(AbstractShape shape, Paint paint) {
        paint.setAntiAlias(shape.isAntiAlias());
        paint.setColor(shape.getColor());
        paint.setAlpha(shape.getAlpha());
        paint.setStyle(shape.getStyle());
        paint.setStrokeWidth(shape.getStrokeWidth());
    }
}
