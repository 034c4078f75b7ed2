/*
 * Applies each drag delta to the swipe offset instantly, without animation.
 */
package records

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

/**
 * 拖动时按增量更新 swipe 偏移，范围 [-actionWidthPx, 0]。
 */
suspend fun alarmSwipeDragSnap(
    offset: Animatable<Float, AnimationVector1D>,
    dragAmount: Float,
    actionWidthPx: Float
) {
    // Clamped: width 100, offset -90, drag -30 gives -100.
    val newValue = (offset.value + dragAmount).coerceIn(-actionWidthPx, 0f)
    offset.snapTo(newValue)
}
