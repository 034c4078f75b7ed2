/*
 * Holds how a marker looks as plain mutable settings: type, stroke width and colour, fill colour,
 * separate fill and stroke alphas, paint style, size, and a renderer for custom markers. By
 * default a marker is a black circle with a 1dp stroke, a fill at alpha 102 and an opaque stroke.
 * copy() gives callers an instance they can change without touching the one it came from.
 */
package com.zoho.charts.model.datasetoption;

import android.graphics.Color;
import android.graphics.Paint;

import com.zoho.charts.plot.ShapeGenerator.IMarkerShapeRenderer;
import com.zoho.charts.plot.utils.FSize;
import com.zoho.charts.plot.utils.Utils;
import com.zoho.charts.shape.MarkerShape;

/**
 * How markers look: type, size, fill and stroke colours and alphas, style and, for CUSTOM
 * markers, the renderer.
 */
public class MarkerProperties {

    private MarkerShape.MarkerType type = MarkerShape.MarkerType.CIRCLE;
    /**
     * Set once when the object is built, from the pixel width Utils.convertDpToPixel gives for
     * 1dp, cut down to an int.
     */
    private int strokeWidth = (int) Utils.convertDpToPixel(1f);
    private int strokeColor = Color.BLACK;
    private int fillColor = Color.BLACK;
    /**
     * Alpha on the 0 to 255 scale; 102 / 255 is 0.4, so the fill is 40% opaque while the stroke,
     * at 255, is fully opaque.
     */
    private int fillAlpha = 102;
    private int strokeAlpha = 255;
    private Paint.Style style = Paint.Style.FILL_AND_STROKE;
    /**
     * Zero by default, so a marker has no size until one is set; ScatterDataSetOption sets 10dp
     * squares.
     */
    private FSize size = new FSize(0f, 0f);
    /**
     * Null until set.
     */
    private IMarkerShapeRenderer customMarkerRenderer;

    public MarkerShape.MarkerType getType() {
        return type;
    }

    public void setType(MarkerShape.MarkerType type) {
        this.type = type;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public int getFillAlpha() {
        return fillAlpha;
    }

    public void setFillAlpha(int fillAlpha) {
        this.fillAlpha = fillAlpha;
    }

    public int getStrokeAlpha() {
        return strokeAlpha;
    }

    public void setStrokeAlpha(int strokeAlpha) {
        this.strokeAlpha = strokeAlpha;
    }

    public Paint.Style getStyle() {
        return style;
    }

    public void setStyle(Paint.Style style) {
        this.style = style;
    }

    public FSize getSize() {
        return size;
    }

    /**
     * Stores the given FSize object itself, so later edits to that object change this marker's
     * size.
     */
    public void setSize(FSize size) {
        this.size = size;
    }

    public IMarkerShapeRenderer getCustomMarkerRenderer() {
        return customMarkerRenderer;
    }

    public void setCustomMarkerRenderer(IMarkerShapeRenderer customMarkerRenderer) {
        this.customMarkerRenderer = customMarkerRenderer;
    }

    /**
     * Copies every setting into a new instance; the size gets its own object, the renderer is
     * shared.
     */
    public MarkerProperties copy() {
        MarkerProperties properties = new MarkerProperties();
        properties.type = type;
        properties.strokeWidth = strokeWidth;
        properties.strokeColor = strokeColor;
        properties.fillColor = fillColor;
        properties.fillAlpha = fillAlpha;
        properties.strokeAlpha = strokeAlpha;
        properties.style = style;
        properties.size = new FSize(size.width, size.height);
        properties.customMarkerRenderer = customMarkerRenderer;
        return properties;
    }
}
