/*
 * Connects a UIControllerView to a player through ClientCallback and relays player states to
 * listeners. It is built only through Builder. Construction attaches the play/pause view and the
 * optional stop view to the callback. Players push integer states through setMediaPlayerState,
 * which passes them to every registered listener in registration order. setTotalTime stores the
 * duration in CustomSeekBarListener, and setCurrentRunningTime forwards seeks back to the
 * callback.
 */
package com.zoho.creator.customviews.filepreview.media.impl

import com.zoho.creator.customviews.filepreview.media.CustomSeekBarListener
import com.zoho.creator.customviews.filepreview.media.OnMediaStateChangeListener
import com.zoho.creator.customviews.filepreview.media.UIControllerView
import com.zoho.creator.customviews.filepreview.media.ZCMediaController

class DefaultZCMediaControllerImpl private constructor(builder: Builder) : ZCMediaController {

    private val clientCallback = builder.clientCallback
    private val onStateChangeListenerList : ArrayList<OnMediaStateChangeListener> = ArrayList()

    /**
     * Calling build without setUIControllerView throws a NullPointerException here, during
     * construction.
     */
    val uiControllerView : UIControllerView = builder.uiControllerView!!
    private val customSeekBarListener = CustomSeekBarListener(this)

    /**
     * Runs after the property initializers above, so clientCallback and uiControllerView are
     * already set when click handlers are attached.
     */
    init {
        setListeners()
    }

    private fun setListeners() {
        uiControllerView.playOrPauseView.setOnClickListener { clientCallback.playOrPause() }
        // When the view has no stop control, no stop handler is attached.
        uiControllerView.stopView?.setOnClickListener { clientCallback.stopPlayback() }
    }

    override fun registerStateChangeListener(onStateChangeListener: OnMediaStateChangeListener) {
        onStateChangeListenerList.add(onStateChangeListener)
    }

    override fun unRegisterStateChangeListener(onStateChangeListener: OnMediaStateChangeListener) {
        // Removes only the first matching entry; an unregistered listener is ignored.
        onStateChangeListenerList.remove(onStateChangeListener)
    }

    override fun setCurrentRunningTime(currentRunningTime: Long) {
        clientCallback.seekTo(currentRunningTime)
    }

    /**
     * Listeners must not register or unregister from inside onStateChange, because changing the
     * list during forEach throws ConcurrentModificationException.
     */
    override fun notifyStateChangeToListeners(state: Int) {
        onStateChangeListenerList.forEach { it.onStateChange(state) }
    }

    override fun setMediaPlayerState(state: Int) {
        notifyStateChangeToListeners(state)
    }

    override fun setTotalTime(totalTime: Long) {
        customSeekBarListener.totalRunningTime = totalTime
    }

    /**
     * uiControllerView has a private setter, so only setUIControllerView can set it before build.
     */
    class Builder(val clientCallback: ZCMediaController.ClientCallback) {

        internal var uiControllerView : UIControllerView? = null
            private set

        fun setUIControllerView(uiControllerView: UIControllerView): Builder {
            this.uiControllerView = uiControllerView
            return this
        }

        fun build() : DefaultZCMediaControllerImpl {
            return DefaultZCMediaControllerImpl(this)
        }
    }
}
