package com.zoho.creator.a.voicetotext

/**
 * Callbacks of ZCSpeechRecognizer. Results carry the recognised phrases, best first.
 */
interface ZCSpeechRecognitionListener {
    fun onReady()

    fun onListeningStarted()

    fun onBufferReceived(buffer: ByteArray?)

    fun onPartialResults(results: MutableList<String>)

    fun onResults(results: MutableList<String>)

    /**
     * error is the SpeechRecognizer error code, or null when listening ended normally.
     */
    fun onListeningStopped(error: Int?)

    fun onVoiceToggled(isActive: Boolean)
}
