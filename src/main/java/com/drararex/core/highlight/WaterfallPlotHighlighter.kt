/*
 * Highlights waterfall bars by making them fully opaque and fades de-highlighted bars to alpha
 * 0.1. The data-set variants apply the same styling, and the start and end hooks do nothing.
 */
package com.drararex.core.highlight

import com.drararex.core.shape.BarShape
import com.drararex.core.shape.IShape
import com.drararex.core.viz.ZChart

class WaterfallPlotHighlighter(var zChart: ZChart) : IShapeHighlighter() {

    override fun atStart() {

    }

    override fun atEnd() {

    }

    override fun highlightEntry(shape: IShape) {
        shape as BarShape;
        shape.alpha=1.0
    }

    override fun deHighlightEntry(shape: IShape) {
        shape as BarShape;
        shape.alpha=0.1
    }

    override fun highlightDataset(shape: IShape) {
        highlightEntry(shape)

    }

    override fun deHighlightDataset(shape: IShape) {
        deHighlightEntry(shape)
    }
}
