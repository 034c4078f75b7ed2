/*
 * Handles each emitted best comment by storing it on the current stream model, logging it, handing
 * it to the view model and binding its attachments into the best-answer view.
 */
package com.zoho.zohopulse.main.streamquestion

import com.zoho.zohopulse.commonUtils.LoggerUtil
import com.zoho.zohopulse.main.model.CommentsModel
import kotlinx.coroutines.flow.FlowCollector

class BestCommentCollector(
    private val viewModel: StreamQuestionViewModel,
    private val activity: StreamQuestionActivity
) : FlowCollector<CommentsModel?> {
    override suspend fun emit(value: CommentsModel?) {
        viewModel.streamModel.value?.apply {
            bestComment = value
        }
        LoggerUtil.largeLogger(activity.TAG, "bestComment_collect=${value}---")
        viewModel.updateBestCommentValues(value)
        activity.bindFileAttachments(activity.streamQuestionDetailLayoutBinding.bestAnsView.bestAnsFileAttachmentView, value?.attachments, true)
        // The binding gets the comment only when this flag is explicitly false; a null comment or
        // a true flag clears it.
        if (value?.canMakeAsBestComment == false) {
            activity.streamQuestionDetailLayoutBinding.bestComment = value
        } else {
            activity.streamQuestionDetailLayoutBinding.bestComment = null
        }
    }
}
