/*
 * Turns vertical drag gestures into scrolling of the given ScrollState. Each drag step's y delta
 * is applied through a coroutine on the supplied scope. For example, a 12 px finger move down
 * calls scrollBy(12).
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CustomDropdownCleanDragHandler(
    private val coroutineScope: CoroutineScope,
    private val scrollState: ScrollState
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // The drag callback is not suspending, so each suspending scrollBy runs as its own
        // launched coroutine; the x component is ignored.
        detectDragGestures { _, dragAmount ->
            coroutineScope.launch {
                scrollState.scrollBy(dragAmount.y)
            }
        }
    }
}
