/*
 * Id-equality predicate that finds the list entry for the captured comment.
 */
package com.zoho.zohopulse.main.comment

import com.zoho.zohopulse.main.model.CommentsModel

class CommentVMOnCommentLiked3(private val commentsModel: CommentsModel): (CommentsModel) -> Boolean {
    override fun invoke(it: CommentsModel) = it.id == commentsModel.id
}
