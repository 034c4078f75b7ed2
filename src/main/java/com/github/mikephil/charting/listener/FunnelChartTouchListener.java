/*
 * Routes touch events on a funnel chart: the base listener sees each event first, and the gesture
 * detector receives it only when the base returns false. A single tap records the gesture, tells
 * the chart's gesture listener, and highlights the entry under the finger. Scrolls and flings go
 * to legend handling first and reach the base behaviour only if that handling declines them.
 */
package com.github.mikephil.charting.listener;

import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.highlight.Highlight;

public class FunnelChartTouchListener extends ChartTouchListener {

    public FunnelChartTouchListener(Chart chart) {
        super(chart);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return super.onTouch(v, event) || mGestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        mLastGesture = ChartGesture.SINGLE_TAP;

        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null)
            l.onChartSingleTapped(e);

        // With per-tap highlighting off, the gesture listener has still been told of the tap, but
        // no highlight is made and the tap is reported as unhandled.
        if (!mChart.isHighlightPerTapEnabled())
            return false;

        Highlight h = mChart.getHighlightByTouchPoint(e.getX(), e.getY());

        performHighlight(h, e);

        return super.onSingleTapUp(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        // A true result from the legend handler consumes the scroll, so the base scroll handling
        // is skipped.
        if (handleLegendFling(e1, e2, distanceX, distanceY))
            return true;

        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        if (handleLegendFling(e1, e2, velocityX, velocityY))
            return true;

        return super.onFling(e1, e2, velocityX, velocityY);
    }
}
