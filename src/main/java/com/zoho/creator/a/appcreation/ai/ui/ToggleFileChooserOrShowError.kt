/*
 * Handles the attach action. When the view model reports multi-modal support, it flips the file
 * chooser's visibility; otherwise it sets the error dialog flag.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.runtime.MutableState
import com.zoho.creator.a.appcreation.ai.viewmodel.AIAppCreationViewModel

internal class ToggleFileChooserOrShowError(
		private val viewModel: AIAppCreationViewModel,
		private val fileChooserShowing: MutableState<Boolean>,
		private val showOpenAIErrorDialog: MutableState<Boolean>
	) : () -> Unit {
	override fun invoke() {
		if (viewModel.isMultiModalSupported) {
			// A second call closes the chooser opened by the first.
			fileChooserShowing.value = !fileChooserShowing.value
		} else {
			// The flag is only set to true here, so closing the dialog happens elsewhere.
			showOpenAIErrorDialog.value = true
		}
	}
}
