/*
 * Handles long presses on area-range chart shapes. On BEGIN it picks the entries to show, builds
 * one highlight shape and hands both to the chart for selection and redraw. On UPDATE it
 * recomputes the entries from the touch and redraws only when they differ from the chart's
 * selection. On END it clears the highlight and the selection. The chart, touched shape and
 * entries are kept in fields between events, and chartBase is set only on BEGIN, so BEGIN must run
 * before UPDATE or END use it. The highlight is a line across the content area at the selected X
 * pixel, with two markers per drawn entry taken from the chart's final Y data values.
 */
package com.zoho.charts.plot.handlers;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;
import android.view.MotionEvent;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.model.datasetoption.AreaRadarDataSetOption;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.recognizer.EventRecognizer;
import com.zoho.charts.plot.recognizer.LongPressEventRecognizer;
import com.zoho.charts.plot.utils.FSize;
import com.zoho.charts.plot.utils.Utils;
import com.zoho.charts.shape.DataPathShape;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.MarkerShape;
import com.zoho.charts.shape.SimplePathShape;

import java.util.ArrayList;
import java.util.List;

public class AreaRangeLongPressHandler implements ChartEventHandler {

    /**
     * Set on BEGIN, and replaced only when a different chart delivers the event; UPDATE and END
     * dereference it without a null check.
     */
    ZChart chartBase;
    DataPathShape selectedShape;
    /**
     * Replaced with a fresh list whenever entries are recomputed from a touch, and cleared on END.
     * On BEGIN with an existing chart selection, that selection is appended to whatever the list
     * still holds.
     */
    List<Entry> selectedEntries = new ArrayList<>();
    /**
     * Added to the smaller of the marker's width and height when the highlight markers are sized.
     */
    float sizeOfHighlight = Utils.convertDpToPixel(2f); // marker size offset for highlighted ones

    @Override
    public void execute(MotionEvent e, IShape iShape, ZChart baseChart, EventRecognizer recognizer) {
        // Events that arrive without a shape are ignored in every state.
        if (iShape != null) {
            // The cast requires the recognizer paired with this handler to be a
            // LongPressEventRecognizer; any other type throws ClassCastException.
            LongPressEventRecognizer longPressEventRecognizer = (LongPressEventRecognizer) recognizer;
            switch (longPressEventRecognizer.state) {
                case BEGIN:
                    if (chartBase == null || chartBase != baseChart) {
                        chartBase = baseChart;
                    }

                    // If the chart already holds a selection, that selection is reused instead of
                    // being recomputed from the touch point.
                    if (chartBase.getLastSelectedEntries() != null) {
                        selectedEntries.addAll(chartBase.getLastSelectedEntries());
                    } else {
                        selectedShape = (DataPathShape)iShape;
                        // The touch is mapped to one entry of the pressed data set, and that
                        // entry's X then selects entries across all visible area-range sets.
                        Entry selectedEntry = getSelectedEntryInShape(selectedShape,e);
                        selectedEntries = getEntriesForSelectedXValue(chartBase,selectedEntry,e);
                    }
                    // Clearing first leaves exactly one highlight shape on the chart.
                    // selectedEntries must be non-empty here, because getHighLightedShapes reads
                    // its first element outside its try block.
                    chartBase.highlightShapes.clear();
                    chartBase.highlightShapes.add(getHighLightedShapes(selectedEntries, chartBase));
                    chartBase.selectEntry(selectedEntries);
                    chartBase.invalidate();
                    break;
                case UPDATE:
                    if (chartBase.getLastSelectedEntries() != null) {
                        selectedShape = (DataPathShape)iShape;
                        Entry selectedEntry = getSelectedEntryInShape(selectedShape,e);
                        selectedEntries = getEntriesForSelectedXValue(chartBase,selectedEntry,e);
                        // The redraw happens only when the recomputed entries differ from the
                        // chart's selection by equals, which avoids repeated invalidation while
                        // the finger stays on the same X.
                        if ( ! chartBase.getLastSelectedEntries().equals(selectedEntries)) {
                            chartBase.highlightShapes.clear();
                            chartBase.highlightShapes.add(getHighLightedShapes(selectedEntries, chartBase));
                            chartBase.selectEntry(selectedEntries);
                            chartBase.invalidate();
                        }
                    }
                    break;
                case END:
                    // After this reset, the switch falls through to default, which only breaks.
                    chartBase.highlightShapes.clear();
                    selectedEntries.clear();
                    selectedShape = null;
                    chartBase.selectEntry(null);
                    chartBase.invalidate();
                default:
                    break;
            }
        }
    }

