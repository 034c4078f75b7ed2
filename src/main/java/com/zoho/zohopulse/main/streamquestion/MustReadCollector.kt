/*
 * Each emitted must-read flag goes to the stream model, when present, and to the detail layout
 * binding.
 */
package com.zoho.zohopulse.main.streamquestion

import kotlinx.coroutines.flow.FlowCollector

class MustReadCollector(
    private val viewModel: StreamQuestionViewModel,
    private val activity: StreamQuestionActivity
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // No cast here, because the stream model's declared type already exposes isMustRead.
        val streamModel = viewModel.streamModel.value
        streamModel?.isMustRead = value
        activity.streamQuestionDetailLayoutBinding.isMustRead = value
    }
}
