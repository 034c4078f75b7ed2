/*
 * Applies each emitted private comment count to both the stream model and the detail binding, so
 * they hold the same number.
 */
package com.zoho.zohopulse.main.streamquestion

import kotlinx.coroutines.flow.FlowCollector

internal class PrivateCommentCountCollector(
    private val viewModel: StreamQuestionViewModel,
    private val activity: StreamQuestionActivity,
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        // When no stream model is loaded, this is skipped and only the binding gets the count.
        viewModel.streamModel.value?.privateCommentCount = value
        activity.streamQuestionDetailLayoutBinding.privateCommentCount = value
    }
}
