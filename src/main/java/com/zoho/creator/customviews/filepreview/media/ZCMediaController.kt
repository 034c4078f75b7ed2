package com.zoho.creator.customviews.filepreview.media

/**
 * Contract for controlling the Audio & Video playback states along with state listening features.
 *
 */
interface ZCMediaController {
    /**
     * @param currentRunningTime
     * currentRunningTime means the time elapsed already in the MediaPlayback
     * So, This method will be called any playback state change
     * It can be PLAYING, STATE_PAUSED, STOPPED, BUFFERING
     */

    fun setCurrentRunningTime(currentRunningTime: Long)

    /**
     * @param totalTime
     * Total Time is all about the Total File Time that can be either Audio or Video
     *
     */
    fun setTotalTime(totalTime: Long)

    /**
     * Implemented by the player side so that UI actions such as play, stop and seek reach the
     * actual playback.
     */
    interface ClientCallback {

        // Is called when the play or pause needs to be performed on the media file
        fun playOrPause()

        // Is called when the user clicks on the stop button
        fun stopPlayback()

        /**
         * @param currentRunningTime
         * seekTo is ued to move the playback to the particular time seeked by the user.
         * that can be done manually by user seeking the seekbar and usually
         * this method will be called when onStopTrackingTouch from SeekBar is detected
         *
         */
        fun seekTo(currentRunningTime: Long)
    }

    /**
     * @param state
     * The state of playback. It can be either PLAYING or PAUSED
     * or STATE_BUFFERING or STOPPED
     */
    fun notifyStateChangeToListeners(state: Int)
    /**
     * CustomSeekBarListener registers itself through this call when it is created.
     */
    fun registerStateChangeListener(onStateChangeListener: OnMediaStateChangeListener)
    fun unRegisterStateChangeListener(onStateChangeListener: OnMediaStateChangeListener)

    /**
     *   @param state
     *   The state of playback. It can be either PLAYING or PAUSED
     *   or STATE_BUFFERING or STOPPED
     *
     */
    fun setMediaPlayerState(state: Int)

    /**
     * Playback state codes that are passed to listeners and to setMediaPlayerState. IDLE is the
     * starting state and the state after a reset.
     */
    companion object {
        const val STATE_IDLE: Int = 1
        const val STATE_PLAYING: Int = 2
        const val STATE_BUFFERING: Int = 3
        const val STATE_PAUSED: Int = 4
        const val STATE_STOPPED: Int = 5
    }
}
