/*
 * Each emitted reaction list, null included, is stored on the stream model's best comment when
 * present and always set on the detail layout binding.
 */
package com.zoho.zohopulse.main.streamquestion

import com.zoho.zohopulse.main.model.ConnectSingleStreamModel
import com.zoho.zohopulse.main.model.ReactionsItemModel

import java.util.ArrayList

import kotlinx.coroutines.flow.FlowCollector

class BestCommentReactionsCollector(
    private val viewModel: StreamQuestionViewModel,
    private val activity: StreamQuestionActivity
) : FlowCollector<ArrayList<ReactionsItemModel>?> {
    override suspend fun emit(value: ArrayList<ReactionsItemModel>?) {
        // When the stream model or its best comment is null, only the binding receives the list.
        val streamModel = viewModel.streamModel.value as ConnectSingleStreamModel?
        streamModel?.bestComment?.reactions = value
        activity.streamQuestionDetailLayoutBinding.bestCommentLikeReactionsList = value
    }
}
