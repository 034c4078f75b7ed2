/*
 * Declares what a media helper offers: setup, attaching a UIControllerView and listeners, playing
 * from a URL with request headers or from a local file, and releasing the player.
 */
package com.zoho.creator.customviews.filepreview.media

import com.zoho.creator.customviews.filepreview.FilePreviewListener
import java.io.File

interface AudioPlayerHelper {
    fun initialize()
    fun setUIControllerView(uiControllerView: UIControllerView)
    fun playFromUrl(urlString:String, headers: Map<String, String>,isVideoPlayer: Boolean)
    fun playFromFile(file:File)
    fun releaseMediaPlayer()
    fun registerStateChangeListener(onStateChangeListener: OnMediaStateChangeListener)
    fun registerPlayerListener(filePreviewListener: FilePreviewListener)
}
