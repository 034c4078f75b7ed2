/*
 * Moves a whisker shape between positions during an animation. Each update reads the animator's
 * progress and writes both endpoints and the connecting point from six interpolators, one per
 * coordinate. Start, end and cancel are empty, so nothing is reset or finalised when the animation
 * stops.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListener
import com.drararex.core.shape.WhiskerShape
import com.drararex.core.utils.Interpolator

class AlignPreExistingWhiskerAnimByXListener(
    private val newShape: WhiskerShape,
    private val x1Holder: Interpolator<Float>,
    private val x2Holder: Interpolator<Float>,
    private val y1Holder: Interpolator<Float>,
    private val y2Holder: Interpolator<Float>,
    private val connectXHolder: Interpolator<Float>,
    private val connectYHolder: Interpolator<Float>
) : ZAnimatorListener {
    override fun onAnimationStart(animator: ZAnimator) {
    }

    override fun onAnimationCancel(animator: ZAnimator) {
    }

    override fun onAnimationEnd(animator: ZAnimator) {
    }

    override fun onAnimationUpdate(animator: ZAnimator) {
        val progression = (animator.animatedValue as Float).toDouble()
        newShape.startX = x1Holder.interpolate(progression).toFloat()
        newShape.endX = x2Holder.interpolate(progression).toFloat()
        newShape.startY = y1Holder.interpolate(progression).toFloat()
        newShape.endY = y2Holder.interpolate(progression).toFloat()
        // The connecting point uses the same progress as the endpoints, so on every frame it sits
        // at the same fraction of its own path as they do.
        newShape.connectToX = connectXHolder.interpolate(progression).toFloat()
        newShape.connectToY = connectYHolder.interpolate(progression).toFloat()
    }
}
