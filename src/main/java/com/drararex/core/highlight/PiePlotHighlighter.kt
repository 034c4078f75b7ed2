/*
 * Highlights a pie slice by animating its arc centre outward along the slice's mid-angle, and
 * dehighlights by animating it back. The dataset hooks, atStart and atEnd are empty, so nothing is
 * added to the chart's highlight shapes.
 */
package com.drararex.core.highlight

import com.drararex.core.shape.ArcShape
import com.drararex.core.shape.IShape
import com.drararex.core.shapeGenerator.PieShapeGenerator
import com.drararex.core.utils.helpers.PieHelper
import com.drararex.core.viz.ZChart

open class PiePlotHighlighter(var chart:ZChart) : IShapeHighlighter()
{
    override fun highlightEntry(shape: IShape){
        val pieGenerator = PieShapeGenerator
        val angle = pieGenerator.getMidAngle(shape as ArcShape)
        // The slice is pushed 40 along its mid-angle from the content rect's centre, and the move
        // is animated with duration value 0.3.
        val center = PieHelper.getCenterForHighlight(chart.viewPortHandler.contentRect,angle,40f)
        PieHelper.animateArcCenter(chart,shape, center,0.3)
    }

    override fun deHighlightEntry(shape: IShape){
        // Animates toward the centre that PieHelper gives for the content rect when no angle or
        // offset is passed.
        PieHelper.animateArcCenter(chart, shape as ArcShape, PieHelper.getCenterForHighlight(chart.viewPortHandler.contentRect),0.3)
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
