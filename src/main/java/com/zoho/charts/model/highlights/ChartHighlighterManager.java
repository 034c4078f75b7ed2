package com.zoho.charts.model.highlights;

import com.zoho.charts.plot.charts.ZChart;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the highlight in a combination chart: each chart type's highlighter is asked, and the
 * highlight nearest to the touch in x wins; a bar at that same x wins over the other types.
 */
public class ChartHighlighterManager {

    private final ZChart chart;
    private final List<ChartHighlighter> highlighters = new ArrayList<>();
    private ChartHighlighter barHighlighter;

    public ChartHighlighterManager(ZChart chart) {
        this.chart = chart;
    }

    public void add(ChartHighlighter highlighter, boolean isBarHighlighter) {
        if (isBarHighlighter) {
            barHighlighter = highlighter;
        }
        if (!highlighters.contains(highlighter)) {
            highlighters.add(highlighter);
        }
    }

    public boolean isCombo() {
        return highlighters.size() > 1;
    }

    public Highlight getHighlight(float x, float y) {
        float minDistance = Float.MAX_VALUE;
        Highlight closest = null;
        Highlight barHighlight = null;
        for (ChartHighlighter highlighter : highlighters) {
            Highlight highlight = highlighter.getHighlight(x, y);
            if (highlight == null) {
                continue;
            }
            if (highlighter == barHighlighter) {
                barHighlight = highlight;
            }
            float distance = Math.abs(x - highlight.getXPx());
            if (distance < minDistance) {
                minDistance = distance;
                closest = highlight;
            }
        }
        if (barHighlight != null && closest != null && barHighlight.getXPx() == closest.getXPx()) {
            return barHighlight;
        }
        return closest;
    }
}
