package com.zoho.creator.customviews.filepreview.media

/**
 * Interface for knowing playback state changes like PLAYING, PAUSED, STOPPED, etc
 * If someone has to update any UI components like Seek bar or Text values in TextView on playback state
 * change then they can implement this interface and register in the ZCMediaController
 * by calling registerStateChangeListener method.
 */
interface OnMediaStateChangeListener {
    /**
     * newState is one of the STATE_ constants in ZCMediaController.
     */
    fun onStateChange(newState: Int)
}
