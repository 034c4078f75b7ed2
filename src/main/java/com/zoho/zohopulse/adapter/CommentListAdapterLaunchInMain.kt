/*
 * Holds a suspend block with a CoroutineScope receiver; run calls it on the given scope and
 * returns when it finishes.
 */
package com.zoho.zohopulse.adapter

import kotlinx.coroutines.CoroutineScope

internal class CommentListAdapterLaunchInMain(
    private val block: suspend CoroutineScope.() -> Unit
) {
    suspend fun run(scope: CoroutineScope) {
        block(scope)
    }
}
