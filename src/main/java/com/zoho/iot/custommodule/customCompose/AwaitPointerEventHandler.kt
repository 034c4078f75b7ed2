/*
 * Installs a pointer input handler that suspends on each incoming event in an endless loop and
 * never consumes any of them, so it ends only when its coroutine is cancelled.
 */
package com.zoho.iot.custommodule.customCompose

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

// Keeps awaiting pointer events without acting on them.
internal object AwaitPointerEventHandler : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        awaitPointerEventScope {
            while (true) {
                awaitPointerEvent()
            }
        }
    }
}
