/*
 * Signals badge-count refreshes to collectors of events. Each signal carries the same constant
 * String, and the last signal is replayed to late collectors.
 */
package com.zoho.iot.gobalNotification.global_ui

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

object RefreshBadgeCount {
    private val _events = MutableSharedFlow<String>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val events: SharedFlow<String> get() = _events
    suspend fun sendBadgeCountRefreshEvent() {
        _events.tryEmit("")
    }
}
