/*
 * Drives long-press selection on scatter and bubble charts through the recognizer's BEGIN, UPDATE
 * and END states. BEGIN either keeps the chart's existing selection or selects the entries sharing
 * the pressed marker's x and greys the series. UPDATE moves the highlight to the entries of
 * whichever marker is under the finger. END recolours the series and clears the highlights and the
 * selection. The chart and the selected entries are kept in fields between calls, so END relies on
 * an earlier BEGIN having set the chart.
 */
package com.zoho.charts.plot.handlers;

import android.view.MotionEvent;

import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.helper.ScatterBubbleHelper;
import com.zoho.charts.plot.listener.GestureState;
import com.zoho.charts.plot.recognizer.EventRecognizer;
import com.zoho.charts.plot.recognizer.LongPressEventRecognizer;
import com.zoho.charts.plot.utils.Utils;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.MarkerShape;
import com.zoho.charts.shape.PlotSeries;

import java.util.ArrayList;
import java.util.List;

public class ScatterLongPressHandler implements ChartEventHandler {

    ZChart chartBase;
    /**
     * Set to scatter when the plot options contain a scatter entry, otherwise bubble. It is chosen
     * at BEGIN and reused at END to find the series to recolour.
     */
    private ZChart.ChartType type;
    List<Entry> selectedEntries = new ArrayList<>();
    MarkerShape selectedShape;
    float sizeOfHighlight = Utils.convertDpToPixel(2);
    private PlotSeries series;

    @Override
    public void execute(MotionEvent e, IShape shape, ZChart chartBase, EventRecognizer eventRecognizer) {
        // END also runs with no marker under the finger, so a press released off every marker
        // still clears the greying and the selection.
        if (shape != null || eventRecognizer.state == GestureState.END && this.chartBase != null) {
            LongPressEventRecognizer longPressEventRecognizer = (LongPressEventRecognizer) eventRecognizer;
            switch (longPressEventRecognizer.state) {
                case BEGIN:
                    if(this.chartBase == null || this.chartBase != chartBase){
                        this.chartBase = chartBase;
                    }
                    type = chartBase.getPlotOptions().containsKey(ZChart.ChartType.SCATTER) ? ZChart.ChartType.SCATTER : ZChart.ChartType.BUBBLE;

                    // An existing selection is kept and highlighted again, and the series is not
                    // greyed in that case.
                    if (this.chartBase.getLastSelectedEntries() != null) {
                        selectedEntries.addAll(this.chartBase.getLastSelectedEntries());
                    } else {
                        selectedShape = (MarkerShape) shape;
                        // Selection is made by the pressed entry's x value, not by the single
                        // marker.
                        selectedEntries = this.chartBase.getEntriesForX(((Entry) selectedShape.getData()).getX());
                        series = ScatterBubbleHelper.getPlotSeriesForType(chartBase.getPlotObjects(), type);
                        if (series != null) {
                            ScatterBubbleHelper.greyAllShapes(this.chartBase, series);
                        }
                    }
                    this.chartBase.highlightEntries(selectedEntries);
                    this.chartBase.invalidate();
                    break;
                case UPDATE:
                    this.chartBase = chartBase;
                    selectedShape = (MarkerShape) shape;
                    selectedEntries = this.chartBase.getEntriesForX(((Entry) selectedShape.getData()).getX());
                    // Highlighting and redrawing happen only when the marker's entries differ from
                    // the chart's last selected entries.
                    if (!selectedEntries.equals(this.chartBase.getLastSelectedEntries())) {
                        this.chartBase.highlightEntries(selectedEntries);
                        this.chartBase.invalidate();
                    }
                    break;
                case END:
                    // shape may be null at END, so the series is looked up again from the plot
                    // objects using the type saved at BEGIN.
                    series = ScatterBubbleHelper.getPlotSeriesForType(chartBase.getPlotObjects(), type);
                    if (series != null) {
                        ScatterBubbleHelper.colorAllShapes(this.chartBase,series);
                    }
                    this.chartBase.highlightShapes.clear();
                    selectedEntries.clear();
                    selectedShape = null;
                    this.chartBase.selectEntry(null);
                    this.chartBase.invalidate();
                    break;
            }
        }
    }
}
