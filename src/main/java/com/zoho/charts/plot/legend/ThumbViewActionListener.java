/*
 * Forwards every touch on a thumb, with the thumb view, to the shared TouchActionListener, and
 * always consumes it so the thumb keeps receiving the gesture.
 */
package com.zoho.charts.plot.legend;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hands the touches on a thumb to the slider's TouchActionListener.
 */
class ThumbViewActionListener implements View.OnTouchListener {

    private final TouchActionListener touchActionListener;

    ThumbViewActionListener(TouchActionListener touchActionListener) {
        this.touchActionListener = touchActionListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        touchActionListener.touchActionFromThumb(v, event);
        return true;
    }
}
