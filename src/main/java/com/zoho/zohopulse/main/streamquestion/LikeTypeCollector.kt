/*
 * Copies each emitted like type into the stored stream model, as both likeType and reactionType,
 * and into the detail binding.
 */
package com.zoho.zohopulse.main.streamquestion

import kotlinx.coroutines.flow.FlowCollector

internal class LikeTypeCollector(
    private val viewModel: StreamQuestionViewModel,
    private val activity: StreamQuestionActivity
) : FlowCollector<String?> {
    override suspend fun emit(likeType: String?) {
        // If no stream model is loaded yet, both model writes are skipped, but the binding below
        // is still updated.
        viewModel.streamModel.value?.likeType = likeType
        viewModel.streamModel.value?.reactionType = likeType
        with(activity.streamQuestionDetailLayoutBinding) {
            this.likeType = likeType
        }
    }
}
