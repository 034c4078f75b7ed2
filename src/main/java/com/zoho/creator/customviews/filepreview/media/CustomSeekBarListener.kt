/*
 * Keeps a SeekBar and the elapsed and remaining time labels in step with playback. It does this by
 * posting a main-thread runnable every 100 ms while the state is playing. Construction registers
 * the object as the controller's state listener and as the seek bar's change listener. Setting
 * totalRunningTime fixes the bar's maximum in 100 ms steps. Each tick advances one step, refreshes
 * the labels once a second, and returns everything to idle when the end is reached or playback
 * stops. Drags by the user are sent back to the controller as a new running time.
 */
package com.zoho.creator.customviews.filepreview.media

import android.os.Handler
import android.os.Looper
import android.widget.SeekBar
import android.widget.TextView
import com.zoho.creator.customviews.filepreview.media.impl.DefaultZCMediaControllerImpl
import java.util.concurrent.TimeUnit

class CustomSeekBarListener(private val zcMediaController: DefaultZCMediaControllerImpl) : OnMediaStateChangeListener, SeekBar.OnSeekBarChangeListener {
    /**
     * For example, 5,000 ms gives a maximum of 50 steps; the labels are also refreshed at once.
     */
    var totalRunningTime: Long = 0L
        set(value) {
            field=value
            maxSeekBarProgress = (value / DEFAULT_RUNNABLE_LOOPING_TIME_IN_MILLIS).toInt()
            zcMediaController.uiControllerView.seekBar.max = maxSeekBarProgress
            changeTimeInUI()
        }
    private var currentRunningTime: Long = 0L
    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * This starts at 0, so until totalRunningTime is set, the first tick already meets the end
     * condition and resets to idle.
     */
    private var maxSeekBarProgress = (totalRunningTime / DEFAULT_RUNNABLE_LOOPING_TIME_IN_MILLIS).toInt()
    private var currentState: Int = ZCMediaController.STATE_IDLE
    private var progress: Int = 0
    private var tempRunningTime = 0

    private val runnable: Runnable = Runnable {
        progress++
        currentRunningTime += DEFAULT_RUNNABLE_LOOPING_TIME_IN_MILLIS
        tempRunningTime += DEFAULT_RUNNABLE_LOOPING_TIME_IN_MILLIS.toInt()

        // Change Increasing & Decreasing TextView values only if one second has elapsed
        // Cause we have used RunnableLooping time as 100ms but displaying the time
        // in format like mm:ss or hh:mm:ss precision will be in seconds
        if (tempRunningTime / 1000 >= 1) {
            // With 100 ms ticks, every tenth tick reaches 1,000 here, and only then are the labels
            // rewritten.
            tempRunningTime = 0
            changeTimeInUI()
        }

        // Rescheduling happens only while playing and below the maximum, so a pause or stop lets
        // the chain end after the current tick.
        if (currentState == ZCMediaController.STATE_PLAYING && progress < maxSeekBarProgress) {
            callRunnableDelayed()
        }

        // Reset when one iteration has completed
        if (progress >= maxSeekBarProgress || currentState == ZCMediaController.STATE_STOPPED) {
            // resetState also pushes the idle state to the controller.
            resetState()
            changeTimeInUI()
        }

        // This runs after any reset, so at the end the bar returns to 0.
        updateProgress()
    }

    init {
        zcMediaController.registerStateChangeListener(this)
        zcMediaController.uiControllerView.seekBar.setOnSeekBarChangeListener(this)
    }

    private fun callRunnableDelayed() {
        handler.postDelayed(runnable, DEFAULT_RUNNABLE_LOOPING_TIME_IN_MILLIS)
    }

    private fun resetState() {
        progress = 0
        currentRunningTime = 0
        tempRunningTime = 0
        currentState = ZCMediaController.STATE_IDLE
        zcMediaController.setMediaPlayerState(currentState)
    }

    private fun changeTimeInUI() {
        zcMediaController.uiControllerView.increasingTextView.text = getTimeFormattedString(currentRunningTime)
        zcMediaController.uiControllerView.decreasingTextView.text = getTimeFormattedString((totalRunningTime - currentRunningTime))
    }

    private fun updateProgress() {
        zcMediaController.uiControllerView.seekBar.setProgress(progress,true)
    }

    /**
     * From a non-playing state, PLAYING is handled in the when block, which clears any pending
     * tick and posts one. The check below then sees PLAYING already set, so nothing is posted
     * twice. A STOPPED that arrives while playing skips the when block and is only stored; the
     * next tick then finds STOPPED and resets.
     */
    override fun onStateChange(newState: Int) {
        when(newState) {
            ZCMediaController.STATE_PLAYING -> {
                if(currentState != ZCMediaController.STATE_PLAYING) {
                    currentState = newState
                    handler.removeCallbacks(runnable)
                    handler.post(runnable)
                }
            }
            ZCMediaController.STATE_STOPPED -> {
                if(currentState != ZCMediaController.STATE_PLAYING) {
                    currentState = newState
                    resetState()
                    changeTimeInUI()
                    updateProgress()
                }
            }
        }

        if((currentState != ZCMediaController.STATE_PLAYING && newState == ZCMediaController.STATE_PLAYING)) {
            currentState = newState
            handler.post(runnable)
        } else {
            currentState = newState
        }

        // Just to make sure the state value moves to the required state
        currentState = newState
    }

    /**
     * This also fires for the programmatic setProgress in updateProgress, with fromUser false, so
     * only drags reach the controller. For example, progress 30 maps to 3,000 ms.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        this.progress = progress
        currentRunningTime = progress * DEFAULT_RUNNABLE_LOOPING_TIME_IN_MILLIS
        if (fromUser) {
            zcMediaController.setCurrentRunningTime(currentRunningTime)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }

    companion object {
        private const val TAG= "Seek Listener"
        // Interval of the progress runnable; one SeekBar step equals this many milliseconds
        const val DEFAULT_RUNNABLE_LOOPING_TIME_IN_MILLIS=100L

        /**
         * For example, 3,725,000 ms splits into 1 h, 2 min and 5 s and is shown as "1:02:05";
         * under an hour, 125,000 ms is shown as "2:05".
         */
        private fun getTimeFormattedString(timeToConvert:Long):String {
            val hours = TimeUnit.MILLISECONDS.toHours(timeToConvert)
            val minutes = TimeUnit.MILLISECONDS.toMinutes(timeToConvert) - TimeUnit.HOURS.toMinutes(hours)
            val seconds = TimeUnit.MILLISECONDS.toSeconds(timeToConvert) - TimeUnit.HOURS.toSeconds(hours) - TimeUnit.MINUTES.toSeconds(minutes)
            return if(hours > 0) {
                String.format("%01d:%02d:%02d", hours, minutes, seconds)
            } else {
                String.format("%01d:%02d", minutes, seconds)
            }
        }
    }

}
