/*
 * Delivers SnackbarEvent values to collectors of events, replaying one so that a late collector
 * still receives it.
 */
package com.zoho.iot.gobalNotification.global_ui

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

object RefreshTriggerEventController {
    private val _events = MutableSharedFlow<SnackbarEvent>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val events: SharedFlow<SnackbarEvent> get() = _events
    /**
     * A newer event overwrites the single buffered one.
     */
    suspend fun sendEvent(event: SnackbarEvent) {
        _events.tryEmit(event)
    }
}
