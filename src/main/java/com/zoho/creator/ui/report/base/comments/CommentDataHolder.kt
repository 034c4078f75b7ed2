/*
 * Pairs a comment with its parent comment, which may be null.
 */
package com.zoho.creator.ui.report.base.comments

import com.zoho.creator.framework.model.conversation.ZCComment

class CommentDataHolder(val parentComment: ZCComment?, val comment: ZCComment)
