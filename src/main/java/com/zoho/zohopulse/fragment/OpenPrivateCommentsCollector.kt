package com.zoho.zohopulse.fragment

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector class for handling private comments open event
 */
class OpenPrivateCommentsCollector(
    private val fragment: CommentFragment
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        // Private comments are never opened in SDK mode, so the event is ignored there.
        if (!fragment.isSdkMode) {
            fragment.openPrivateComments()
        }
    }
}
