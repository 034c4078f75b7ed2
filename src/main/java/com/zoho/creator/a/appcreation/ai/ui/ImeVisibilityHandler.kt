/*
 * Stops the speech recognizer through the helper each time it runs while the soft keyboard is
 * visible; when hidden it does nothing.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.runtime.State

import com.zoho.creator.a.appcreation.ai.AIAppCreationActivity

internal class ImeVisibilityHandler(
    private val isImeVisible: State<Boolean>,
    private val helper: AIAppCreationActivity.AIAppCreationScreenHelper
) {
    fun invokeSuspend() {
        if (isImeVisible.value) {
            helper.getSpeechRecognizerComposeHelper().stop()
        }
    }
}
