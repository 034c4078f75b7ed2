/*
 * After a two-second pause, clears the view model's append model and rebuilds the field's
 * annotated string from the current input text, passing no append model, so the appended-text
 * styling drops away.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.input.TextFieldValue

import com.zoho.creator.a.appcreation.ai.viewmodel.AIAppCreationViewModel

import kotlinx.coroutines.delay

internal class AppendModelResetter(
    private val textFieldValue: MutableState<TextFieldValue>,
    private val viewModel: AIAppCreationViewModel,
    private val inputTextState: State<String>,
    private val spanStyle: SpanStyle
) {
    suspend fun invokeSuspend() {
        // With no span styles there is nothing to undo, so it returns at once, without waiting or
        // touching the view model.
        if (textFieldValue.value.annotatedString.spanStyles.isEmpty()) {
            return
        }

        // Drops the styling of the appended text after a short pause
        delay(2000)
        // If the calling coroutine is cancelled during the delay, neither the append model nor the
        // field is reset.
        viewModel.setAppendModel(null)
        // copy replaces only the annotated string and keeps the rest of the field value.
        textFieldValue.value = textFieldValue.value.copy(
            annotatedString = AIAppCreationInputScreen.getAnnotatedStringNew(
                inputTextState.value ?: "",
                null,
                textFieldValue.value.annotatedString,
                spanStyle
            )
        )
    }
}
