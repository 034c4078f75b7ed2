package com.zoho.charts.plot.legend;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Hands the touches on the tracker to the slider's TouchActionListener: the gesture detector
 * records the start of a drag and moves the range on a tap (when the slider allows it), and
 * every event then drives the drag.
 */
class TrackerViewActionListener implements View.OnTouchListener {

    private final RangeSlider rangeSlider;
    private final TouchActionListener touchActionListener;
    private final GestureDetector gestureDetector;

    TrackerViewActionListener(RangeSlider rangeSlider, TouchActionListener touchActionListener) {
        this.rangeSlider = rangeSlider;
        this.touchActionListener = touchActionListener;
        this.gestureDetector = new GestureDetector(rangeSlider.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return TrackerViewActionListener.this.touchActionListener.onDown(e);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (!TrackerViewActionListener.this.rangeSlider.isUpdateRangeOnTap()) {
                    return false;
                }
                return TrackerViewActionListener.this.touchActionListener.onSingleTapUp(e);
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        touchActionListener.touchActionFromTracker(event);
        return true;
    }
}
