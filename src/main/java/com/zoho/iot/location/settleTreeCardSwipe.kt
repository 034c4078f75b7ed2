package com.zoho.iot.location

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween

private suspend fun settleTreeCardSwipe(swipeOffset: Animatable<Float, AnimationVector1D>) {
    // Past the threshold the card stays open, otherwise it springs back closed
    val target = when {
        // For example, an offset of -130 settles at -200, while -110 settles at 0.
        swipeOffset.value < -120f -> -200f
        else -> 0f
    }

    swipeOffset.animateTo(
        target,
        tween(250, easing = LinearOutSlowInEasing),
    )
}
