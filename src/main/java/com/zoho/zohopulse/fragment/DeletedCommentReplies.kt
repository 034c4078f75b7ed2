/*
 * Function object that maps a comment to its replies list, which may be null.
 */
package com.zoho.zohopulse.fragment

import com.zoho.zohopulse.main.model.CommentsModel

internal object DeletedCommentReplies : (CommentsModel) -> ArrayList<CommentsModel>? {
    override fun invoke(it: CommentsModel): ArrayList<CommentsModel>? {
        return it.replies
    }
}
