package com.zoho.iot.gobalNotification.global_ui

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

object GlobalSnackbarController {

    /**
     * Default SUSPEND overflow with no extra buffer, so sendEvent waits while a subscriber is still
     * behind.
     */
    private val _events = MutableSharedFlow<SnackbarEvent>(
        replay = 1,
        extraBufferCapacity = 0
    )

    /**
     * Suspends until the event fits in the buffer, so no event is dropped.
     */
    suspend fun sendEvent(event: SnackbarEvent) {
        _events.emit(event)
    }

    val events: SharedFlow<SnackbarEvent> get() = _events

}
