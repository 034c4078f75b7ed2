/*
 * Drives three dot values through staggered, endlessly reversing animations and exposes them as
 * Compose state. start launches one coroutine per dot in the caller's scope, and get reads that
 * dot's current value, so composables reading it recompose as frames arrive.
 */
package com.zoho.iot.composeui.commonui

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.StartOffset
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LoadingIndicatorStateImpl : LoadingIndicatorState {

    /**
     * One state holder per dot, each at 0f until start runs; get throws for indices outside 0..2.
     */
    private val animatedValues = (0..2).map { mutableStateOf(0f) }

    override operator fun get(index: Int): Float {
        return animatedValues[index].value
    }

    override fun start(animationType: AnimationType, scope: CoroutineScope)
    {
        (0..2).forEach {
            // The delay is scaled by the dot index, so a delay of 100 gives the third dot a 200 ms
            // start offset.
            scope.launch(){
                val initialValue = animationType.getInitialValue()
                val targetValue = animationType.getTargetValue()

                // Each indicator starts after a delay proportional to its index.
                val infiniteRepeatable = infiniteRepeatable<Float>(
                    animationSpec = animationType.getAnimationSpec(),
                    repeatMode = RepeatMode.Reverse,
                    initialStartOffset = StartOffset(animationType.getAnimationDelay() * it)
                )
                // Because the repeat never ends, animate suspends for as long as the scope stays
                // active, writing each frame's value into this dot's state.
                animate(
                    initialValue = initialValue,
                    targetValue = targetValue,
                    animationSpec = infiniteRepeatable
                ) { value, velocity ->
                    animatedValues[it].value = value
                }
            }
        }
    }

    /**
     * Equality and hashCode both rest on the list of state holders, which keeps them consistent
     * with each other.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LoadingIndicatorStateImpl

        if (animatedValues != other.animatedValues) return false

        return true
    }

    override fun hashCode(): Int {
        return animatedValues.hashCode()
    }
}
