/*
 * Toggles the highlight of a tapped sunburst arc. With nothing selected, or when the tapped arc's
 * entry is outside the last selection, only that entry is highlighted; tapping an arc whose entry
 * is already selected clears the highlight by passing null. Taps that hit no arc or arrive without
 * a chart are ignored.
 */
package com.zoho.charts.plot.handlers;

import android.view.MotionEvent;

import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.recognizer.EventRecognizer;
import com.zoho.charts.shape.ArcShape;
import com.zoho.charts.shape.IShape;

import java.util.ArrayList;

public class SunBurstTapHandler implements ChartEventHandler {

    private ZChart sunBurstChart;

    @Override
    public void execute(MotionEvent motionEvent, IShape shape, ZChart sunBurstChart, EventRecognizer recognizer) {

        if (shape == null || sunBurstChart == null) return;

        if (this.sunBurstChart == null || this.sunBurstChart != sunBurstChart) {
            this.sunBurstChart = sunBurstChart;
        }

        if (this.sunBurstChart.getLastSelectedEntries() == null) {
            ArcShape arcShape = (ArcShape) shape;
            ArrayList<Entry> entryList = new ArrayList<>();
            entryList.add((Entry) arcShape.getData());
            this.sunBurstChart.highlightEntries(entryList);
        } else {
            ArcShape arcShape = (ArcShape) shape;

            // Membership in the whole last selection counts, so tapping any selected arc clears
            // everything.
            if (this.sunBurstChart.getLastSelectedEntries().contains(arcShape.getData())) {
                sunBurstChart.highlightEntries(null);
            } else {
                ArrayList<Entry> entryList = new ArrayList<>();
                entryList.add((Entry) arcShape.getData());
                this.sunBurstChart.highlightEntries(entryList);
            }
        }

    }
}
