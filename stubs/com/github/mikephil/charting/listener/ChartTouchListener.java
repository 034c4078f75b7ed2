// Stand-in for the ChartTouchListener of the maker's MPAndroidChart fork (not served): gesture detection,
// highlight on tap and scrolling of a legend that does not fit.
package com.github.mikephil.charting.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.highlight.Highlight;

public class ChartTouchListener<T extends Chart<?>> extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

    public enum ChartGesture {
        NONE, DRAG, X_ZOOM, Y_ZOOM, PINCH_ZOOM, ROTATE, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING
    }

    protected ChartGesture mLastGesture = ChartGesture.NONE;
    protected Highlight mLastHighlighted;
    protected GestureDetector mGestureDetector;
    protected T mChart;

    public ChartTouchListener(T chart) {
        this.mChart = chart;
        mGestureDetector = new GestureDetector(chart.getContext(), this);
    }

    /** Reports the start and end of a gesture; the gesture itself goes to the detector in subclasses. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                l.onChartGestureStart(event, mLastGesture);
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                l.onChartGestureEnd(event, mLastGesture);
            }
        }
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    public ChartGesture getLastGesture() {
        return mLastGesture;
    }

    public void setLastHighlighted(Highlight high) {
        mLastHighlighted = high;
    }

    /** Tapping the highlighted value again, or nothing, clears the highlight. */
    protected void performHighlight(Highlight h, MotionEvent e) {
        if (h == null || h.equalTo(mLastHighlighted)) {
            mChart.highlightValue(null, true);
            mLastHighlighted = null;
        } else {
            mChart.highlightValue(h, true);
            mLastHighlighted = h;
        }
    }

    /**
     * Scrolls the legend when the gesture starts on it and its entries do not fit; true when it took the gesture.
     * Scrolls pass distances, flings pass velocities.
     */
    protected boolean handleLegendFling(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Legend legend = mChart.getLegend();
        if (e1 == null || legend == null || !legend.isEnabled() || legend.getMaxScroll() <= 0f)
            return false;
        if (!legend.getBounds().contains(e1.getX(), e1.getY()))
            return false;
        mLastGesture = ChartGesture.DRAG;
        float distance = legend.getOrientation() == Legend.LegendOrientation.VERTICAL ? distanceY : distanceX;
        // A fling (e2 is the lifting event) hands velocities in px/s: the legend glides on for a tenth of a second.
        if (e2 != null && e2.getActionMasked() == MotionEvent.ACTION_UP)
            distance = -distance * 0.1f;
        if (legend.scrollBy(distance))
            mChart.invalidate();
        return true;
    }
}
