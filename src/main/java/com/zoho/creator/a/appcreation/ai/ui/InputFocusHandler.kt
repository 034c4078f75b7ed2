/*
 * Runs the screen's initial input setup once, guarded by the shared isRecreating flag. For input
 * type 1 with empty text, it focuses the text field. For type 2, it hides the keyboard and toggles
 * the speech recognizer.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController

import com.zoho.creator.a.appcreation.ai.AIAppCreationActivity

internal class InputFocusHandler(
    private val inputTextState: State<String>,
    private val inputScreen: AIAppCreationScreen.InputScreen,
    private val textFieldFocusRequester: FocusRequester,
    private val keyboardController: SoftwareKeyboardController?,
    private val helper: AIAppCreationActivity.AIAppCreationScreenHelper,
    private val isRecreating: MutableState<Boolean>
) {
    fun invokeSuspend() {
        // Nothing here sets the flag back to false, so after the first run every call returns at
        // once.
        if (isRecreating.value) {
            return
        }

        // Set before the actions, so a repeat call made while they run also returns early.
        isRecreating.value = true

        // Focus is requested only when the text is empty; existing text leaves focus alone.
        if (inputTextState.value.isNullOrEmpty() && inputScreen.getInputType() == 1) {
            textFieldFocusRequester.requestFocus()
        }

        // Input type 2 starts the speech recognizer right away
        if (inputScreen.getInputType() == 2) {
            keyboardController?.hide()
            helper.getSpeechRecognizerComposeHelper().toggleStartStop()
        }
    }
}
