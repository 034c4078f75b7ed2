/*
 * Animates a released tree card open to -160 when past -100, and otherwise closed to 0.
 */
package com.zoho.iot.location

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

private suspend fun settleTreeCardSwipeFast(swipeOffset: Animatable<Float, AnimationVector1D>) {
    val target = when {
        // An offset of exactly -100 counts as closed.
        swipeOffset.value < -100f -> -160f
        else -> 0f
    }

    swipeOffset.animateTo(target)
}
