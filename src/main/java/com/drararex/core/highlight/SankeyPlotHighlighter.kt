/*
 * Restyles Sankey text shapes. A highlighted shape takes the chart's color for its entry at full
 * opacity, and a de-highlighted one takes deHighlightColor at half opacity. Dataset-level calls
 * reuse the entry-level ones, and atStart and atEnd do nothing.
 */
package com.drararex.core.highlight

import com.drararex.core.color.Colors
import com.drararex.core.color.RgbColor
import com.drararex.core.data.Entry
import com.drararex.core.shape.IShape
import com.drararex.core.shape.TextShape
import com.drararex.core.viz.ZChart

open class SankeyPlotHighlighter(zChart: ZChart) : IShapeHighlighter() {
    var zChart: ZChart
    var deHighlightColor: RgbColor = Colors.grey
    override fun highlightEntry(shape: IShape) {
        (shape as TextShape)
        shape.color = zChart.getColor(shape.data as Entry) as RgbColor
        shape.alpha = 1.0
        shape.strokeAlpha = 1.0
    }

    override fun deHighlightEntry(shape: IShape) {
        (shape as TextShape)
        shape.color = deHighlightColor
        shape.alpha = 0.5
        shape.strokeAlpha = 0.5
    }


    override fun atStart() {

    }


    override fun atEnd() {

    }

    override fun highlightDataset(shape: IShape) {
        highlightEntry(shape)
    }

    override fun deHighlightDataset(shape: IShape) {
        deHighlightEntry(shape)
    }

    init {
        this.zChart = zChart
    }
}
