/*
 * Waits a second, then scrolls once to startPos if events exist.
 */
package com.zoho.zohopulse.main

import kotlinx.coroutines.delay

suspend fun EventActivity.scrollToStartPositionAfterDelay(startPos: Int) {
    delay(1000)
    // A null or empty list leaves the flag unset, so a later call can still scroll.
    if (!isStartScrollDone && eventsListAdapter?.eventsPulseArray?.isNotEmpty() == true) {
        llm?.scrollToPositionWithOffset(startPos, 0)
        isStartScrollDone = true
    }
}
