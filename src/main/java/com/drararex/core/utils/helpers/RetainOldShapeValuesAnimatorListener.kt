package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.shape.BarShape
import com.drararex.core.shape.IShape
import com.drararex.core.viz.ZChart

/**
 * Removes the data that has been marked to be deleted from the
 * [newSeries]: &nbsp; [IShape]
 * and from the [oldSeries]: - [IShape].
 */
internal class RetainOldShapeValuesAnimatorListener(
    private val newSeries:           MutableList<IShape>,
    private val toBeDeletedShapes:   MutableList<BarShape>,
    private val oldSeries:           MutableList<IShape>,
    private val chart:               ZChart
) : ZAnimatorListenerAdapter() {


    /**
     * Invalidates every frame so old and new shapes are redrawn as values change.
     */
    override fun onAnimationUpdate(animator: ZAnimator) {
        chart.invalidate()
    }

    /**
     * Marked shapes stay in both lists until the end so they are drawn throughout the exit
     * animation.
     */
    override fun onAnimationEnd(animator: ZAnimator) {
        newSeries.removeAll(toBeDeletedShapes)
        // Removing from oldSeries too keeps both lists aligned for later animations.
        oldSeries.removeAll(toBeDeletedShapes)
    }
}
