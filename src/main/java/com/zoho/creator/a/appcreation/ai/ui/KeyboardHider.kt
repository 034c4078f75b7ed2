/*
 * Hides the soft keyboard if voice input is active; the flag is a plain Boolean captured at
 * construction, not observed.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.ui.platform.SoftwareKeyboardController

internal class KeyboardHider(
    private val isVoiceInputActive: Boolean,
    private val keyboardController: SoftwareKeyboardController?
) {
    fun invokeSuspend() {
        if (isVoiceInputActive) {
            keyboardController?.hide()
        }
    }
}
