/*
 * Relays ModuleSettingsEvent values across the app: sendEvent pushes into one shared flow whose
 * latest value is replayed to each new collector of events.
 */
package com.zoho.iot.gobalNotification.global_banner_ui

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

object RefreshModuleListController {

    private val _events = MutableSharedFlow<ModuleSettingsEvent>(
        replay = 1, // replays last value to late observers
        onBufferOverflow = BufferOverflow.DROP_OLDEST // <-- Prevents buffer overflow
    )

    val events: SharedFlow<ModuleSettingsEvent>
        get() = _events

    suspend fun sendEvent(event: ModuleSettingsEvent) {
        // A slow collector may miss events that DROP_OLDEST has overwritten.
        _events.tryEmit(event)
    }

}
