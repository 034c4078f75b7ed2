package com.zoho.creator.ui.form.audiorecordnewtheme

/**
 * The state of the audio recorder sheet: nothing recorded yet, recording, or the recording ended
 * (stopped by the user or at the duration limit).
 */
enum class RecordingState {
    Idle,
    Recording,
    Stopped
}
