package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.zoho.charts.model.Gradient.Gradient;
import com.zoho.charts.shape.Renderer.RendererUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the drawable shapes: fill and stroke colours, alphas, style, gradient, the data the
 * shape stands for and its sub-shapes.
 */
public abstract class AbstractShape implements IShape, Cloneable {

    protected int color = Color.BLACK;
    protected int alpha = 255;
    protected Paint.Style style = Paint.Style.FILL;
    protected int strokeColor = Color.BLACK;
    protected int strokeAlpha = 255;
    protected float strokeWidth = 1f;
    protected Gradient gradient;
    protected boolean enabled = true;
    protected Object data;
    protected List<IShape> subShapes;
    protected String label;
    protected boolean antiAlias = true;

    public boolean isAntiAlias() {
        return antiAlias;
    }

    public void setAntiAlias(boolean antiAlias) {
        this.antiAlias = antiAlias;
    }

    public int getColor() {
        return color;
    }

    /**
     * Sets the colour; its alpha becomes the shape's alpha, so set the alpha after the colour to
     * override it.
     */
    public void setColor(int color) {
        this.color = color;
        this.alpha = Color.alpha(color);
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    /**
     * The data value the shape stands for (an arc's or a level bar's value).
     */
    private double value = Double.NaN;

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public Paint.Style getStyle() {
        return style;
    }

    public void setStyle(Paint.Style style) {
        this.style = style;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public int getStrokeAlpha() {
        return strokeAlpha;
    }

    public void setStrokeAlpha(int strokeAlpha) {
        this.strokeAlpha = strokeAlpha;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public Gradient getGradient() {
        return gradient;
    }

    public void setGradient(Gradient gradient) {
        this.gradient = gradient;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public Object getData() {
        return data;
    }

    @Override
    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public List<IShape> getSubShapes() {
        return subShapes;
    }

    @Override
    public void setSubShapes(List<IShape> subShapes) {
        this.subShapes = subShapes;
    }

    @Override
    public void addSubShape(IShape shape) {
        if (subShapes == null) {
            subShapes = new ArrayList<>();
        }
        subShapes.add(shape);
    }

    /**
     * Sets the paint up with the shape's colour, alpha, style and stroke width; subclasses draw
     * the shape itself.
     */
    @Override
    public void draw(Canvas canvas, Paint paint) {
        RendererUtils.preparePaint(this, paint);
    }

    /**
     * Hit test on the bounds; shapes with another outline override it.
     */
    @Override
    public boolean contains(float x, float y) {
        RectF bound = getBound();
        return bound != null && bound.contains(x, y);
    }

    /**
     * A field-for-field copy; shapes with parts of their own to copy override it.
     */
    @Override
    public AbstractShape copy() {
        try {
            AbstractShape shape = (AbstractShape) clone();
            copy(shape);
            return shape;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Copies this shape's settings onto the given shape; the sub-shapes are copied one by one.
     */
    protected void copy(AbstractShape shape) {
        shape.color = color;
        shape.alpha = alpha;
        shape.style = style;
        shape.strokeColor = strokeColor;
        shape.strokeAlpha = strokeAlpha;
        shape.strokeWidth = strokeWidth;
        shape.gradient = gradient;
        shape.enabled = enabled;
        shape.data = data;
        shape.label = label;
        shape.value = value;
        shape.antiAlias = antiAlias;
        if (subShapes != null) {
            shape.subShapes = new ArrayList<>();
            for (IShape subShape : subShapes) {
                shape.subShapes.add(subShape.copy());
            }
        }
    }
}
