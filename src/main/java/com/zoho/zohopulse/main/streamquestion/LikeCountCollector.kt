/*
 * Mirrors each emitted like count into the stream model and the detail layout binding.
 */
package com.zoho.zohopulse.main.streamquestion

import kotlinx.coroutines.flow.FlowCollector

/**
 * LikeCountCollector
 * Description: Like count flow collector
 */
class LikeCountCollector(
    private val model: StreamQuestionViewModel,
    private val activity: StreamQuestionActivity
) : FlowCollector<Int?> {
    override suspend fun emit(value: Int?) {
        // The model stores null as 0, while the binding receives null unchanged.
        model.streamModel.value?.let { it.likeCount = value ?: 0 }
        activity.streamQuestionDetailLayoutBinding.likeCount = value
    }
}
