/*
 * Plays a local audio file through a MediaPlayer and reports its lifecycle to a ZCMediaController
 * and to registered FilePreviewListeners. initialize must run first to create the player and
 * attach its callbacks. After that, playFromFile sets the source and prepares in the background,
 * and onPrepared pushes the duration and a state to the controller before notifying listeners.
 * setUIControllerView builds the controller, whose buttons call back into playOrPause and
 * stopPlayback through ClientCallback. State-change listeners can only be registered once that
 * controller exists. releaseMediaPlayer drops both the player and the controller.
 */
package com.zoho.creator.customviews.filepreview.media.impl

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import com.zoho.creator.customviews.filepreview.FilePreviewListener
import com.zoho.creator.customviews.filepreview.media.AudioPlayerHelper
import com.zoho.creator.customviews.filepreview.media.OnMediaStateChangeListener
import com.zoho.creator.customviews.filepreview.media.UIControllerView
import com.zoho.creator.customviews.filepreview.media.ZCMediaController
import java.io.File
import java.io.IOException

class DefaultAudioPreviewImpl(mContext: Context) : AudioPlayerHelper, ZCMediaController.ClientCallback {

    /**
     * Holds the application context rather than the one passed in, so this helper keeps no
     * reference to a shorter-lived context.
     */
    private val context : Context = mContext.applicationContext
    /**
     * Notified only from onPrepared; the same listener added twice is called twice.
     */
    private val filePreviewListenerList = ArrayList<FilePreviewListener>()

    /**
     * Null before initialize and after releaseMediaPlayer; every use is null-safe, so control
     * calls in those windows do nothing.
     */
    private var mediaPlayer : MediaPlayer? = null
    private var zcMediaController : ZCMediaController? = null

    override fun initialize() {
        mediaPlayer = MediaPlayer().apply {
            // Prepared, error and completion callbacks are attached; onSeekComplete below is not,
            // so it never fires for this player.
            val myListener = MyMediaPlayerListener()
            setOnPreparedListener(myListener)
            setOnErrorListener(myListener)
            setOnCompletionListener(myListener)
        }
    }

    override fun setUIControllerView(uiControllerView: UIControllerView) {
        setMediaController(uiControllerView)
    }

    override fun registerPlayerListener(filePreviewListener: FilePreviewListener) {
        filePreviewListenerList.add(filePreviewListener)
    }

    /**
     * Does nothing if initialize has not run. Bad-argument and IO failures from setting the source
     * are printed and swallowed, so no listener or controller hears of them.
     */
    override fun playFromFile(file: File) {
        mediaPlayer?.run {
            try {
                val fileUri: Uri = Uri.fromFile(file)
                setDataSource(this,fileUri)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    override fun playFromUrl(
        urlString: String,
        headers: Map<String, String>,
        isVideoPlayer: Boolean
    ) {

    }

    private fun setMediaController(uiControllerView: UIControllerView) {
        zcMediaController = DefaultZCMediaControllerImpl.Builder(this)
            .setUIControllerView(uiControllerView)
            .build()
    }

    override fun registerStateChangeListener(onStateChangeListener: OnMediaStateChangeListener) {
        zcMediaController?.registerStateChangeListener(onStateChangeListener)
    }

    fun unRegisterStateChangeListener(onStateChangeListener: OnMediaStateChangeListener) {
        zcMediaController?.unRegisterStateChangeListener(onStateChangeListener)
    }

    /**
     * MediaPlayer requires audio attributes to be set before prepare. prepareAsync returns at
     * once, and the result arrives later through onPrepared or onError.
     */
    private fun setDataSource(mediaPlayer: MediaPlayer, uri: Uri) {
        val builder =
            AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_MUSIC).build()
        mediaPlayer.setAudioAttributes(builder)
        mediaPlayer.setDataSource(context, uri)
        mediaPlayer.prepareAsync()
    }

    /**
     * After this, every player call is a no-op until initialize runs again, and
     * setUIControllerView must be called again to rebuild the controller.
     */
    override fun releaseMediaPlayer() {
        zcMediaController = null
        mediaPlayer?.release()
        mediaPlayer = null
    }

    /**
     * Toggles on isPlaying, reporting state 4 after a pause and state 2 after a start.
     */
    override fun playOrPause() {
        mediaPlayer?.let {
            if (it.isPlaying) {
                it.pause()
                zcMediaController?.setMediaPlayerState(4)
            } else {
                it.start()
                zcMediaController?.setMediaPlayerState(2)
            }
        }
    }

    /**
     * A stopped MediaPlayer must be prepared again before start, so a later playOrPause needs a
     * new playFromFile.
     */
    override fun stopPlayback() {
        mediaPlayer?.stop()
        zcMediaController?.setMediaPlayerState(5)
    }

    /**
     * SEEK_PREVIOUS_SYNC moves to the sync frame at or before the requested millisecond position,
     * so playback can resume slightly earlier than asked.
     */
    override fun seekTo(currentRunningTime: Long) {
        mediaPlayer?.seekTo(currentRunningTime, MediaPlayer.SEEK_PREVIOUS_SYNC)
    }

    private inner class MyMediaPlayerListener : MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener {
        /**
         * Duration is in milliseconds; the controller gets it before state 1 so the total is set
         * when listeners react.
         */
        override fun onPrepared(mp: MediaPlayer) {
            zcMediaController?.setTotalTime(mp.duration.toLong())
            zcMediaController?.setMediaPlayerState(1)
            notifyLoadCompleted()
        }

        /**
         * Returning true marks the error as handled, so MediaPlayer does not follow it with
         * onCompletion.
         */
        override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
            zcMediaController?.setMediaPlayerState(4)
            return true
        }

        override fun onCompletion(mp: MediaPlayer?) {
            zcMediaController?.setMediaPlayerState(5)
        }

        override fun onSeekComplete(mp: MediaPlayer?) {
            zcMediaController?.setMediaPlayerState(5)
        }

    }

    private fun notifyLoadCompleted() {
        filePreviewListenerList.forEach {
            it.onLoadCompleted()
        }
    }
}
