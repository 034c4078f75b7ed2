/*
 * Scrolls the plot for a scroll gesture, then marks the plot as affected and redraws. This happens
 * only while entries are selected or the viewport is zoomed on either axis.
 */
package com.zoho.charts.plot.handlers;

import android.view.MotionEvent;

import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.recognizer.EventRecognizer;
import com.zoho.charts.plot.recognizer.ScrollEventRecognizer;
import com.zoho.charts.shape.IShape;

public class SimplePanHandler implements ChartEventHandler {

    @Override
    public void execute(MotionEvent e, IShape shape, ZChart chartBase, EventRecognizer eventRecognizer) {
        // At scale 1 on both axes with no selection, a drag does nothing and the chart is not
        // redrawn.
        if (chartBase.getLastSelectedEntries() != null || chartBase.getViewPortHandler().getScaleX() != 1
                || chartBase.getViewPortHandler().getScaleY() != 1) {
            chartBase.scrollPlot(e, (ScrollEventRecognizer) eventRecognizer);
            chartBase.plotAffected();
            chartBase.invalidate();
        }
    }
}
