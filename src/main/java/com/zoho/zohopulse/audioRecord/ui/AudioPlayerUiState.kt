/*
 * Player state whose defaults mean no file, zero durations, and neither playing nor paused.
 */
package com.zoho.zohopulse.audioRecord.ui

data class AudioPlayerUiState(
    val filePath: String = "",
    val duration: Int = 0,
    val currentDuration: Int = 0,
    val isPlaying: Boolean = false,
    val isPaused: Boolean = false
)
