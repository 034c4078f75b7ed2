package com.drararex.core.highlight

import com.drararex.core.shape.DataPathShape
import com.drararex.core.shape.IShape
import com.drararex.core.utils.helpers.FunnelHelper
import com.drararex.core.viz.ZChart

open class FunnelPlotHighlighter(var chart: ZChart) : IShapeHighlighter() {

    override fun highlightEntry(shape: IShape) {
        // The cast throws ClassCastException for any shape that is not a DataPathShape.
        val dataPathShape = shape as DataPathShape
        FunnelHelper.highlightShape(shape, chart)
    }

    /**
     * Removing a highlight, dataset highlighting and the start and end hooks do nothing for
     * funnels.
     */
    override fun deHighlightEntry(shape: IShape) {
    }

    override fun highlightDataset(shape: IShape) {
    }

    override fun deHighlightDataset(shape: IShape) {
    }

    override fun atStart() {

    }

    override fun atEnd() {

    }

}
