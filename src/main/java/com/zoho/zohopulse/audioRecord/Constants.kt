/*
 * Gathers the audio recording settings (camcorder source, MPEG-4 container, AAC at 44.1 kHz and
 * 128 kbps), a check for Android Q or newer, and a helper that reads a media file's length in
 * whole seconds.
 */
package com.zoho.zohopulse.audioRecord

import android.content.Context
import android.media.MediaMetadataRetriever
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import kotlin.math.roundToLong

fun isQPlus(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
}
const val AUDIO_SOURCE = MediaRecorder.AudioSource.CAMCORDER
const val OUTPUT_FORMAT = MediaRecorder.OutputFormat.MPEG_4
const val AUDIO_ENCODER = MediaRecorder.AudioEncoder.AAC
const val SAMPLE_RATE = 44100
const val DEFAULT_BITRATE = 128000
fun getDurationFromUri(context: Context, uri: Uri): Long {
    val retriever = MediaMetadataRetriever()
    try {
        retriever.setDataSource(context, uri)
        val durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
        // Metadata gives the duration in milliseconds as text, so 2500 becomes 2.5 and rounds to 3
        // seconds.
        val duration = durationStr!!.toLong() / 1000.0 // in seconds
        return duration.roundToLong()
    }
    catch (e : Exception){
        // Missing metadata or an unreadable source ends up here and reports zero.
        return 0
    }
    finally {
        try {
            retriever.release()
        } catch (e : Exception) {
        }
    }
}
