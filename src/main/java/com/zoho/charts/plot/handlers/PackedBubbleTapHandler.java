/*
 * Toggles the selection of a single packed bubble on tap and draws the highlight as an outlined
 * copy of the tapped marker. A tap on empty space clears any selection.
 */
package com.zoho.charts.plot.handlers;

import android.graphics.Paint;
import android.view.MotionEvent;

import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.recognizer.EventRecognizer;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.MarkerShape;

import java.util.ArrayList;
import java.util.List;

public class PackedBubbleTapHandler implements ChartEventHandler {

    @Override
    public void execute(MotionEvent e, IShape shape, ZChart chart, EventRecognizer eventRecognizer) {

        if(shape != null){
            // Clearing first leaves at most one highlight after either branch.
            chart.highlightShapes.clear();
            MarkerShape marker = (MarkerShape) shape;
            Entry selectedEntry = (Entry) marker.getData();
            List<Entry> rangedEntries = new ArrayList<>();
            rangedEntries.add(selectedEntry);
            // Tapping the selected bubble again deselects it, judged with List.equals on the
            // one-entry list.
            if (chart.getLastSelectedEntries() != null && chart.getLastSelectedEntries().equals(rangedEntries)) {
                chart.selectEntry(null);
                chart.highlightShapes.clear();
            } else {
                MarkerShape highlightShape = new MarkerShape();
                // The marker is copied into a new shape and drawn as an outline 10 wider than its
                // own stroke, so a width of 2 becomes 12.
                marker.copy(highlightShape);
                highlightShape.setStyle(Paint.Style.STROKE);
                float width = marker.getStrokeWidth();
                highlightShape.setStrokeWidth(width + 10);
                chart.selectEntry(rangedEntries);
                chart.highlightShapes.add(highlightShape);
            }
            chart.invalidate();
        } else {
            // A redraw happens only when a selection existed.
            if(chart.getLastSelectedEntries() != null){
                chart.selectEntry(null);
                chart.highlightShapes.clear();
                chart.invalidate();
            }
        }
    }
}
