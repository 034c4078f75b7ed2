/*
 * Awaits block in the calling coroutine's own context, returning once it finishes.
 */
package com.zoho.zohopulse.fragment

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.launchInIO(block: suspend () -> Unit) {
    block.invoke()
}
