/*
 * The recorder is configured at construction. Callers then set the output file, prepare and start,
 * may pause and resume, and at the end stop, reset and release. start sets isRecording, which both
 * stop and the amplitude loop read. The loop posts itself on the main thread every 100 ms only
 * while recording, and stop cancels it before stopping the platform recorder. The platform stop
 * runs once after start, and not at all if start was never called.
 */
package com.zoho.zohopulse.audioRecord.recorder

import android.os.Build
import android.os.Handler
import android.os.Looper
import com.zoho.zohopulse.audioRecord.AUDIO_ENCODER
import com.zoho.zohopulse.audioRecord.AUDIO_SOURCE
import com.zoho.zohopulse.audioRecord.DEFAULT_BITRATE
import com.zoho.zohopulse.audioRecord.OUTPUT_FORMAT
import com.zoho.zohopulse.audioRecord.SAMPLE_RATE
import com.zoho.zohopulse.audioRecord.isQPlus
import com.zoho.zohopulse.volley.AppController
import java.io.File

/**
 * Records one voice note into [filePath] with the settings of the audioRecord constants, and
 * reports the input level through [getMaxAmplitude] while recording.
 */
class MediaRecorder(private val filePath: String) {

    private val recorder: android.media.MediaRecorder =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            android.media.MediaRecorder(AppController.getInstance().applicationContext)
        } else {
            @Suppress("DEPRECATION")
            android.media.MediaRecorder()
        }
    private val handler = Handler(Looper.getMainLooper())
    private var amplitudeTask: Runnable? = null
    private var isRecording = false

    init {
        recorder.setAudioSource(AUDIO_SOURCE)
        recorder.setOutputFormat(OUTPUT_FORMAT)
        recorder.setAudioEncoder(AUDIO_ENCODER)
        recorder.setAudioSamplingRate(SAMPLE_RATE)
        recorder.setAudioEncodingBitRate(DEFAULT_BITRATE)
    }

    fun setOutputFile(path: String) {
        // Missing parent folders are created first, so the output path can be opened.
        File(path).parentFile?.mkdirs()
        recorder.setOutputFile(path)
    }

    fun prepare() {
        recorder.prepare()
    }

    fun start() {
        recorder.start()
        isRecording = true
    }

    fun pause() {
        // Below Android N, unless isQPlus() is true, the call does nothing.
        if (isQPlus() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) recorder.pause()
    }

    fun resume() {
        if (isQPlus() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) recorder.resume()
    }

    fun stop() {
        amplitudeTask?.let { handler.removeCallbacks(it) }
        amplitudeTask = null
        if (isRecording) {
            isRecording = false
            try {
                recorder.stop()
            } catch (e: RuntimeException) {
                // stop throws when nothing was recorded; the empty file is dropped
                File(filePath).delete()
            }
        }
    }

    fun reset() {
        recorder.reset()
    }

    fun release() {
        recorder.release()
    }

    /**
     * Reports the highest level since the last reading every 100 ms until [stop].
     */
    fun getMaxAmplitude(onAmplitude: (Int) -> Unit) {
        // A second call replaces the earlier loop instead of running two at once.
        amplitudeTask?.let { handler.removeCallbacks(it) }
        val task = object : Runnable {
            override fun run() {
                if (isRecording) {
                    onAmplitude(recorder.maxAmplitude)
                    handler.postDelayed(this, 100)
                }
            }
        }
        amplitudeTask = task
        handler.post(task)
    }
}
