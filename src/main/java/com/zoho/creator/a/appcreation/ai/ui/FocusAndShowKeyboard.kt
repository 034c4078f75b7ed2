/*
 * Requests focus for the text field and then shows the software keyboard, skipping the keyboard
 * step when no controller is available.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController

internal class FocusAndShowKeyboard(
    private val textFieldFocusRequester: FocusRequester,
    private val keyboardController: SoftwareKeyboardController?): ()->Unit {
    override fun invoke() {
        textFieldFocusRequester.requestFocus()
        keyboardController?.show()
    }
}
