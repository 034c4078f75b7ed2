package com.zoho.charts.plot.handlers;

import android.view.MotionEvent;

import com.zoho.charts.shape.AxisObject;
import com.zoho.charts.shape.IShape;

/**
 * Handles a touch on an axis: the axis object touched and the shape of it under the touch.
 */
public interface AxisEventHandler {
    void execute(MotionEvent event, AxisObject object, IShape shape);
}
