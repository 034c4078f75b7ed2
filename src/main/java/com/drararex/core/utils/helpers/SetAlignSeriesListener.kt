/*
 * Keeps a new series' non-fill sub-shapes disabled and undrawn while an animation runs. Start
 * switches off both the shape flags and series drawing, and end switches both back on in the same
 * order.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.shape.IShape
import com.drararex.core.shape.PlotSeries

class SetAlignSeriesListener internal constructor(
        private val newSeries: List<IShape>,
        private val newPlotSeries: PlotSeries
) : ZAnimatorListenerAdapter() {

    /**
     * The shapes come from the newSeries list passed in, not from newPlotSeries.
     */
    override fun onAnimationStart(animator: ZAnimator) {
        LineAreaHelper.setEnableForSubShapeExceptFill(newSeries, false)
        newPlotSeries.drawSeriesSubShapes(false)
    }

    override fun onAnimationEnd(animator: ZAnimator) {
        LineAreaHelper.setEnableForSubShapeExceptFill(newSeries, true)
        newPlotSeries.drawSeriesSubShapes(true)

    }


}
