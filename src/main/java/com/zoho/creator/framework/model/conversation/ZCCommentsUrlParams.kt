/*
 * Holds the anchor comment id and the fetch direction for a comments request.
 */
package com.zoho.creator.framework.model.conversation

data class ZCCommentsUrlParams(val commentId: Long?, val fetchType: ZCCommentFetchType)
