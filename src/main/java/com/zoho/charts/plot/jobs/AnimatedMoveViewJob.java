/*
 * Pans by driving a 0 to 1 value animator: each frame interpolates linearly between the origin and
 * the target values, hands the point to the inherited moveTo and redraws. run only starts the
 * animator, and the optional listener gets its start and end callbacks.
 */
package com.zoho.charts.plot.jobs;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

import com.zoho.charts.plot.utils.Transformer;
import com.zoho.charts.plot.utils.ViewPortHandler;

/**
 * Pans the viewport step by step, over the given duration, from the values at its top left corner
 * (xOrigin, yOrigin) to the given x and y values.
 */
public class AnimatedMoveViewJob extends MoveViewJob implements ValueAnimator.AnimatorUpdateListener {

    private final float xOrigin;
    private final float yOrigin;
    private final ValueAnimator animator;

    protected AnimatedMoveViewJob(ViewPortHandler viewPortHandler, float xValue, float yValue, Transformer xTransformer, Transformer yTransformer, View view,
                                  float xOrigin, float yOrigin, Animator.AnimatorListener listener, long duration) {
        super(viewPortHandler, xValue, yValue, xTransformer, yTransformer, view);
        this.xOrigin = xOrigin;
        this.yOrigin = yOrigin;
        // The animated value is the fraction of the way from origin to target.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(this);
        if (listener != null) {
            animator.addListener(listener);
        }
    }

    public static AnimatedMoveViewJob getInstance(ViewPortHandler viewPortHandler, double xValue, double yValue, Transformer xTransformer, Transformer yTransformer, View view,
                                                  float xOrigin, float yOrigin, Animator.AnimatorListener listener, long duration) {
        // The double values are narrowed to float before being stored.
        return new AnimatedMoveViewJob(viewPortHandler, (float) xValue, (float) yValue, xTransformer, yTransformer, view, xOrigin, yOrigin, listener, duration);
    }

    @Override
    public void run() {
        animator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = (float) animation.getAnimatedValue();
        // Linear interpolation per axis: with xOrigin 10, xValue 30 and fraction 0.25 the frame
        // moves to 10 + 20 × 0.25 = 15.
        moveTo(xOrigin + (xValue - xOrigin) * fraction, yOrigin + (yValue - yOrigin) * fraction);
        view.invalidate();
    }
}
