/*
 * Converts the target values to pixels with the axis transformers and shifts the viewport's x and
 * y touch matrices by the gap to the content edges, refreshing each, then redraws the view.
 * AnimatedMoveViewJob reuses moveTo with intermediate values.
 */
package com.zoho.charts.plot.jobs;

import android.view.View;

import com.zoho.charts.plot.utils.Transformer;
import com.zoho.charts.plot.utils.ViewPortHandler;

/**
 * Pans the viewport so that the given x value comes to the left edge of the content and the given
 * y value to its top edge.
 */
public class MoveViewJob implements Runnable {

    protected final ViewPortHandler mViewPortHandler;
    protected float xValue;
    protected float yValue;
    protected final Transformer mXTransformer;
    protected final Transformer mYTransformer;
    protected final View view;

    protected MoveViewJob(ViewPortHandler viewPortHandler, float xValue, float yValue, Transformer xTransformer, Transformer yTransformer, View view) {
        this.mViewPortHandler = viewPortHandler;
        this.xValue = xValue;
        this.yValue = yValue;
        this.mXTransformer = xTransformer;
        this.mYTransformer = yTransformer;
        this.view = view;
    }

    public static MoveViewJob getInstance(ViewPortHandler viewPortHandler, float xValue, float yValue, Transformer xTransformer, Transformer yTransformer, View view) {
        return new MoveViewJob(viewPortHandler, xValue, yValue, xTransformer, yTransformer, view);
    }

    @Override
    public void run() {
        moveTo(xValue, yValue);
        view.invalidate();
    }

    /**
     * Example on x: with contentLeft 40 and the value at pixel 140, the x matrix is translated by
     * 40 − 140 = −100, moving that value onto the left edge. The x matrix is refreshed before the
     * y pixel is read.
     */
    protected void moveTo(double x, double y) {
        float xPx = mXTransformer.getPixelForValue(x);
        mViewPortHandler.getXTouchMatrix().postTranslate(mViewPortHandler.contentLeft() - xPx, 0);
        mViewPortHandler.refreshX(mViewPortHandler.getXTouchMatrix(), view, false);
        float yPx = mYTransformer.getPixelForValue(y);
        mViewPortHandler.getYTouchMatrix().postTranslate(mViewPortHandler.contentTop() - yPx, 0);
        mViewPortHandler.refreshY(mViewPortHandler.getYTouchMatrix(), view, false);
    }
}
