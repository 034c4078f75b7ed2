/*
 * Result of a disposable effect that detaches a lifecycle observer from its owner when the effect
 * is disposed.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class HomeScreenMviPatternDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
): DisposableEffectResult {
    override fun dispose() {
        // Without this removal, the observer would keep getting lifecycle events after the effect
        // ends.
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
