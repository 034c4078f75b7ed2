/*
 * Broadcasts SnackbarEvent values app-wide, replaying only the newest to late collectors.
 */
package com.zoho.iot.gobalNotification.global_banner_ui

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

object LivePauseEventController {
    private val _events = MutableSharedFlow<SnackbarEvent>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val events = _events as SharedFlow<SnackbarEvent>
    suspend fun sendEvent(event : SnackbarEvent){
        // Unlike GlobalSnackbarController's emit, this never waits and may drop an unread event.
        _events.tryEmit(event)
    }

}
