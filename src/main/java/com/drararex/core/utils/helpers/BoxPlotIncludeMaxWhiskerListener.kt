/*
 * Moves a box plot's max whisker as an animation runs. Each update reads the animator's value as a
 * Float fraction, passes it to three interpolators and writes the results to the whisker's start,
 * end and connect coordinates. The whisker is fetched from the ObjectRef on every frame, so it
 * follows whatever shape the ref holds at that moment.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListener
import com.drararex.core.shape.WhiskerShape
import com.drararex.core.utils.Interpolator
import kotlin.jvm.internal.Ref

class BoxPlotIncludeMaxWhiskerListener(
        private val rotated: Boolean,
        private val maxWhiskerShape: Ref.ObjectRef<WhiskerShape>,
        private val startHolder: Interpolator<Float>,
        private val endHolder: Interpolator<Float>,
        private val connectHolder: Interpolator<Float>
) : ZAnimatorListener {

    override fun onAnimationUpdate(animator: ZAnimator) {
        val fraction = (animator.getAnimatedValue() as Float).toDouble()
        // Rotated plots change only the X fields and upright plots only the Y fields, so the other
        // axis keeps the values it already had.
        if (rotated) {
            maxWhiskerShape.element.startX = startHolder.interpolate(fraction)
            maxWhiskerShape.element.endX = endHolder.interpolate(fraction)
            maxWhiskerShape.element.connectToX = connectHolder.interpolate(fraction)
        } else {
            maxWhiskerShape.element.startY = startHolder.interpolate(fraction)
            maxWhiskerShape.element.endY = endHolder.interpolate(fraction)
            maxWhiskerShape.element.connectToY = connectHolder.interpolate(fraction)
        }
    }

    override fun onAnimationEnd(animator: ZAnimator) {

    }

    override fun onAnimationStart(animator: ZAnimator) {

    }

    override fun onAnimationCancel(animator: ZAnimator) {

    }

}
