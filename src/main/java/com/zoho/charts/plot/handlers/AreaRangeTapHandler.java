/*
 * Handles a tap on an area-range chart shape by turning the touch point into data values and
 * finding the entry in the tapped data set for that x. It then gathers the visible entries at that
 * x from every visible area-range data set. Tapping the same group again clears the selection.
 * Otherwise the chart's highlight list gets one path shape: a line across the plot content at that
 * x, with two marker sub-shapes per entry. Marker positions are read from the chart's final y data
 * values; when those are null, a shape with no path is added instead. The chart is redrawn in both
 * cases.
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

public class AreaRangeTapHandler implements ChartEventHandler{

    @Override
    public void execute(MotionEvent ev, IShape shape, ZChart chart, EventRecognizer eventRecognizer) {

        // A null shape means the tap hit no shape, so the selection stays unchanged and nothing is
        // redrawn.
        if(shape != null ){

            AbstractShape areaRangeShape = (AbstractShape) shape;
            DataSet dataSet = (DataSet) areaRangeShape.getData();
            int actualSetIndex = dataSet.getAxisIndex();
            double[] values = new double[2];

            // On a rotated chart the x axis runs vertically, so the x value comes from the touch y
            // pixel and the y value from the touch x pixel. The y transformer is picked by the
            // data set's axis index.
            if(chart.isRotated()) {
                values[0] = chart.getXTransformer().getValueForPixel(ev.getY());
                values[1] = chart.getYTransformer(actualSetIndex).getValueForPixel(ev.getX());
            }
            else {
                values[0] = chart.getXTransformer().getValueForPixel(ev.getX());
                values[1] = chart.getYTransformer(actualSetIndex).getValueForPixel(ev.getY());
            }

            // values[0] is the x value and values[1] the y value; the x of the found entry is what
            // selects the group below.
            Entry zEntry = dataSet.getEntryForXValue(values[0],values[1]);

            List<Entry> zEntries = new ArrayList<>();
            // Entries are collected from all area-range sets, not only the tapped one, so every
            // range at the same x is highlighted together; hidden sets add nothing.
            ArrayList<DataSet> allSets = chart.getData().getDataSetByType(ZChart.ChartType.AREA_RANGE);
            for(DataSet set : allSets){
                if(set.isVisible()) {
                    zEntries.addAll(set.getVisibleEntriesForXValue(zEntry.getX()));
                }
            }

            // Comparing with the last selection makes the tap a toggle: a second tap on the same
            // group passes null to selectEntry and leaves no highlight.
            if(chart.getLastSelectedEntries() != null && chart.getLastSelectedEntries().equals(zEntries))
            {
                chart.highlightShapes.clear();
                chart.selectEntry(null);
            } else{
                // Clearing first keeps exactly one highlight shape in the list.
                chart.highlightShapes.clear();
                chart.highlightShapes.add(getHighLightedShapes(zEntries,chart));
                chart.selectEntry(zEntries);
            }
            chart.invalidate();
        }

    }

    /**
     * Builds the highlight line plus its markers. zEntries must be non-empty, because its first
     * entry fixes both the data set and the line's position.
     */
    private IShape getHighLightedShapes(List<Entry> zEntries,ZChart chart){

        DataSet dataSet = chart.getData().getDataSetForEntry(zEntries.get(0));
        SimplePathShape highlightedShape = new SimplePathShape();
        // Indexed by axis index, then data set index, then entry index. Each double[] holds an x
        // value at [0] and two y values at [1] and [2].
        HashMap<Integer,HashMap<Integer,LinkedHashMap<Integer,double[]>>> finalYDataValues = chart.getFinalYDataValues();

        if(finalYDataValues == null) {
            return highlightedShape;
        }


        float[] xyPixels;
        {
            // Only xyPixels[0] is used below. On a rotated chart it serves as the vertical
            // coordinate.
            xyPixels = new float[]{
                    chart.getXTransformer().getPixelForValue(zEntries.get(0).getX()),
                    chart.getYTransformer(dataSet.getAxisIndex()).getPixelForValue(zEntries.get(0).getY())
            };
        }

        Path path = new Path();
        // Rotated: a horizontal line across the content width. Otherwise: a vertical line from
        // content top to content bottom.
        if(chart.isRotated()){
            path.moveTo(chart.getViewPortHandler().contentLeft(),xyPixels[0]);
            path.lineTo(chart.getViewPortHandler().contentRight(),xyPixels[0]);

        }
        else {
            path.moveTo(xyPixels[0], chart.getViewPortHandler().contentTop());
            path.lineTo(xyPixels[0], chart.getViewPortHandler().contentBottom());
        }
        highlightedShape.setPath(path);
        highlightedShape.setLabel("highlight");
        highlightedShape.setStrokeColor(Color.BLACK);
        highlightedShape.setStyle(Paint.Style.STROKE);
        highlightedShape.setStrokeWidth(3);


        ArrayList<IShape> subShapes = new ArrayList<>(zEntries.size());

        // Any exception stops adding further markers, but markers added so far are kept and the
        // line shape is still returned.
        try{
            for(Entry entry : zEntries){

                // These three indices locate the entry's stored values in finalYDataValues.
                DataSet currentSet = chart.getData().getDataSetForEntry(entry);
                int currentEntryIndex = currentSet.getEntryIndex(entry);
                int originalSetIndex = chart.getData().getIndexOfDataSet(currentSet);
                int actualSetIndex = currentSet.getAxisIndex();
                AreaRadarDataSetOption setOption = (AreaRadarDataSetOption) currentSet.getDataSetOption();

                // Hidden sets and sets without shape properties get no markers.
                if(!currentSet.isVisible() || setOption.getShapeProperties() == null){
                    continue;
                }
                // Markers are square, sized to the smaller configured side plus 2dp. For example,
                // 8 by 10 px at a density where 2dp is 2 px gives 10 by 10.
                float shapeSize = Math.min(setOption.getShapeProperties().getSize().width,
                        setOption.getShapeProperties().getSize().height)+Utils.convertDpToPixel(2);

                float[] markerPoints ;

                markerPoints = new float[]{
                        chart.getXTransformer().getPixelForValue(finalYDataValues.get(actualSetIndex).get(originalSetIndex).get(currentEntryIndex)[0]),
                        chart.getYTransformer(currentSet.getAxisIndex()).getPixelForValue(finalYDataValues.get(actualSetIndex).get(originalSetIndex).get(currentEntryIndex)[1]),
                        chart.getYTransformer(currentSet.getAxisIndex()).getPixelForValue(finalYDataValues.get(actualSetIndex).get(originalSetIndex).get(currentEntryIndex)[2])
                };

                MarkerShape lowMarkerShape = new MarkerShape();
                MarkerShape highMarkerShape = new MarkerShape();

                // On a rotated chart x and y swap: both markers share the x-value pixel as their
                // y, and the two y-value pixels become their x.
                if(chart.isRotated()){
                    lowMarkerShape.setX(markerPoints[1]);
                    lowMarkerShape.setY(markerPoints[0]);
                    highMarkerShape.setX(markerPoints[2]);
                    highMarkerShape.setY(markerPoints[0]);
                }
                else{
                    lowMarkerShape.setX(markerPoints[0]);
                    lowMarkerShape.setY(markerPoints[1]);
                    highMarkerShape.setX(markerPoints[0]);
                    highMarkerShape.setY(markerPoints[2]);
                }
                // Both markers share one style: white fill, stroked in the data set's colour at
                // width 4.
                lowMarkerShape.setBoundSize(FSize.getInstance(shapeSize, shapeSize));
                lowMarkerShape.setType(setOption.getShapeProperties().getType());
                lowMarkerShape.setStyle(Paint.Style.FILL_AND_STROKE);
                lowMarkerShape.setStrokeColor(currentSet.getColor());
                lowMarkerShape.setStrokeWidth(4);
                lowMarkerShape.setColor(Color.WHITE);


                highMarkerShape.setBoundSize(FSize.getInstance(shapeSize, shapeSize));
                highMarkerShape.setType(setOption.getShapeProperties().getType());
                highMarkerShape.setStyle(Paint.Style.FILL_AND_STROKE);
                highMarkerShape.setStrokeColor(currentSet.getColor());
                highMarkerShape.setStrokeWidth(4);
                highMarkerShape.setColor(Color.WHITE);

                subShapes.add(lowMarkerShape);
                subShapes.add(highMarkerShape);
            }
        }catch (Exception e){
            Log.e("Area range tap handler","exception caught in getHighLightedShapes method");
        }

        highlightedShape.setSubShapes(subShapes);
        return highlightedShape;
    }
}
