/*
 * Caches each emitted stream-locked value in the view model's field.
 */
package com.zoho.zohopulse.fragment

import com.zoho.zohopulse.main.comment.CommentVM

suspend fun collectStreamLocked(vm: CommentVM) {
    vm.isStreamLocked?.collect {
        vm.isStreamLockedValue = it
    }
}
