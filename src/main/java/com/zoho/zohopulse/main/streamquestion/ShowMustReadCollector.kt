/*
 * Copies each show-must-read flag into the stream model and onto the detail binding, keeping the
 * two in step.
 */
package com.zoho.zohopulse.main.streamquestion

import kotlinx.coroutines.flow.FlowCollector

internal class ShowMustReadCollector(
    private val viewModel: StreamQuestionViewModel,
    private val activity: StreamQuestionActivity,
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        // With the stream model still null, only the binding receives the flag.
        viewModel.streamModel.value?.canShowMustRead = value
        activity.streamQuestionDetailLayoutBinding.canShowMustRead = value
    }
}
