/*
 * Each emitted bookmark flag is written to the stream model, when present, and to the detail
 * layout binding.
 */
package com.zoho.zohopulse.main.streamquestion

import com.zoho.zohopulse.main.model.ConnectSingleStreamModel

import kotlinx.coroutines.flow.FlowCollector

class BookmarkedCollector(
    private val viewModel: StreamQuestionViewModel,
    private val activity: StreamQuestionActivity
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // The cast needs the stream model to be null or a ConnectSingleStreamModel.
        val streamModel = viewModel.streamModel.value as ConnectSingleStreamModel?
        streamModel?.isBookmarked = value
        activity.streamQuestionDetailLayoutBinding.isBookmarked = value
    }
}
