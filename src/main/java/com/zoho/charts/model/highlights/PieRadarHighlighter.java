package com.zoho.charts.model.highlights;

import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.helper.PieHelper;
import com.zoho.charts.plot.plotdata.PiePlotOptions;
import com.zoho.charts.shape.ArcShape;
import com.zoho.charts.shape.IPlotObject;
import com.zoho.charts.shape.IShape;

import java.util.ArrayList;
import java.util.List;

/**
 * Used to get the highlight and selection  value for given touch point
 *
 */
public abstract class PieRadarHighlighter implements IHighlighter {

    protected ZChart mChart;
    protected List<Highlight> mHighlightBuffer = new ArrayList<>();

    public PieRadarHighlighter(ZChart chart) {
        this.mChart = chart;
    }

    /**
     * Used to get the select value for given point
     * @param x is touch point x-position
     * @param y is touch point y-position
     * @return select value on the given point
     */
    @Override
    public Highlight getHighlight(float x, float y) {
        // Touches outside the outer radius, or inside the hole when a hole is drawn, are rejected
        // before any shape test.
        float touchDistanceToCenter = PieHelper.distanceToCenter(mChart, x, y);
        float radius = PieHelper.getRadius(mChart);
        float innerRadius = PieHelper.getInnerRadius(mChart);

        PiePlotOptions optionsPie = (PiePlotOptions) mChart.getPlotOptions().get(ZChart.ChartType.PIE);
        if(touchDistanceToCenter > radius) {
            return null;
        }
        if(touchDistanceToCenter < innerRadius && optionsPie.ismDrawHole()) {
            return null;
        }

        IPlotObject plotObject = (IPlotObject) mChart.getPlotObjects().get(ZChart.ChartType.PIE);
        List<IShape> shapes = plotObject.getPlotSeriesShapeList();
        int entryIndex = -1;
        // The first arc containing the point wins; its index within its own data set is used.
        for(IShape shape : shapes) {
            if (shape.contains(x, y)) {
                Entry entry = (Entry) ((ArcShape) shape).getData();
                entryIndex = mChart.getData().getDataSetForEntry(entry).getEntryIndex(entry);
                break;
            }
        }
        // The index is checked against the entry count of the first pie data set only.
        if (entryIndex < 0 || entryIndex >= mChart.getData().getDataSetByType(ZChart.ChartType.PIE).get(0).getEntryCount()) {
            return null;
        }
        // Subclasses build the highlight for the hit slice and touch point.
        Highlight h = getClosestHighlight(entryIndex, x, y);

        return h;
    }

    /**
     * Used to get the select value for given point
     * @param x is touch point x-position
     * @param y is touch point y-position
     * @return select value on the given point
     */
    @Override
    public Highlight getHighlightForAllSet(float x, float y) {
        return getHighlight(x,y);
    }


    /**
     * Used to get entry for given highlight value
     * @param highlight is given highlight value
     * @return entry ,which is related to the highlight
     */
    @Override
    public Entry getEntryForHighlight(Highlight highlight) {
        List<Entry> entries=mChart.getData().getDataSetByIndex(highlight.getDataSetIndex()).getVisibleEntriesForXValue(highlight.getX());
        // Only the upper bound is checked; a negative data index is not guarded.
        if(highlight.getDataIndex() < entries.size()) {
            return entries.get(highlight.getDataIndex());
        }
        return null;
    }

    /**
     * returns the highlight for the entry at the given index and touch point
     *
     * @param entryIndex
     * @param x
     * @param y
     * @return
     */
    protected abstract Highlight getClosestHighlight(int entryIndex, float x, float y);
}
