/*
 * Collects best-comment reaction types and writes each value into the cached stream model and the
 * detail layout binding, so both follow the flow.
 */
package com.zoho.zohopulse.main.streamquestion

import com.zoho.zohopulse.commonUtils.LoggerUtil

import kotlinx.coroutines.flow.FlowCollector

/**
 * BestCommentReactionTypeCollector
 * Description: Flow collector for best comment reaction type.
 */
class BestCommentReactionTypeCollector(
    private val activity: StreamQuestionActivity,
    private val model: StreamQuestionViewModel
) : FlowCollector<String?> {

    override suspend fun emit(value: String?) {
        LoggerUtil.largeLogger(activity.TAG, "reactionType=$value---")
        // Skipped when no stream model or best comment is loaded, while the binding is still
        // updated.
        model.streamModel.value?.bestComment?.likeType = value
        model.streamModel.value?.bestComment?.reactionType = value
        activity.streamQuestionDetailLayoutBinding.bestCommentLikeType = value
    }

}
