/*
 * Copies each emitted anonymous-comment flag onto the fragment; a null flow is skipped.
 */
package com.zoho.zohopulse.fragment

import com.zoho.zohopulse.main.comment.CommentVM

suspend fun collectCanAnonymousComment(vm: CommentVM, f: CommentFragment) {
    vm.canAnonymousCommentFlow?.collect {
        f.canAnonymousComment = it
    }
}
