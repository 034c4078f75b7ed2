/*
 * Maps a touch point to a funnel entry. Points outside the chart's funnel rectangle give null.
 * Otherwise the vertical position, as a fraction from the top, goes to the chart to find an entry
 * index, and that entry's index and y value become a Highlight.
 */
package com.github.mikephil.charting.highlight;

import android.graphics.RectF;

import com.github.mikephil.charting.charts.FunnelChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

public class FunnelHighlighter implements IHighlighter {

    protected FunnelChart mChart;

    public FunnelHighlighter(FunnelChart chart) {
        mChart = chart;
    }

    @Override
    public Highlight getHighlight(float x, float y) {
        RectF funnelRect = mChart.getFunnelRect();
        if (y < funnelRect.top || y > funnelRect.bottom)
            return null;
        if (x < funnelRect.left || x > funnelRect.right)
            return null;
        // The fraction is 0 at the top edge and 1 at the bottom; with top 100, bottom 300 and y
        // 150 it is 0.25. A negative index means no entry there.
        int index = mChart.getIndexOfEntryAtPointFromTop((y - funnelRect.top) / (funnelRect.bottom - funnelRect.top));
        if (index < 0)
            return null;
        else {
            IPieDataSet dataSet = mChart.getData().getDataSet();
            Entry entry = dataSet.getEntryForIndex(index);
            return new Highlight(index, entry.getY(), x, y, 0, dataSet.getAxisDependency());
        }
    }
}
