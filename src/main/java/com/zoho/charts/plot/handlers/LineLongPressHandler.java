/*
 * Drives a long-press selection on line and area charts through the recognizer's BEGIN, UPDATE and
 * END states. BEGIN either reuses the chart's current selection or picks the entry under the
 * finger and gathers every visible line and area entry at that entry's x value. UPDATE re-picks as
 * the finger moves, and END clears everything. Each selection is drawn as one highlight line with
 * a marker per entry as its sub shapes, stored in the chart's highlightShapes and reported through
 * selectEntry before the chart is invalidated. UPDATE and END read the chart kept in chartBase,
 * which BEGIN sets.
 */
package com.zoho.charts.plot.handlers;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.model.datasetoption.LineDatasetOption;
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

public class LineLongPressHandler implements ChartEventHandler{

    /**
     * Line shape the selection was last picked from. It is set in BEGIN only when the chart has no
     * selection, set again in UPDATE, and reset on END.
     */
    DataPathShape selectedShape;

    /**
     * Entries currently highlighted. BEGIN replaces this list with a copy of the chart's
     * selection or a new pick, and it is cleared on END.
     */
    List<Entry> selectedEntries = new ArrayList<>();

    ZChart chartBase;

    /**
     * Extra room added to each marker's bounds, 2 dp converted to pixels for the screen density.
     */
    float sizeOfHighlight = Utils.convertDpToPixel(2f);

