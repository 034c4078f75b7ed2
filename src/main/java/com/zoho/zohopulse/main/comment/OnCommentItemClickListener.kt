package com.zoho.zohopulse.main.comment

import com.zoho.zohopulse.fragment.CommentActions
import com.zoho.zohopulse.main.model.CommentsModel

/**
 * Reports a click on a comment item along with the action chosen. It is not a fun interface, so
 * Kotlin callers implement it with an object.
 */
interface OnCommentItemClickListener {
    fun onCommentItemClicked(
        position: Int,
        parentPosition: Int?,
        commentsModel: CommentsModel,
        action: CommentActions,
        isPinnedList: Boolean,
        scrollBy: Int? = null
    )
}
