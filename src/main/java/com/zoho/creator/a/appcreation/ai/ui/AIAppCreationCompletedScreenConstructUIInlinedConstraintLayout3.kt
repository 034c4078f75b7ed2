/*
 * Requests a new measure of the completed-screen layout by inverting the boolean that
 * AIAppCreationCompletedScreenConstructUIInlinedConstraintLayout2 reads during measure.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl

class AIAppCreationCompletedScreenConstructUIInlinedConstraintLayout3(
    private val remeasureRequesterState: MutableState<Boolean>,
    private val constraintSet: ConstraintSetForInlineDsl
) : Function0<Unit> {

    override fun invoke() {
        // Flipping the state triggers a remeasure
        val state = remeasureRequesterState
        state.value = !state.value
        // Set in the same call as the flip, so the constraint set is also flagged by the time the
        // next measure runs.
        constraintSet.knownDirty = true
    }
}
