/*
 * Animates a median line along one axis. Each update turns the animator's Float value into a
 * fraction, interpolates a start and an end point, and writes them to the LineShape held in the
 * ObjectRef. Because the ref is read on every frame, a shape placed into it during the animation
 * is the one that gets moved.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListener
import com.drararex.core.shape.LineShape
import com.drararex.core.utils.Interpolator
import kotlin.jvm.internal.Ref

class BoxPlotIncludeMedianListener(
        private val rotated: Boolean,
        private val currentMedian: Ref.ObjectRef<LineShape>,
        private val startHolder: Interpolator<Float>,
        private val endHolder: Interpolator<Float>
) : ZAnimatorListener {

    override fun onAnimationUpdate(animator: ZAnimator) {
        val fraction = (animator.getAnimatedValue() as Float).toDouble()
        val startPoint = startHolder.interpolate(fraction)
        val endPoint = endHolder.interpolate(fraction)
        // A rotated plot moves the line's X endpoints and an upright one its Y endpoints.
        if (rotated) {
            currentMedian.element.setStartX(startPoint)
            currentMedian.element.setEndX(endPoint)
        } else {
            currentMedian.element.setStartY(startPoint)
            currentMedian.element.setEndY(endPoint)
        }
    }

    override fun onAnimationEnd(animator: ZAnimator) {

    }

    override fun onAnimationStart(animator: ZAnimator) {

    }

    override fun onAnimationCancel(animator: ZAnimator) {

    }

}
