/*
 * Broadcasts FormRefreshData app-wide through a one-slot replaying shared flow; late collectors
 * still get the last value.
 */
package com.zoho.iot.gobalNotification.global_banner_ui

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

object  FormRefreshEventController{
    private val _events = MutableSharedFlow<FormRefreshData>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val events = _events as SharedFlow<FormRefreshData>

    suspend fun sendEvent(event : FormRefreshData){
        // Returns at once; an older unread value is dropped.
        _events.tryEmit(event)
    }
}
