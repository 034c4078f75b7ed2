/*
 * Toggles the highlight of a tapped heat-map shape: it wraps the shape's entry in a one-element
 * list, clears all highlights if that list equals the last selected entries, and otherwise
 * highlights it, while taps that hit no shape are ignored.
 */
package com.zoho.charts.plot.handlers;

import android.view.MotionEvent;

import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.recognizer.EventRecognizer;
import com.zoho.charts.shape.AbstractShape;
import com.zoho.charts.shape.IShape;

import java.util.ArrayList;

public class HeatMapTapHandler implements ChartEventHandler {
    @Override
    public void execute(MotionEvent event, IShape movedShape, ZChart baseChart, EventRecognizer eventRecognizer) {
        if(movedShape != null){
            ArrayList<Entry> entries = new ArrayList<>();
            entries.add((Entry) ((AbstractShape)movedShape).getData());
            if(baseChart.getLastSelectedEntries() != null && baseChart.getLastSelectedEntries().equals(entries)){
                baseChart.highlightEntries(null);
            }else {
                baseChart.highlightEntries(entries);
            }
        }
    }
}
