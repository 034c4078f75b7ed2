/*
 * Moves a box plot's maximum whisker shape on each animation frame by feeding the animator's value
 * to three interpolators, one each for the start, end and connecting coordinates. When rotated is
 * true the X coordinates change, otherwise the Y ones, and the other axis keeps its values. Only
 * frame updates do any work here.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListener
import com.drararex.core.shape.WhiskerShape
import com.drararex.core.utils.Interpolator

internal class BoxPlotRemoveBoxEntryMaxShapeListener(
    private val rotated: Boolean,
    private val maxShape: WhiskerShape,
    private val start: Interpolator<Float>,
    private val end: Interpolator<Float>,
    private val connect: Interpolator<Float>
) : ZAnimatorListener {

    override fun onAnimationUpdate(animator: ZAnimator) {
        // The animator must produce a Float, or this cast throws; the one value, widened to
        // Double, drives all three interpolators.
        val animatedValue = animator.animatedValue as Float
        if (rotated) {
            maxShape.startX = start.interpolate(animatedValue.toDouble())
            maxShape.endX = end.interpolate(animatedValue.toDouble())
            maxShape.connectToX = connect.interpolate(animatedValue.toDouble())
        } else {
            maxShape.startY = start.interpolate(animatedValue.toDouble())
            maxShape.endY = end.interpolate(animatedValue.toDouble())
            maxShape.connectToY = connect.interpolate(animatedValue.toDouble())
        }
    }

    override fun onAnimationStart(animator: ZAnimator) {}

    override fun onAnimationCancel(animator: ZAnimator) {}

    override fun onAnimationEnd(animator: ZAnimator) {}
}
