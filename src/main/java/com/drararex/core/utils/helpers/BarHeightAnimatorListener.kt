/*
 * Animates one bar's height and position together. On each update it reads the progress,
 * interpolates a height and a position, and passes both to BarHelper along with the rotation flag.
 * The other callbacks are empty.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListener
import com.drararex.core.shape.BarShape
import com.drararex.core.utils.Interpolator

class BarHeightAnimatorListener(
    private val isChartRotated: Boolean,
    private val eachShape: BarShape,
    private val heightHolder: Interpolator<Float>,
    private val pointHolder: Interpolator<Float>
) : ZAnimatorListener {
    override fun onAnimationStart(animator: ZAnimator) {
    }

    override fun onAnimationEnd(animator: ZAnimator) {
    }

    override fun onAnimationCancel(animator: ZAnimator) {
    }

    override fun onAnimationUpdate(animator: ZAnimator) {
        val progression = (animator.animatedValue as Float).toDouble()
        // Height is set before position, and both use the same progress value, so the bar's size
        // and offset change together within a frame.
        BarHelper.setHeight(isChartRotated, eachShape, heightHolder.interpolate(progression).toFloat())
        BarHelper.setY(isChartRotated, eachShape, pointHolder.interpolate(progression).toFloat())
    }
}
