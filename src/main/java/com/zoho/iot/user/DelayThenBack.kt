package com.zoho.iot.user

import kotlinx.coroutines.delay

// Waits briefly before navigating back.
private suspend fun delayThenBack(onBack: () -> Unit) {
    // Suspends for 105 ms without blocking the thread, then calls onBack on the caller's context.
    delay(105L)
    onBack()
}
