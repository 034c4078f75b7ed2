/*
 * Broadcasts app configuration events across the app: sendAppConfigEvent pushes into one shared
 * flow, and each collector of events receives it, with late collectors getting the latest value.
 */
package com.zoho.iot.gobalNotification.global_banner_ui

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

object RefreshAppConfiguration {

    private val _events = MutableSharedFlow<AppConfigurationType>(
        replay = 1, // replays last value to late observers
        onBufferOverflow = BufferOverflow.DROP_OLDEST // <-- Prevents buffer overflow
    )

    val events: SharedFlow<AppConfigurationType>
        get() = _events

    suspend fun sendAppConfigEvent(event: AppConfigurationType) {
        // Never suspends here, because DROP_OLDEST overwrites an unread value instead.
        _events.tryEmit(event)
    }
}
