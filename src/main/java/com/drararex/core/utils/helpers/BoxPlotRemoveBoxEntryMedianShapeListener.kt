/*
 * Animates a box plot's median line by setting its start and end coordinates from two
 * interpolators on every animation frame. When rotated is true the X coordinates change, otherwise
 * the Y ones; the start, cancel and end callbacks do nothing.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListener
import com.drararex.core.shape.LineShape
import com.drararex.core.utils.Interpolator

internal class BoxPlotRemoveBoxEntryMedianShapeListener(
    private val rotated: Boolean,
    private val medianShape: LineShape,
    private val start: Interpolator<Float>,
    private val end: Interpolator<Float>
) : ZAnimatorListener {

    override fun onAnimationUpdate(animator: ZAnimator) {
        // This cast needs a Float animated value, and that same value, widened to Double, drives
        // both interpolators.
        val animatedValue = animator.animatedValue as Float
        if (rotated) {
            medianShape.startX = start.interpolate(animatedValue.toDouble())
            medianShape.endX = end.interpolate(animatedValue.toDouble())
        } else {
            medianShape.startY = start.interpolate(animatedValue.toDouble())
            medianShape.endY = end.interpolate(animatedValue.toDouble())
        }
    }

    override fun onAnimationStart(animator: ZAnimator) {}

    override fun onAnimationCancel(animator: ZAnimator) {}

    override fun onAnimationEnd(animator: ZAnimator) {}
}
