/*
 * Animates one line shape along a single axis. When the chart is rotated the interpolators drive
 * startX and endX, otherwise startY and endY. The other axis is never written, and the start, end
 * and cancel callbacks are empty.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListener
import com.drararex.core.shape.LineShape
import com.drararex.core.utils.Interpolator

class LineBarHeightAnimatorListener(
    private val isChartRotated: Boolean,
    private val each: LineShape,
    private val start: Interpolator<Float>,
    private val end: Interpolator<Float>
) : ZAnimatorListener {

    override fun onAnimationCancel(animator: ZAnimator) {}

    override fun onAnimationEnd(animator: ZAnimator) {}

    override fun onAnimationStart(animator: ZAnimator) {}

    override fun onAnimationUpdate(animator: ZAnimator) {

        // The animated value must be a Float or the cast throws; it is converted to Double at each
        // interpolate call.
        val progression = animator.animatedValue as Float

        // With isChartRotated false, startX and endX are never written, so the line keeps its x
        // positions for the whole animation.
        if (isChartRotated) {
            each.startX = start.interpolate(progression.toDouble()).toFloat()
            each.endX = end.interpolate(progression.toDouble()).toFloat()
        } else {
            each.startY = start.interpolate(progression.toDouble()).toFloat()
            each.endY = end.interpolate(progression.toDouble()).toFloat()
        }
    }
}
