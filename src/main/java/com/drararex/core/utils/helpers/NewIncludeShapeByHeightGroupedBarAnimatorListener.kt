/*
 * Sets enabled to true on each listed bar shape once the animation starts; unlike
 * IncludeShapeByHeightAnimatorListener, it never invalidates a chart on update.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.shape.BarShape

/**
 * enables the [addedShapes] when the animation starts
 */
internal class NewIncludeShapeByHeightGroupedBarAnimatorListener(
    private val addedShapes:     List<BarShape>
): ZAnimatorListenerAdapter() {

    override fun onAnimationStart(animator: ZAnimator) {
        // An empty list leaves this as a no-op.
        addedShapes.forEach { shape ->
            shape.enabled = true
        }
    }
}
