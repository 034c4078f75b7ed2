/*
 * Builds paired scale-and-fade enter and exit transitions for navigation. Each scale and fade
 * waits 90 ms before it starts, and the direction only chooses the default scale factor.
 */
package com.zoho.iot.animations

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut

/**
 * With the default INWARDS, content starts at 1.1 and shrinks to full size over 220 ms; with
 * OUTWARDS it starts at 0.9 and grows. An explicit initialScale overrides the direction.
 */
fun scaleIntoContainer(direction: ScaleTransitionDirection = ScaleTransitionDirection.INWARDS,initialScale: Float = if (direction == ScaleTransitionDirection.OUTWARDS) 0.9f else 1.1f): EnterTransition {
    return scaleIn(animationSpec = tween(220, delayMillis = 90), initialScale = initialScale) +
            fadeIn(animationSpec = tween(220, delayMillis = 90), initialAlpha = 0f)
}

/**
 * With the default OUTWARDS, content grows to 1.1; with INWARDS it shrinks to 0.9. The fade-out
 * tween gives no duration, so it takes tween's default of 300 ms.
 */
fun scaleOutOfContainer(direction: ScaleTransitionDirection = ScaleTransitionDirection.OUTWARDS,targetScale: Float = if (direction == ScaleTransitionDirection.INWARDS) 0.9f else 1.1f): ExitTransition {

    return  scaleOut(animationSpec = tween(220, delayMillis = 90), targetScale = targetScale) +
            fadeOut(animationSpec = tween(delayMillis = 90), targetAlpha = 0f)
}
