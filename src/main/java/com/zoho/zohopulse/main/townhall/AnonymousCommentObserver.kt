/*
 * Suspends while collecting the anonymous-comment flow, handing each value to
 * AnonymousCommentCollector.
 */
package com.zoho.zohopulse.main.townhall

import com.zoho.zohopulse.main.streamquestion.StreamQuestionViewModel

/** Collects [StreamQuestionViewModel.isAnonymousCommentEnabled] and updates [ConnectSingleStreamModel.canAnonymousComment]. */
internal class AnonymousCommentObserver(
    private val model: StreamQuestionViewModel,
) {
    suspend operator fun invoke() {
        // Returns only when the flow completes or the calling coroutine is cancelled.
        model.isAnonymousCommentEnabled.collect(AnonymousCommentCollector(model))
    }
}
