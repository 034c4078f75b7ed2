/*
 * Each Unit emission calls the fragment's addNewComment with null and its current streamId.
 */
package com.zoho.zohopulse.fragment

import kotlinx.coroutines.flow.FlowCollector

private class CommentFragmentNewCommentCollector(
    private val fragment: CommentFragment
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        fragment.addNewComment(null, fragment.streamId)
    }
}
