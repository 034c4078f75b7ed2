/*
 * Wraps a lifecycle observer as a Compose disposable result, so disposing the effect unregisters
 * the observer from its owner's lifecycle.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

private class LifecycleObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {

    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
