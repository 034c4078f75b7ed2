/*
 * Moves a tree card's swipe offset at once by a drag delta, clamped to the range -200 to 0.
 */
package com.zoho.iot.location

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

private suspend fun dragTreeCardSwipe(
    swipeOffset: Animatable<Float, AnimationVector1D>,
    dragAmount: Float,
) {
    // For example, -150 plus a drag of -80 gives -230, which is clamped to -200.
    val newValue =
        (swipeOffset.value + dragAmount)
            .coerceIn(-200f, 0f)

    swipeOffset.snapTo(newValue)
}
