/*
 * Signals badge count refreshes across the app through a shared flow that replays the last signal
 * to new collectors.
 */
package com.zoho.iot.gobalNotification.global_banner_ui

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

object RefreshBadgeCount {

    private val _events = MutableSharedFlow<String>(
        replay = 1, // replays last value to late observers
        onBufferOverflow = BufferOverflow.DROP_OLDEST // <-- Prevents buffer overflow
    )

    val events: SharedFlow<String>
        get() = _events

    suspend fun sendBadgeCountRefreshEvent() {
        // Unlike a StateFlow, emitting the same value again still reaches collectors.
        _events.tryEmit("")
    }

}
