/*
 * Passes screen-recording events to collectors through a shared flow. post never suspends, and
 * tryEmit's result is ignored.
 */
package com.zoho.apptics.core.quartz

import com.zoho.quartz.core.model.RecordingResult
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Carries the screen-recording module's events to the feedback screen.
 */
class ScreenRecordingEventBus {

    sealed class ZAQEvents {
        object RecordingStarted : ZAQEvents()
        class RecordingFinished(val recordingResult: RecordingResult) : ZAQEvents()
        object RecordingCancelled : ZAQEvents()
    }

    /**
     * There is no replay, so an event posted with no collector, or while the 8-slot buffer is
     * full, is not delivered.
     */
    private val events = MutableSharedFlow<Any>(extraBufferCapacity = 8)

    val eventBus: SharedFlow<Any>
        get() = events

    fun post(event: ZAQEvents) {
        events.tryEmit(event)
    }
}
