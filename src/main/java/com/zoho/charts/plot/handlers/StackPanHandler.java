package com.zoho.charts.plot.handlers;

import android.view.MotionEvent;

import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.recognizer.EventRecognizer;
import com.zoho.charts.plot.recognizer.ScrollEventRecognizer;
import com.zoho.charts.shape.IShape;

/**
 * Pan handler for stacked bar charts. Stacks are never dragged apart, so every pan scrolls the
 * plot, whether or not it starts on a bar segment, once the chart is zoomed or has a selection.
 */
public class StackPanHandler extends SimplePanHandler {

    @Override
    public void execute(MotionEvent e, IShape shape, ZChart chart, EventRecognizer eventRecognizer) {
        if (!(eventRecognizer instanceof ScrollEventRecognizer)) {
            return;
        }
        super.execute(e, null, chart, eventRecognizer);
    }
}
