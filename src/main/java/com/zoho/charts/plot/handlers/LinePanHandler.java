/*
 * Lets a pan on an unzoomed line or area chart drag an existing selection. With the finger over a
 * shape, the entry under it is found, every visible line and area entry at its x value is
 * collected, and a red highlight line with a marker per entry replaces the old highlight and
 * becomes the chart's selection. When either axis is zoomed or no shape is under the finger, any
 * selection is cleared and the event goes to the SimplePanHandler panning. With scale 1 on both
 * axes, a shape hit and no current selection, the event changes nothing.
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
import com.zoho.charts.shape.DataPathShape;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.MarkerShape;
import com.zoho.charts.shape.SimplePathShape;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class LinePanHandler extends SimplePanHandler{

    ZChart chartBase;
    float sizeOfHighlight = Utils.convertDpToPixel(2f);

    @Override
    public void execute(MotionEvent e, IShape shape, ZChart chart, EventRecognizer eventRecognizer) {
        if(chartBase == null || chartBase!= chart){
            this.chartBase = chart;
        }

        // A pan that will not move the selection clears it first; an unzoomed pan over a shape keeps
        // it so that it can be moved below.
        boolean tracksSelection = chart.getViewPortHandler().getScaleX() == 1.0f && chart.getViewPortHandler().getScaleY() == 1.0f && shape != null;
        if (chartBase.getLastSelectedEntries() != null && !tracksSelection){
            this.chartBase.highlightShapes.clear();
            this.chartBase.selectEntry(null);
        }
        // Floats are compared exactly, so both scales must be exactly 1.0 for the selection to
        // follow the finger.
        if(chart.getViewPortHandler().getScaleX() == 1.0f && chart.getViewPortHandler().getScaleY() == 1.0f && shape != null){
            if(chart.getLastSelectedEntries() != null && shape != null){
                // The hit shape must be a DataPathShape whose data is a DataSet, and that set's
                // axis picks the y transformer.
                DataSet selectedSet = (DataSet) ((DataPathShape) shape).getData();
                double[] xy;
                // On a rotated chart screen y maps to the x value and screen x maps to the y
                // value.
                if(this.chartBase.isRotated()) {
                    xy = new double[]{chart.getXTransformer().getValueForPixel(e.getY()), chart.getYTransformer(selectedSet.getAxisIndex()).getValueForPixel(e.getX())};
                } else {
                    xy = new double[]{chart.getXTransformer().getValueForPixel(e.getX()), chart.getYTransformer(selectedSet.getAxisIndex()).getValueForPixel(e.getY())};
                }
                ArrayList<Entry> rangedEntries = new ArrayList<>();
                // The entry found in the touched set decides which x value every set is searched
                // for.
                Entry selectedEntry = selectedSet.getEntryForXValue(xy[0], xy[1]);

                //Select entries from every visible line and area data set at this x value

                for(DataSet set : this.chartBase.getData().getDataSetByType(ZChart.ChartType.LINE)){
                    if(set.isVisible()){
                        ArrayList<Entry> entrylist = set.getVisibleEntriesForXValue(selectedEntry.getX());
                        rangedEntries.addAll(entrylist);
                    }
                }

                for(DataSet set : this.chartBase.getData().getDataSetByType(ZChart.ChartType.AREA)){
                    if(set.isVisible()){
                        ArrayList<Entry> entrylist = set.getVisibleEntriesForXValue(selectedEntry.getX());
                        rangedEntries.addAll(entrylist);
                    }
                }

                // List.equals compares the entries in order, so while the finger stays on the same
                // x value the method returns without rebuilding or redrawing.
                if(chart.getLastSelectedEntries().equals(rangedEntries)){
                    return;
                }else {
                    this.chartBase.highlightShapes.clear();
                    // Values for the axis of the first collected entry's set. Markers below read
                    // the map of each entry's own axis.
                    int axisIndex = chart.getData().getDataSetForEntry(rangedEntries.get(0)).getAxisIndex();
                    HashMap<Integer, LinkedHashMap<Integer, double[]>> setData = chart.getFinalYDataValues().get(axisIndex);
                    // The line sits at the first collected entry's x value converted to pixels,
                    // and it is drawn horizontally across the content width when the chart is
                    // rotated.
                    float xPixalValue = (float) this.chartBase.getXTransformer().getPixelForValue(rangedEntries.get(0).getX());
                    List<Entry> shapeEntries = rangedEntries;
                    Path highLightPath = new Path();

                    if (this.chartBase.isRotated()) {
                        highLightPath.moveTo(this.chartBase.getViewPortHandler().contentLeft(), xPixalValue);
                        highLightPath.lineTo(this.chartBase.getViewPortHandler().contentRight(), xPixalValue);
                    } else {
                        highLightPath.moveTo(xPixalValue, this.chartBase.getViewPortHandler().contentTop());
                        highLightPath.lineTo(xPixalValue, this.chartBase.getViewPortHandler().contentBottom());
                    }

                    SimplePathShape simplePathShape = new SimplePathShape();
                    simplePathShape.setPath(highLightPath);
                    simplePathShape.setLabel("highlight");
                    simplePathShape.setStrokeColor(Color.RED);
                    simplePathShape.setStyle(Paint.Style.STROKE);
                    simplePathShape.setStrokeWidth(3f);

                    ArrayList<IShape> subShapes = new ArrayList<IShape>(shapeEntries.size());

                    // Entries of hidden sets or of sets without shape properties get no marker.
                    for(Entry entry : shapeEntries){
                        DataSet dataSet = this.chartBase.getData().getDataSetForEntry(entry);
                        int entryIndex = dataSet.getEntryIndex(entry);
                        int setIndex = this.chartBase.getData().getIndexOfDataSet(dataSet);
                        LineDatasetOption currentDatasetOption = (LineDatasetOption) dataSet.getDataSetOption();
                        if(dataSet.isVisible() && currentDatasetOption.getShapeProperties() != null){
                            // The bounds are the smaller configured side with no extra margin, so
                            // an 8 by 10 px shape gives 8 by 8 bounds.
                            float size = Math.min(currentDatasetOption.getShapeProperties().getSize().width, currentDatasetOption.getShapeProperties().getSize().height);
                            // Every marker uses the y axis values and transformer of its own set.
                            HashMap<Integer, LinkedHashMap<Integer, double[]>> entrySetData = chart.getFinalYDataValues().get(dataSet.getAxisIndex());
                            // Element 0 of the stored values is the x value and element 1 is the y
                            // value, each turned into pixels by its transformer.
                            float[] pixels = {(float) this.chartBase.getXTransformer().getPixelForValue((entrySetData.get(setIndex).get(entryIndex))[0]), (float) this.chartBase.getYTransformer(dataSet.getAxisIndex()).getPixelForValue((entrySetData.get(setIndex).get(entryIndex))[1])};
                            MarkerShape subShape;
                            // When rotated, the two pixel values swap screen axes.
                            if(this.chartBase.isRotated()){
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
                            // Markers are filled with the data set's color.
                            subShape.setColor(dataSet.getColor());
                            subShapes.add(subShape);
                        }
                    }
                    simplePathShape.setSubShapes(subShapes);

                    //Each matching data point is added as a sub shape of the highlight line

                    this.chartBase.highlightShapes.add(simplePathShape);

                    // The new list becomes the chart's selection, and the equals check above
                    // compares against it on the next pan event.
                    this.chartBase.selectEntry(rangedEntries);
                    this.chartBase.invalidate();

                }


            }

        }else {
            // A zoomed chart or a pan off any shape falls through to the base class panning.
            super.execute(e, shape, chart, eventRecognizer);
        }
    }
}
