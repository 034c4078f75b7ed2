/*
 * Cleanup result for a DisposableEffect that destroys the held SpeechRecognizer when the effect is
 * disposed.
 */
package com.zoho.iot.feature.ai_chat.ui

import android.speech.SpeechRecognizer
import androidx.compose.runtime.DisposableEffectResult

class SpeechRecognizerDisposable(
    private val speechRecognizer: SpeechRecognizer
) : DisposableEffectResult {
    override fun dispose() {
        speechRecognizer.destroy()
    }
}
