package com.zoho.zohopulse.fragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs block on the main thread and returns once it finishes.
 */
internal suspend fun CoroutineScope.launchInMain(block: suspend () -> Unit) {
    withContext(Dispatchers.Main) { block.invoke() }
}
