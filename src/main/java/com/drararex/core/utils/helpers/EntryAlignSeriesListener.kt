/*
 * Hides a plot series' sub-shapes when an animation starts and shows them again when it ends.
 * Cancel is not overridden here.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.shape.PlotSeries

class EntryAlignSeriesListener internal constructor(private val plotSeries: PlotSeries) : ZAnimatorListenerAdapter() {
    override fun onAnimationEnd(animator: ZAnimator) {
        plotSeries.drawSeriesSubShapes(true)
    }

    override fun onAnimationStart(animator: ZAnimator) {
        plotSeries.drawSeriesSubShapes(false)

    }

}
