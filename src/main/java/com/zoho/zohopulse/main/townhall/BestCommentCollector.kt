/*
 * Copies each emitted comment into the best comment of the view model's current stream model;
 * nothing changes while that model is null.
 */
package com.zoho.zohopulse.main.townhall

import com.zoho.zohopulse.main.model.CommentsModel
import com.zoho.zohopulse.main.streamquestion.StreamQuestionViewModel
import kotlinx.coroutines.flow.FlowCollector

class BestCommentCollector(
    private val viewModel: StreamQuestionViewModel
) : FlowCollector<CommentsModel?> {

    override suspend fun emit(value: CommentsModel?) {
        // A null or ineligible comment is stored as the best comment as-is.
        if (value != null && value.canMakeAsBestComment == true) {
            viewModel.streamModel.value?.bestComment = null
        } else {
            viewModel.streamModel.value?.bestComment = value
        }
    }
}
