/*
 * Carries a batch of loaded comments with their parent and fetch type, and the comments list may
 * be null.
 */
package com.zoho.creator.ui.report.base.comments

import com.zoho.creator.framework.model.conversation.ZCComment
import com.zoho.creator.framework.model.conversation.ZCCommentFetchType

class CommentsDataHolder(
    val parentComment: ZCComment?,
    val comments:List<ZCComment>?,
    val fetchType: ZCCommentFetchType)
