/*
 * Settles a released swipe by animating to fully open or closed.
 */
package records

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

/**
 * swipe 结束后的吸附动画：
 * 超过半程则吸附到 [-actionWidthPx]，否则归零。
 */
suspend fun alarmSwipeSettleAnimation(
    offset: Animatable<Float, AnimationVector1D>,
    actionWidthPx: Float
) {
    // Past halfway opens: width 100, offset -60 opens, -50 closes.
    if (offset.value < -actionWidthPx / 2f) {
        offset.animateTo(-actionWidthPx)
    } else {
        offset.animateTo(0f)
    }
}
