/*
 * Copies the input text state into the text field value when the two differ. It rebuilds the
 * annotated string with the view model's append model and places the selection from that same
 * model.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.input.TextFieldValue

import com.zoho.creator.a.appcreation.ai.viewmodel.AIAppCreationViewModel

internal class InputTextSyncer(
    private val inputTextState: State<String>,
    private val textFieldValue: MutableState<TextFieldValue>,
    private val viewModel: AIAppCreationViewModel,
    private val spanStyle: SpanStyle
) {
    fun invokeSuspend() {
        // Equal text leaves the field untouched, so its current selection and styling are kept.
        if (inputTextState.value != textFieldValue.value.text) {
            // The null third argument rebuilds from scratch instead of from the field's existing
            // annotated string.
            val annotatedString = AIAppCreationInputScreen.getAnnotatedStringNew(
                inputTextState.value ?: "",
                viewModel.getAppendModel(),
                null,
                spanStyle
            )
            // copy replaces the annotated string and selection, keeping the rest of the field
            // value.
            textFieldValue.value = textFieldValue.value.copy(
                annotatedString = annotatedString,
                selection = AIAppCreationInputScreen.getSelectionRange(
                    annotatedString,
                    viewModel.getAppendModel()
                )
            )
        }
    }
}
