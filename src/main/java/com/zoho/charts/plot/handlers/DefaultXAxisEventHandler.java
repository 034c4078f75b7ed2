/*
 * Handles taps on a chart's X axis. A tapped tick label is turned into its axis value and then
 * into the visible entries in that category. The bar shapes are then recolored so those entries
 * keep their data-set color while every other bar turns gray. The chart's last selected entries or
 * data set decide whether a tap clears, switches or starts a selection, and a tap with no label
 * clears it. The static helpers locate the X axis object, its tick labels and the label for an
 * entry list, and they need no handler instance.
 */
package com.zoho.charts.plot.handlers;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.components.AxisBase;
import com.zoho.charts.plot.components.XAxis;
import com.zoho.charts.shape.AbstractShape;
import com.zoho.charts.shape.AxisObject;
import com.zoho.charts.shape.BarPlotObject;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.PlotSeries;
import com.zoho.charts.shape.TextShape;

import java.util.ArrayList;
import java.util.List;

public class DefaultXAxisEventHandler implements AxisEventHandler {

    /**
     * Cached axis, replaced whenever the tapped AxisObject carries a different one; the private
     * helpers reach the chart through it, so execute sets it before calling them.
     */
    XAxis axis;

    public void execute(MotionEvent event, AxisObject object, IShape shape) {
        if(axis == null || axis != object.getData()) {
            axis = (XAxis) object.getData();
        }
        // A null shape means the tap hit no tick label, so the else branch drops the entry
        // selection and restores label fonts.
        if(shape != null) {
            resetXTickLabelFont(axis.getChart());
            TextShape textShape = (TextShape) shape;
            double xValue = axis.getValueForTickLabel(textShape.getText());
            List<Entry> entryList = getEntriesForValue(axis, xValue);
            // Null when the label's value is NaN, the scale is not ordinal, or no visible entry
            // matched.
            if(entryList != null) {
                // Tapping the label of the group already selected toggles it off, recoloring the
                // grayed bars and clearing the selection.
                if (entryList.equals(axis.getChart().getLastSelectedEntries())) {
                    resetShapes(entryList);
                    axis.getChart().selectEntry(null);
                    axis.getChart().invalidate();
                } else {
                    // A selected data set takes priority: its bars are grayed, the new group is
                    // colored, and the data-set selection is replaced by an entry selection.
                    if (axis.getChart().getLastSelectedDataSet() != null) {
                        changeHighlightedShapes(axis.getChart().getLastSelectedDataSet().getValues(), entryList);
                        axis.getChart().selectDataSet(null);
                        axis.getChart().selectEntry(entryList);
                        axis.getChart().invalidate();
                        textShape.setTypeface(Typeface.DEFAULT_BOLD);
                    } else if (axis.getChart().getLastSelectedEntries() != null) {
                        changeHighlightedShapes(axis.getChart().getLastSelectedEntries(), entryList);
                        axis.getChart().selectEntry(entryList);
                        axis.getChart().invalidate();
                        textShape.setTypeface(Typeface.DEFAULT_BOLD);
                    } else {
                        highlightShapes(entryList);
                        axis.getChart().selectEntry(entryList);
                        axis.getChart().invalidate();
                        textShape.setTypeface(Typeface.DEFAULT_BOLD);
                    }
                }
            } else {
                resetXTickLabelFont(axis.getChart());
                axis.getChart().invalidate();
            }
        } else {
            resetShapes(axis.getChart().getLastSelectedEntries());
            axis.getChart().selectEntry(null);
            resetXTickLabelFont(axis.getChart());
            axis.getChart().invalidate();
        }
    }

