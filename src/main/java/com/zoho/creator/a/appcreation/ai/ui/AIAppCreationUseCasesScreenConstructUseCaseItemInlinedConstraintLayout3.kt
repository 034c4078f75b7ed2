/*
 * Forces a new measure by flipping the boolean that the measure policy reads, and marks the
 * constraint set as dirty.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl

internal class AIAppCreationUseCasesScreenConstructUseCaseItemInlinedConstraintLayout3(private val remeasureRequesterState : MutableState<Boolean>, private val constraintSet : ConstraintSetForInlineDsl) : () -> Unit {
	public override operator fun invoke() {
		remeasureRequesterState.value = !remeasureRequesterState.value 
		constraintSet.setKnownDirty(true)
	}
}
