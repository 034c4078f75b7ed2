/*
 * Steps a scale target through AIAppCreationCompletedScreen helpers and ignores its float
 * argument. Only the current target chooses the next target, and each change sets the duration to
 * 500.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState

internal class ScaleAnimationStateBlock(
    private val targetScaleState: MutableFloatState,
    private val animationDuration: MutableIntState
) : (Float) -> Unit {
    // After the overshoot, shrink slightly; after any other non-resting target, settle at 1.
    override fun invoke(value: Float) {
        // Example: with a target of 1.2, this call sets it to 0.9. The next call finds 0.9, which
        // is neither 0 nor 1, so it sets the target to 1, after which later calls change nothing.
        if (AIAppCreationCompletedScreen.getTargetScale(targetScaleState) == 1.2f) {
            AIAppCreationCompletedScreen.setTargetScale(targetScaleState, 0.9f)
            AIAppCreationCompletedScreen.setAnimationDuration(
                animationDuration,
                500
            )
            return
        }

        // A target of 0 or 1 leaves the target and the duration as they are.
        if (AIAppCreationCompletedScreen.getTargetScale(targetScaleState) == 0f) {
            return
        }

        if (AIAppCreationCompletedScreen.getTargetScale(targetScaleState) == 1f) {
            return
        }

        AIAppCreationCompletedScreen.setTargetScale(targetScaleState, 1f)
        AIAppCreationCompletedScreen.setAnimationDuration(
            animationDuration,
            500
        )
    }
}
