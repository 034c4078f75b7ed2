/*
 * On each event, copies the thread and recent view settings from AppController into the view
 * model, then reloads comments.
 */
package com.zoho.zohopulse.fragment

import com.zoho.zohopulse.main.comment.CommentVM
import com.zoho.zohopulse.volley.AppController

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector class for handling thread and recent view toggle events
 */
class ThreadRecentCollector(
    private val vm: CommentVM,
    private val fragment: CommentFragment
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        vm.isThread.value = AppController.isCommentDetailThreadView
        vm.isRecent.value = AppController.isCommentDetailRecentView
        // The fetch runs only after both flags are assigned.
        fragment.callCommentsApi()
    }
}
