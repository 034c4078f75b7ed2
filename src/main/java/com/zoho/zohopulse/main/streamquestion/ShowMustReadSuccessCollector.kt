/*
 * Writes each emitted must-read success flag to the stream model and the detail binding, so the
 * stored state matches the screen.
 */
package com.zoho.zohopulse.main.streamquestion

import kotlinx.coroutines.flow.FlowCollector

internal class ShowMustReadSuccessCollector(
    private val viewModel: StreamQuestionViewModel,
    private val activity: StreamQuestionActivity,
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        // Skipped when the stream model is null, while the binding below still updates.
        viewModel.streamModel.value?.canShowMustReadSuccess = value
        activity.streamQuestionDetailLayoutBinding.canShowMustReadSuccess = value
    }
}
