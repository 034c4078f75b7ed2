package com.zoho.charts.plot.listener;

import android.view.MotionEvent;
import android.view.View;

import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.components.AxisBase;
import com.zoho.charts.shape.AxisObject;

/**
 * Takes the touches that fall on an axis outside the plot: a tap on an axis hands the axis object
 * and the label under the tap to the axis' tap handler.
 */
public class AxisTouchListener extends TouchListenerBase {

    public AxisTouchListener(ZChart chart) {
        super(chart);
    }

    /**
     * Consumes the touch only when it falls on an axis.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mChart.axisObjectGroup == null
                || mChart.axisObjectGroup.getAxisObjectForTouchPoint(event.getX(), event.getY()) == null) {
            return false;
        }
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        AxisObject axisObject = mChart.axisObjectGroup.getAxisObjectForTouchPoint(e.getX(), e.getY());
        if (axisObject == null || !(axisObject.getData() instanceof AxisBase)) {
            return false;
        }
        AxisBase axis = (AxisBase) axisObject.getData();
        if (axis.tapEventListener != null && axis.tapEventListener.isEnable()) {
            mLastGesture = ChartGesture.TAP;
            axis.tapEventListener.handler.execute(e, axisObject, axisObject.getShapeForTouchPoint(e.getX(), e.getY()));
            return true;
        }
        return false;
    }
}
