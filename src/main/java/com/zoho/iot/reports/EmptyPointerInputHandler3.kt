/*
 * Offers a pointer input handler whose invoke ends immediately, so it never awaits or reads any
 * pointer event.
 */
package com.zoho.iot.reports

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

object EmptyPointerInputHandler3 : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // no gesture interception
    }
}
