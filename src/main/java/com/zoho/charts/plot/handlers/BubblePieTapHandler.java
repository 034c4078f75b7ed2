/*
 * Toggles a selection when an arc of the bubble pie plot is tapped. Tapping with nothing selected
 * picks the entries for the arc's x value and dims all other arcs. Tapping an arc whose x gives
 * the current selection clears it. Tapping any other x moves the selection there. The chart's
 * selection and a redraw are updated in each case, and taps off every arc are ignored.
 */
package com.zoho.charts.plot.handlers;

import android.graphics.Color;
import android.view.MotionEvent;

import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.recognizer.EventRecognizer;
import com.zoho.charts.shape.ArcShape;
import com.zoho.charts.shape.BubblePiePlotObject;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.PlotSeries;

import java.util.ArrayList;
import java.util.List;

public class BubblePieTapHandler implements ChartEventHandler {

    @Override
    public void execute(MotionEvent event, IShape shape, ZChart chartBase, EventRecognizer recognizer) {

        if (shape != null) {

            // The tapped arc's data entry supplies only the x value used to find the entries.
            Entry selectedEntry = (Entry) ((ArcShape) shape).getData();

            BubblePiePlotObject bubblePiePlotObject = ((BubblePiePlotObject) chartBase.getPlotObjects().get(ZChart.ChartType.BUBBLE_PIE));

            PlotSeries bubblePieSeries = null;
            if (bubblePiePlotObject != null) {
                bubblePieSeries = bubblePiePlotObject.getBubblePieSeries();
            }

            if (bubblePieSeries != null && bubblePieSeries.getShapeList() != null) {

                // Equality below compares this list with the chart's stored selection, so the same
                // x tapped twice toggles the selection off.
                ArrayList<Entry> selectedEntries = chartBase.getEntriesForX(selectedEntry.getX());

                if (chartBase.getLastSelectedEntries() == null) {
                    highlightEntries(bubblePieSeries.getShapeList(), selectedEntries);
                    chartBase.selectEntry(selectedEntries);
                } else if (chartBase.getLastSelectedEntries().equals(selectedEntries)) {
                    resetHighlightedEntries(chartBase, bubblePieSeries.getShapeList());
                    chartBase.selectEntry(null);
                } else {
                    changeHighlightedEntries(chartBase, bubblePieSeries.getShapeList(), chartBase.getLastSelectedEntries(), selectedEntries);
                    chartBase.selectEntry(selectedEntries);
                }

                chartBase.invalidate();
            }
        }
    }

    /**
     * Dims each arc whose entry is not selected to gray at alpha 50 out of 255, leaving the
     * selected arcs as they are.
     */
    private void highlightEntries(List<IShape> shapes, List<Entry> selectedEntries) {
        for (IShape iShape : shapes) {
            ArcShape arcShape = (ArcShape) iShape;
            if (!selectedEntries.contains(arcShape.getData())) {
                arcShape.setColor(Color.GRAY);
                arcShape.setAlpha(50);
            }
        }
    }

    /**
     * The previous-selection test runs first, so an entry in both lists ends gray. For example,
     * with previous {A, B} and new {B, C}, A and B turn gray and only C gets full color; arcs in
     * neither list are untouched.
     */
    private void changeHighlightedEntries(ZChart chartBase, List<IShape> shapes, List<Entry> previousEntries, List<Entry> selectedEntries) {
        for (IShape iShape : shapes) {
            ArcShape arcShape = (ArcShape) iShape;
            Entry entry = (Entry) arcShape.getData();
            if (previousEntries.contains(entry)) {
                arcShape.setColor(Color.GRAY);
                arcShape.setAlpha(50);
            } else if (selectedEntries.contains(entry)) {
                arcShape.setAlpha(255);
                arcShape.setColor(chartBase.getColor(entry));
            }
        }
    }

    /**
     * Gives every arc full alpha and the chart's color for its entry, whether or not it was
     * dimmed.
     */
    private void resetHighlightedEntries(ZChart chartBase, List<IShape> shapes) {
        for (IShape iShape : shapes) {
            ArcShape arcShape = (ArcShape) iShape;
            Entry entry = (Entry) arcShape.getData();
            arcShape.setAlpha(255);
            arcShape.setColor(chartBase.getColor(entry));
        }
    }
}
