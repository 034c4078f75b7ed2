/*
 * Records a voice note to a timestamped WAV path and plays it back. Recorder state goes out
 * through uiState and playback state through uiPlayerState, each updated as an immutable copy.
 * startRecording creates the recorder and publishes the path to both states; only if recording
 * starts does it begin a one-second duration timer and an amplitude callback, and stopRecording
 * cancels the timers and releases the recorder. Playback needs preparePlayRecordedAudio before
 * startPlayer, which starts a one-second timer that polls the position. Timer tasks run on timer
 * threads and switch to the main dispatcher through viewModelScope before changing state.
 */
package com.zoho.zohopulse.audioRecord.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zoho.zohopulse.audioRecord.extensions.getCurrentFormattedDateTime
import com.zoho.zohopulse.audioRecord.player.MediaPlayer
import com.zoho.zohopulse.audioRecord.recorder.MediaRecorder
import com.zoho.zohopulse.audioRecord.uiUtils.isScreenLocked
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.volley.AppController
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class RecordViewModel : ViewModel() {
    private val _uiState = MutableStateFlow(AudioRecordUiState())
    val uiState: StateFlow<AudioRecordUiState> = _uiState.asStateFlow()

    private val _uiPlayerState = MutableStateFlow(AudioPlayerUiState())
    val uiPlayerState: StateFlow<AudioPlayerUiState> = _uiPlayerState.asStateFlow()

    /**
     * Stays null until startRecording, so pauseRecording, resumeRecording and stopRecording reach
     * the recorder only through safe calls and skip it before then.
     */
    var recorder: MediaRecorder? = null
    var mediaPlayer = MediaPlayer()
    /**
     * Fixed when the view model is built, so every startRecording on this instance uses the same
     * path.
     */
    private var currentFilePath: String
    /**
     * Counts whole seconds of unpaused recording; startRecording resets it to 0 and each duration
     * tick adds one.
     */
    var duration = 0
    private var timer: Timer
    private var durationTimer: Timer
    private var amplitudeTimer: Timer

    /**
     * The timers are created here so cancelTimer can run even before any recording or playback has
     * started.
     */
    init {
        val baseFolder = com.zoho.zohopulse.audioRecord.uiUtils.baseFolder
        val context = AppController.getInstance().applicationContext
        val dataTime = getCurrentFormattedDateTime(context)
        currentFilePath = "$baseFolder/Voice_note" + dataTime + ".wav"
        timer = Timer()
        durationTimer = Timer()
        amplitudeTimer = Timer()
    }

    fun asAttachment(isAsAttachment: Boolean) {
        _uiState.update {
            it.copy(isAttachmentChecked = isAsAttachment)
        }
    }

    fun isAudioAvailable(isAvailable: Boolean) {
        _uiState.update {
            it.copy(isAudioAvailable = isAvailable)
        }
    }
    private fun startRecordingUpdate(isRecording: Boolean) {
        _uiState.update {
            it.copy(isAudioRecording = isRecording)
        }
    }
    private fun yetToStartRecordingUpdate(yetToStart: Boolean) {
        _uiState.update {
            it.copy(isYetToStart = yetToStart)
        }
    }

    private fun isRecordedUpdate(isRecorded: Boolean) {
        _uiState.update {
            it.copy(isAudioRecorded = isRecorded)
        }
    }

    private fun recordedFilePath(filePath: String) {
        _uiState.update {
            it.copy(filePath = filePath)
        }
    }

    fun updateDuration(duration: Int) {
        _uiState.update {
            it.copy(duration = duration)
        }
    }
    private fun updateAmplitude(amplitude: Int) {
        _uiState.update {
            it.copy(amplitude = amplitude)
        }
    }

    private fun updateAudioPaused(isAudioPaused: Boolean) {
        _uiState.update {
            it.copy(isAudioPaused = isAudioPaused)
        }
    }

    private fun updatePlaying(isAudioPlaying: Boolean) {
        _uiPlayerState.update {
            it.copy(isPlaying = isAudioPlaying)
        }
    }

    fun updateCurrentPosition(currentPosition: Int) {
        _uiPlayerState.update {
            it.copy(currentDuration = currentPosition)
        }
    }

    private fun updateDuratiom(duration: Int) {
        _uiPlayerState.update {
            it.copy(duration = duration)
        }
    }

    private fun setRecodedFilePathPlayer(filePathPlayer: String) {
        _uiPlayerState.update {
            it.copy(filePath = filePathPlayer)
        }
    }

    /**
     * Also clears isAudioPaused, which lives in the recorder state rather than the player state.
     */
    fun resetPlayerData() {
        updateDuratiom(0)
        updateCurrentPosition(0)
        updatePlaying(false)
        updateAudioPaused(false)
    }

    /**
     * Reads the path from uiState, which startRecording fills in; the player is reset first so it
     * can be given a new source.
     */
    fun preparePlayRecordedAudio() {
        mediaPlayer.reset()
        mediaPlayer.setDataSource(uiState.value.filePath)
        mediaPlayer.prepare()
        mediaPlayer.setOnPrepared {
            updateCurrentPosition(mediaPlayer.duration!!)
        }
    }

    /**
     * Position and duration are published at once because the first timer tick comes only one
     * second later; on completion the timer is cancelled so polling stops.
     */
    fun startPlayer() {
        updatePlaying(true)
        mediaPlayer.play()
        updateCurrentPosition(mediaPlayer.currentPosition!!)
        updateDuratiom(mediaPlayer.duration!!)
        playerDurationUpdate()
        mediaPlayer.setOnCompletion {
            cancelPlayerTimer()
            updatePlaying(false)
        }
    }

    /**
     * A cancelled Timer cannot schedule again, so playerDurationUpdate builds a new one on each
     * start.
     */
    private fun cancelPlayerTimer() {
        timer.cancel()
    }

    private fun updateStopPlaying() {
        cancelPlayerTimer()
        updatePlaying(false)
        updateCurrentPosition(0)
    }


    fun pausePlayer() {
        mediaPlayer.pause()
        updatePlaying(false)
        cancelPlayerTimer()
    }

    fun stopPlayer() {
        updateStopPlaying()
        mediaPlayer.stop()
        mediaPlayer.release()
    }

    fun seekToProgress(position:Int) {
        mediaPlayer.seekToProgress(position)
    }

    /**
     * The flag is set even when no recorder exists; the duration task reads it, so the seconds
     * count freezes while paused.
     */
    fun pauseRecording() {
        updateAudioPaused(true)
        recorder?.pause()
    }

    /**
     * The flag is cleared only when a recorder exists to resume.
     */
    fun resumeRecording() {
        recorder?.let {
            it.resume()
            updateAudioPaused(false)
        }
    }

    fun startRecording() {
        recorder = MediaRecorder(currentFilePath)
        // Resetting to 0 before the state flags are published means the UI never shows the
        // previous take's length.
        duration = 0
        updateDuration(duration)
        startRecordingUpdate(true)
        yetToStartRecordingUpdate(false)
        isRecordedUpdate(false)
        // The file path is published to both states before prepare, so it is set even if prepare
        // or start throws.
        recorder?.run {
            try {
                setOutputFile(currentFilePath)
                recordedFilePath(currentFilePath)
                setRecodedFilePathPlayer(currentFilePath)
                prepare()
                start()
            } catch (e: Exception) {
                e.printStackTrace()
                startRecordingUpdate(false)
                yetToStartRecordingUpdate(true)
                return
            }
        }
        // Timers start only once recording has started; a failed start returns above.
        startDurationUpdate()
        getAmplitudeUpdateTask()
    }

    fun stopRecording() {
        // Cancelling first stops any further duration tick after recording ends; this also cancels
        // the player timer.
        cancelTimer()
        startRecordingUpdate(false)
        isRecordedUpdate(true)
        recorder?.run {
            stop()
            reset()
            release()
            updateCurrentPosition(duration)
        }
    }

    /**
     * Fires every 1000 ms after a 1000 ms delay. For example, five ticks with recording on and not
     * paused raise duration from 0 to 5. The check runs on the timer thread, while the increment
     * runs on the main thread.
     */
    private fun getDurationUpdateTask() = object : TimerTask() {
        override fun run() {
            if (uiState.value.isAudioRecording && !uiState.value.isAudioPaused) {
                viewModelScope.launch(Dispatchers.Main) {
                    duration++
                    updateDuration(duration)
                }
            }
        }
    }

    /**
     * A null position is skipped. If the screen is locked, pausePlayer cancels this same timer, so
     * polling stops until startPlayer runs again.
     */
    private fun getPlayerDurationUpdateTask() = object : TimerTask() {
        override fun run() {
            viewModelScope.launch(Dispatchers.Main) {
                mediaPlayer.currentPosition?.let { updateCurrentPosition(it) }
                if(isScreenLocked()) {
                    pausePlayer()
                }
            }

        }
    }


    /**
     * Registers an amplitude callback with the recorder rather than scheduling a timer; readings
     * that arrive while paused are dropped, so the last value stays shown.
     */
    private fun getAmplitudeUpdateTask() {
        recorder?.run {
            try {
                recorder?.getMaxAmplitude { amplitude ->
                    if (!uiState.value.isAudioPaused)
                        updateAmplitude(amplitude)
                }
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }
    }

    /**
     * Stops both recording and playback timers, so none of them can be scheduled again until
     * replaced.
     */
    fun cancelTimer() {
        amplitudeTimer.cancel()
        durationTimer.cancel()
        timer.cancel()
    }

    /**
     * A new Timer is needed because cancelTimer may have cancelled the previous one, and a
     * cancelled Timer throws IllegalStateException when scheduled.
     */
    private fun startDurationUpdate() {
        durationTimer = Timer()
        durationTimer.scheduleAtFixedRate(getDurationUpdateTask(), 1000, 1000)
    }
    private fun playerDurationUpdate() {
        timer = Timer()
        timer.scheduleAtFixedRate(getPlayerDurationUpdateTask(), 1000, 1000)
    }
}
