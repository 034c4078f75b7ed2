/*
 * Copies the field's current text and selection start and end into a new input text model and
 * hands it to the view model's temp-input setter. It is a snapshot, so later edits are not
 * reflected.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

import com.zoho.creator.a.appcreation.ai.viewmodel.AIAppCreationViewModel

internal class TempInputTextSaver(
    private val viewModel: AIAppCreationViewModel,
    private val textFieldValue: MutableState<TextFieldValue>
) {
    fun invokeSuspend() {
        viewModel.setTempInputTextModel(
            AIAppCreationViewModel.InputTextModel(
                textFieldValue.value.text,
                textFieldValue.value.selection.start,
                textFieldValue.value.selection.end
            )
        )
    }
}
