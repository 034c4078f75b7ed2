/*
 * Reveals newly added box-plot shapes when an animation starts and asks the chart to repaint on
 * every frame. Added bars are always enabled. Added whiskers are enabled only when the plot object
 * already has whisker shapes, and added medians only when it is a BoxPlotObject with median
 * shapes. If that list is empty, the matching added shapes stay disabled.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.shape.BarRangePlotObject
import com.drararex.core.shape.BarShape
import com.drararex.core.shape.BoxPlotObject
import com.drararex.core.shape.LineShape
import com.drararex.core.shape.WhiskerShape
import com.drararex.core.viz.ZChart

class BoxPlotIncludeShapeEndListener(
        private val addedShapes: ArrayList<BarShape>,
        private val plotObject: BarRangePlotObject,
        private val addedWhiskerShapes: List<WhiskerShape>,
        private val addedMedianShapes: List<LineShape>,
        private val chart: ZChart
) : ZAnimatorListenerAdapter() {

    override fun onAnimationStart(animator: ZAnimator) {
        for (shape in addedShapes) {
            shape.enabled = true
        }
        if (plotObject.whiskersShapes.size != 0)
            for (shape in addedWhiskerShapes)
                shape.enabled = true
        if (plotObject is BoxPlotObject && 0 != plotObject.medianShapes.size)
            for (shape in addedMedianShapes)
                shape.enabled = true
    }

    override fun onAnimationUpdate(animator: ZAnimator) {
        // Invalidating on each update makes the chart redraw with the shapes' current values.
        chart.invalidate()
    }

    override fun onAnimationEnd(animator: ZAnimator) {

    }
}
