/*
 * Connects SpeechRecognizer callbacks to the chat view model for continuous dictation. Partial and
 * final results both store the top hypothesis in transcribedTextDelegate and send it as
 * SendTranscribedText. Final results, no-match errors and speech-timeout errors restart listening
 * with the current recognizer intent as long as the state still reports isRecording, so one
 * session spans several utterances. Busy errors are ignored, and any other error cancels the
 * recording. State and intent are read through their delegates at callback time, so later changes
 * after construction take effect.
 */
package com.zoho.iot.feature.ai_chat.ui

import android.content.Intent
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.SpeechRecognizer
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.zoho.iot.feature.ai_chat.contract.AiChatIntent
import com.zoho.iot.feature.ai_chat.contract.AiChatState
import com.zoho.iot.feature.ai_chat.viewmodel.AiChatViewModel

class AiChatScreenRecognitionListener(
    private val speechRecognizer: SpeechRecognizer,
    private val viewModel: AiChatViewModel,
    private val currentStateDelegate: State<AiChatState>,
    private val currentRecognizerIntentDelegate: State<Intent>,
    private val transcribedTextDelegate: MutableState<String>
) : RecognitionListener {
    override fun onReadyForSpeech(params: Bundle?) {
        Log.d("AiChatScreen", "onReadyForSpeech")
    }

    override fun onBeginningOfSpeech() {
        Log.d("AiChatScreen", "onBeginningOfSpeech")
    }

    /**
     * Audio level and raw buffers are not used.
     */
    override fun onRmsChanged(rmsdB: Float) {}
    override fun onBufferReceived(buffer: ByteArray?) {}
    override fun onEndOfSpeech() {
        Log.d("AiChatScreen", "onEndOfSpeech")
    }

    override fun onError(error: Int) {
        // The error code is logged before deciding whether to restart, ignore or cancel.
        Log.e("AiChatScreen", "Speech recognition error: $error")
        when (error) {
            // Silence or no match: keep listening while recording is active
            SpeechRecognizer.ERROR_NO_MATCH, SpeechRecognizer.ERROR_SPEECH_TIMEOUT -> if (currentState(
                    currentStateDelegate
                ).isRecording
            ) {
                // The intent is read again at this point, so a changed intent applies to the
                // restarted session.
                speechRecognizer.startListening(
                    recognizerIntent(
                        currentRecognizerIntentDelegate
                    )
                )
            }

            // A busy recognizer neither restarts nor cancels; the recording state is left as it
            // is.
            SpeechRecognizer.ERROR_RECOGNIZER_BUSY -> {}
            else -> viewModel.setEvent(AiChatIntent.CancelRecording)
        }
    }

    override fun onResults(results: Bundle?) {
        val matches = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
        if (!matches.isNullOrEmpty()) {
            // Only the first, highest-ranked match is kept, and the stored value is read back for
            // the event.
            setTranscribedText(transcribedTextDelegate, matches[0])
            viewModel.setEvent(
                AiChatIntent.SendTranscribedText(
                    transcribedText(transcribedTextDelegate)
                )
            )
        }
        // Checked even when no matches came back, so an empty final result still restarts
        // listening.
        if (currentState(currentStateDelegate).isRecording) {
            speechRecognizer.startListening(recognizerIntent(currentRecognizerIntentDelegate))
        }
    }

    override fun onPartialResults(partialResults: Bundle?) {
        val matches =
            partialResults?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
        if (!matches.isNullOrEmpty()) {
            setTranscribedText(transcribedTextDelegate, matches[0])
            // Uses the same intent as final results, so the view model gets each partial update as
            // well as the final text.
            viewModel.setEvent(AiChatIntent.SendTranscribedText(transcribedText(transcribedTextDelegate)))
        }
    }

    override fun onEvent(eventType: Int, params: Bundle?) {}
}
