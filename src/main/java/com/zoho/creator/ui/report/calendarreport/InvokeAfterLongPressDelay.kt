package com.zoho.creator.ui.report.calendarreport

import kotlinx.coroutines.delay

/**
 * The callback always receives false once the delay completes; cancelling the coroutine first
 * skips it.
 */
suspend fun invokeAfterLongPressDelay(onLongPressed: (Boolean) -> Unit) {
    delay(500) // 500ms delay for long press
    onLongPressed(false) // Invoke the callback with false
}
