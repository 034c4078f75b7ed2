/*
 * Handles taps on the X axis of a radar chart. A tapped tick label is mapped back to its category
 * value, and the visible entries in that category are found. Enlarged markers are placed over
 * those entries in the chart's highlight list, and the label is set bold. Tapping the label of the
 * current selection again, tapping a label with no matching entries, or an event with no shape
 * clears the highlights and the selection. The static helpers find the X axis object, its tick
 * label shapes, and the label matching a set of entries, and every path of execute ends by
 * invalidating the chart.
 */
package com.zoho.charts.plot.handlers;

import android.graphics.Typeface;
import android.view.MotionEvent;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.model.datasetoption.AreaRadarDataSetOption;
import com.zoho.charts.model.datasetoption.MarkerProperties;
import com.zoho.charts.plot.ShapeGenerator.MarkerShapeCreator;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.components.AxisBase;
import com.zoho.charts.plot.components.XAxis;
import com.zoho.charts.plot.utils.FSize;
import com.zoho.charts.plot.utils.MPPointF;
import com.zoho.charts.plot.utils.PolarTransformer;
import com.zoho.charts.plot.utils.Transformer;
import com.zoho.charts.plot.utils.Utils;
import com.zoho.charts.shape.AxisObject;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.TextShape;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class RadarXAxisEventHandler implements AxisEventHandler {

    /**
     * Axis of the last handled event. It is replaced whenever the incoming axis object carries a
     * different axis, and the private helpers use it to reach the chart.
     */
    XAxis axis;

    @Override
    public void execute(MotionEvent e, AxisObject axisObj, IShape shape) {
        if(axis==null||axis!=axisObj.getData()){
            axis = (XAxis) axisObj.getData();
        }
        if (shape != null) {
            // Tick label fonts are reset first, before the tapped label may be set bold further
            // down.
            DefaultXAxisEventHandler.resetXTickLabelFont(axis.getChart());

            TextShape textShape = (TextShape) shape;
            double xVal = axis.getValueForTickLabel(textShape.getText());
            List<Entry> entriesForXVal = getEntriesForValue(axis,xVal);
            if(entriesForXVal!=null){
                // A list equal to the current selection means the same label was tapped twice, so
                // the selection toggles off. List.equals compares element by element, so order
                // matters too.
                if(entriesForXVal.equals(axis.getChart().getLastSelectedEntries())) {
                    resetShapes();
                    axis.getChart().selectEntry(null);
                }
                else {
                    highlightShapes(entriesForXVal);
                    axis.getChart().selectEntry(entriesForXVal);
                    textShape.setTypeface(Typeface.DEFAULT_BOLD);
                }
            }else{
                // No visible entry shares this category, or the label value was NaN, so everything
                // is cleared as for an event without a shape.
                resetShapes();
                axis.getChart().selectEntry(null);
                resetXTickLabelFont(axis.getChart());
            }
        }
        else {
            resetShapes();
            axis.getChart().selectEntry(null);
            resetXTickLabelFont(axis.getChart());
        }
        axis.getChart().invalidate();
    }

    /**
     * Collects the visible entries of visible data sets whose x string matches the category for
     * val. NaN and an empty result both return null, so callers only test for null. Only ordinal
     * and polar ordinal scales are searched; any other scale type skips the switch and returns
     * null.
     */
    public static List<Entry> getEntriesForValue(AxisBase axis, double val) {
        ArrayList<Entry> entriesList = new ArrayList<>();
        if (Double.isNaN(val)) {
            return null;
        }
        switch (axis.getScaleType()) {
            case ORDINAL:
            case POLAR_ORDINAL:
            {
                // The category string is looked up by val in the chart data's unique x strings.
                // Entries without an x string are skipped, and the rest are matched by string
                // equality.
                String xString = (String) axis.getChart().getData().getXUniqueStrings().get(val);
                for (DataSet dataSet : axis.getChart().getData().getDataSets()) {
                    if (dataSet.isVisible()) {
                        for (Entry entry : dataSet.getValues()) {
                            if (entry.isVisible && entry.getxString() != null && entry.getxString().equals(xString)) {
                                entriesList.add(entry);
                            }
                        }
                    }
                }
                break;
            }
        }
        if (entriesList.size() == 0) {
            return null;
        }
        return entriesList;
    }

    /**
     * Builds one enlarged marker per entry at the entry's plotted position, replacing any earlier
     * highlights in the chart's list.
     */
    private void highlightShapes(List<Entry> entries){
        axis.getChart().highlightShapes.clear();
        ZChart chartBase = axis.getChart();
        MPPointF point = MPPointF.getInstance();
        MPPointF cen = MPPointF.getInstance(chartBase.getCenterOffsets());
        PolarTransformer xTransformer = (PolarTransformer) chartBase.getXTransformer();
        ArrayList<IShape> highlightShapes = new ArrayList();
        Transformer yTransformer = null;
        for(Entry entry:entries){
            DataSet dataSetForEntry = chartBase.getData().getDataSetForEntry(entry);
            yTransformer = chartBase.getYTransformer(dataSetForEntry.getAxisIndex());
            AreaRadarDataSetOption dataSetOption = (AreaRadarDataSetOption) dataSetForEntry.getDataSetOption();
            int dataSetIndex = chartBase.getData().getIndexOfDataSet(dataSetForEntry);
            MarkerProperties shapeProperties = dataSetOption.getShapeProperties().copy();
            FSize markerSize = shapeProperties.getSize();
            // Final values are keyed by axis index, then data set index, then entry index. Element
            // 0 feeds the polar x transformer and element 1 the y transformer.
            HashMap<Integer, LinkedHashMap<Integer, double[]>> finalYDataValues = chartBase.getFinalYDataValues().get(dataSetForEntry.getAxisIndex());
            // Highlight markers are 30 larger in width and height than the series marker, so a 10
            // by 10 marker becomes 40 by 40.
            markerSize.width+=30f;
            markerSize.height+=30f;
            // An entry with a NaN y has no plotted point and gets no highlight.
            if (Double.isNaN(entry.getY()))  continue;
            int index = dataSetForEntry.getEntryIndex(entry);

            float x = xTransformer.getPixelForValue(finalYDataValues.get(dataSetIndex).get(index)[0]);
            // Values below the scale minimum are clamped to it, so the marker is placed at the
            // minimum's pixel rather than beyond it.
            float y = yTransformer.getPixelForValue(Math.max(yTransformer.getScaleMin(), finalYDataValues.get(dataSetIndex).get(index)[1]));
            // Combines the centre with the y pixel and the x pixel into the screen point where the
            // marker is created.
            Utils.getPosition(cen, y, x, point);
            IShape shape = MarkerShapeCreator.createMarker(shapeProperties, point.x, point.y, 0);
            highlightShapes.add(shape);
        }
        // Both pooled points go back to the pool only after every marker is built.
        MPPointF.recycleInstance(point);
        MPPointF.recycleInstance(cen);
        axis.getChart().highlightShapes.addAll(highlightShapes);
    }

    private void resetShapes(){
        axis.getChart().highlightShapes.clear();
    }

    /**
     * Restores every X tick label to the axis typeface. It does nothing when the chart has no tick
     * label shapes.
     */
    public static void resetXTickLabelFont(ZChart chartBase) {
        XAxis axis = chartBase.getXAxis();
        List<TextShape> tickLabels = getXTickLabels(chartBase);
        if(tickLabels == null || tickLabels.isEmpty()) {
            return;
        }
        for (TextShape label : tickLabels) {
            label.setTypeface(axis.getTypeface());
        }
    }

    /**
     * Returns the X axis object's tick label shapes cast to TextShape, or null when the axis
     * object is missing or has no labels.
     */
    public static List<TextShape> getXTickLabels(ZChart chartBase){
        AxisObject xObj = getXAxisObject(chartBase, chartBase.axisObjectGroup.getAxesList());
        if(xObj != null && xObj.getTickLabelShapes() != null && !xObj.getTickLabelShapes().isEmpty()){
            if(xObj.getTickLabelShapes()!=null){
                List<TextShape> tickLabels = new ArrayList<>();
                for(IShape label : xObj.getTickLabelShapes()){
                    tickLabels.add((TextShape) label);
                }
                return tickLabels;
            }
        }
        return null;
    }

    /**
     * Recomputes each label's entries through DefaultXAxisEventHandler and returns the first label
     * whose list equals the given one. Returns null when nothing matches or there are no labels.
     */
    public static TextShape getXTickLabelShape(ZChart zChart, List<Entry> entries) {
        List<TextShape> tickLabels = getXTickLabels(zChart);
        if(tickLabels == null || tickLabels.isEmpty()) {
            return null;
        }
        for (TextShape label : tickLabels) {
            double xVal = zChart.getXAxis().getValueForTickLabel(label.getText());
            List<Entry> entriesForXVal = DefaultXAxisEventHandler.getEntriesForValue(zChart.getXAxis(), xVal);
            if(entriesForXVal != null && entriesForXVal.equals(entries)){
                return label;
            }
        }
        return null;
    }

    /**
     * Matches by identity against the chart's X axis and returns the first axis object that wraps
     * it.
     */
    public static AxisObject getXAxisObject(ZChart chartBase, List<AxisObject> axes){
        if(axes == null || axes.isEmpty()) {
            return null;
        }
        for(AxisObject axis : axes){
            if(axis.getData() == chartBase.getXAxis()){
                return axis;
            }
        }
        return null;
    }
}
