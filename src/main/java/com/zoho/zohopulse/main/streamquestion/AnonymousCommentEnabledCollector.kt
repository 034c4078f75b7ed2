/*
 * Copies each emitted anonymous-comment flag into both the permission and enabled fields of the
 * view model's current stream model; a null model is skipped.
 */
package com.zoho.zohopulse.main.streamquestion

import kotlinx.coroutines.flow.FlowCollector

class AnonymousCommentEnabledCollector(private val viewModel: StreamQuestionViewModel) :
    FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        viewModel.streamModel.value?.apply {
            canAnonymousComment = value
        }
        viewModel.streamModel.value?.apply {
            isAnonymousEnabled = value
        }
    }
}
