package com.zoho.charts.plot.utils;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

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

    private float mMinScaleX = 1f;
    private float mMaxScaleX = Float.MAX_VALUE;
    private float mMinScaleY = 1f;
    private float mMaxScaleY = Float.MAX_VALUE;
    private boolean isViewportRotated = false;

    /**
     * On a rotated chart the x direction runs down the content and the y direction across it.
     */
    public void setViewportRotated(boolean rotated) {
        this.isViewportRotated = rotated;
    }

    public void setMinimumScaleX(float scaleX) {
        mMinScaleX = scaleX < 1f ? 1f : scaleX;
        refreshX(mXTouchMatrix, null, false);
    }

    public void setMaximumScaleX(float scaleX) {
        mMaxScaleX = scaleX == 0f ? Float.MAX_VALUE : scaleX;
        refreshX(mXTouchMatrix, null, false);
    }

    public void setMinimumScaleY(float scaleY) {
        mMinScaleY = scaleY < 1f ? 1f : scaleY;
        refreshY(mYTouchMatrix, null, false);
    }

    public void setMaximumScaleY(float scaleY) {
        mMaxScaleY = scaleY == 0f ? Float.MAX_VALUE : scaleY;
        refreshY(mYTouchMatrix, null, false);
    }

    /**
     * Takes the new x zoom and pan, kept within the scale limits and so that the zoomed content
     * still covers the content width: the pan runs from 0 to -(width * (scale - 1)).
     */
    public Matrix refreshX(Matrix newMatrix, View chart, boolean invalidate) {
        mXTouchMatrix.set(newMatrix);
        limit(mXTouchMatrix, isViewportRotated ? contentHeight() : contentWidth(), mMinScaleX, mMaxScaleX);
        if (invalidate && chart != null) {
            chart.invalidate();
        }
        newMatrix.set(mXTouchMatrix);
        return newMatrix;
    }

    /**
     * Like refreshX for the y direction, which is kept in the x slots of the y matrix.
     */
    public Matrix refreshY(Matrix newMatrix, View chart, boolean invalidate) {
        mYTouchMatrix.set(newMatrix);
        limit(mYTouchMatrix, isViewportRotated ? contentWidth() : contentHeight(), mMinScaleY, mMaxScaleY);
        if (invalidate && chart != null) {
            chart.invalidate();
        }
        newMatrix.set(mYTouchMatrix);
        return newMatrix;
    }

    private void limit(Matrix matrix, float size, float minScale, float maxScale) {
        matrix.getValues(values);
        float scale = Math.min(Math.max(minScale, values[Matrix.MSCALE_X]), maxScale);
        float maxTrans = -size * (scale - 1f);
        float trans = Math.min(Math.max(values[Matrix.MTRANS_X], maxTrans), 0f);
        values[Matrix.MSCALE_X] = scale;
        values[Matrix.MTRANS_X] = trans;
        values[Matrix.MSKEW_X] = 0f;
        values[Matrix.MSKEW_Y] = 0f;
        values[Matrix.MSCALE_Y] = 1f;
        values[Matrix.MTRANS_Y] = 0f;
        matrix.setValues(values);
    }

    public boolean canZoomOutMoreX() {
        return getScaleX() > mMinScaleX;
    }

    public boolean canZoomInMoreX() {
        return getScaleX() < mMaxScaleX;
    }

    public boolean canZoomOutMoreY() {
        return getScaleY() > mMinScaleY;
    }

    public boolean canZoomInMoreY() {
        return getScaleY() < mMaxScaleY;
    }

    public boolean isFullyZoomedOutX() {
        return !(getScaleX() > mMinScaleX || mMinScaleX > 1f);
    }

    public boolean isFullyZoomedOutY() {
        return !(getScaleY() > mMinScaleY || mMinScaleY > 1f);
    }

    public boolean isInBoundsX(float x) {
        return isInBoundsLeft(x) && isInBoundsRight(x);
    }

    public boolean isInBoundsY(float y) {
        return isInBoundsTop(y) && isInBoundsBottom(y);
    }

    public boolean isInBounds(float x, float y) {
        return isInBoundsX(x) && isInBoundsY(y);
    }

    /**
     * Allows a rounding error of a hundredth of a pixel at each edge.
     */
    public boolean isInBoundsLeft(float x) {
        return mContentRect.left <= x + 0.01f;
    }

    public boolean isInBoundsRight(float x) {
        x = (float) ((int) (x * 100.f)) / 100.f;
        return mContentRect.right >= x - 0.01f;
    }

    public boolean isInBoundsTop(float y) {
        return mContentRect.top <= y + 0.01f;
    }

    public boolean isInBoundsBottom(float y) {
        y = (float) ((int) (y * 100.f)) / 100.f;
        return mContentRect.bottom >= y - 0.01f;
    }
}
