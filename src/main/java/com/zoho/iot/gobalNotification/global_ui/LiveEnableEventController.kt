/*
 * Singleton SnackbarEvent stream: a new collector gets the last event sent, and sendEvent never
 * waits, since DROP_OLDEST lets tryEmit replace the buffered event, so a slow collector may miss
 * events.
 */
package com.zoho.iot.gobalNotification.global_ui

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

object LiveEnableEventController {

    private val _events = MutableSharedFlow<SnackbarEvent>(
        replay = 1,
        extraBufferCapacity = 0,
        onBufferOverflow = BufferOverflow.DROP_OLDEST // Ensures only latest event is kept
    )

    suspend fun sendEvent(event: SnackbarEvent) {
        _events.tryEmit(event)
    }

    val events: SharedFlow<SnackbarEvent> get() = _events

}
