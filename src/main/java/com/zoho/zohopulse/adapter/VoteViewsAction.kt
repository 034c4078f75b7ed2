/*
 * Fills a comment row's upvote and downvote counts and tints the arrow that matches the user's own
 * vote. Each branch sets both tints, so the row never keeps a tint from an earlier bind.
 */
package com.zoho.zohopulse.adapter

import androidx.core.content.ContextCompat
import com.zoho.zohopulse.R
import com.zoho.zohopulse.adapter.CommentListAdapter.CommentItemHolder
import com.zoho.zohopulse.main.model.CommentsModel

class VoteViewsAction(
    private val holder: CommentItemHolder,
    private val commentsModel: CommentsModel
) {
    operator fun invoke() {
        // A null count is shown as 0.
        holder.commentItemViewBinding.upvoteCount.text = "${commentsModel.upvoteCount ?: 0}"

        holder.commentItemViewBinding.downvoteCount.text = "${commentsModel.downvoteCount ?: 0}"
        // likeType must match "UPVOTE" or "DOWNVOTE" exactly, case included. Any other value, or
        // null, clears both tints.
        when (commentsModel.likeType) {
            "UPVOTE" -> {
                holder.commentItemViewBinding.upvoteImg.imageTintList =
                    ContextCompat.getColorStateList(
                        holder.commentItemViewBinding.root.context,
                        R.color.townhall_upvote_color
                    )
                // The opposite arrow is reset because a reused holder may still carry the tint of
                // the comment it showed before.
                holder.commentItemViewBinding.downvoteImg.imageTintList = null
            }

            "DOWNVOTE" -> {
                holder.commentItemViewBinding.downvoteImg.imageTintList =
                    ContextCompat.getColorStateList(
                        holder.commentItemViewBinding.root.context,
                        R.color.townhall_downvote_color
                    )
                holder.commentItemViewBinding.upvoteImg.imageTintList = null
            }

            else -> {
                holder.commentItemViewBinding.upvoteImg.imageTintList = null
                holder.commentItemViewBinding.downvoteImg.imageTintList = null
            }

        }
    }
}
