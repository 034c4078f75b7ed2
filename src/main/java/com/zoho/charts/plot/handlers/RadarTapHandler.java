/*
 * Handles taps on radar series by highlighting either the points at the tapped angle or a whole
 * dataset, depending on isPointHighlight. In point mode the tap becomes an entry, every visible
 * entry sharing its x value gets an enlarged marker in the chart's highlightShapes, and the
 * matching tick label is bolded. In dataset mode every other series is grayed out. Tapping the
 * same selection again clears it, and each mode first clears the other mode's selection.
 */
package com.zoho.charts.plot.handlers;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.model.datasetoption.AreaRadarDataSetOption;
import com.zoho.charts.model.datasetoption.MarkerProperties;
import com.zoho.charts.plot.ShapeGenerator.MarkerShapeCreator;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.helper.LineAreaHelper;
import com.zoho.charts.plot.recognizer.EventRecognizer;
import com.zoho.charts.plot.utils.FSize;
import com.zoho.charts.plot.utils.MPPointD;
import com.zoho.charts.plot.utils.MPPointF;
import com.zoho.charts.plot.utils.PolarTransformer;
import com.zoho.charts.plot.utils.Transformer;
import com.zoho.charts.plot.utils.Utils;
import com.zoho.charts.shape.DataPathShape;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.PlotSeries;
import com.zoho.charts.shape.RadarPlotObject;
import com.zoho.charts.shape.TextShape;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class RadarTapHandler implements ChartEventHandler {

    /**
     * A reused output buffer for the touch point converted to data values, so a tap does not
     * allocate a new point.
     */
    MPPointD valHolder = MPPointD.getInstance(0.0, 0.0);

    /**
     * True selects the points at the tapped angle; false selects the whole tapped dataset.
     */
    boolean isPointHighlight = true;

    public boolean isPointHighlight() {
        return isPointHighlight;
    }

    public void setPointHighlight(boolean pointHighlight) {
        isPointHighlight = pointHighlight;
    }

    @Override
    public void execute(MotionEvent event, IShape shape, ZChart chart, EventRecognizer recognizer) {

        // Taps that miss every series change nothing, not even the current highlight.
        if (shape == null) {
            return;
        }

        // Tick label fonts are reset first, so a label bolded by an earlier tap does not stay
        // bold.
        DefaultXAxisEventHandler.resetXTickLabelFont(chart);

        DataPathShape dataPathShape = (DataPathShape) shape;
        DataSet dataSet = (DataSet) dataPathShape.getData();

        chart.getValuesByTouchPoint(event.getX(), event.getY(), dataSet.getAxisIndex(), valHolder);

        // The entry found for the tapped values serves only as the source of an x value; every
        // visible entry sharing that x is selected.
        Entry entry = dataSet.getEntryForXValue(valHolder.x, valHolder.y);

        List<Entry> entryList = new ArrayList<>();
        entryList.addAll(dataSet.getVisibleEntriesForXValue(entry.getX()));

        if (isPointHighlight) {
            if (chart.getLastSelectedDataSet() != null) {
                chart.updateLastSelectedDataSet(null);
            }

            // A different entry list rebuilds the markers and becomes the selection; the same list
            // toggles the selection off and removes the markers.
            if( chart.getLastSelectedEntries() == null  || !chart.getLastSelectedEntries().equals(entryList) ) {
                chart.highlightShapes.clear();
                chart.highlightShapes.addAll(getHighLightedShapes(dataSet,entryList, chart));
                chart.selectEntry(entryList);

                highlightTickLabel(chart, entryList);

            } else {
                chart.highlightShapes.clear();
                chart.selectEntry(null);
            }
        } else {
            if (chart.getLastSelectedEntries() != null) {
                chart.updateLastSelectedEntry(null);
            }

            if(chart.getLastSelectedDataSet() == null || !chart.getLastSelectedDataSet().equals(dataSet)) {
                // Colors are restored before the gray-out, so a series grayed by an earlier tap
                // regains its color when another is chosen; tapping the selected dataset again
                // only restores colors.
                resetHighlight(dataSet, chart);
                getDataSetHighlight(dataSet, chart);
                chart.selectDataSet(dataSet);
            } else {
                resetHighlight(dataSet, chart);
                chart.selectDataSet(null);
            }
        }

        chart.invalidate();
    }


    /**
     * Builds one marker per entry at its plotted position, using a copy of the dataset's marker
     * properties whose size is grown by 30 in width and height.
     */
    private List<IShape> getHighLightedShapes(DataSet dataSet, List<Entry> entryList, ZChart chart){
        MPPointF pointPixels = MPPointF.getInstance();
        MPPointF centerPixels = MPPointF.getInstance(chart.getCenterOffsets());
        PolarTransformer xAxisTransformer = (PolarTransformer) chart.getXTransformer();
        Transformer yAxisTransformer = chart.getYTransformer(dataSet.getAxisIndex());

        AreaRadarDataSetOption dataSetOption = (AreaRadarDataSetOption) dataSet.getDataSetOption();

        int index = chart.getData().getIndexOfDataSet(dataSet);
        ArrayList<IShape> highLightedShapes = new ArrayList<>();

        MarkerProperties markerProperties = (MarkerProperties) dataSetOption.getShapeProperties().copy();
        FSize size = markerProperties.getSize();
        // Final plotted values for the dataset's axis, keyed by dataset index and then entry
        // index, each holding the x value at [0] and the y value at [1].
        HashMap<Integer, LinkedHashMap<Integer, double[]>> valuesHashMap = (HashMap<Integer, LinkedHashMap<Integer, double[]>>) chart.getFinalYDataValues().get(dataSet.getAxisIndex());

        size.width += 30;
        size.height += 30;
        for(Entry entry : entryList) {
            // Entries with no y value get no marker.
            if (Double.isNaN(entry.getY())) {
                continue;
            }
            int entryIndex = dataSet.getEntryIndex(entry);
            float x = xAxisTransformer.getPixelForValue(valuesHashMap.get(index).get(entryIndex)[0]);
            // y is clamped to the axis scale minimum, so a value below it sits on the minimum; it
            // is then combined with the center and the x pixel into a screen point.
            float y = yAxisTransformer.getPixelForValue(Math.max(yAxisTransformer.getScaleMin(), valuesHashMap.get(index).get(entryIndex)[1]));
            Utils.getPosition(centerPixels, y, x, pointPixels);

            IShape markerShape = MarkerShapeCreator.createMarker(markerProperties, pointPixels.x, pointPixels.y, 0);
            highLightedShapes.add(markerShape);
        }

        // The pooled points can be released here because each marker received plain float
        // coordinates.
        MPPointF.recycleInstance(pointPixels);
        MPPointF.recycleInstance(centerPixels);

        return highLightedShapes;
    }

    /**
     * Grays the stroke and any fill shape of every radar series except the tapped dataset, which
     * keeps its current color.
     */
    private void getDataSetHighlight(DataSet dataSet, ZChart chart) {
        RadarPlotObject radarPlotObject = (RadarPlotObject) chart.getPlotObjects().get(ZChart.ChartType.RADAR);
        PlotSeries plotSeries = radarPlotObject.getRadarSeries();
        if (plotSeries != null) {
            for (IShape shape : plotSeries.getShapeList()) {
                DataPathShape dataPathShape = (DataPathShape) shape;
                if (!dataPathShape.getData().equals(dataSet)) {
                    dataPathShape.setColor(Color.GRAY);
                    DataPathShape dataFillPathShape = LineAreaHelper.getFillShapeFromDataPathShape(dataPathShape);
                    if (dataFillPathShape != null ) {
                            dataFillPathShape.setColor(Color.GRAY);
                    }
                }
            }
        }
    }

    /**
     * Resets highlight on all datasets
     */
    private void resetHighlight(DataSet dataSet, ZChart chart) {
        RadarPlotObject radarPlotObject = (RadarPlotObject) chart.getPlotObjects().get(ZChart.ChartType.RADAR);
        PlotSeries plotSeries = radarPlotObject.getRadarSeries();
        if (plotSeries != null) {
            for (IShape shape : plotSeries.getShapeList()) {
                DataPathShape dataPathShape = (DataPathShape) shape;
                DataSet dataSet1 = (DataSet) dataPathShape.getData();
                // Each series gets back the chart's color for its own dataset, on both stroke and
                // fill.
                dataPathShape.setColor(chart.getColor(dataSet1));
                DataPathShape dataFillPathShape = LineAreaHelper.getFillShapeFromDataPathShape(dataPathShape);
                if (dataFillPathShape != null ) {
                    dataFillPathShape.setColor(chart.getColor(dataSet1));
                }
            }
        }
    }

    /**
     * Bolds the x tick label matching the selected entries, if one is found; the next tap resets
     * it.
     */
    private static void highlightTickLabel(ZChart chart, List<Entry> entryList){
        TextShape textShape = RadarXAxisEventHandler.getXTickLabelShape(chart, entryList);
        if(textShape != null) {
            textShape.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }
}
