package com.zoho.iot.gobalNotification.global_banner_ui

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Uses the default SUSPEND overflow policy, unlike the other controllers here.
 */
object GlobalSnackbarController {
    private val _events = MutableSharedFlow<SnackbarEvent>(
        replay = 1
    )
    val events = _events as SharedFlow<SnackbarEvent>
    /**
     * emit suspends while a subscriber is still behind, until there is room, so the event
     * is kept.
     */
    suspend fun sendEvent(event: SnackbarEvent){
        _events.emit(event)
    }
}
