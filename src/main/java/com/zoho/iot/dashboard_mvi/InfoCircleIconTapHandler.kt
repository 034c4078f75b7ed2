/*
 * Pointer-input handler that writes the current wall-clock time into a shared MutableState on each
 * tap. Whatever reads that state sees the time of the latest tap.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

class InfoCircleIconTapHandler(
    private val lastInteraction: MutableState<Long>,
): PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Runs as a loop that handles taps for as long as the pointer input stays active.
        detectTapGestures { _ ->
            // Records the time of the latest tap
            lastInteraction.value = System.currentTimeMillis()
        }
    }
}
