/*
 * Handles the server reply to an unpin request. On success it clears the pinned flag on the
 * matching comment or reply in the main list, removes the entry from the pinned list, refreshes
 * the pinned adapter and the empty flag, and reports the affected indices. isPinnedList decides
 * which list position refers to. Every failure path reports a message or string resource with -1
 * indices.
 */
package com.zoho.zohopulse.main.comment

import com.zoho.zohopulse.R
import com.zoho.zohopulse.volley.UnPinCommentParser

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Retrofit callback built per unpin request; position and parentPosition are the indices of the
 * row the user acted on.
 */
class CommentVMUnPinCommentCallback(
    private val isPinnedList: Boolean,
    private val position: Int,
    private val commentVM: CommentVM,
    private val parentPosition: Int?,
    private val onResultCallback: (
        errorMsg: String?,
        messagesResId: Int?,
        parentPosition: Int?,
        position: Int?,
        pinCommentReplyIndex: Int?,
    ) -> Unit
) : Callback<UnPinCommentParser> {
    override fun onResponse(call: Call<UnPinCommentParser>, response: Response<UnPinCommentParser>) {
        // Success needs both a 2xx response and a parsed body.
        if (response.isSuccessful && response.body() != null) {
            val result = response.body()?.unPinComment?.result
            // A null result fails this check, because the literal is non-null, so it falls through
            // to the error branch.
            if (result.equals("success", ignoreCase = true)) {
                // Each index stays -1 when the matching item is not found.
                var parentListReplyIndex = -1
                var pinParentPosition = -1
                var pinCommentReplyIndex = -1
                // From the pinned list, position indexes pinCommentsModelArrayList: the item is
                // removed first, then found in the main list by id.
                if (isPinnedList) {
                    pinCommentReplyIndex = position
                    val onPinCommentModel =
                        commentVM.pinCommentsModelArrayList.value?.removeAt(position)
                    val index = commentVM.findItemAndIndex(
                        commentVM.commentsModelArrayList.value ?: arrayListOf(),
                        CommentVMUnPinRemovedItemMatcher(onPinCommentModel) )?: Pair(null, arrayListOf())
                    // Two indices mean a reply as [reply index, parent index], so [3, 1] is reply
                    // 3 of comment 1; one index means a top-level comment.
                    if (index.first != null && index.second.size == 2) {
                        pinParentPosition = index.second[1]
                        parentListReplyIndex = index.second[0]
                        commentVM.commentsModelArrayList.value!![index.second[1]].replies?.get(index.second[0])?.isPinnedComment =
                            false
                    } else if (index.first != null) {
                        parentListReplyIndex = index.second[0]
                        commentVM.commentsModelArrayList.value!![index.second[0]].isPinnedComment =
                            false
                    }
                } else {
                    // parentPosition is used only when it is a valid top-level index; otherwise
                    // position is taken as a top-level index.
                    val unPinnedCommentModel =
                        if (parentPosition != null && parentPosition >= 0 && parentPosition < (commentVM.commentsModelArrayList.value?.size ?: 0)) {
                            pinParentPosition = parentPosition
                            parentListReplyIndex = position
                            commentVM.commentsModelArrayList.value?.get(parentPosition)?.replies?.get(position)?.apply {
                                this.isPinnedComment =
                                    false
                            }
                            commentVM.commentsModelArrayList.value?.get(parentPosition)?.replies?.get(position)
                        } else {
                            parentListReplyIndex = position
                            commentVM.commentsModelArrayList.value?.get(position)?.isPinnedComment =
                                false
                            commentVM.commentsModelArrayList.value?.get(position)
                        }
                    // The unpinned comment is found by id in the pinned list, and its index there
                    // is reported as pinCommentReplyIndex before removal.
                    val index = commentVM.findItemAndIndex(
                        commentVM.pinCommentsModelArrayList.value ?: arrayListOf(),
                        CommentVMUnPinUnPinnedItemMatcher(unPinnedCommentModel)
                    ) ?: Pair(null, arrayListOf())
                    index.second.apply {
                        if (index.first != null && !isEmpty()) {
                            pinCommentReplyIndex = index.second[0]
                            commentVM.pinCommentsModelArrayList.value?.removeAt(index.second[0])
                        }
                    }
                }
                // The pinned list is refreshed here; the main list's row is redrawn by the caller
                // (onCommentUnPinned), which looks it up by its position while it is still bound.
                commentVM.pinnedCommentListAdapter?.setCommentsModelArrayList(commentVM.pinCommentsModelArrayList.value)
                // True only when the pinned list is null or empty.
                commentVM.isPinnedCommentEmpty.value = true.takeIf { commentVM.pinCommentsModelArrayList.value.isNullOrEmpty() }?: false

                // Arguments are error text, message id, parent index, main-list index, then
                // pinned-list index.
                onResultCallback(
                    null,
                     R.string.comment_unpinned,
                    pinParentPosition,
                    parentListReplyIndex,
                    pinCommentReplyIndex
                )
            } else {
                // The generic message id is passed only when the server gave no reason
                onResultCallback(
                    response.body()?.unPinComment?.reason,
                    R.string.something_went_wrong.takeIf { response.body()?.unPinComment?.reason.isNullOrEmpty() }, -1 , -1, -1
                )
            }
        } else
            onResultCallback(
                null,
                R.string.something_went_wrong,
                -1, -1, -1
            )
    }

    /**
     * A transport failure reports the generic error with -1 indices.
     */
    override fun onFailure(call: Call<UnPinCommentParser>, t: Throwable) {
        onResultCallback(
            null,
            R.string.something_went_wrong,
            -1, -1, -1
        )
    }

}
