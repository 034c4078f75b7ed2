package com.zoho.charts.plot.utils;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * The chart's size, the content rectangle inside its offsets, and the zoom and pan of the
 * content, kept apart for the x and the y direction in two touch matrices.
 */
public class ViewPortHandler {

    protected final Matrix mXTouchMatrix = new Matrix();
    protected final Matrix mYTouchMatrix = new Matrix();
    protected RectF mContentRect = new RectF();
    protected float mChartWidth = 0f;
    protected float mChartHeight = 0f;

    private final float[] values = new float[9];

    public void setChartDimens(float width, float height) {
        float offsetLeft = offsetLeft();
        float offsetTop = offsetTop();
        float offsetRight = offsetRight();
        float offsetBottom = offsetBottom();
        mChartHeight = height;
        mChartWidth = width;
        restrainViewPort(offsetLeft, offsetTop, offsetRight, offsetBottom);
    }

    public boolean hasChartDimens() {
        return mChartHeight > 0 && mChartWidth > 0;
    }

    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        mContentRect.set(offsetLeft, offsetTop, mChartWidth - offsetRight, mChartHeight - offsetBottom);
    }

    public float offsetLeft() {
        return mContentRect.left;
    }

    public float offsetRight() {
        return mChartWidth - mContentRect.right;
    }

    public float offsetTop() {
        return mContentRect.top;
    }

    public float offsetBottom() {
        return mChartHeight - mContentRect.bottom;
    }

    public float contentTop() {
        return mContentRect.top;
    }

    public float contentLeft() {
        return mContentRect.left;
    }

    public float contentRight() {
        return mContentRect.right;
    }

    public float contentBottom() {
        return mContentRect.bottom;
    }

    public float contentWidth() {
        return mContentRect.width();
    }

    public float contentHeight() {
        return mContentRect.height();
    }

    public RectF getContentRect() {
        return mContentRect;
    }

    public MPPointF getContentCenter() {
        return MPPointF.getInstance(mContentRect.centerX(), mContentRect.centerY());
    }

    public float getChartHeight() {
        return mChartHeight;
    }

    public float getChartWidth() {
        return mChartWidth;
    }

    public Matrix getXTouchMatrix() {
        return mXTouchMatrix;
    }

    public Matrix getYTouchMatrix() {
        return mYTouchMatrix;
    }

    /**
     * Zoom of the x direction (1 when not zoomed).
     */
    public float getScaleX() {
        mXTouchMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Zoom of the y direction, kept in the x slot of the y matrix.
     */
    public float getScaleY() {
        mYTouchMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Pan of the x direction in pixels.
     */
    public float getTransX() {
        mXTouchMatrix.getValues(values);
        return values[Matrix.MTRANS_X];
    }

    /**
     * Pan of the y direction in pixels, kept in the x slot of the y matrix.
     */
    public float getTransY() {
        mYTouchMatrix.getValues(values);
        return values[Matrix.MTRANS_X];
    }
}
