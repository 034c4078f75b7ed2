package com.zoho.creator.ui.form.audiorecordnewtheme

import android.content.Context
import android.media.MediaRecorder
import android.os.Build

/**
 * Records from the microphone into targetFilePath (AAC in an MPEG-4 file, as the .m4a name the
 * field gives it says).
 */
class MediaRecorderController(private val context: Context, private val targetFilePath: String) {

    private var mediaRecorder: MediaRecorder? = null
    private var isPaused = false

    fun startRecording() {
        val recorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) MediaRecorder(context) else MediaRecorder()
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        recorder.setOutputFile(targetFilePath)
        recorder.prepare()
        recorder.start()
        mediaRecorder = recorder
        isPaused = false
    }

    /**
     * With save the recording is only paused, so the session is kept; without it the recording is
     * stopped and the file written out.
     */
    fun pauseRecording(save: Boolean) {
        val recorder = mediaRecorder ?: return
        if (save) {
            if (!isPaused) {
                recorder.pause()
                isPaused = true
            }
        } else {
            stopRecording()
        }
    }

    fun stopRecording() {
        val recorder = mediaRecorder ?: return
        mediaRecorder = null
        try {
            recorder.stop()
        } catch (e: RuntimeException) {
            // stop() throws when nothing was recorded yet; the recorder is released all the same.
        } finally {
            recorder.release()
        }
    }

    fun release() {
        mediaRecorder?.release()
        mediaRecorder = null
    }
}
