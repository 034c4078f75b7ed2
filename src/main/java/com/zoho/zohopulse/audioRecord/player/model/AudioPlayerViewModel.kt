/*
 * preparePlayer builds a platform player for a url and prepares it asynchronously; the prepared
 * listener publishes its length to playerDuration. playAudio starts playback, and a main-thread
 * task then updates playerCurrentDuration each second while the player is playing. pauseAudio,
 * completion and onCleared remove that task, and completion also sets the position back to 0.
 */
package com.zoho.zohopulse.audioRecord.player.model

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zoho.zohopulse.commonUtils.PrintStackTrack

/**
 * Plays a voice note from its url for the audio player sheet; positions are in seconds.
 */
class AudioPlayerViewModel : ViewModel() {

    val playerCurrentDuration = MutableLiveData(0)
    val playerDuration = MutableLiveData(0)

    private var mediaPlayer: android.media.MediaPlayer? = null
    private var preparedUrl: String? = null
    private val handler = Handler(Looper.getMainLooper())
    private val progressTask = object : Runnable {
        override fun run() {
            mediaPlayer?.let {
                // The loop stops itself once the player is no longer playing, so after a pause it
                // does not post again.
                if (it.isPlaying) {
                    playerCurrentDuration.value = it.currentPosition / 1000
                    handler.postDelayed(this, 1000)
                }
            }
        }
    }

    /**
     * Prepares the player once per url; composing again with the same url keeps the player.
     */
    fun preparePlayer(context: Context, url: String) {
        if (url == preparedUrl) return
        // This is cleared before the attempt, so if creating or preparing throws, a later call
        // with the same url tries again instead of returning early.
        preparedUrl = null
        try {
            mediaPlayer?.release()
            mediaPlayer = null
            mediaPlayer = android.media.MediaPlayer().apply {
                setDataSource(context, android.net.Uri.parse(url))
                setOnPreparedListener { playerDuration.value = it.duration / 1000 }
                setOnCompletionListener {
                    handler.removeCallbacks(progressTask)
                    playerCurrentDuration.value = 0
                }
                prepareAsync()
            }
            preparedUrl = url
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    fun playAudio() {
        mediaPlayer?.let {
            it.start()
            // Removing the task before posting keeps only one progress loop running when play is
            // pressed repeatedly.
            handler.removeCallbacks(progressTask)
            handler.post(progressTask)
        }
    }

    fun pauseAudio() {
        mediaPlayer?.let { if (it.isPlaying) it.pause() }
        handler.removeCallbacks(progressTask)
    }

    fun seekToProgress(progress: Int) {
        mediaPlayer?.seekTo(progress * 1000)
        playerCurrentDuration.value = progress
    }

    override fun onCleared() {
        handler.removeCallbacks(progressTask)
        mediaPlayer?.release()
        mediaPlayer = null
    }
}
