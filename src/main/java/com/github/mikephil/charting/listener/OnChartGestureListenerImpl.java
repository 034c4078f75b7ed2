/*
 * Gives empty bodies to the chart gesture callbacks, so a subclass overrides only the ones it
 * needs.
 */
package com.github.mikephil.charting.listener;

import android.view.MotionEvent;

public class OnChartGestureListenerImpl implements OnChartGestureListener {

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

    }

    @Override
    public void onChartLongPressed(MotionEvent me) {

    }

    @Override
    public boolean onChartSingleTapped(MotionEvent me) {
        // FunnelChartTouchListener ignores this result, so returning false does not stop the tap
        // from going on to highlighting there.
        return false;
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {

    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {

    }
}
