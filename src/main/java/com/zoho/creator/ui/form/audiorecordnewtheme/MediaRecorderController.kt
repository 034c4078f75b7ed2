package com.zoho.creator.ui.form.audiorecordnewtheme

import android.content.Context
import android.media.MediaRecorder
import android.os.Build
import java.io.File

/**
 * Records from the microphone into targetFilePath (AAC in an MPEG-4 file, as the .m4a name the
 * field gives it says).
 */
class MediaRecorderController(private val context: Context, private val targetFilePath: String) {

    private var mediaRecorder: MediaRecorder? = null
    private var isPaused = false

    /** False when the recorder could not start (e.g. the microphone is in use); nothing is then held. */
    fun startRecording(): Boolean {
        val recorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) MediaRecorder(context) else MediaRecorder()
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            recorder.setOutputFile(targetFilePath)
            recorder.prepare()
            recorder.start()
        } catch (e: Exception) {
            recorder.release()
            return false
        }
        mediaRecorder = recorder
        isPaused = false
        return true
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

    /** False when nothing was recorded; the unfinished file is then removed. */
    fun stopRecording(): Boolean {
        val recorder = mediaRecorder ?: return false
        mediaRecorder = null
        try {
            recorder.stop()
            return true
        } catch (e: RuntimeException) {
            // stop() throws when nothing was recorded yet; the unfinished file is removed and the recorder is released all the same.
            File(targetFilePath).delete()
            return false
        } finally {
            recorder.release()
        }
    }

    fun release() {
        mediaRecorder?.release()
        mediaRecorder = null
    }
}
