/*
 * Highlights packed bubbles by overlaying stroked copies with a wider outline; a dataset highlight
 * is handled the same way as an entry highlight, and dehighlighting does nothing. atStart removes
 * the previous pass's copies from the chart, and atEnd adds the new ones.
 */
package com.drararex.core.highlight

import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.IShape
import com.drararex.core.shape.MarkerShape
import com.drararex.core.viz.ZChart

open class PackedBubblePlotHighlighter(var zChart:ZChart) : IShapeHighlighter()
{
    val highlightShapeList = ArrayList<IShape>()

    override fun deHighlightDataset(shape: IShape) {
        deHighlightEntry(shape)
    }

    override fun atStart() {
        zChart.highlightShapes.removeAll(highlightShapeList)
        highlightShapeList.clear()
    }

    override fun highlightEntry(shape: IShape) {
        val ogMarkerShape = shape as MarkerShape

        val highlightShape = MarkerShape()
        ogMarkerShape.copy(highlightShape)
        highlightShape.style = AbstractShape.Style.STROKE
        // The outline grows by 10 over the original, so a stroke width of 2 becomes 12.
        highlightShape.strokeWidth = ogMarkerShape.strokeWidth+10
        highlightShapeList.add(highlightShape)
    }

    override fun highlightDataset(shape: IShape) {
        highlightEntry(shape)
    }

    override fun deHighlightEntry(shape: IShape) {

    }

    override fun atEnd() {
        zChart.highlightShapes.addAll(highlightShapeList)
    }

}
