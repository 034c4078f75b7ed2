package com.zoho.charts.model.highlights;

import android.graphics.RectF;
import android.util.Log;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.MarkerShape;
import com.zoho.charts.shape.PackedBubblePlotObject;

import java.util.List;

/**
 * Used to get the highlight and selection  value for given touch point
 */
public class PackedBubbleHighlighter implements IHighlighter {

    public PackedBubbleHighlighter(ZChart chart) {
        this.chart = chart;
    }

    ZChart chart;

    /**
     * One shared static rectangle is reused for every hit test to avoid allocation; it is
     * overwritten on each call by every instance, so calls must not run concurrently.
     */
    private static final RectF BOUND = new RectF();
    /**
     * Used to get the select value for given point
     * @param x is touch point x-position
     * @param y is touch point y-position
     * @return select value on the given point
     */
    @Override
    public Highlight getHighlight(float x, float y) {
        try {
            if (chart == null) {
                return null;
            }
            // A missing plot object or series throws here and is caught below, giving null.
            List<IShape> shapes = ((PackedBubblePlotObject) chart.getPlotObjects().get(ZChart.ChartType.PACKED_BUBBLE)).getPackedBubbleSeries().getShapeList();
            for (IShape shape : shapes) {
                MarkerShape markerShape = (MarkerShape) shape;
                Entry entry = (Entry) markerShape.getData();
                // Only leaf bubbles without child entries can be hit; parent groups are skipped.
                if (entry != null && entry.childEntries.size() == 0) {
                    // The hit box is centred on the marker, for example a marker at 100 with width
                    // 40 spans 80 to 120.
                    BOUND.left = markerShape.getX() - markerShape.getBoundSize().width / 2.0F;
                    BOUND.right = markerShape.getX() + markerShape.getBoundSize().width / 2.0F;

                    BOUND.top = markerShape.getY() - markerShape.getBoundSize().height / 2.0F;
                    BOUND.bottom = markerShape.getY() + markerShape.getBoundSize().height / 2.0F;
                    if (BOUND.contains(x, y)) {
                        // The data set is looked up as a child entry because leaf bubbles are
                        // children of a group.
                        DataSet dataSet = chart.getData().getDataSetForChildEntry(entry);
                        int dataSetIndex = chart.getData().getIndexOfDataSet(dataSet);


                        return new Highlight(entry.getxString(), entry.getY(), x, y, dataSetIndex, 0, dataSet.getAxisDependency());

                    }
                }

            }
        } catch (Exception e) {
            Log.e("pack highlighter", "error in highlight for touch point");
            return null;
        }

        return null;
    }

    /**
     * Used to get the select  value for given point among all datasets
     * @param x is touch point x-position
     * @param y is touch point y-position
     * @return select value on the given point
     */
    @Override
    public Highlight getHighlightForAllSet(float x, float y) {
        return getHighlight(x, y);
    }

    /**
     * Used to get entry for given highlight value
     * @param highlight is given highlight value
     * @return entry ,which is related to the highlight
     */
    @Override
    public Entry getEntryForHighlight(Highlight highlight) {
        // Looks up the entry by the highlight's stored touch pixels rather than its values, so it
        // only works for highlights made from touches or from getHighlightForEntry.
        if (chart != null) {
            float x = highlight.getXPx();
            float y = highlight.getYPx();
            List<IShape> shapes = null;

            // Unlike getHighlight, missing plot data is checked up front and returns null instead
            // of relying on an exception.
            if (chart.getPlotObjects().containsKey(ZChart.ChartType.PACKED_BUBBLE) && ((PackedBubblePlotObject) chart.getPlotObjects().get(ZChart.ChartType.PACKED_BUBBLE)).getPackedBubbleSeries() != null) {
                shapes = ((PackedBubblePlotObject) chart.getPlotObjects().get(ZChart.ChartType.PACKED_BUBBLE)).getPackedBubbleSeries().getShapeList();
            }
            if (shapes == null) {
                return null;
            }
            for (IShape shape : shapes) {
                MarkerShape markerShape = (MarkerShape) shape;
                Entry entry = (Entry) markerShape.getData();
                if (entry == null || entry.childEntries.size() != 0) {
                    continue;
                }
                BOUND.left = markerShape.getX() - markerShape.getBoundSize().width / 2.0F;
                BOUND.right = markerShape.getX() + markerShape.getBoundSize().width / 2.0F;

                BOUND.top = markerShape.getY() - markerShape.getBoundSize().height / 2.0F;
                BOUND.bottom = markerShape.getY() + markerShape.getBoundSize().height / 2.0F;
                if (BOUND.contains(x, y)) {
                    return entry;
                }
            }
        }
        return null;
    }


    /**
     * Used to get highlight for given entry value
     * @param entry is given entry value
     * @return highlight ,which is related to the entry
     */
    public Highlight getHighlightForEntry(Entry entry) {
        try {

            if (chart == null) {
                return null;
            }

            List<IShape> shapes = ((PackedBubblePlotObject) chart.getPlotObjects().get(ZChart.ChartType.PACKED_BUBBLE)).getPackedBubbleSeries().getShapeList();
            for (IShape shape : shapes) {
                MarkerShape markerShape = (MarkerShape) shape;
                Entry shapeEntry = (Entry) markerShape.getData();
                // Matches by equals, so a parent group entry can also be found; pixels are the
                // marker centre, letting getEntryForHighlight find it again.
                if (shapeEntry != null && shapeEntry.equals(entry)) {
                    DataSet dataSet = chart.getData().getDataSetForChildEntry(shapeEntry);

                    int dataSetIndex = chart.getData().getIndexOfDataSet(dataSet);

                    return new Highlight(shapeEntry.getxString(), shapeEntry.getY(), markerShape.getX(), markerShape.getY(), dataSetIndex, 0, dataSet.getAxisDependency());
                }
            }
        } catch (Exception e) {
            Log.e("pack highlighter", "error in highlight for touch point");
            return null;
        }

        return null;
    }
}
