/*
 * Moves a line shape between two positions during an animation. On each update it reads the
 * animator's progress and sets both endpoints' x and y from four interpolators, one per
 * coordinate. Start, end and cancel do nothing, so the shape keeps whatever values the last update
 * wrote.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListener
import com.drararex.core.shape.LineShape
import com.drararex.core.utils.Interpolator

class AlignPreExistingMedianAnimByXListener(
    private val newShape: LineShape,
    private val x1Holder: Interpolator<Float>,
    private val x2Holder: Interpolator<Float>,
    private val y1Holder: Interpolator<Float>,
    private val y2Holder: Interpolator<Float>
) : ZAnimatorListener {
    override fun onAnimationStart(animator: ZAnimator) {
    }

    override fun onAnimationCancel(animator: ZAnimator) {
    }

    override fun onAnimationEnd(animator: ZAnimator) {
    }

    override fun onAnimationUpdate(animator: ZAnimator) {
        // The animated value must be a Float or this cast throws; it is widened to Double because
        // the interpolators take a Double progress.
        val progression = (animator.animatedValue as Float).toDouble()
        newShape.startX = x1Holder.interpolate(progression).toFloat()
        newShape.endX = x2Holder.interpolate(progression).toFloat()
        newShape.startY = y1Holder.interpolate(progression).toFloat()
        newShape.endY = y2Holder.interpolate(progression).toFloat()
    }
}
