/*
 * Turns off touch highlighting for Sankey charts by returning null for every point.
 */
package com.drararex.core.highlight

import com.drararex.core.viz.ZChart

class SankeyHighlighter(chart: ZChart) : ChartHighlighter(chart) {
    override fun getHighlight(x: Float, y: Float): Highlight? {
        return null
    }
}
