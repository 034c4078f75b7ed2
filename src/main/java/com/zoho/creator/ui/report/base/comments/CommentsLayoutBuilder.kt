/*
 * Contract for the look of the comments screen: a builder gives the layout id, styles the views
 * once they are inflated, and reacts to reply mode and the suggestion popup, while the nested
 * CommentItemBuilder does the same for each comment row.
 */
package com.zoho.creator.ui.report.base.comments

import android.view.View

interface CommentsLayoutBuilder {

    fun getLayoutId(): Int
    fun initLayout(view: View)
    /**
     * The default body does nothing, so an implementer overrides it only when reply mode changes
     * the look.
     */
    fun onReplyModeChanged(isReplyMode: Boolean) {}

    fun onSuggestionLayoutCreated(view: View)

    fun getCommentsDividerDefaultLeftMargin(adapter: CommentsAdapter): Int

    fun getSuggestionsListExtraBottomOffset(): Int

    interface CommentItemBuilder {
        fun getParentCommentLeftMargin(): Int
        fun getChildCommentLeftMargin(): Int
        fun getLayoutId(): Int
        fun getRepliesHeaderLayoutId(): Int
        fun onCommentItemViewCreated(holder: CommentsAdapter.CommentItemViewHolder, viewType: Int)
        fun onRepliesViewHolderCreated(holder: CommentsAdapter.RepliesHeaderViewHolder)
        fun getViewRepliesButtonLabel(repliesCount: Int): String
    }
}
