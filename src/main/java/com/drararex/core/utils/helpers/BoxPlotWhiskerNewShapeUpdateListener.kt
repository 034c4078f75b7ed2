/*
 * Drives a newly added whisker shape through its animation: on every frame the animator's Float
 * value goes to three interpolators, whose results become the shape's start, end and connecting
 * coordinates. When rotated is true the Y coordinates change, otherwise the X ones, the reverse of
 * the axis choice made by the listeners for removed box entries. The start, cancel and end
 * callbacks do nothing.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListener
import com.drararex.core.shape.WhiskerShape
import com.drararex.core.utils.Interpolator

internal class BoxPlotWhiskerNewShapeUpdateListener(
    private val rotated: Boolean,
    private val newShape: WhiskerShape,
    private val startPropertyValueHolder: Interpolator<Float>,
    private val endPropertyValueHolder: Interpolator<Float>,
    private val connectPropertyValueHolder: Interpolator<Float>
) : ZAnimatorListener {

    override fun onAnimationUpdate(animator: ZAnimator) {
        // The cast requires the animator to produce a Float value; anything else throws here.
        val animatedValue = animator.animatedValue as Float
        if (rotated) {
            newShape.startY = startPropertyValueHolder.interpolate(animatedValue.toDouble())
            newShape.endY = endPropertyValueHolder.interpolate(animatedValue.toDouble())
            newShape.connectToY = connectPropertyValueHolder.interpolate(animatedValue.toDouble())
        } else {
            newShape.startX = startPropertyValueHolder.interpolate(animatedValue.toDouble())
            newShape.endX = endPropertyValueHolder.interpolate(animatedValue.toDouble())
            newShape.connectToX = connectPropertyValueHolder.interpolate(animatedValue.toDouble())
        }
    }

    override fun onAnimationStart(animator: ZAnimator) {}

    override fun onAnimationCancel(animator: ZAnimator) {}

    override fun onAnimationEnd(animator: ZAnimator) {}
}
