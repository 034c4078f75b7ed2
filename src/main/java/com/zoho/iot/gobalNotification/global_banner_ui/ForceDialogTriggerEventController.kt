/*
 * Broadcasts String codes app-wide; late collectors still receive the most recent code via replay.
 */
package com.zoho.iot.gobalNotification.global_banner_ui

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

object ForceDialogTriggerEventController {
    private val _events = MutableSharedFlow<String>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val events = _events as SharedFlow<String>

    /**
     * Returns at once; an unread older code is replaced.
     */
    suspend fun sendEvent(code : String){
        _events.tryEmit(code)
    }
}
