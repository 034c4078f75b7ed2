/*
 * Broadcasts String events app-wide via one shared flow; new collectors replay the latest, and
 * slow ones lose the oldest beyond 65 buffered.
 */
package com.zoho.iot.gobalNotification.global_banner_ui

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

object CatchHtmlResponseEventController {
    private val _events = MutableSharedFlow<String>(
        replay = 1,
        extraBufferCapacity = 64,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    val events = _events as SharedFlow<String>

    fun sendEvent(event: String) {
        _events.tryEmit(event)
    }
}
