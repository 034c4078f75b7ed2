/*
 * Broadcasts LiveEvent payloads app-wide; sendEvent is non-suspending, so it works outside
 * coroutines.
 */
package com.zoho.iot.gobalNotification.global_banner_ui

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

object LiveMessageEventController {
    /**
     * Up to 65 unread events are held before the oldest is discarded.
     */
    private val _events = MutableSharedFlow<LiveEvent>(
        replay = 1,
        extraBufferCapacity = 64,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val events = _events as SharedFlow<LiveEvent>

    fun sendEvent(event : LiveEvent){
        _events.tryEmit(event)
    }
}
