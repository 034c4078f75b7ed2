package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.runtime.State

/**
 * Returns the current value of the scale animation state each time it is called.
 */
internal class ScaleValueProvider(
    private val scaleAnimationState: State<Float>
) : () -> Float {
    override fun invoke(): Float = scaleAnimationState.value
}
