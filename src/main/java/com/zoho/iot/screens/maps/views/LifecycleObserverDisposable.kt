/*
 * Disposal result for a Compose DisposableEffect: it detaches the lifecycle observer from its
 * owner when the effect leaves composition or restarts.
 */
package com.zoho.iot.screens.maps.views

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleObserverDisposable(private val lifecycleOwner: LifecycleOwner, private val observer: LifecycleEventObserver) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
