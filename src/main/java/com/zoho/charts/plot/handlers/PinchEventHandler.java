package com.zoho.charts.plot.handlers;

import android.view.MotionEvent;

import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.recognizer.EventRecognizer;
import com.zoho.charts.plot.recognizer.PinchEventRecognizer;
import com.zoho.charts.plot.utils.MPPointF;
import com.zoho.charts.shape.IShape;

/**
 * Plain pinch zoom: the focus is the midpoint of the two fingers at the start of the gesture and
 * every step zooms along the axis with the larger finger span (1 = horizontal, 2 = vertical).
 */
public class PinchEventHandler implements ChartEventHandler {

    private final MPPointF focus = new MPPointF();

    @Override
    public void execute(MotionEvent event, IShape shape, ZChart chart, EventRecognizer recognizer) {
        PinchEventRecognizer pinch = (PinchEventRecognizer) recognizer;
        switch (pinch.state) {
            case BEGIN:
                if (event.getPointerCount() > 1) {
                    focus.x = (event.getX(0) + event.getX(1)) / 2f;
                    focus.y = (event.getY(0) + event.getY(1)) / 2f;
                } else {
                    focus.x = event.getX();
                    focus.y = event.getY();
                }
                break;
            case UPDATE:
                int direction = pinch.spanX > pinch.spanY ? 1 : 2;
                chart.performZoom(event, pinch, focus, direction);
                chart.invalidate();
                break;
            default:
                break;
        }
    }
}
