/*
 * Shares ModuleSettingsEvent values across the process, and each new collector of events first
 * gets the most recent one.
 */
package com.zoho.iot.gobalNotification.global_ui

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

object RefreshModuleListController {
    private val _events = MutableSharedFlow<ModuleSettingsEvent>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val events: SharedFlow<ModuleSettingsEvent> get() = _events
    /**
     * tryEmit succeeds without suspending and drops the older buffered event.
     */
    suspend fun sendEvent(event: ModuleSettingsEvent) {
        _events.tryEmit(event)
    }
}
