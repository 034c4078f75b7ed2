package com.zoho.creator.ui.form.audiorecordnewtheme

import android.app.Dialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import kotlinx.coroutines.delay

/**
 * The recorder of the audio sheet: a tap starts recording into targetFilePath, a second tap (or
 * reaching durationLimitInMillis) stops it and reports the recorded length in milliseconds. While
 * recording, a touch outside the sheet does not close it.
 */
@Composable
fun AudioRecorder(
    durationLimitInMillis: Long,
    targetFilePath: String,
    recorder: MediaRecorderController,
    onStateChange: (RecordingState) -> Unit,
    onStopped: (Long) -> Unit,
    bottomSheetDialog: Dialog
) {
    var state by remember { mutableStateOf(RecordingState.Idle) }
    var elapsedMs by remember { mutableLongStateOf(0L) }

    fun changeState(newState: RecordingState) {
        state = newState
        onStateChange(newState)
        bottomSheetDialog.setCanceledOnTouchOutside(newState != RecordingState.Recording)
    }

    fun stop() {
        // Nothing recorded (stopped too soon): no result; the recorder is ready for a new tap.
        if (!recorder.stopRecording()) {
            elapsedMs = 0L
            changeState(RecordingState.Idle)
            return
        }
        changeState(RecordingState.Stopped)
        onStopped(elapsedMs)
    }

    LaunchedEffect(state) {
        if (state == RecordingState.Recording) {
            val start = System.currentTimeMillis() - elapsedMs
            while (state == RecordingState.Recording) {
                delay(100)
                elapsedMs = System.currentTimeMillis() - start
                if (durationLimitInMillis > 0 && elapsedMs >= durationLimitInMillis) {
                    elapsedMs = durationLimitInMillis
                    stop()
                }
            }
        }
    }

    DisposableEffect(recorder) {
        onDispose { recorder.release() }
    }

    AudioRecordingUI(
        recordingState = state,
        elapsedMs = elapsedMs,
        limitMs = if (durationLimitInMillis > 0) durationLimitInMillis else 60_000,
        onToggleRecording = {
            when (state) {
                RecordingState.Idle -> {
                    // A recorder that cannot start (microphone in use, path not writable) leaves
                    // the sheet idle.
                    if (recorder.startRecording()) {
                        changeState(RecordingState.Recording)
                    }
                }
                RecordingState.Recording -> stop()
                RecordingState.Stopped -> {}
            }
        }
    )
}
