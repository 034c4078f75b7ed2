/*
 * Animates the offset back to zero, then calls onCollapsed only if the animation finishes
 * uncancelled.
 */
package records

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

private suspend fun animateToCollapsed(
    offset: Animatable<Float, AnimationVector1D>,
    onCollapsed: () -> Unit
) {
    offset.animateTo(targetValue = 0f)
    onCollapsed()
}
