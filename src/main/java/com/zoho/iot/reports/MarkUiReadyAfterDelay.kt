/*
 * Waits 600 milliseconds, then sets the shared flag true; cancellation during the wait leaves it
 * unchanged.
 */
package com.zoho.iot.reports

import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref

suspend fun markUiReadyAfterDelay(uiReady: Ref.BooleanRef) {
    delay(600)
    uiReady.element = true
}
