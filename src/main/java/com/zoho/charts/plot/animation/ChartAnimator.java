/*
 * Drives two phase values that the chart reads while drawing. Each animate call builds fresh
 * ValueAnimators that run from 0 to 1 and write mPhaseX or mPhaseY on every frame. It then adds
 * the chart's update listener to one of them, so a redraw follows each new phase. Both phases
 * start at 1 and end at 1, so a chart drawn without animating is drawn in full.
 */
package com.zoho.charts.plot.animation;

import android.animation.ValueAnimator;

/**
 * Runs the chart's build-up animations: the x and y phases grow from 0 to 1 over the duration,
 * with an optional easing, and the listener redraws the chart at each step.
 */
public class ChartAnimator {

    /**
     * The chart's listener is added after the phase listener, so each redraw sees that frame's
     * phase value.
     */
    private final ValueAnimator.AnimatorUpdateListener mListener;
    protected float mPhaseY = 1f;
    protected float mPhaseX = 1f;

    public ChartAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        mListener = listener;
    }

    /**
     * The animator is built without starting, so callers can add the redraw listener first; a null
     * easing keeps the animator's default interpolator.
     */
    private ValueAnimator xAnimator(int duration, Easing.EasingFunction easing) {
        ValueAnimator animatorX = ValueAnimator.ofFloat(0f, 1f);
        animatorX.setDuration(duration);
        if (easing != null) {
            animatorX.setInterpolator(easing);
        }
        animatorX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseX = (float) animation.getAnimatedValue();
            }
        });
        return animatorX;
    }

    private ValueAnimator yAnimator(int duration, Easing.EasingFunction easing) {
        ValueAnimator animatorY = ValueAnimator.ofFloat(0f, 1f);
        animatorY.setDuration(duration);
        if (easing != null) {
            animatorY.setInterpolator(easing);
        }
        animatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseY = (float) animation.getAnimatedValue();
            }
        });
        return animatorY;
    }

    public void animateX(int durationMillis) {
        animateX(durationMillis, null);
    }

    public void animateX(int durationMillis, Easing.EasingFunction easing) {
        ValueAnimator animatorX = xAnimator(durationMillis, easing);
        animatorX.addUpdateListener(mListener);
        animatorX.start();
    }

    public void animateY(int durationMillis) {
        animateY(durationMillis, null);
    }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        ValueAnimator animatorY = yAnimator(durationMillis, easing);
        animatorY.addUpdateListener(mListener);
        animatorY.start();
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        animateXY(durationMillisX, durationMillisY, null, null);
    }

    public void animateXY(int durationMillisX, int durationMillisY, Easing.EasingFunction easing) {
        animateXY(durationMillisX, durationMillisY, easing, easing);
    }

    /**
     * The longer of the two animations redraws the chart.
     */
    public void animateXY(int durationMillisX, int durationMillisY, Easing.EasingFunction easingX, Easing.EasingFunction easingY) {
        ValueAnimator animatorX = xAnimator(durationMillisX, easingX);
        ValueAnimator animatorY = yAnimator(durationMillisY, easingY);
        // Only one animator carries the redraw, and the longer one is chosen so frames keep coming
        // until both phases reach 1. Durations 800 and 500 give the redraw to x, while 500 and 500
        // give it to y.
        if (durationMillisX > durationMillisY) {
            animatorX.addUpdateListener(mListener);
        } else {
            animatorY.addUpdateListener(mListener);
        }
        animatorX.start();
        animatorY.start();
    }

    public float getPhaseY() {
        return mPhaseY;
    }

    public float getPhaseX() {
        return mPhaseX;
    }
}
