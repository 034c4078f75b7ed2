/*
 * Animates a single whisker's geometry. Each update turns the animator's Float value into a
 * fraction, evaluates the start, end and connect interpolators, and writes the results to the
 * WhiskerShape passed in directly rather than through an ObjectRef. Only the update callback does
 * any work.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListener
import com.drararex.core.shape.WhiskerShape
import com.drararex.core.utils.Interpolator

class BoxPlotRemoveWhiskerListener(
        private val rotated: Boolean,
        private val minShape: WhiskerShape,
        private val start: Interpolator<Float>,
        private val end: Interpolator<Float>,
        private val connect: Interpolator<Float>

) : ZAnimatorListener {

    override fun onAnimationUpdate(animator: ZAnimator) {
        val fraction = (animator.getAnimatedValue() as Float).toDouble()
        val startMin = start.interpolate(fraction)
        val endMin = end.interpolate(fraction)
        val connectMin = connect.interpolate(fraction)
        // Rotated plots take the X fields and upright plots the Y fields. All three values are
        // computed before this choice, so the two branches differ only in which fields they
        // target.
        if (rotated) {
            minShape.startX = startMin
            minShape.endX = endMin
            minShape.connectToX = connectMin
        } else {
            minShape.startY = startMin
            minShape.endY = endMin
            minShape.connectToY = connectMin
        }
    }

    override fun onAnimationEnd(animator: ZAnimator) {

    }

    override fun onAnimationStart(animator: ZAnimator) {

    }

    override fun onAnimationCancel(animator: ZAnimator) {

    }
}
