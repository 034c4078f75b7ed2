/*
 * Toggles playback by flipping the shared isPlayerPlaying state and calling the matching start or
 * pause callback.
 */
package com.zoho.zohopulse.audioRecord.ui

import androidx.compose.runtime.MutableState

internal class PlayerToggleAction(
    private val isPlayerPlaying:MutableState<Boolean>,
    private val startPlaying: () -> Unit,
    private val isPlaying:Boolean,
    private val pausePlaying:()->Unit):()->Unit {
    override fun invoke() {
        when {
            !isPlayerPlaying.value -> {
                isPlayerPlaying.value = true
                startPlaying()
            }
            // Reached only when isPlayerPlaying is true; isPlaying is the value given at
            // construction, so it decides pause versus restart.
            isPlaying -> {
                isPlayerPlaying.value = false
                pausePlaying()
            }
            else -> {
                isPlayerPlaying.value = true
                startPlaying()
            }
        }
    }
}
