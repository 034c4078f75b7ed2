/*
 * Each emitted best-comment like count goes into the stream model's best comment, when both exist,
 * and then onto the detail layout binding.
 */
package com.zoho.zohopulse.main.streamquestion

import com.zoho.zohopulse.main.model.ConnectSingleStreamModel

import kotlinx.coroutines.flow.FlowCollector

class BestCommentLikeCountCollector(
    private val viewModel: StreamQuestionViewModel,
    private val activity: StreamQuestionActivity
) : FlowCollector<Int?> {
    override suspend fun emit(value: Int?) {
        // The cast needs the stream model to be null or a ConnectSingleStreamModel.
        val streamModel = viewModel.streamModel.value as ConnectSingleStreamModel?
        streamModel?.bestComment?.likeCount = value
        activity.streamQuestionDetailLayoutBinding.bestCommentLikeCount = value
    }
}
