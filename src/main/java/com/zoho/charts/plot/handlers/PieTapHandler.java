/*
 * Toggles the highlight of pie slices on tap: tapping a slice highlights its entry, tapping the
 * highlighted slice again clears it, and tapping off every slice clears any highlight. The
 * previous field remembers the last tapped slice between calls and is rebuilt from the chart's
 * selection when it is null.
 */
package com.zoho.charts.plot.handlers;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.MotionEvent;

import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.recognizer.EventRecognizer;
import com.zoho.charts.shape.ArcShape;
import com.zoho.charts.shape.IShape;

import java.util.ArrayList;
import java.util.List;

public class PieTapHandler implements ChartEventHandler
{
    private ZChart pieChart = null;

    private ArcShape previous = null;

    private final int shift = 40;

    private ObjectAnimator sliceIn = null, sliceOut = null;

    private ValueAnimator sliceInOut = null;

    @Override
    public void execute(MotionEvent event, IShape _shape, ZChart chart,
                        EventRecognizer handler) {

        // The chart is cached again whenever a different chart arrives.
        if (pieChart == null || pieChart != chart) {
            pieChart = chart;
        }

        ArcShape shape = (ArcShape) _shape;

        List<Entry> lastSelectedEntries = pieChart.getLastSelectedEntries();

        if (_shape != null ) {
            if (lastSelectedEntries == null) {
                previous = shape;
                List<Entry> entries = new ArrayList<>();
                entries.add((Entry) previous.getData());
                pieChart.highlightEntries(entries);
                return;
            }

            // When the highlight was set elsewhere or previous was reset, the slice is looked up
            // from the first selected entry so the comparison below still works.
            if (previous == null) {
                previous = (ArcShape) pieChart.getShapeForObject(lastSelectedEntries.get(0));
            }
            // Slices are compared by their data entry, so a different shape object for the same
            // entry counts as the same slice.
            if (shape.getData() != previous.getData()) {
                previous = shape;

                List<Entry> entries = new ArrayList<>();
                entries.add((Entry) previous.getData());
                pieChart.highlightEntries(entries);

            } else {
                previous = null;
                pieChart.highlightEntries(null);
            }
            return;
        }
        if (lastSelectedEntries != null) {
            shape = (ArcShape) pieChart.getShapeForObject(lastSelectedEntries.get(0));
            previous = null;
            pieChart.highlightEntries(null);
        }
    }

    /**
     * Ends, rather than cancels, any running slice animator, so each one jumps to its final value.
     */
    private void endRunningAnimation() {

        if (sliceIn != null) {
            if (sliceIn.isRunning()) {
                sliceIn.end();
            }
        }

        if (sliceOut != null) {
            if (sliceOut.isRunning()) {
                sliceOut.end();
            }
        }

        if (sliceInOut != null) {
            if (sliceInOut.isRunning()) {
                sliceInOut.end();
            }
        }

    }

    private void sliceOut(ArcShape shape, long duration) {
    }

    private void sliceInOut(ArcShape shapeToBeInAnimated,
                            ArcShape shapeToBeOutAnimated, long duration) {
    }

    private void sliceIn(ArcShape shape, long duration) {
    }

}
