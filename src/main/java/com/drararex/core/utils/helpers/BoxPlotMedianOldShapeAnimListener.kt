/*
 * Moves an existing median line during an animation. On each frame the animator's Float value is
 * widened to a Double fraction, two interpolators give the start and end coordinates, and these
 * are written straight to the shape.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListener
import com.drararex.core.shape.LineShape
import com.drararex.core.utils.Interpolator

class BoxPlotMedianOldShapeAnimListener(
        private val rotated: Boolean,
        private val oldShape: LineShape,
        private val startPropertyValueHolder: Interpolator<Float>,
        private val endPropertyValueHolder: Interpolator<Float>
) : ZAnimatorListener {

    override fun onAnimationUpdate(animator: ZAnimator) {
        val fraction = (animator.getAnimatedValue() as Float).toDouble()
        val startPoint = startPropertyValueHolder.interpolate(fraction)
        val endPoint = endPropertyValueHolder.interpolate(fraction)
        // Rotated plots update the Y endpoints and upright plots the X endpoints, so the other
        // coordinates keep their values.
        if (rotated) {
            oldShape.setStartY(startPoint)
            oldShape.setEndY(endPoint)
        } else {
            oldShape.setStartX(startPoint)
            oldShape.setEndX(endPoint)
        }
    }

    override fun onAnimationEnd(animator: ZAnimator) {

    }

    override fun onAnimationStart(animator: ZAnimator) {

    }

    override fun onAnimationCancel(animator: ZAnimator) {

    }

}
