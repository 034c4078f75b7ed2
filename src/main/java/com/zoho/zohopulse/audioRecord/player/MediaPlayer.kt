/*
 * This wraps the platform player and tracks whether it was released. After release the getters
 * return null and pause, stop and seekToProgress do nothing. reset builds a fresh platform player
 * when the old one was released, so one instance can be reused through reset, setDataSource,
 * prepare and then play.
 */
package com.zoho.zohopulse.audioRecord.player

/**
 * Plays one recorded file; positions and durations are in whole seconds, the unit the record
 * sheet's duration counter and seek bar use.
 */
class MediaPlayer {

    private var player = android.media.MediaPlayer()
    private var isReleased = false

    /**
     * Integer division drops the fraction, so 2900 ms reads as 2 s.
     */
    val duration: Int?
        get() = if (isReleased) null else player.duration / 1000

    val currentPosition: Int?
        get() = if (isReleased) null else player.currentPosition / 1000

    fun reset() {
        if (isReleased) {
            player = android.media.MediaPlayer()
            isReleased = false
        }
        player.reset()
    }

    fun setDataSource(path: String) {
        player.setDataSource(path)
    }

    fun prepare() {
        player.prepare()
    }

    fun setOnPrepared(onPrepared: () -> Unit) {
        player.setOnPreparedListener { onPrepared() }
    }

    fun setOnCompletion(onCompletion: () -> Unit) {
        player.setOnCompletionListener { onCompletion() }
    }

    fun play() {
        player.start()
    }

    fun pause() {
        if (!isReleased && player.isPlaying) player.pause()
    }

    fun stop() {
        if (!isReleased) player.stop()
    }

    fun release() {
        if (!isReleased) {
            player.release()
            isReleased = true
        }
    }

    fun seekToProgress(position: Int) {
        if (!isReleased) player.seekTo(position * 1000)
    }
}
