/*
 * Shares AppConfigurationType events across the process and replays the latest one to each new
 * collector of events.
 */
package com.zoho.iot.gobalNotification.global_ui

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

object RefreshAppConfiguration {
    private val _events = MutableSharedFlow<AppConfigurationType> (
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val events: SharedFlow<AppConfigurationType> get() = _events
    /**
     * Never suspends, because a newer event displaces the single buffered one.
     */
    suspend fun sendAppConfigEvent(event: AppConfigurationType) { _events.tryEmit(event) }
}
