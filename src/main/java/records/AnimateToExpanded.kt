/*
 * Animates the offset out to the context menu width, then calls onExpanded once animateTo returns.
 */
package records

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableFloatState

private suspend fun animateToExpanded(
    offset: Animatable<Float, AnimationVector1D>,
    onExpanded: () -> Unit,
    contextMenuWidth: MutableFloatState
) {
    // The width is read when this call starts, so a later width change does not retarget it.
    offset.animateTo(targetValue = contextMenuWidth.floatValue)
    onExpanded()
}
