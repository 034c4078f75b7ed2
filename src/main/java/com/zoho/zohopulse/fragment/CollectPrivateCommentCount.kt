/*
 * Writes each emitted private comment count to both the view model and the fragment's binding.
 */
package com.zoho.zohopulse.fragment

import com.zoho.zohopulse.main.comment.CommentVM

suspend fun collectPrivateCommentCount(vm: CommentVM, f: CommentFragment) {
    vm.privateCommentCountFlow?.collect {
        vm.privateComment = it
        f.fragmentBinding.privateCommentCount = it
    }
}
