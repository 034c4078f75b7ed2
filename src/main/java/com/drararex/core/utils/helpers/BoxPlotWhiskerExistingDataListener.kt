/*
 * Drops the shapes marked for deletion from the new series when the animation ends; every other
 * callback does nothing.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListener
import com.drararex.core.shape.WhiskerShape

internal class BoxPlotWhiskerExistingDataListener(
    private val newSeries: MutableList<WhiskerShape>,
    private val toBeDeletedShapes: MutableList<WhiskerShape>
) : ZAnimatorListener {

    override fun onAnimationEnd(animator: ZAnimator) {
        // removeAll drops every element equal to any marked shape, duplicates included.
        newSeries.removeAll(toBeDeletedShapes)
    }

    override fun onAnimationCancel(animator: ZAnimator) {}

    override fun onAnimationStart(animator: ZAnimator) {}

    override fun onAnimationUpdate(animator: ZAnimator) {}
}
