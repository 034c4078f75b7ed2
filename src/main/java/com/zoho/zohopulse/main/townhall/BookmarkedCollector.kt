/*
 * Keeps the stream model and the detail screen's bookmark state in step with each emitted flag.
 */
package com.zoho.zohopulse.main.townhall

import com.zoho.zohopulse.main.streamquestion.StreamQuestionViewModel

import kotlinx.coroutines.flow.FlowCollector

class BookmarkedCollector(private val viewModel: StreamQuestionViewModel, private val activity: TownhallQuestionActivity) : FlowCollector<Boolean> {
    override suspend fun emit(isBookmarked: Boolean) {
        // Skipped when no stream model is loaded, but the binding below is still updated.
        viewModel.streamModel.value?.isBookmarked = isBookmarked
        activity.townhallQuestionDetailLayoutBinding.isBookmarked = isBookmarked
    }
}
