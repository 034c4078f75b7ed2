/*
 * Copies each emitted anonymous-comment flag onto the view model's current stream model.
 */
package com.zoho.zohopulse.main.townhall

import com.zoho.zohopulse.main.model.ConnectSingleStreamModel
import com.zoho.zohopulse.main.streamquestion.StreamQuestionViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class AnonymousCommentCollector(
    private val model: StreamQuestionViewModel,
) : FlowCollector<Boolean> {
    /**
     * When there is no stream model, the flag is dropped and nothing keeps it for later.
     */
    override suspend fun emit(value: Boolean) {
        (model.streamModel.value as ConnectSingleStreamModel?)?.canAnonymousComment = value
    }
}
