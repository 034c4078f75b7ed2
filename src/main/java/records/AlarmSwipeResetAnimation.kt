/*
 * Animates the swipe offset back to zero with the default animation spec.
 */
package records

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

/**
 * 将 swipe 偏移以动画方式归零。
 */
suspend fun alarmSwipeResetAnimation(offset: Animatable<Float, AnimationVector1D>) {
    offset.animateTo(0f)
}
