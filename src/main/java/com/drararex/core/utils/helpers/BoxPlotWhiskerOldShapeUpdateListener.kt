/*
 * Updates the whisker shape passed in as oldShape on each animation frame, setting its start, end
 * and connecting coordinates from three interpolators that all receive the same animated value. As
 * in the listener for new whisker shapes, rotated set to true moves the Y coordinates and false
 * moves the X ones, while the other axis is left untouched. Nothing happens on start, cancel or
 * end.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListener
import com.drararex.core.shape.WhiskerShape
import com.drararex.core.utils.Interpolator

internal class BoxPlotWhiskerOldShapeUpdateListener(
    private val rotated: Boolean,
    private val oldShape: WhiskerShape,
    private val startPropertyValueHolder: Interpolator<Float>,
    private val endPropertyValueHolder: Interpolator<Float>,
    private val connectPropertyValueHolder: Interpolator<Float>
) : ZAnimatorListener {

    override fun onAnimationUpdate(animator: ZAnimator) {
        // Only a Float animated value passes this cast; widened to Double, it feeds all three
        // interpolators, so the three coordinates move in step.
        val animatedValue = animator.animatedValue as Float
        if (rotated) {
            oldShape.startY = startPropertyValueHolder.interpolate(animatedValue.toDouble())
            oldShape.endY = endPropertyValueHolder.interpolate(animatedValue.toDouble())
            oldShape.connectToY = connectPropertyValueHolder.interpolate(animatedValue.toDouble())
        } else {
            oldShape.startX = startPropertyValueHolder.interpolate(animatedValue.toDouble())
            oldShape.endX = endPropertyValueHolder.interpolate(animatedValue.toDouble())
            oldShape.connectToX = connectPropertyValueHolder.interpolate(animatedValue.toDouble())
        }
    }

    override fun onAnimationStart(animator: ZAnimator) {}

    override fun onAnimationCancel(animator: ZAnimator) {}

    override fun onAnimationEnd(animator: ZAnimator) {}
}
