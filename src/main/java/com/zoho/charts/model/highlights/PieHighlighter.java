package com.zoho.charts.model.highlights;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.charts.ZChart;

import java.util.List;

/**
 * Highlights the pie slice under the touch: the highlight's data index is the slice's place among
 * the visible entries of its x value.
 */
public class PieHighlighter extends PieRadarHighlighter {

    public PieHighlighter(ZChart chart) {
        super(chart);
    }

    @Override
    protected Highlight getClosestHighlight(int entryIndex, float x, float y) {
        DataSet set = mChart.getData().getDataSetByType(ZChart.ChartType.PIE).get(0);
        Entry entry = set.getEntryForIndex(entryIndex);
        List<Entry> entries = set.getVisibleEntriesForXValue(entry.getX());
        int index = entries.indexOf(entry);
        if (index < 0) {
            index = 0;
        }
        Highlight highlight = new Highlight(entry.getX(), entry.getY(), x, y,
                mChart.getData().getIndexOfDataSet(set), index, set.getAxisDependency());
        highlight.setmXString(entry.getxString());
        return highlight;
    }
}
