/*
 * Suspends the calling coroutine while collecting the view model's best comment flow into a
 * BestCommentCollector.
 */
package com.zoho.zohopulse.main.townhall

import com.zoho.zohopulse.main.streamquestion.StreamQuestionViewModel

suspend fun TownhallQuestionActivity.observeBestComment(viewModel: StreamQuestionViewModel) {
    viewModel.bestComment.collect(BestCommentCollector(viewModel))
}
