/*
 * Groups comment identifiers, an Int position and an optional CommentsModel into one plain value
 * holder.
 */
package com.zoho.zohopulse.main.model

/**
 * parentPos defaults to -1 when omitted, though null is also allowed.
 */
data class CommentCallBackModel(var typeComRl:String,
                                var replyUserName:String?,
                                var commentId:String?,
                                var streamOrBlogId:String?,
                                var pos:Int,
                                var commentsModel: CommentsModel?,
                                val parentPos:Int? = -1
)
