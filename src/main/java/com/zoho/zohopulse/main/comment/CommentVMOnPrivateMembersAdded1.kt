/*
 * Replaces the shared members on one comment or reply and, when they changed, rebuilds its
 * reply-reason text, writes it back and refreshes the adapter. The callback then receives the same
 * positions whether or not anything changed.
 */
package com.zoho.zohopulse.main.comment

import android.content.Context

import com.zoho.zohopulse.commonUtils.isNotNullorEmpty
import com.zoho.zohopulse.main.model.CommentsModel
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel

suspend fun CommentVM.onPrivateMembersAdded(
    position: Int, parentPosition: Int,
    sharedMembers: ArrayList<UserDetailsMainModel>,
    onResultCallback: (position: Int, parentPosition: Int)
            -> Unit, context: Context
) {
    val model: CommentsModel?
    if (position >= 0) {
        // A non-negative parentPosition makes position index that parent's replies, so (2, 0)
        // means the third reply of the first comment; otherwise position indexes the top-level
        // list.
        model = if (parentPosition >= 0) {
            commentsModelArrayList.value?.get(parentPosition)?.replies?.get(position)
        } else {
            commentsModelArrayList.value?.get(position)
        }
        // When checkIfMemberListChanged reports no change, the model, reason and adapter are left
        // untouched.
        if (checkIfMemberListChanged(sharedMembers, model?.sharedMembers)) {
            model?.apply {
                // The reason is rebuilt only when both its items and msg are present, since
                // reasonItems needs both.
                replyReason?.let { reason ->
                    if (!reason.items.isNullOrEmpty() && reason.msg.isNotNullorEmpty()) {
                        val (items, msg) = reasonItems(
                            sharedMembers,
                            context, reason.items!!, reason.msg!!
                        )
                        this.replyReason?.apply {
                            this.items = items
                            this.msg = msg
                        }
                    }
                }
                this.sharedMembers = sharedMembers
                if (parentPosition >= 0) {
                    // The edited model goes back into the slot it was read from.
                    commentsModelArrayList.value?.get(parentPosition)?.replies?.set(position, this)
                } else {
                    commentsModelArrayList.value?.set(position, this)
                }
            }
            commentListAdapter?.setCommentsModelArrayList(commentsModelArrayList.value)

        }
    }
    // A negative position skips all lookups but still reaches this callback.
    onResultCallback(position, parentPosition)
}
