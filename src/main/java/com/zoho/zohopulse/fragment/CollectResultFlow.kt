/*
 * Forwards each non-null result from the view model into the fragment's failure-reason flow.
 */
package com.zoho.zohopulse.fragment

import com.zoho.zohopulse.main.comment.CommentVM

suspend fun collectResultFlow(vm: CommentVM, f: CommentFragment) {
    vm.resultFlow.collect {
        it?.let { reason -> f.failureReasonFlow?.tryEmit(reason) }
    }
}
