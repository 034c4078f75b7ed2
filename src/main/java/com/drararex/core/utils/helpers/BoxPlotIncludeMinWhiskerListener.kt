/*
 * Animates a box plot's min whisker. On each update the animator's Float value becomes a fraction,
 * three interpolators give start, end and connect positions, and these are written to the
 * WhiskerShape inside the ObjectRef. All three values are computed before the branch, so both
 * orientations use the same results. Lifecycle callbacks other than update do nothing.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListener
import com.drararex.core.shape.WhiskerShape
import com.drararex.core.utils.Interpolator
import kotlin.jvm.internal.Ref

class BoxPlotIncludeMinWhiskerListener(
        private val rotated: Boolean,
        private val minWhiskerShape: Ref.ObjectRef<WhiskerShape>,
        private val startHolder: Interpolator<Float>,
        private val endHolder: Interpolator<Float>,
        private val connectHolder: Interpolator<Float>
) : ZAnimatorListener {

    override fun onAnimationUpdate(animator: ZAnimator) {
        val fraction = (animator.getAnimatedValue() as Float).toDouble()
        val startPoint = startHolder.interpolate(fraction)
        val endPoint = endHolder.interpolate(fraction)
        val connectPoint = connectHolder.interpolate(fraction)
        // Rotated plots set only the X fields and upright plots only the Y fields, leaving the
        // other axis untouched.
        if (rotated) {
            minWhiskerShape.element.startX = startPoint
            minWhiskerShape.element.endX = endPoint
            minWhiskerShape.element.connectToX = connectPoint
        } else {
            minWhiskerShape.element.startY = startPoint
            minWhiskerShape.element.endY = endPoint
            minWhiskerShape.element.connectToY = connectPoint
        }
    }

    override fun onAnimationEnd(animator: ZAnimator) {

    }

    override fun onAnimationStart(animator: ZAnimator) {

    }

    override fun onAnimationCancel(animator: ZAnimator) {

    }

}
