/*
 * Singleton stream of LiveEvent values; sendEvent is not suspending, so it can be called outside a
 * coroutine, and tryEmit keeps only the newest event for replay.
 */
package com.zoho.iot.gobalNotification.global_ui

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

object LiveMessageEventController {
    private val _events = MutableSharedFlow<LiveEvent>(
        replay = 1,
        extraBufferCapacity = 0,
        onBufferOverflow = BufferOverflow.DROP_OLDEST // Ensures only latest event is kept
    )
    fun sendEvent(event: LiveEvent) {
        _events.tryEmit(event)
    }
    val events: SharedFlow<LiveEvent> get() = _events
}