    private ArrayList<Entry> getEntriesForSelectedXValue(ZChart baseChart, Entry selectedEntry, MotionEvent e) {
        ArrayList<Entry> entriesList = new ArrayList<>();

        // Every visible AREA_RANGE data set contributes, not only the pressed one, so a single X
        // can yield several entries.
        for(DataSet dataSet : baseChart.getData().getDataSetByType(ZChart.ChartType.AREA_RANGE) ) {

            if (dataSet.isVisible()) {
                    // selectedEntry must be non-null here, and its X is the only value taken from
                    // it.
                    entriesList.addAll(dataSet.getVisibleEntriesForXValue(selectedEntry.getX()));
            }
        }

        return entriesList;
    }

    private IShape getHighLightedShapes(List<Entry> selectedEntries, ZChart baseChart) {
        DataSet singleDataSet = baseChart.getData().getDataSetForEntry(selectedEntries.get(0));
        float[] markerPixels = new float[3];
        SimplePathShape dataPathShape = new SimplePathShape();
        // Without final Y data values, the result is an empty path shape with no markers.
        if (baseChart.getFinalYDataValues() == null) return dataPathShape;

        // The first selected entry fixes the X pixel of the highlight line.
        markerPixels[0] = baseChart.getXTransformer().getPixelForValue(selectedEntries.get(0).getX());
        markerPixels[1] = baseChart.getYTransformer(singleDataSet.getAxisIndex()).getPixelForValue(selectedEntries.get(0).getY());
        Path path = new Path();
        // When the chart is rotated, the X axis runs vertically, so the line spans the content
        // width at that pixel; otherwise it spans the content from top to bottom.
        if (baseChart.isRotated()) {
            path.moveTo(baseChart.getViewPortHandler().contentLeft(), markerPixels[0]);
            path.lineTo(baseChart.getViewPortHandler().contentRight(), markerPixels[0]);
        } else {
            path.moveTo(markerPixels[0],baseChart.getViewPortHandler().contentTop());
            path.lineTo(markerPixels[0], baseChart.getViewPortHandler().contentBottom());
        }
        dataPathShape.setPath(path);
        dataPathShape.setLabel("highlight");
        dataPathShape.setStrokeColor(Color.BLACK);
        dataPathShape.setStyle(Paint.Style.STROKE);
        dataPathShape.setStrokeWidth(3f);

        ArrayList<IShape> points = new ArrayList<IShape>(selectedEntries.size());
        try {
            for (Entry e : selectedEntries) {
                DataSet dataSet = baseChart.getData().getDataSetForEntry(e);
                int dataSetIndex = dataSet.getEntryIndex(e);
                int setIndex = baseChart.getData().getIndexOfDataSet(dataSet);
                int axisIndex = dataSet.getAxisIndex();

                AreaRadarDataSetOption areaRangeDataSetOption = (AreaRadarDataSetOption) dataSet.getDataSetOption();
                if (dataSet.isVisible() && areaRangeDataSetOption.getShapeProperties() != null) {
                    // For example, a shape size of 8 by 10 with an offset of 4 pixels gives both
                    // markers a 12 by 12 bound.
                    float size = (Math.min(areaRangeDataSetOption.getShapeProperties().getSize().width, areaRangeDataSetOption.getShapeProperties().getSize().height)) + sizeOfHighlight;

                    float[] markers = new float[3];


                    // Final Y data values are indexed by axis, then by the set's index in the
                    // chart data, then by the entry's index in its set. Element 0 gives X, element
                    // 1 feeds the high marker and element 2 the low marker.
                    markers[0] = baseChart.getXTransformer().getPixelForValue(baseChart.getFinalYDataValues().get(axisIndex).get(setIndex).get(dataSetIndex)[0]);
                    markers[1] = baseChart.getYTransformer(dataSet.getAxisIndex()).getPixelForValue(baseChart.getFinalYDataValues().get(axisIndex).get(setIndex).get(dataSetIndex)[1]);
                    markers[2] = baseChart.getYTransformer(dataSet.getAxisIndex()).getPixelForValue(baseChart.getFinalYDataValues().get(axisIndex).get(setIndex).get(dataSetIndex)[2]);

                    MarkerShape highMarker = new MarkerShape();
                    MarkerShape lowMarker = new MarkerShape();
                    // Rotation swaps the coordinates, so both markers share the X pixel on the
                    // vertical axis.
                    if (baseChart.isRotated()) {
                        highMarker.setX(markers[1]);
                        highMarker.setY(markers[0]);
                        lowMarker.setX(markers[2]);
                        lowMarker.setY(markers[0]);
                    } else {
                        highMarker.setX(markers[0]);
                        highMarker.setY(markers[1]);
                        lowMarker.setX(markers[0]);
                        lowMarker.setY(markers[2]);
                    }
                    highMarker.setBoundSize(FSize.getInstance(size, size));
                    highMarker.setType(areaRangeDataSetOption.getShapeProperties().getType());
                    highMarker.setStyle(Paint.Style.FILL_AND_STROKE);
                    highMarker.setStrokeColor(dataSet.getColor());
                    highMarker.setStrokeWidth(4f);
                    highMarker.setColor(Color.WHITE);

                    lowMarker.setBoundSize(FSize.getInstance(size, size));
                    lowMarker.setType(areaRangeDataSetOption.getShapeProperties().getType());
                    lowMarker.setStyle(Paint.Style.FILL_AND_STROKE);
                    lowMarker.setStrokeColor(dataSet.getColor());
                    lowMarker.setStrokeWidth(4f);
                    lowMarker.setColor(Color.WHITE);

                    // Each drawn entry adds two sub-shapes, high first and then low.
                    points.add(highMarker);
                    points.add(lowMarker);
                }
            }
        } catch (Exception e) {
            // Any exception in the loop, such as an option that is not an AreaRadarDataSetOption,
            // is logged, and the markers built before it are still attached.
            Log.e("Area range tap handler", "exception caught in getHighLightedShapes method");
        }
        dataPathShape.setSubShapes(points);
        return dataPathShape;
    }

    private Entry getSelectedEntryInShape(DataPathShape pathShape, MotionEvent e) {
        DataSet dataSet = (DataSet) pathShape.getData();
        int axisIndex = dataSet.getAxisIndex();
        double[] value = new double[2];
        // Touch pixels are converted back to data values, and rotation swaps which touch
        // coordinate maps to X and which to Y.
        if (chartBase.isRotated()) {
            value[0] = chartBase.getXTransformer().getValueForPixel(e.getY());
            value[1] = chartBase.getYTransformer(axisIndex).getValueForPixel(e.getX());
        } else {
            value[0] = chartBase.getXTransformer().getValueForPixel(e.getX());
            value[1] = chartBase.getYTransformer(axisIndex).getValueForPixel(e.getY());
        }
        // The pressed data set chooses its entry from both the X and Y values of the touch.
        return dataSet.getEntryForXValue(value[0], value[1]);
    }
}
