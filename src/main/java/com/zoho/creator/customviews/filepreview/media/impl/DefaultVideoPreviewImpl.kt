/*
 * Plays a local video file in a VideoView it owns and reports progress to a ZCMediaController and
 * to FilePreviewListeners. playFromFile installs the prepared, error and completion callbacks,
 * sets the file URI and asks to start. onPrepared then reports the duration and state 2 before
 * notifying listeners. The controller built in setUIControllerView sends its button presses back
 * here through ClientCallback, and state-change listeners reach it only after that call.
 */
package com.zoho.creator.customviews.filepreview.media.impl

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.VideoView
import com.zoho.creator.customviews.filepreview.FilePreviewListener
import com.zoho.creator.customviews.filepreview.media.OnMediaStateChangeListener
import com.zoho.creator.customviews.filepreview.media.UIControllerView
import com.zoho.creator.customviews.filepreview.media.VideoPlayerHelper
import com.zoho.creator.customviews.filepreview.media.ZCMediaController
import java.io.File

class DefaultVideoPreviewImpl(mContext: Context) : ZCMediaController.ClientCallback,VideoPlayerHelper {

    /**
     * Created eagerly with the given context and exposed so the host can place it in a layout.
     */
    override val videoView = VideoView(mContext)
    private var zcMediaController : ZCMediaController? = null
    private val filePreviewListenerList = ArrayList<FilePreviewListener>()

    override fun initialize() {

    }

    override fun setUIControllerView(uiControllerView: UIControllerView) {
        setMediaController(uiControllerView)
    }

    override fun registerPlayerListener(filePreviewListener: FilePreviewListener) {
        filePreviewListenerList.add(filePreviewListener)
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

    override fun playFromFile(file: File) {
        // Callbacks are installed before the URI so they are in place when preparation finishes;
        // each call replaces the previous ones.
        setVideoViewListeners()
        videoView.setVideoURI(Uri.fromFile(file))
        // VideoView remembers a start requested before preparation and begins playback once
        // prepared.
        videoView.start()
    }

    private fun setVideoViewListeners() {
        videoView.setOnPreparedListener {
            zcMediaController?.setTotalTime(it.duration.toLong())
            zcMediaController?.setMediaPlayerState(2)
            notifyLoadCompleted()
        }
        // Returning true marks the error handled, so VideoView shows no error dialog of its own.
        videoView.setOnErrorListener { mp, what, extra ->
            zcMediaController?.setMediaPlayerState(4)
            true
        }
        videoView.setOnCompletionListener {
            zcMediaController?.setMediaPlayerState(5)
        }
    }

    /**
     * If the video is playing but canPause is false, it keeps playing and state 2 is reported
     * again without any change.
     */
    override fun playOrPause() {
        if (videoView.canPause() && videoView.isPlaying) {
            videoView.pause()
            zcMediaController?.setMediaPlayerState(4)
        } else {
            if (!videoView.isPlaying) {
                videoView.start()
            }
            zcMediaController?.setMediaPlayerState(2)
        }
    }

    override fun stopPlayback() {
        videoView.stopPlayback()
        zcMediaController?.setMediaPlayerState(5)
    }

    /**
     * toInt keeps only the low 32 bits, so a position above Int.MAX_VALUE milliseconds wraps to a
     * wrong, possibly negative value.
     */
    override fun seekTo(currentRunningTime: Long) {
        videoView.seekTo(currentRunningTime.toInt())
    }

    override fun releaseMediaPlayer() {

    }

    private fun notifyLoadCompleted() {
        filePreviewListenerList.forEach {
            it.onLoadCompleted()
        }
    }
}
