/*
 * Suspends collecting vm.isThread, copying each value to the binding and, for non-private
 * comments, to AppController.
 */
package com.zoho.zohopulse.fragment

import com.zoho.zohopulse.main.comment.CommentVM
import com.zoho.zohopulse.volley.AppController

internal suspend fun CommentFragment.collectThreadState(vm: CommentVM) {
    vm.isThread.collect { isThread ->
        if (!isPrivateComment) {
            AppController.isCommentDetailThreadView = isThread
        }
        fragmentBinding.isThread = isThread
    }
}
