/*
 * Resets the list and paging state and reloads comments each time the recent flag emits true; null
 * and false values are ignored.
 */
package com.zoho.zohopulse.fragment

import com.zoho.zohopulse.main.comment.CommentVM

suspend fun collectRecentFlow(vm: CommentVM, f: CommentFragment) {
    vm.isRecent.collect {
        if (it != null) {
            if (it == true) {
                f.commentsAdapter?.commentsList?.clear()
                f.commentsAdapter?.commentsList?.add(null)
                f.commentsAdapter?.notifyDataSetChanged()
                // parentID takes rootID "0" and offset returns to zero before callCommentsApi is
                // invoked.
                vm.rootID = "0"
                vm.parentID = vm.rootID
                vm.offset = 0
                f.isLastPageReached = false
                f.btnScrollDown?.hide()
                f.callCommentsApi()
            }
        }
    }
}
