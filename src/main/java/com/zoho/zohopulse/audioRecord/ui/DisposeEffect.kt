package com.zoho.zohopulse.audioRecord.ui

import androidx.compose.runtime.DisposableEffectResult

/**
 * Runs [onDispose] when the effect is disposed.
 */
class DisposeEffect(private val onDispose:()->Unit):DisposableEffectResult {
    /**
     * Called once when the effect leaves composition; release resources inside onDispose.
     */
    override fun dispose() {
        onDispose()
    }

}
