/*
 * Highlights the pie slice under a long-press finger. The slice pressed at BEGIN is highlighted,
 * moving onto a slice with different data during UPDATE switches the highlight, and END clears it.
 * The chart from BEGIN is kept so that END can clear the highlight even when no slice is under the
 * finger.
 */
package com.zoho.charts.plot.handlers;

import android.animation.ValueAnimator;
import android.view.MotionEvent;

import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.listener.GestureState;
import com.zoho.charts.plot.recognizer.EventRecognizer;
import com.zoho.charts.shape.ArcShape;
import com.zoho.charts.shape.IShape;

import java.util.ArrayList;
import java.util.List;

public class PieLongPressHandler implements ChartEventHandler {

    private ArcShape selectedShape;
    private final int shift = 40;
    private final ValueAnimator valueAnimator = new ValueAnimator();
    private ZChart pieChart;


    @Override
    public void execute(MotionEvent e, IShape s, ZChart chart, EventRecognizer r) {
        // The cast runs before the null check; a null shape passes the cast and then ends the
        // call, except that END with no shape under the finger still clears the highlight.
        ArcShape currentShape = (ArcShape) s;
        if (s == null) {
            // Uses the chart kept from BEGIN, not the chart passed to this call.
            if (r.state == GestureState.END && pieChart != null) {
                selectedShape = null;
                pieChart.highlightEntries(null);
            }
            return;
        }
        switch (r.state) {
            case BEGIN:
                this.pieChart = chart;
                // The pressed entry is not highlighted again when it is the same object as the
                // first last-selected entry. A null or empty selection always gets it highlighted.
                List<Entry> entries = chart.getLastSelectedEntries();
                selectedShape = currentShape;
                if (entries == null) {
                    List<Entry> singleEntry = new ArrayList<>();
                    Entry entry = (Entry) selectedShape.getData();
                    singleEntry.add(entry);
                    pieChart.highlightEntries(singleEntry);
                    return;
                } else if (entries.isEmpty() || currentShape.getData() != entries.get(0)) {
                    List<Entry> singleEntry = new ArrayList<>();
                    Entry entry = (Entry) selectedShape.getData();
                    singleEntry.add(entry);
                    pieChart.highlightEntries(singleEntry);
                }
                break;
            case UPDATE:
                // Data is compared by reference. This step relies on BEGIN having set
                // selectedShape and pieChart.
                if (selectedShape.getData() != currentShape.getData()) {
                    selectedShape = currentShape;
                    List<Entry> singleEntry = new ArrayList<>();
                    Entry entry = (Entry) selectedShape.getData();
                    singleEntry.add(entry);
                    pieChart.highlightEntries(singleEntry);
                }
                break;
            case END:
                selectedShape = null;
                pieChart.highlightEntries(null);
                break;
            default:
                break;
        }
    }
}
