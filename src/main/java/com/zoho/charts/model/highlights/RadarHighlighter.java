/*
 * Turns a touch into a radar highlight in two stages. First the chart maps the touch to an x
 * value, and each visible RADAR dataset picks the entry nearest that x. Then every visible entry
 * at that x is placed around the chart center and measured against the touch in pixels. The
 * distance limit starts at the chart's maximum highlight distance and tightens with each match, so
 * the result is the nearest point across all radar datasets, or null.
 */
package com.zoho.charts.model.highlights;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.utils.MPPointD;
import com.zoho.charts.plot.utils.MPPointF;
import com.zoho.charts.plot.utils.Utils;

import java.util.List;

/**
 * Highlights the radar point nearest to the touch: the touch angle gives the x value, and of the
 * visible points at that x the one closest in pixels is taken, if it lies within the chart's
 * highlight distance.
 */
public class RadarHighlighter extends ChartHighlighter {

    /**
     * One point object reused for every entry tested and across calls; Utils.getPosition writes
     * each entry's pixel position into it.
     */
    private final MPPointF position = MPPointF.getInstance(0, 0);

    public RadarHighlighter(ZChart chart) {
        super(chart);
    }

    @Override
    public Highlight getHighlight(float x, float y) {
        MPPointD values = mChart.getValuesByTouchPoint(x, y, 0);
        double xValue = values.x;
        // Only x is needed, so the pooled point goes back to its pool as soon as x is read.
        MPPointD.recycleInstance(values);
        MPPointF center = mChart.getCenterOffsets();
        Highlight closest = null;
        float closestDistance = mChart.getMaxHighlightDistance();
        for (int i = 0; i < mChart.getData().getDataSetCount(); i++) {
            DataSet dataSet = mChart.getData().getDataSetByIndex(i);
            if (dataSet.chartType != ZChart.ChartType.RADAR || dataSet.isEmptyOrHidden()) {
                continue;
            }
            // A dataset with no entry near the touched x adds nothing to the search.
            Entry near = dataSet.getEntryForXValue(xValue, Double.NaN, DataSet.Rounding.CLOSEST);
            if (near == null) {
                continue;
            }
            List<Entry> entries = dataSet.getVisibleEntriesForXValue(near.getX());
            for (int index = 0; index < entries.size(); index++) {
                Entry entry = entries.get(index);
                // The x transformer gives this entry's angle and the y transformer of its axis
                // gives its radius; Utils.getPosition turns the two, around the center, into a
                // pixel point.
                float angle = mChart.getXTransformer().getPixelForValue(entry.getX());
                float radius = mChart.getYTransformer(dataSet.getAxisIndex()).getPixelForValue(entry.getY());
                Utils.getPosition(center, radius, angle, position);
                float distance = (float) Math.hypot(position.x - x, position.y - y);
                // Using <= means a later entry at exactly the same distance replaces an earlier
                // one, so ties go to the last dataset or entry tested.
                if (distance <= closestDistance) {
                    closestDistance = distance;
                    // The highlight takes the entry's computed pixel position, not the touch
                    // point. Its data index counts among the visible entries at that x, not in the
                    // whole dataset.
                    closest = new Highlight(entry.getX(), entry.getY(), position.x, position.y, i, index, dataSet.getAxisDependency());
                }
            }
        }
        return closest;
    }
}
