package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.shape.BarShape
import com.drararex.core.shape.IShape

/**
 * Removes the data that has been marked to be deleted from the
 * [newSeries]: &nbsp; [IShape]
 */
internal class ExistingDataEnterExitAnimatorListener(
    private val newSeries:           MutableList<IShape>,
    private val toBeDeletedShapes:   MutableList<BarShape>,
) : ZAnimatorListenerAdapter() {


    /**
     * Deletion waits until the end so shapes marked for removal still animate out; removeAll drops
     * every equal element.
     */
    override fun onAnimationEnd(animator: ZAnimator) {
        newSeries.removeAll(toBeDeletedShapes)
    }
}
