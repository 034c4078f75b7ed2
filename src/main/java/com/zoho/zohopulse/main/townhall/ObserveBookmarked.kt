/*
 * Suspends the calling coroutine while forwarding bookmark flags to a collector bound to this
 * activity.
 */
package com.zoho.zohopulse.main.townhall

import com.zoho.zohopulse.main.streamquestion.StreamQuestionViewModel

suspend fun TownhallQuestionActivity.observeBookmarked(viewModel: StreamQuestionViewModel) {
    viewModel.isBookmarked.collect(BookmarkedCollector(viewModel, this))
}
