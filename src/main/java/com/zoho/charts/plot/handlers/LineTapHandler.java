/*
 * Toggles a selection on line and area charts when a line shape is tapped. The touch is converted
 * to data values on the shape's axis, the matching entry of that shape's set is found, and the
 * entries of every visible line and area set at the same x value form the selection. A tap that
 * yields the same list as the current selection clears it. Otherwise a black highlight line with a
 * marker per entry replaces any earlier highlight. Taps that hit no shape are ignored.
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
import com.zoho.charts.plot.utils.FSize;
import com.zoho.charts.plot.utils.Utils;
import com.zoho.charts.shape.AbstractShape;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.MarkerShape;
import com.zoho.charts.shape.SimplePathShape;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class LineTapHandler implements ChartEventHandler {

    @Override
    public void execute(MotionEvent e, IShape shape, ZChart chart, EventRecognizer eventRecognizer) {

        if(shape != null){

            // The hit shape's data must be a DataSet, and its axis index picks the y transformer
            // used to convert the touch.
            AbstractShape longestChildShape = (AbstractShape) shape;
            DataSet selectedSet = (DataSet) longestChildShape.getData();
            int axisIndex = selectedSet.getAxisIndex();
            double[] xy;
            // On a rotated chart screen y maps to the x value and screen x maps to the y value.
            if(chart.isRotated()) {
                xy = new double[]{chart.getXTransformer().getValueForPixel(e.getY()), chart.getYTransformer(axisIndex).getValueForPixel(e.getX())};
            } else {
                xy = new double[]{chart.getXTransformer().getValueForPixel(e.getX()), chart.getYTransformer(axisIndex).getValueForPixel(e.getY())};
            }

            // The entry returned here only supplies the x value that every set is searched for.
            Entry selectedEntry = selectedSet.getEntryForXValue(xy[0], xy[1]);

            ArrayList<Entry> rangedEntries = new ArrayList<>();

            //Select entries from every visible line and area data set at this x value

            for(DataSet set : chart.getData().getDataSetByType(ZChart.ChartType.LINE)){
                if(set.isVisible()){
                    ArrayList<Entry> entrylist = set.getVisibleEntriesForXValue(selectedEntry.getX());
                    rangedEntries.addAll(entrylist);
                }
            }
            for(DataSet set : chart.getData().getDataSetByType(ZChart.ChartType.AREA)){
                if(set.isVisible()){
                    ArrayList<Entry> entrylist = set.getVisibleEntriesForXValue(selectedEntry.getX());
                    rangedEntries.addAll(entrylist);
                }
            }

            // A repeat tap is detected with List.equals on the ordered entries, so a second tap at
            // the same x value clears both highlight and selection.
            if (chart.getLastSelectedEntries() != null && chart.getLastSelectedEntries().equals(rangedEntries)) {

                chart.highlightShapes.clear();
                chart.selectEntry(null);
           } else {
                chart.highlightShapes.clear();
                // The highlight and the selection are replaced together, and both branches end
                // with a redraw.
                chart.highlightShapes.add(getHighLightedShapes(rangedEntries, chart));
                chart.selectEntry(rangedEntries);
            }

            chart.invalidate();
        }
    }

    /**
     * Builds a line across the content area at the first entry's x pixel, horizontal when rotated,
     * with one filled marker per eligible entry. The list must be non-empty.
     */
    private IShape getHighLightedShapes(List<Entry> rangedEntries, ZChart chart){
        DataSet tmpSet = chart.getData().getDataSetForEntry(rangedEntries.get(0));
        SimplePathShape simplePathShape = new SimplePathShape();
        HashMap<Integer, HashMap<Integer, LinkedHashMap<Integer, double[]>>> dynamicYdataDoubleValues = chart.getFinalYDataValues();

        // Without final values no marker position can be looked up, so an empty shape with no path
        // is returned, and the caller still adds it to the highlights.
        if(dynamicYdataDoubleValues == null){
            return simplePathShape;
        }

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

        simplePathShape.setPath(highLightPath);
        simplePathShape.setLabel("highlight");
        simplePathShape.setStrokeColor(Color.BLACK);
        simplePathShape.setStyle(Paint.Style.STROKE);
        simplePathShape.setStrokeWidth(3f);

        ArrayList<IShape> subShapes = new ArrayList<IShape>(rangedEntries.size());
        // Entries of hidden sets or of sets without shape properties are skipped.
        for(Entry entry : rangedEntries){
            DataSet dataSet = chart.getData().getDataSetForEntry(entry);
            int entryIndex = dataSet.getEntryIndex(entry);
            int setIndex = chart.getData().getIndexOfDataSet(dataSet);
            int axisIndex = dataSet.getAxisIndex();
            LineDatasetOption currentDatasetOption = (LineDatasetOption) dataSet.getDataSetOption();
            if(dataSet.isVisible() && currentDatasetOption.getShapeProperties() != null){
                // The size is the smaller configured side plus 2 dp. An 8 by 10 px shape where 2
                // dp is 4 px gives 12 by 12 bounds.
                float size = Math.min(currentDatasetOption.getShapeProperties().getSize().width, currentDatasetOption.getShapeProperties().getSize().height) + Utils.convertDpToPixel(2f);
                // Element 0 of the stored values is the x value and element 1 is the y value,
                // looked up by axis, set and entry index.
                float[] pixels = {(float) chart.getXTransformer().getPixelForValue((dynamicYdataDoubleValues.get(axisIndex).get(setIndex).get(entryIndex))[0]), (float) chart.getYTransformer(dataSet.getAxisIndex()).getPixelForValue((dynamicYdataDoubleValues.get(axisIndex).get(setIndex).get(entryIndex))[1])};
                MarkerShape subShape;
                // When rotated, the two pixel values swap screen axes.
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
                subShape.setBoundSize(FSize.getInstance(size, size));
                subShape.setType(currentDatasetOption.getShapeProperties().getType());
                subShape.setStyle(Paint.Style.FILL);
                subShape.setColor(dataSet.getColor());
                subShapes.add(subShape);
            }
        }
        simplePathShape.setSubShapes(subShapes);
        return simplePathShape;
    }
}
