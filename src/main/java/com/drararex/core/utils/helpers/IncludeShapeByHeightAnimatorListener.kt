package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.shape.BarShape
import com.drararex.core.viz.ZChart

/**
 * enables the [shapes] when the animation starts
 * and redraws the [chart] on every update
 */
internal class IncludeShapeByHeightAnimatorListener(
    private val shapes:  List<BarShape>,
    private val chart:   ZChart
): ZAnimatorListenerAdapter() {

    /**
     * Enabling at start rather than construction keeps the shapes hidden until the animation
     * actually begins.
     */
    override fun onAnimationStart(animator: ZAnimator) {
        shapes.forEach { shape ->
            shape.enabled = true
        }
    }

    /**
     * Redraws each frame so the changing heights become visible.
     */
    override fun onAnimationUpdate(animator: ZAnimator) {
        chart.invalidate()
    }
}
