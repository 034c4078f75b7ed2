/*
 * Turns precomputed packed-bubble layout data, keyed by data set index, into marker shapes with
 * optional value labels and stores them on the chart's packed bubble plot object.
 * generatePlotShapes delegates to generatePlotSeries, which walks each index's list of circle maps
 * and converts each centre and radius to pixels through the chart's X and Y transformers. For each
 * circle it builds a marker, finds its entry by an index path, colours it, and attaches a label
 * from generateLabels when the text fits. A static Paint carries the current data set's text style
 * into generateLabels, and a static size box receives each label's measured size.
 */
package com.zoho.charts.plot.ShapeGenerator;

import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.model.datasetoption.MarkerProperties;
import com.zoho.charts.model.datasetoption.PackedBubbleDataSetOption;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.plotdata.PackedBubblePlotOption;
import com.zoho.charts.plot.utils.FSize;
import com.zoho.charts.plot.utils.MPPointF;
import com.zoho.charts.plot.utils.Utils;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.MarkerShape;
import com.zoho.charts.shape.PackedBubblePlotObject;
import com.zoho.charts.shape.PlotSeries;
import com.zoho.charts.shape.TextShape;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PackedBubbleShapeGenerator extends TextShapeGenerator {

    /**
     * Restyled once per data set in generatePlotSeries and read by generateLabels to measure and
     * draw that set's labels.
     */
    private static final Paint PAINT = new Paint();
    /**
     * Reused buffer that Utils.calcTextSize fills with the label's width and height on every call.
     */
    private static final FSize BOUNDING_BOX_SIZE = FSize.getInstance(0, 0);

    /**
     * The data maps data set indexes to lists of circle maps with x, y, radius, name, value and
     * indexArray keys. The cast assumes the plot object registered under PACKED_BUBBLE is a
     * PackedBubblePlotObject.
     */
    public static void generatePlotShapes(ZChart chart, Map<Integer,List<Map<String,Object>>> data) {
        PlotSeries plotSeries = generatePlotSeries(chart,data);
        PackedBubblePlotObject plotObject = (PackedBubblePlotObject) chart.getPlotObjects().get(ZChart.ChartType.PACKED_BUBBLE);
        plotObject.setPackedBubbleSeries(plotSeries);
    }

    /**
     * Any exception stops the remaining bubbles and is logged, but the shapes built before it are
     * still returned in the series.
     */
    private static PlotSeries generatePlotSeries(ZChart chart, Map<Integer, List<Map<String, Object>>> data) {
        PlotSeries plotSeries = new PlotSeries();
        List<IShape> shapes = new ArrayList<>();
        try {
            // A single size instance is handed to markerProps and rewritten for every bubble, so
            // each marker is built from the width and height set just before its createMarker
            // call.
            FSize markerSize = FSize.getInstance(0, 0);
            MPPointF labelAnchorPoint = MPPointF.getInstance(0.5f, 0.5f);
            DataSet dataSet = null;
            // Negative keys are skipped while looking for the first index that resolves to a data
            // set.
            for (int setIndex : data.keySet()) {
                if(setIndex < 0){
                    continue;
                }
                dataSet = chart.getData().getDataSetByIndex(setIndex);
                if (dataSet != null) {
                    dataSet.getAxisIndex();
                    break;
                }
            }

            PackedBubblePlotOption plotOption = (PackedBubblePlotOption) chart.getPlotOptions().get(ZChart.ChartType.PACKED_BUBBLE);
            for (int setIndex : data.keySet()) {
                // the group-level bubbles (index -1) are not drawn in flat mode
                if ((setIndex == -1 && plotOption.packMode == PackedBubblePlotOption.PackMode.FLAT)) {
                    continue;
                }
                // A null data set selects the gray default style below, leaves entry null and
                // skips the label.
                DataSet currentDataSet = chart.getData().getDataSetByIndex(setIndex);
                PackedBubbleDataSetOption currentDataSetOption = currentDataSet != null?((PackedBubbleDataSetOption) currentDataSet.getDataSetOption()):null;
                List<Map<String, Object>> bubbleList = data.get(setIndex);
                MarkerProperties markerProps;
                float labelXOffset = 0;
                float labelYOffset = 0;
                if (currentDataSet != null) {
                    markerProps = currentDataSetOption.getShapeProperties();
                    // These paint settings apply to every label of this data set until the next
                    // set overwrites them.
                    PAINT.setTextSize(currentDataSet.getValueTextSize());
                    PAINT.setTypeface(currentDataSet.getValueTypeface());
                    PAINT.setColor(currentDataSet.getValueTextColor());
                    PAINT.setTextAlign(Paint.Align.LEFT);
                    // Offsets are given in dp and converted to pixels; generateLabels adds them to
                    // the bubble centre.
                    labelXOffset = Utils.convertDpToPixel(currentDataSet.getValueOffset().x);
                    labelYOffset = Utils.convertDpToPixel(currentDataSet.getValueOffset().y);
                }else{
                    markerProps = new MarkerProperties();
                    markerProps.setFillColor(Color.GRAY);
                    markerProps.setFillAlpha(100);
                    markerProps.setStrokeColor(Color.GRAY);
                    markerProps.setStrokeAlpha(200);
                    markerProps.setType(MarkerShape.MarkerType.CIRCLE);
                    markerProps.setStrokeWidth(1);
                }
                markerProps.setSize(markerSize);
                // Subtracted from both marker dimensions, so a 40 px span with stroke width 2
                // gives a 38 px marker.
                int strokeWidth = markerProps.getStrokeWidth();
                for (Map<String, Object> circle : bubbleList) {
                    // A missing key or a value of another type throws here and ends generation
                    // through the outer catch.
                    int xValue = (int) circle.get("x");
                    int yValue = (int) circle.get("y");
                    int radius = (int) circle.get("radius");
                    String name = (String) circle.get("name");
                    double val = (double) circle.get("value");
                    float screenX = chart.getPlotTransformerX().getPixelForValue(xValue);
                    float screenY = chart.getPlotTransformerY().getPixelForValue(yValue);

                    // Width comes from the X transformer's range for screenX minus and plus
                    // radius; height repeats this with the Y transformer around screenY.
                    float maxRadius = chart.getPlotTransformerX().getPixelRangeForDomainValue(screenX - radius, screenX + radius);
                    markerSize.width = maxRadius - strokeWidth;
                    maxRadius = chart.getPlotTransformerY().getPixelRangeForDomainValue(screenY - radius, screenY + radius);
                    markerSize.height = maxRadius - strokeWidth;

                    MarkerShape marker = MarkerShapeCreator.createMarker(markerProps, screenX, screenY, 0);
                    Entry entry = null;
                    if(currentDataSet!=null && name != null){
                        // walk down the entry hierarchy along the index path
                        List<Integer> indexes = (List<Integer>) circle.get("indexArray");
                        // The first index picks a top-level entry and each later index descends
                        // one level into childEntries; an empty path leaves entry null.
                        if(indexes.size() > 0) {
                            int index = indexes.get(0);
                            entry = currentDataSet.getEntryForIndex(index);
                            for (int i = 1; i < indexes.size(); i++) {
                                int childIndex = indexes.get(i);
                                entry = entry.childEntries.get(childIndex);
                            }
                        }
                    }

                    // A negative colourIndex colours by data set; otherwise the entry's colour is
                    // used, and with neither the marker keeps the colour createMarker gave it.
                    if((currentDataSet!=null && plotOption.colourIndex < 0)){
                        marker.setColor(chart.getColor(currentDataSet));
                        marker.setAlpha(markerProps.getFillAlpha());
                    }else if(entry!=null){
                        marker.setColor(chart.getColor(entry));
                        marker.setAlpha(markerProps.getFillAlpha());
                    }
                    marker.setGradient(plotOption.gradient);
                    marker.setData(entry);

                    // NaN values and sets with value drawing disabled get no label.
                    if (currentDataSet != null && currentDataSet.isDrawValuesEnabled() && !Double.isNaN(val)) {
                        String labelName = currentDataSet.getValueFormatter().getFormattedValue(entry, val);
                        // The marker width is passed as the limit for both label dimensions.
                        TextShape label = generateLabels(chart.isRotated(), labelXOffset, labelYOffset, screenX, screenY, markerSize.width, labelAnchorPoint, labelName);
                        if(label!=null){
                            marker.addSubShape(label);
                        }
                    }
                    shapes.add(marker);

                }
            }
        } catch (Exception e) {
            Log.e("packed bubble", "error on creating shapes for packed bubble in generator");
        }
        plotSeries.setShapeList(shapes);
        return plotSeries;
    }

    /**
     * Returns null when the measured text is wider or taller than maxHeight, which the caller
     * passes as the bubble's pixel width.
     */
    private static TextShape generateLabels(boolean isRotated, float labelXOffset, float labelYOffset, float refX, float refY, float maxHeight, MPPointF anchorPoint, String labelName) {
        Utils.calcTextSize(PAINT,labelName,BOUNDING_BOX_SIZE);
        TextShape label = null;
        // skip labels that do not fit inside the bubble
        if(BOUNDING_BOX_SIZE.width > maxHeight || BOUNDING_BOX_SIZE.height > maxHeight){
            return null;
        }
        // Rotated charts swap the x and y coordinates, together with their offsets, and turn the
        // text by 90 degrees.
        if(isRotated){
            label = generateShapeForTextAt(labelName, refY + labelYOffset, refX + labelXOffset, anchorPoint, 90f,Float.NaN, PAINT);
        }else{
            label = generateShapeForTextAt(labelName, refX + labelXOffset, refY + labelYOffset,anchorPoint, 0, Float.NaN, PAINT);
        }

        return label;
    }
 }
