/*
 * Each lock flag is stored on the stream model, when present, and reaches the binding inverted:
 * true disables comments and false enables them.
 */
package com.zoho.zohopulse.main.streamquestion

import com.zoho.zohopulse.main.model.ConnectSingleStreamModel

import kotlinx.coroutines.flow.FlowCollector

class StreamLockedCollector(
    private val viewModel: StreamQuestionViewModel,
    private val activity: StreamQuestionActivity
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // A null stream model skips only the model write, and the binding still updates.
        val streamModel = viewModel.streamModel.value as ConnectSingleStreamModel?
        streamModel?.isLocked = value
        // A locked stream no longer accepts comments
        activity.streamQuestionDetailLayoutBinding.isCommentsEnabled = !value
    }
}
