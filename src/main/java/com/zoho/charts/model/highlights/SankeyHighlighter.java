package com.zoho.charts.model.highlights;

import com.zoho.charts.plot.charts.ZChart;

/**
 * Sankey nodes and links are picked by the sankey tap handlers, so a touch gives no highlight.
 */
public class SankeyHighlighter extends ChartHighlighter {

    public SankeyHighlighter(ZChart chart) {
        super(chart);
    }

    @Override
    public Highlight getHighlight(float x, float y) {
        return null;
    }
}
