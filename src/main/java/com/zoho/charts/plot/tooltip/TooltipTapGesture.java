package com.zoho.charts.plot.tooltip;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Tells a tooltip's single taps apart from its scrolls: only a tap is consumed.
 */
class TooltipTapGesture extends GestureDetector.SimpleOnGestureListener {

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }
}
