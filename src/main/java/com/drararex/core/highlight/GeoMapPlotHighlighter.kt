/*
 * Recolours geo map region shapes: highlighting restores the entry's own chart colour, and
 * de-highlighting paints the shape with deHighlightColor. The dataset hooks reuse the entry hooks,
 * and the start and end hooks do nothing. Every shape passed in must be a DataPathShape whose data
 * is an Entry.
 */
package com.drararex.core.highlight

import com.drararex.core.color.Colors
import com.drararex.core.color.Color
import com.drararex.core.color.RgbColor
import com.drararex.core.data.Entry
import com.drararex.core.shape.DataPathShape
import com.drararex.core.shape.IShape
import com.drararex.core.viz.ZChart

open class GeoMapPlotHighlighter(var zChart: ZChart) : IShapeHighlighter() {

    /**
     * Half-transparent grey by default, replaceable before shapes are de-highlighted.
     */
    var deHighlightColor: Color = Colors.grey.withAlpha(0.5)

    override fun atEnd() {}

    override fun atStart() {}

    override fun highlightEntry(shape: IShape) {
        val dataPathShape = shape as DataPathShape
        // Throws if chart.getColor returns a Color that is not an RgbColor.
        dataPathShape.color = zChart.getColor(shape.data as Entry) as RgbColor
    }

    override fun deHighlightEntry(shape: IShape) {
        val dataPathShape = shape as DataPathShape
        dataPathShape.color = deHighlightColor
    }

    override fun highlightDataset(shape: IShape) = highlightEntry(shape)

    override fun deHighlightDataset(shape: IShape) = deHighlightEntry(shape)

}
