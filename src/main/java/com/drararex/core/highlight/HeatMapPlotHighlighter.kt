/*
 * Recolours heat map cells, which must be BarShapes with an Entry as data. Highlighting sets the
 * entry's chart colour, converted to RGB, at full alpha. De-highlighting sets grey at alpha 0.5.
 * The dataset hooks reuse the entry hooks, and the start and end hooks are empty.
 */
package com.drararex.core.highlight

import com.drararex.core.color.Colors
import com.drararex.core.data.Entry
import com.drararex.core.shape.BarShape
import com.drararex.core.shape.IShape
import com.drararex.core.viz.ZChart

open class HeatMapPlotHighlighter(var chart: ZChart) : IShapeHighlighter() {

    override fun atEnd() {}

    override fun atStart() {}

    override fun highlightEntry(shape: IShape) {
        val barShape = shape as BarShape
        // toRgb converts whatever Color the chart returns, so no cast to RgbColor is needed here.
        barShape.color = (chart.getColor(shape.data as Entry)).toRgb()
        barShape.alpha = 1.0
    }

    override fun deHighlightEntry(shape: IShape) {
        val barShape = shape as BarShape
        barShape.color = Colors.grey
        barShape.alpha = 0.5
    }

    override fun highlightDataset(shape: IShape) = highlightEntry(shape)

    override fun deHighlightDataset(shape: IShape) = deHighlightEntry(shape)

}
