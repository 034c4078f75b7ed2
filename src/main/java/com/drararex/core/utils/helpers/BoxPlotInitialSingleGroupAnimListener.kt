/*
 * Animates a single bar's height and position. On each update the animator's Float value becomes a
 * Double fraction, the height and position interpolators are evaluated, and BarHelper applies the
 * results along the axis chosen by the rotated flag. Unlike BoxPlotIncludeShapeBarListener, both
 * interpolators are fixed at construction. The start, end and cancel callbacks are empty.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListener
import com.drararex.core.shape.BarShape
import com.drararex.core.utils.Interpolator

class BoxPlotInitialSingleGroupAnimListener(
        private val rotated: Boolean,
        private val barShape: BarShape,
        private val heightHolder: Interpolator<Float>,
        private val pointHolder: Interpolator<Float>
) : ZAnimatorListener {

    override fun onAnimationUpdate(animator: ZAnimator) {
        val fraction = (animator.getAnimatedValue() as Float).toDouble()
        updateHeight(fraction)
        updatePoint(fraction)
    }

    private fun updatePoint(fraction: Double) {
        val point = pointHolder.interpolate(fraction)
        BarHelper.setY(rotated, barShape, point)
    }

    private fun updateHeight(fraction: Double) {
        val point = heightHolder.interpolate(fraction)
        BarHelper.setHeight(rotated, barShape, point)
    }

    override fun onAnimationEnd(animator: ZAnimator) {

    }

    override fun onAnimationStart(animator: ZAnimator) {

    }

    override fun onAnimationCancel(animator: ZAnimator) {

    }
}
