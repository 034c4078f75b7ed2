/*
 * Animates one box bar. Each update converts the animator's value to a fraction, then sets the
 * bar's height and its position through BarHelper, which takes the rotated flag to pick the axis.
 * The position interpolator sits in an ObjectRef and is read on each frame, so it can be replaced
 * while the animation runs. The height interpolator is fixed at construction.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListener
import com.drararex.core.shape.BarShape
import com.drararex.core.utils.Interpolator
import kotlin.jvm.internal.Ref

class BoxPlotIncludeShapeBarListener(
        private val rotated: Boolean,
        private val shape: BarShape,
        private val heightHolder: Interpolator<Float>,
        private val pointHolder: Ref.ObjectRef<Interpolator<Float>>
) : ZAnimatorListener {

    override fun onAnimationUpdate(animator: ZAnimator) {
        val fraction = (animator.getAnimatedValue() as Float).toDouble()
        // Height is applied before position on every frame, both from the same fraction.
        updateHeight(fraction)
        updatePoint(fraction)
    }

    private fun updatePoint(fraction: Double) {
        val point = pointHolder.element.interpolate(fraction)
        BarHelper.setY(rotated, shape, point)
    }

    private fun updateHeight(fraction: Double) {
        val point = heightHolder.interpolate(fraction)
        BarHelper.setHeight(rotated, shape, point)
    }


    override fun onAnimationEnd(animator: ZAnimator) {

    }

    override fun onAnimationStart(animator: ZAnimator) {

    }

    override fun onAnimationCancel(animator: ZAnimator) {

    }

}
