/*
 * Defines the data operations the comments UI asks for: loading, posting and deleting comments and
 * fetching user suggestions. None returns a value, so results must arrive through another channel.
 */
package com.zoho.creator.ui.report.base.comments

import com.zoho.creator.framework.model.conversation.ZCComment
import com.zoho.creator.framework.model.conversation.ZCCommentContent
import com.zoho.creator.framework.model.conversation.ZCCommentFetchType

interface CommentsDataHelper {

    fun loadComments(parentComment: ZCComment?, fetchType: ZCCommentFetchType)

    fun postComment(content: ZCCommentContent, parentComment: ZCComment?)

    fun deleteComment(zcComment: ZCComment)

    fun getUserSuggestions(query:String)

}
