package com.zoho.iot.gobalNotification.global_banner_ui

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Singleton controller object to emit and observe snackbar events across the app.
 *
 * This object provides a [SharedFlow] that can be used to send one-time events
 * (like snackbar notifications) and observe them in a lifecycle-aware manner,
 * for example with [ObserveAsEvent].
 *
 * @property events A [SharedFlow] that emits snackbar events for UI consumption.
 *
 * **Tip:**
 * - `replay = 1` ensures that new collectors receive the last emitted event immediately.
 * - `BufferOverflow.DROP_OLDEST` ensures that older events are dropped if there are too many.
 */
object RefreshTriggerEventController {
    /**
     * Backing [SharedFlow] that emits [SnackbarEvent] instances.
     *
     * - Replays the last event once to new collectors.
     * - Drops oldest events when the buffer is full.
     */
    private val _events = MutableSharedFlow<SnackbarEvent>(
        replay = 1, // replays last value to late observers
        onBufferOverflow = BufferOverflow.DROP_OLDEST // <-- Prevents buffer overflow for snackbar
    )

    /**
     * Public [SharedFlow] exposed for consumers to observe snackbar events.
     */
    val events: SharedFlow<SnackbarEvent>
        get() = _events

    /**
     * Sends an event to the [events] flow.
     *
     * @param event The [SnackbarEvent] to be emitted to observers.
     */
    suspend fun sendEvent(event: SnackbarEvent) {
        // Never suspends: with DROP_OLDEST the emit always succeeds, replacing the replayed value.
        // Because of replay 1, a snackbar event shown once is delivered again to any later
        // collector, including after ObserveAsEvent restarts on resume, so handlers must tolerate
        // repeats.
        _events.tryEmit(event)
    }
}
