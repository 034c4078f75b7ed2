/*
 * Pushes each emitted reaction list into the current stream model and the detail layout's
 * reactions binding.
 */
package com.zoho.zohopulse.main.streamquestion

import com.zoho.zohopulse.main.model.ReactionsItemModel

import kotlinx.coroutines.flow.FlowCollector

/**
 * ReactionListCollector
 * Description: Flow collector for reaction list.
 */
class ReactionListCollector(
    private val model: StreamQuestionViewModel,
    private val activity: StreamQuestionActivity
) : FlowCollector<ArrayList<ReactionsItemModel>?> {
    override suspend fun emit(value: ArrayList<ReactionsItemModel>?) {
        // A null list is stored as null in both places; if no stream model is loaded, only the
        // binding is updated.
        model.streamModel.value?.let { it.reactions = value }
        activity.streamQuestionDetailLayoutBinding.likeReactionsList = value
    }
}
