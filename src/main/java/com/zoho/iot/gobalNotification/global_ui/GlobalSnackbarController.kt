package com.zoho.iot.gobalNotification.global_ui

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

object GlobalSnackbarController {

    /**
     * Default SUSPEND overflow with no extra buffer, so tryEmit returns false and drops the event
     * while a subscriber is still behind.
     */
    private val _events = MutableSharedFlow<SnackbarEvent>(
        replay = 1,
        extraBufferCapacity = 0
    )

    /**
     * The returned result of tryEmit is ignored and the call never suspends.
     */
    suspend fun sendEvent(event: SnackbarEvent) {
        _events.tryEmit(event)
    }

    val events: SharedFlow<SnackbarEvent> get() = _events

}
