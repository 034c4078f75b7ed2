/*
 * Callbacks that comment list items use to report like, best-answer, pin, edit, delete and
 * private-user actions back to their host, which also handles toasts and scrolling. Positions are
 * passed as an index plus an optional parent index. Some calls also take a pinned-list index or
 * flag, so the host can update both lists.
 */
package com.zoho.zohopulse.main.comment

import com.zoho.zohopulse.main.model.CommentsModel

interface OnCommentActions {
    fun onCommentUnPinned(
        message: String?,
        stringResource: Int?,
        parentPosition: Int,
        position: Int,
        pinCommentPosition: Int
    )

    fun launchPinComment(
        position: Int,
        parentPosition: Int?,
        commentsModel: CommentsModel,
        isPinnedList: Boolean
    )

    fun launchEditComment(
        typeComRl: String,
        replyUserName: String?,
        commentId: String?,
        streamOrBlogId: String?,
        pos: Int,
        commentsModel: CommentsModel?,
        parentPosition: Int? = null,
        isPinnedList: Boolean? = false
    )

    fun onLikeComment(position: Int, parentPosition: Int? = null, pinCommentPosition: Int? = null)
    fun onBestComment(fromApi: Boolean = true, position: Int, parentPosition: Int? = null, pinCommentPosition: Int? = null)
    /**
     * Only this member has a default body, so an implementer must supply every other member.
     */
    fun addPrivateUser(position: Int, parentPosition: Int? = null, isPinnedList: Boolean = false) {}

    fun showToast(stringResource: Int)
    fun onCommentDeleted(
        reason: String?,
        deletedComment: CommentsModel?,
        reasonId: Int?,
        commentIndices: ArrayList<Pair<Int, Int>>,
        pinnedCommentIndices: ArrayList<Int>
    )

    fun scrollTo(x: Int)
    fun onScrollToComment(commentId: String)
    /**
     * The host receives onDeleteCallback and chooses when to run it.
     */
    fun onDeleteCommentCalled(
        commentsModel: CommentsModel,
        position: Int,
        parentPosition: Int,
        isPinnedList: Boolean,
        onDeleteCallback: () -> Unit
    )

    /**
     * Lets an item turn scrolling of the host list on or off.
     */
    fun canEnableScroll(enable: Boolean)
}
