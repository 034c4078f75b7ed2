/*
 * Process-wide stream of string codes: the latest code is replayed to each new collector, and
 * sendEvent returns at once because tryEmit with DROP_OLDEST always succeeds.
 */
package com.zoho.iot.gobalNotification.global_ui

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

object ForceDialogTriggerEventController {

    private val _events = MutableSharedFlow<String>(
        replay = 1,
        extraBufferCapacity = 0,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    suspend fun sendEvent(code: String) {
        _events.tryEmit(code)
    }

    val events: SharedFlow<String> get() = _events

}
