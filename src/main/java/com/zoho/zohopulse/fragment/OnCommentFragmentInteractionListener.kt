/*
 * Callback contract through which a comment list reports scrolling, layout completion, scroll
 * enabling and comment additions, deletions or updates to its host. Most scroll and count
 * callbacks carry a CommentListType naming the list they come from. The added, deleted or updated
 * comment may be null.
 */
package com.zoho.zohopulse.fragment

import com.zoho.zohopulse.main.model.CommentsModel

interface OnCommentFragmentInteractionListener {
    fun onScrollVertical(diffScrollY: Float, listType: CommentListType)
    fun onListScroll(scrollY: Float, listType: CommentListType)
    fun onScrollBy(y: Float)
    fun scrollRemaining(maxScroll: Float, listType: CommentListType)
    fun onListLayoutCompleted()
    fun onScrollEnabled(enable: Boolean)
    fun onCommentAddedOrDeleted(commentsModel: CommentsModel?, listType: CommentListType, total_count: Int)
    fun onCommentItemPositionVisible(commentSize: Int)
    fun onCommentItemUpdated(commentsModel: CommentsModel?)
}