    @Override
    public void execute(MotionEvent e, IShape shape, ZChart chart, EventRecognizer eventRecognizer) {
        // Every state, END included, is skipped when no shape was hit.
        if (shape != null) {
            LongPressEventRecognizer longPressEventRecognizer = (LongPressEventRecognizer) eventRecognizer;

            switch (longPressEventRecognizer.state) {
                case BEGIN:
                    if(chartBase == null || chartBase != chart){
                        this.chartBase = chart;
                    }
                    // The chart's selection is copied into a new list, so clearing selectedEntries
                    // on END leaves the chart's own list untouched.
                    if (chartBase.getLastSelectedEntries() != null){
                        selectedEntries = new ArrayList<>(chartBase.getLastSelectedEntries());
                    }
                    else {
                        // With no selection, the pressed shape supplies the data set and the touch
                        // supplies the entry whose x value picks the entries to highlight.
                        selectedShape = (DataPathShape) shape;
                        Entry selectedEntry = getSelectedEntryInShape(selectedShape, e);
                        selectedEntries = getEntriesForSelectedXValue(chartBase, selectedEntry, e);
                    }
                    // Only one highlight is kept, so the old one is removed before the new line
                    // and markers are added.
                    chartBase.highlightShapes.clear();
                    chartBase.highlightShapes.add(getHighLightedShapes(selectedEntries, chartBase));
                    chartBase.selectEntry(selectedEntries);
                    chartBase.invalidate();
                    break;

                case UPDATE:
                    // The finger only moves a selection that already exists. List.equals compares
                    // the entries in order, so staying on the same x value causes no rebuild or
                    // redraw.
                    if (chartBase.getLastSelectedEntries() != null){
                        selectedShape = (DataPathShape) shape;
                        Entry selectedEntry = getSelectedEntryInShape(selectedShape, e);
                        selectedEntries = getEntriesForSelectedXValue(chartBase, selectedEntry, e);
                        if(!chartBase.getLastSelectedEntries().equals(selectedEntries)) {
                            chartBase.highlightShapes.clear();
                            chartBase.highlightShapes.add(getHighLightedShapes(selectedEntries, chartBase));
                            chartBase.selectEntry(selectedEntries);
                            chartBase.invalidate();
                        }
                    }
                    break;

                case END:
                    chartBase.highlightShapes.clear();
                    selectedEntries.clear();
                    selectedShape = null;
                    chartBase.selectEntry(null);
                    chartBase.invalidate();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Adds the matches of the visible line sets first and then those of the visible area sets,
     * each for the picked entry's x value. Hidden sets add nothing.
     */
    private ArrayList<Entry> getEntriesForSelectedXValue(ZChart chart, Entry selectedEntry, MotionEvent e){
        Entry tmpEntry = selectedEntry;
        ArrayList<Entry> rangedEntries = new ArrayList<>();
        for(DataSet set : chart.getData().getDataSetByType(ZChart.ChartType.LINE)){
            if(set.isVisible()){
                ArrayList<Entry> entrylist = set.getVisibleEntriesForXValue(tmpEntry.getX());
                rangedEntries.addAll(entrylist);
            }
        }
        for(DataSet set : chart.getData().getDataSetByType(ZChart.ChartType.AREA)){
            if(set.isVisible()){
                ArrayList<Entry> entrylist = set.getVisibleEntriesForXValue(tmpEntry.getX());
                rangedEntries.addAll(entrylist);
            }
        }
        return rangedEntries;
    }

    /**
     * Draws the line across the content area at the first entry's x pixel. On a rotated chart the
     * x axis runs vertically, so the line is horizontal. The list must hold at least one entry.
     */
    private IShape getHighLightedShapes(List<Entry> rangedEntries, ZChart chart){
        DataSet tmpSet = chart.getData().getDataSetForEntry(rangedEntries.get(0));
        float[] pixel = {(float) chart.getXTransformer().getPixelForValue(rangedEntries.get(0).getX()), (float) chart.getYTransformer(tmpSet.getAxisIndex()).getPixelForValue(rangedEntries.get(0).getY())};

        Path highLightPath = new Path();
        if(chart.isRotated()){
            highLightPath.moveTo(chart.getViewPortHandler().contentLeft(), pixel[0]);
            highLightPath.lineTo(chart.getViewPortHandler().contentRight(), pixel[0]);
        }
        else{
            highLightPath.moveTo(pixel[0], chart.getViewPortHandler().contentTop());
            highLightPath.lineTo(pixel[0], chart.getViewPortHandler().contentBottom());
        }

        SimplePathShape simplePathShape = new SimplePathShape();
        simplePathShape.setPath(highLightPath);
        simplePathShape.setLabel("highlight");
        simplePathShape.setStrokeColor(Color.BLACK);
        simplePathShape.setStyle(Paint.Style.STROKE);
        simplePathShape.setStrokeWidth(3f);

        // Entries of hidden sets or of sets whose option has no shape properties get no marker, so
        // there can be fewer markers than entries.
        ArrayList<IShape> subShapes = new ArrayList<IShape>(rangedEntries.size());
        for(Entry entry : rangedEntries){
            DataSet dataSet = chart.getData().getDataSetForEntry(entry);
            int entryIndex = dataSet.getEntryIndex(entry);
            int setIndex = chart.getData().getIndexOfDataSet(dataSet);
            int axisIndex = dataSet.getAxisIndex();
            LineDatasetOption currentDatasetOption = (LineDatasetOption) dataSet.getDataSetOption();
            if(dataSet.isVisible() && currentDatasetOption.getShapeProperties() != null){
                // The marker size is the smaller configured side plus 2 dp, and sizeOfHighlight is
                // added again for the bounds. For an 8 by 10 px shape where 2 dp is 4 px, size is
                // 12 and the bounds are 16 by 16.
                float size = Math.min(currentDatasetOption.getShapeProperties().getSize().width, currentDatasetOption.getShapeProperties().getSize().height) + Utils.convertDpToPixel(2f);
                // The position is read from the chart's final values by axis, set and entry index.
                // Element 0 goes through the x transformer and element 1 through the set's y
                // transformer.
                float[] pixels = {(float) chart.getXTransformer().getPixelForValue((chart.getFinalYDataValues().get(axisIndex).get(setIndex).get(entryIndex))[0]), (float) chart.getYTransformer(dataSet.getAxisIndex()).getPixelForValue((chart.getFinalYDataValues().get(axisIndex).get(setIndex).get(entryIndex))[1])};
                MarkerShape subShape;
                // When rotated, the x value's pixel becomes screen y and the y value's pixel
                // becomes screen x.
                if(chart.isRotated()){
                    subShape = new MarkerShape();
                    subShape.setX(pixels[1]);
                    subShape.setY(pixels[0]);
                }
                else{
                    subShape = new MarkerShape();
                    subShape.setX(pixels[0]);
                    subShape.setY(pixels[1]);
                }
                subShape.setBoundSize(FSize.getInstance(size + sizeOfHighlight, size + sizeOfHighlight));
                subShape.setType(currentDatasetOption.getShapeProperties().getType());
                subShape.setStyle(Paint.Style.FILL);
                subShape.setColor(currentDatasetOption.getShapeProperties().getFillColor());
                subShapes.add(subShape);
            }
        }

        simplePathShape.setSubShapes(subShapes);

        return simplePathShape;

    }

    /**
     * Converts the touch into data values on the shape's own axis and asks its data set for the
     * entry at that x value, passing the y value too. On a rotated chart screen y maps to the x
     * value and screen x maps to the y value.
     */
    private Entry getSelectedEntryInShape(DataPathShape shape, MotionEvent e){
        DataSet selectedSet = (DataSet) shape.getData();
        int axisIndex = selectedSet.getAxisIndex();
        double[] xy;
        if(this.chartBase.isRotated()) {
            xy = new double[]{chartBase.getXTransformer().getValueForPixel(e.getY()), chartBase.getYTransformer(axisIndex).getValueForPixel(e.getX())};
        } else {
            xy = new double[]{chartBase.getXTransformer().getValueForPixel(e.getX()), chartBase.getYTransformer(axisIndex).getValueForPixel(e.getY())};
        }

        return selectedSet.getEntryForXValue(xy[0], xy[1]);

    }
}
