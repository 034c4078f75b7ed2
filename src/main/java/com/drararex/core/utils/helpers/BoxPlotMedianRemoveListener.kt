/*
 * Drops median lines from a series once an animation ends. Until then the series list is left as
 * it is. Shapes in the delete list that are not in the series are ignored.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListener
import com.drararex.core.shape.LineShape

class BoxPlotMedianRemoveListener(
        private val newSeries: MutableList<LineShape>,
        private val toBeDeletedShapes: MutableList<LineShape>
) : ZAnimatorListener {

    override fun onAnimationEnd(animator: ZAnimator) {
        newSeries.removeAll(toBeDeletedShapes)
    }

    override fun onAnimationStart(animator: ZAnimator) {

    }

    override fun onAnimationCancel(animator: ZAnimator) {

    }

    override fun onAnimationUpdate(animator: ZAnimator) {

    }

}
