package com.zoho.iot

import androidx.lifecycle.ViewModel

import com.zoho.iot.utils.Log

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.onEach

class AppViewModel : ViewModel() {

    /**
     * With replay 1, a collector that subscribes late still gets the last event; once delivered it
     * is cleared, so a collector that subscribes again does not get it twice. DROP_OLDEST means
     * tryEmit never fails and only the newest event is kept.
     */
    private val _events = MutableSharedFlow<AppNavEvent>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val events: Flow<AppNavEvent> = _events.asSharedFlow().onEach { _events.resetReplayCache() }

    fun openNotification() {
        _events.tryEmit(AppNavEvent.OpenNotification)
    }

    fun openMainAndNavigation() {
        Log.e("pnEvents", "-- pn MainAndNotification ")
        _events.tryEmit(AppNavEvent.MainAndNotification)
    }
}
