/*
 * Provides a pointer input handler whose suspend body returns at once, so it never reads pointer
 * events.
 */
package com.zoho.iot.reports

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

object EmptyPointerInputHandler : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // no gesture interception
    }
}
