/*
 * Cleans up a shared MediaRecorder when a Compose disposable effect ends. It stops the recorder
 * only while the listening flag is true, then releases it. Any exception from either step is
 * swallowed.
 */
package com.zoho.iot.custommodule.customCompose

import android.media.MediaRecorder
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

internal class VoiceRecognitionDisposable(
    private val isListening: MutableState<Boolean>,
    private val mediaRecorder: MutableState<MediaRecorder?>,
) : DisposableEffectResult {
    override fun dispose() {
        try {
            if (isListening.voiceRecognitionIsListening()) {
                // The inner catch lets release still run after a failed stop.
                try {
                    mediaRecorder.voiceRecognitionMediaRecorder().stop()
                } catch (_: Exception) {
                }
            }
            mediaRecorder.voiceRecognitionMediaRecorder().release()
        } catch (_: Exception) {
        }
    }
}

private fun MutableState<Boolean>.voiceRecognitionIsListening() = value

// A missing recorder throws here, which dispose() swallows like any other failure.
private fun MutableState<MediaRecorder?>.voiceRecognitionMediaRecorder() = value!!
