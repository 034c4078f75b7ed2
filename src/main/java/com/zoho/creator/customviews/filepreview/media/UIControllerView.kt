package com.zoho.creator.customviews.filepreview.media

import android.view.SurfaceView
import android.view.View
import android.widget.SeekBar
import android.widget.TextView

/**
 * Things to maintain is a view to show seek bar with timer values inside TextView(s)
 * and a Play/Pause View which enables you to control the flow of playback easily.
 *
 * @property playOrPauseView - Things like resume or pause content
 * @property increasingTextView - Total time elapsed
 * @property decreasingTextView - Time remaining. Ex: - 00:10 / 00:00
 * @property seekBar - To show progress
 *
 */
class UIControllerView constructor(builder: Builder) {
    /**
     * The four required views fail here with a NullPointerException if the Builder did not set
     * them; stopView may stay null.
     */
    val increasingTextView: TextView = builder.increasingTextView!!
    val decreasingTextView: TextView = builder.decreasingTextView!!
    val seekBar: SeekBar = builder.seekBar!!
    val playOrPauseView: View = builder.playOrPauseView!!
    val stopView: View? = builder.stopView

    class Builder {
        internal var increasingTextView: TextView? = null
            private set
        internal var decreasingTextView: TextView? = null
            private set
        internal var seekBar: SeekBar? = null
            private set
        internal var playOrPauseView: View? = null
            private set

        /**
         * A UIControllerView Builder Class to create Builder Object and build it
         * All the required fields must be provided or else it will lead to crash
         */
        fun setIncreasingTextView(view: TextView): Builder {
            increasingTextView = view
            return this
        }

        fun setDecreasingTextView(view: TextView): Builder {
            decreasingTextView = view
            return this
        }

        fun setSeekBar(view: SeekBar): Builder {
            this.seekBar = view
            return this
        }

        fun setPlayPauseView(playPauseView: View): Builder {
            playOrPauseView = playPauseView
            return this
        }

        /**
         * Optional: leaving it unset gives a controller with no stop control.
         */
        internal var stopView: View? = null
        private set

        /**
         * No setter exists, so this is always null and is not read by build.
         */
        internal var surfaceView: SurfaceView? = null
        private set

        fun setStopView(stopView:View):Builder {
            this.stopView = stopView
            return this
        }

        /**
         * Call this only after the text views, seek bar and play/pause view have been set.
         */
        fun build(): UIControllerView {
            return UIControllerView(this)
        }
    }
}
