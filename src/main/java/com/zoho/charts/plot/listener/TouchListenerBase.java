package com.zoho.charts.plot.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.zoho.charts.plot.charts.ZChart;

/**
 * Base of the chart's touch listeners: the chart, its gesture detector and the last gesture seen.
 */
public abstract class TouchListenerBase extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

    public enum ChartGesture {
        NONE, SCROLL, PINCH, LONG_PRESS, FLING, TAP, DOUBLE_TAP
    }

    protected ChartGesture mLastGesture = ChartGesture.NONE;

    protected boolean isDownActionConsumed = false;

    protected final ZChart mChart;

    protected final GestureDetector mGestureDetector;

    public TouchListenerBase(ZChart chart) {
        this.mChart = chart;
        this.mGestureDetector = new GestureDetector(chart.getContext(), this);
    }

    public boolean isDownActionConsumed() {
        return isDownActionConsumed;
    }

    /**
     * Ends the current gesture: the deceleration of a fling or scroll is not carried on by this
     * base, so nothing remains to stop but the gesture state.
     */
    protected void endAction(MotionEvent event) {
        mLastGesture = ChartGesture.NONE;
    }
}