    /**
     * Only ordinal and polar ordinal scales resolve a value: it is looked up in getXUniqueStrings,
     * and every visible entry of each visible data set with that x string is collected in data-set
     * order. For example, a value whose string is "Mar" gathers the "Mar" entry of each visible
     * series. Other scales, and matches that come out empty, return null rather than an empty
     * list.
     */
    public static List<Entry> getEntriesForValue(AxisBase xAxis, double xValue) {
        List<Entry> entryList = new ArrayList<>();
        if(Double.isNaN(xValue)) {
            return null;
        }
        switch (xAxis.getScaleType()) {
            case ORDINAL:
            case POLAR_ORDINAL:
                String xKeyString = xAxis.getChart().getData().getXUniqueStrings().get(xValue);
                for (DataSet dataSet : xAxis.getChart().getData().getDataSets()) {
                    if(dataSet.isVisible()) {
                        for (Entry entry : dataSet.getValues()) {
                            if (entry.isVisible && entry.getxString() != null && entry.getxString().equals(xKeyString)) {
                                entryList.add(entry);
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
        if(entryList.size() == 0) {
            return null;
        }
        return entryList;
    }

    /**
     * Expects a BAR plot object on the chart; its series supplies the shapes that every recoloring
     * helper walks.
     */
    public static PlotSeries getBarPlotSeries(ZChart chart) {
        return ((BarPlotObject) chart.getPlotObjects().get(ZChart.ChartType.BAR)).getBarSeries();
    }

    /**
     * Grays each bar outside the list and leaves the others as they are, which suits the case
     * where nothing was selected and all bars still show their own colors.
     */
    private void highlightShapes(List<Entry> entryList) {
        for (IShape shape : getBarPlotSeries(axis.getChart()).getShapeList()) {
            AbstractShape shape1 = (AbstractShape) shape;
            if(!entryList.contains(shape1.getData())) {
                shape1.setColor(Color.GRAY);
            }
        }
    }

    /**
     * Old bars are grayed before new ones are colored, so an entry in both lists ends up colored;
     * the color comes from the owning data set at the entry's index.
     */
    private void changeHighlightedShapes(List<Entry> oldEntryList, List<Entry> newEntryList) {
        ZChart chart = axis.getChart();
        for (IShape shape : getBarPlotSeries(chart).getShapeList()) {
            AbstractShape shape1 = (AbstractShape) shape;
            if (oldEntryList.contains(shape1.getData())) {
                shape1.setColor(Color.GRAY);
            }
            if (newEntryList.contains(shape1.getData())) {
                DataSet dataSet = chart.getData().getDataSetForEntry((Entry) shape1.getData());
                shape1.setColor(dataSet.getColor(dataSet.getEntryIndex((Entry) shape1.getData())));
            }
        }
    }

    /**
     * Gives every bar outside the list its data-set color again; bars inside it already carry it,
     * so all bars end up in their own colors. A null list means nothing was selected and changes
     * nothing.
     */
    private void resetShapes(List<Entry> entryList) {
        if(entryList != null) {
            for (IShape shape : getBarPlotSeries(axis.getChart()).getShapeList()) {
                AbstractShape shape1 = (AbstractShape) shape;
                if (!entryList.contains(shape1.getData())) {
                    DataSet dataSet = axis.getChart().getData().getDataSetForEntry((Entry) shape1.getData());
                    shape1.setColor(dataSet.getColor(dataSet.getEntryIndex((Entry) shape1.getData())));
                }
            }
        }
    }

    /**
     * Undoes the bold set on a selected label by giving all X tick labels the axis typeface.
     */
    public static void resetXTickLabelFont(ZChart chart){
        XAxis xAxis = chart.getXAxis();
        List<TextShape> xTickLabels = getXTickLabels(chart);
        if(xTickLabels != null && !xTickLabels.isEmpty()) {
            for (TextShape textShape : xTickLabels) {
                textShape.setTypeface(xAxis.getTypeface());
            }
        }
    }

    /**
     * Copies the tick label shapes into a new list, cast to TextShape; null when there is no X
     * axis object or it has no labels.
     */
    public static List<TextShape> getXTickLabels(ZChart chart) {
        AxisObject xAxisObject = getXAxisObject(chart, chart.axisObjectGroup.getAxesList());
        if(xAxisObject != null && xAxisObject.getTickLabelShapes() != null && !xAxisObject.getTickLabelShapes().isEmpty() && xAxisObject.getTickLabelShapes() != null) {
            List<TextShape> xTickLabels = new ArrayList<>();
            for (IShape textShape : xAxisObject.getTickLabelShapes()) {
                xTickLabels.add((TextShape) textShape);
            }
            return xTickLabels;
        } else {
            return null;
        }
    }

    /**
     * Re-runs getEntriesForValue for each label and returns the first whose list equals the given
     * one, same entries in the same order; null if none.
     */
    public static TextShape getXTickLabelShape(ZChart chart, List<Entry> entry) {
        List<TextShape> xTickLabels = getXTickLabels(chart);
        if(xTickLabels != null && !xTickLabels.isEmpty()) {
            for (final TextShape textShape : xTickLabels) {
                double xValue = chart.getXAxis().getValueForTickLabel(textShape.getText());
                List<Entry> entryList = getEntriesForValue(chart.getXAxis(), xValue);
                if (entryList != null && entryList.equals(entry)) {
                    return textShape;
                }
            }
        }
        return null;
    }

    /**
     * Matches by identity against the chart's X axis.
     */
    public static AxisObject getXAxisObject(ZChart chart, List<AxisObject> axesList) {
        if(axesList != null && !axesList.isEmpty()) {
            for (AxisObject axisObject : axesList) {
                if (axisObject.getData() == chart.getXAxis()) {
                    return axisObject;
                }
            }
        }
        return null;
    }

}
