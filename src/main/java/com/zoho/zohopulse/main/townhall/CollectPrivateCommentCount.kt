/*
 * Collects the view model's private comment count flow and passes each count to a count collector.
 */
package com.zoho.zohopulse.main.townhall

import com.zoho.zohopulse.main.streamquestion.StreamQuestionViewModel

class CollectPrivateCommentCount(
    private val viewModel: StreamQuestionViewModel,
    private val activity: TownhallQuestionActivity
) {
    /**
     * Suspends for as long as the flow keeps emitting.
     */
    suspend fun collectResults() {
        viewModel.privateCommentCount.collect(PrivateCommentCountCollector(viewModel, activity))
    }
}
