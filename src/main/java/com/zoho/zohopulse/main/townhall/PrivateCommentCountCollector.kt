/*
 * Copies each emitted private comment count into both the stream model and the question detail
 * binding.
 */
package com.zoho.zohopulse.main.townhall

import com.zoho.zohopulse.main.streamquestion.StreamQuestionViewModel
import kotlinx.coroutines.flow.FlowCollector

class PrivateCommentCountCollector(
    private val viewModel: StreamQuestionViewModel,
    private val activity: TownhallQuestionActivity
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // Skipped while no stream model is loaded, but the binding below is still updated.
        viewModel.streamModel.value?.privateCommentCount = value
        activity.townhallQuestionDetailLayoutBinding.privateCommentCount = value
    }
}
