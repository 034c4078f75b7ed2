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
     * tryEmit returns false and the event is dropped when a subscriber is still behind; the result
     * is not checked.
     */
    suspend fun sendEvent(event: SnackbarEvent){
        _events.tryEmit(event)
    }
}
