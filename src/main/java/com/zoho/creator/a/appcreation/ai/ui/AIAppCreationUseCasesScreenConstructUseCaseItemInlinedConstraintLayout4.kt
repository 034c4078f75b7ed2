/*
 * Sets the measurer as the design-info provider in a layout's semantics properties when the
 * semantics block runs.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer2
import androidx.constraintlayout.compose.setDesignInfoProvider

internal class AIAppCreationUseCasesScreenConstructUseCaseItemInlinedConstraintLayout4(private val measurer : Measurer2) : (SemanticsPropertyReceiver) -> Unit {
	public override operator fun invoke(receiver : SemanticsPropertyReceiver) {
		receiver.setDesignInfoProvider(measurer)
	}
}
