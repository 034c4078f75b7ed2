/*
 * Moves a newly added median line. Each update derives a fraction from the animator, interpolates
 * the line's start and end coordinates, and writes them to the shape directly, not through a ref.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListener
import com.drararex.core.shape.LineShape
import com.drararex.core.utils.Interpolator

class BoxPlotMedianNewShapeAnimListener(
        private val rotated: Boolean,
        private val newShape: LineShape,
        private val startPropertyValueHolder: Interpolator<Float>,
        private val endPropertyValueHolder: Interpolator<Float>
) : ZAnimatorListener {

    override fun onAnimationUpdate(animator: ZAnimator) {
        val fraction = (animator.getAnimatedValue() as Float).toDouble()
        val startPoint = startPropertyValueHolder.interpolate(fraction)
        val endPoint = endPropertyValueHolder.interpolate(fraction)

        // A rotated plot sets the Y endpoints and an upright one the X endpoints, which are the
        // opposite axes to those BoxPlotIncludeMedianListener sets for the same flag.
        if (rotated) {
            newShape.setStartY(startPoint)
            newShape.setEndY(endPoint)
        } else {
            newShape.setStartX(startPoint)
            newShape.setEndX(endPoint)
        }
    }

    override fun onAnimationEnd(animator: ZAnimator) {

    }

    override fun onAnimationStart(animator: ZAnimator) {

    }

    override fun onAnimationCancel(animator: ZAnimator) {

    }

}
