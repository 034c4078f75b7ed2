/*
 * Broadcasts DeleteRecordEvent values app-wide through one shared flow keeping only the newest.
 */
package com.zoho.iot.gobalNotification.global_banner_ui

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

object DeleteRecordEventController {
    private val _events = MutableSharedFlow<DeleteRecordEvent>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val events = _events as SharedFlow<DeleteRecordEvent>

    suspend fun sendEvent(event : DeleteRecordEvent){
        // Under DROP_OLDEST tryEmit always succeeds; a slow collector skips to the latest event.
        _events.tryEmit(event)
    }
}
