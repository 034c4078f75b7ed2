/*
 * Runs a long press on the bubble pie plot in three phases. BEGIN dims every arc outside the
 * selected entries. Each UPDATE over an arc of a different x value moves the highlight to that
 * arc's entries. END restores every arc and clears the chart's selection. The pressed arc and the
 * entry list live in fields between calls, so one instance expects a BEGIN, any number of UPDATEs
 * and then an END. Phases that change colors also push the selection to the chart and invalidate
 * it so the new colors get drawn.
 */
package com.zoho.charts.plot.handlers;

import android.graphics.Color;
import android.view.MotionEvent;

import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.recognizer.EventRecognizer;
import com.zoho.charts.plot.recognizer.LongPressEventRecognizer;
import com.zoho.charts.shape.ArcShape;
import com.zoho.charts.shape.BubblePiePlotObject;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.PlotSeries;

import java.util.ArrayList;
import java.util.List;

public class BubblePieLongPressEventHandler implements ChartEventHandler {

    ArcShape selectedShape;

    List<Entry> selectedEntries = new ArrayList<>();

    @Override
    public void execute(MotionEvent event, final IShape shape, final ZChart chartBase, EventRecognizer recognizer) {

        // An END passes this guard even when the finger is off every arc, so the dimming is always
        // undone; BEGIN and UPDATE need an arc under the finger.
        if (shape != null || "END".equals(((LongPressEventRecognizer) recognizer).state.name())) {

            // With no bubble pie plot object or no shape list, both null checks below skip the
            // event entirely.
            BubblePiePlotObject bubblePiePlotObject = ((BubblePiePlotObject) chartBase.getPlotObjects().get(ZChart.ChartType.BUBBLE_PIE));

            PlotSeries bubblePieSeries = null;
            if (bubblePiePlotObject != null) {
                bubblePieSeries = bubblePiePlotObject.getBubblePieSeries();
            }

            if (bubblePieSeries != null && bubblePieSeries.getShapeList() != null) {

                LongPressEventRecognizer longPressEventRecognizer = (LongPressEventRecognizer) recognizer;

                switch (longPressEventRecognizer.state) {

                    case BEGIN:
                        // An existing chart selection is kept instead of the pressed arc, so
                        // selectedShape stays null after a previous END and the first UPDATE over
                        // any arc counts as a change.
                        if (chartBase.getLastSelectedEntries() != null) {
                            selectedEntries.addAll(chartBase.getLastSelectedEntries());
                        } else {
                            selectedShape = (ArcShape) shape;
                            // The pressed arc's x value picks the entries, so every arc the chart
                            // returns for that x is selected together.
                            selectedEntries = chartBase.getEntriesForX(((Entry) selectedShape.getData()).getX());
                        }
                        highlightEntries(bubblePieSeries.getShapeList(), selectedEntries);
                        chartBase.selectEntry(selectedEntries);
                        chartBase.invalidate();
                        break;

                    case UPDATE:
                        // Check if selected shape is different from current tapped
                        if (selectedShape != shape) {
                            // Shape is non-null here because the guard lets a null shape through
                            // only for END.
                            selectedShape = (ArcShape) shape;
                            selectedEntries = chartBase.getEntriesForX(((Entry) selectedShape.getData()).getX());
                            // Comparing against the chart's current selection skips recoloring and
                            // redrawing when the new arc shares the same x value.
                            if (!chartBase.getLastSelectedEntries().equals(selectedEntries)) {
                                changeHighlightedEntries(chartBase, bubblePieSeries.getShapeList(), chartBase.getLastSelectedEntries(), selectedEntries);
                                chartBase.selectEntry(selectedEntries);
                                chartBase.invalidate();
                            }
                        }
                        break;

                    case END:
                        // Every arc is reset, not only the dimmed ones, so no leftover gray
                        // remains whatever the previous phases did.
                        resetHighlightedEntries(chartBase, bubblePieSeries.getShapeList());
                        selectedEntries.clear();
                        selectedShape = null;
                        chartBase.selectEntry(null);
                        chartBase.invalidate();

                        break;
                }
            }
        }

    }

    /**
     * Dims each arc whose entry is not selected to gray at alpha 50 out of 255; selected arcs keep
     * their current color, so all arcs are expected to start undimmed.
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
     * An entry found in both lists is highlighted, because the new-selection test runs first; arcs
     * in neither list are left unchanged.
     */
    private void changeHighlightedEntries(ZChart chartBase, List<IShape> shapes, List<Entry> previousEntries, List<Entry> selectedEntries) {
        // For example, with previous {A, B} and new {B, C}, B and C get full color and A turns
        // gray.
        for (IShape iShape : shapes) {
            ArcShape arcShape = (ArcShape) iShape;
            Entry entry = (Entry) arcShape.getData();
            if (selectedEntries.contains(entry)) {
                arcShape.setAlpha(255);
                arcShape.setColor(chartBase.getColor(entry));
            } else if (previousEntries.contains(entry)) {
                arcShape.setColor(Color.GRAY);
                arcShape.setAlpha(50);
            }
        }
    }

    /**
     * Restores full alpha and the chart's color for the arc's entry on every arc, whether or not
     * it was dimmed.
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
