package com.zoho.iot.location

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

/**
 * Moves the tree card's swipe offset by the drag amount, kept between -160 and 0, without animating.
 */
internal suspend fun treeCardSwipeSnap(
    swipeOffset: Animatable<Float, AnimationVector1D>,
    dragAmount: Float,
) {
    // Adds the drag to the current offset, then clamps; e.g. -150 + -30 gives -160, and 10 + 20
    // gives 0.
    val newOffset = (swipeOffset.value + dragAmount).coerceIn(-160f, 0f)
    // snapTo jumps with no animation, so the card follows the finger during a drag.
    swipeOffset.snapTo(newOffset)
}
