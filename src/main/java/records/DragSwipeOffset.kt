/*
 * Moves the offset by a drag delta at once, clamped so it stays between zero and the menu width.
 */
package records

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableFloatState

private suspend fun dragSwipeOffset(
    offset: Animatable<Float, AnimationVector1D>,
    dragAmount: Float,
    contextMenuWidth: MutableFloatState
) {
    // For example, an offset of 30 with a drag of 50 and a width of 60 gives 60, and a drag of -40
    // gives 0.
    val newValue = (offset.value + dragAmount)
        .coerceIn(0f, contextMenuWidth.floatValue)
    // snapTo stops any running animation on this Animatable.
    offset.snapTo(targetValue = newValue)
}
