/*
 * Forwards each CommentsModel a flow emits to the fragment's updateBestCommentFromDetail, with no
 * filtering or transformation in between.
 */
package com.zoho.zohopulse.fragment

import com.zoho.zohopulse.main.model.CommentsModel
import kotlinx.coroutines.flow.FlowCollector

private class CommentFragmentBestCommentCollector(
    private val fragment: CommentFragment
) : FlowCollector<CommentsModel> {
    override suspend fun emit(value: CommentsModel) {
        fragment.updateBestCommentFromDetail(value)
    }
}
