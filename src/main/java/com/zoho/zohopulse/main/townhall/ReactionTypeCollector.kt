/*
 * Copies each emitted reaction type, which may be null, into the loaded stream model and the
 * detail layout's like type.
 */
package com.zoho.zohopulse.main.townhall

import com.zoho.zohopulse.main.streamquestion.StreamQuestionViewModel

import kotlinx.coroutines.flow.FlowCollector

class ReactionTypeCollector(private val viewModel: StreamQuestionViewModel, private val activity: TownhallQuestionActivity) : FlowCollector<String?> {
    override suspend fun emit(reactionType: String?) {
        // Null is passed through unchanged to both targets.
        viewModel.streamModel.value?.reactionType = reactionType
        activity.townhallQuestionDetailLayoutBinding.likeType = reactionType
    }
}
