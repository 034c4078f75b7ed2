/*
 * Animates a shape's outline being drawn: each animator update becomes a two-value dash pattern,
 * and when the animated fraction reaches exactly 1.0 the shape's own dash effects are put back.
 * Only the update callback does any work.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListener
import com.drararex.core.shape.DataPathShape
import com.drararex.core.utils.DashEffectValues

class DashLengthAnimationListener internal constructor(private val length: Float, private val originalPathEffect: List<DashEffectValues>?, private val addedShape: DataPathShape) : ZAnimatorListener {
    override fun onAnimationStart(animator: ZAnimator) {}
    override fun onAnimationEnd(animator: ZAnimator) {}
    override fun onAnimationCancel(animator: ZAnimator) {}
    override fun onAnimationUpdate(animator: ZAnimator) {
        val value = animator.getAnimatedValue() as Float
        // The pattern is one dash of the animated length and one gap of length, with phase 0; with
        // value 30 and length 100 it draws 30, skips 100.
        val dash = DashEffectValues(mutableListOf<Float>(value, length), 0F)
        // The growing dash is only applied when the shape had no dash effect of its own
        if (originalPathEffect == null) addedShape.setDashEffectValues(mutableListOf(dash))
        // originalPathEffect may be null, in which case this clears the dash.
        if (animator.getAnimatedFraction().toDouble() == 1.0) addedShape.setDashEffectValues(originalPathEffect)
    }

}
