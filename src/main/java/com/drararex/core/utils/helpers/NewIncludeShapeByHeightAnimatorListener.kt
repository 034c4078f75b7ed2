/*
 * Sets enabled to true on every listed bar shape when its animation starts, and does nothing on
 * update or end beyond the adapter's defaults.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.shape.BarShape

/**
 * enables the [addedShapes] when the animation starts
 */
internal class NewIncludeShapeByHeightAnimatorListener(
    private val addedShapes: List<BarShape>
): ZAnimatorListenerAdapter() {

    override fun onAnimationStart(animator: ZAnimator) {
        // An empty list leaves this as a no-op.
        addedShapes.forEach { shape ->
            shape.enabled = true
        }
    }
}
