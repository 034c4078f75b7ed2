package com.zoho.zohopulse.fragment

import kotlinx.coroutines.CoroutineScope

/**
 * Runs block directly in the calling coroutine and returns once it finishes.
 */
internal suspend fun CoroutineScope.launchInMain(block: suspend () -> Unit) {
    block.invoke()
}
