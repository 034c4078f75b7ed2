/*
 * Mirrors each emitted Boolean into the binding's isRecent, and into the shared AppController
 * field only when the comment is not private.
 */
package com.zoho.zohopulse.fragment

import com.zoho.zohopulse.volley.AppController
import kotlinx.coroutines.flow.FlowCollector

private class CommentFragmentRecentCollector(
    private val fragment: CommentFragment
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (!fragment.isPrivateComment) {
            AppController.isCommentDetailRecentView = value
        }
        fragment.fragmentBinding.isRecent = value
    }
}
