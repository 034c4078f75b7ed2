/*
 * Immutable recorder state whose defaults describe a recorder that has not started, with
 * isYetToStart the only true flag.
 */
package com.zoho.zohopulse.audioRecord.ui

data class AudioRecordUiState(
    val filePath: String = "",
    val duration: Int = 0,
    val amplitude: Int = 0,
    val isAudioRecording: Boolean = false,
    val isYetToStart:Boolean = true,
    val isAudioPaused: Boolean = false,
    val isAudioRecorded: Boolean = false,
    val isAttachmentChecked: Boolean = false,
    val isAudioAvailable: Boolean = false,
)
