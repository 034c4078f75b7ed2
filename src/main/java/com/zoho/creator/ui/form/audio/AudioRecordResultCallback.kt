/*
 * Single-method callback that receives the AudioResult once a recording launch finishes.
 */
package com.zoho.creator.ui.form.audio

fun interface AudioRecordResultCallback {
    fun onAudioRecordActivityResult(audioResult: AudioResult)
}
