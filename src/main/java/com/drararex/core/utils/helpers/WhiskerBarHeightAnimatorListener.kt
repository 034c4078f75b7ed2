/*
 * Animates a whisker shape along one axis. Each update writes the start, end and connecting
 * coordinates from three interpolators, using x when the chart is rotated and y otherwise. The
 * opposite coordinates are never touched, and the start, end and cancel callbacks are empty.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListener
import com.drararex.core.shape.WhiskerShape
import com.drararex.core.utils.Interpolator

class WhiskerBarHeightAnimatorListener(
    private val isChartRotated: Boolean,
    private val each: WhiskerShape,
    private val start: Interpolator<Float>,
    private val end: Interpolator<Float>,
    private val connect: Interpolator<Float>
) : ZAnimatorListener {

    override fun onAnimationCancel(animator: ZAnimator) {}

    override fun onAnimationEnd(animator: ZAnimator) {}

    override fun onAnimationStart(animator: ZAnimator) {}

    override fun onAnimationUpdate(animator: ZAnimator) {

        // The animated value must be a Float or the cast throws; it is widened to Double for each
        // interpolation.
        val progression = animator.animatedValue as Float

        // The same three interpolators serve either axis, so callers must build them with values
        // for the axis that matches isChartRotated.
        if (isChartRotated) {
            each.startX = start.interpolate(progression.toDouble()).toFloat()
            each.endX = end.interpolate(progression.toDouble()).toFloat()
            // The connecting point moves on the same axis as the endpoints, so it shifts with them
            // on every frame.
            each.connectToX = connect.interpolate(progression.toDouble()).toFloat()
        } else {
            each.startY = start.interpolate(progression.toDouble()).toFloat()
            each.endY = end.interpolate(progression.toDouble()).toFloat()
            each.connectToY = connect.interpolate(progression.toDouble()).toFloat()
        }
    }
}
