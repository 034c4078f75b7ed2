package com.zoho.zohopulse.adapter

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.commonUtils.containsTextToCopy
import com.zoho.zohopulse.commonUtils.getColorCode
import com.zoho.zohopulse.commonUtils.getResourceIdForReaction
import com.zoho.zohopulse.commonUtils.isNotNullorEmpty
import com.zoho.zohopulse.main.model.CommentsModel
import com.zoho.zohopulse.viewutils.ReactionUtils
import org.json.JSONArray

class CommentListAdapter(var context : Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), CommentListAdapterListener {

    private fun setMoreOption(viewHolder: CommentItemHolder, commentsModel: CommentsModel) {
        try {

            // Kotlin binds && tighter than ||, so the private check needs both own authorship and
            // isPrivate; each later clause alone is enough to show the options button. The author
            // match uses zuid when present and falls back to id only when zuid is null.
            if((commentsModel.userDetails?.zuid ?: commentsModel.userDetails?.id).equals(CommonUtils.getUserId()) && commentsModel.isPrivate == true
                || commentsModel.url.isNotNullorEmpty()
                || commentsModel.content?.containsTextToCopy() == true
                ||(commentsModel.isApproved == true && (commentsModel.canEdit == true || commentsModel.canDelete == true || commentsModel.canPinComment == true))
            ) {
                viewHolder.commentItemViewBinding.commentStreamOption.visibility = View.VISIBLE
            } else {
                viewHolder.commentItemViewBinding.commentStreamOption.visibility = View.GONE
            }
        } catch (ex: Exception) {
            PrintStackTrack.printStackTrack(ex)
        }
    }

    private fun setLikeView(viewHolder: CommentItemHolder, commentsModel: CommentsModel) {
        launchInMain {

            setLikeVisibility(viewHolder, commentsModel)

            // A null likeCount counts as zero. The count row shows only when there are likes and
            // the vote group is not shown, so the two never appear together.
            if ((commentsModel.likeCount ?: 0) >0 && !canShowVoteGroup(commentsModel)) {
                viewHolder.commentItemViewBinding.commentLikeCountTxt.visibility = View.VISIBLE
                viewHolder.commentItemViewBinding.reactionDot.visibility = View.VISIBLE
                viewHolder.commentItemViewBinding.commentLikeCountTxt.text = commentsModel.likeCount.toString()

                // Reactions replace the plain like icon; exactly one of commentLikeImg and
                // reactionView is visible in this branch.
                if(!commentsModel.reactions.isNullOrEmpty()) {
                    viewHolder.commentItemViewBinding.reactionView.visibility = View.VISIBLE
                    viewHolder.commentItemViewBinding.commentLikeImg.visibility = View.GONE
                    // A failed conversion falls back to an empty array, so the reaction layout is
                    // still given a non-null list.
                    var reactionsList = UtilityFunctions.convertListToJsonArray(commentsModel.reactions) ?: JSONArray()
                    ReactionUtils.addViewToLayLikeReaction(viewHolder.commentItemViewBinding.reactionView, reactionsList)
                } else {
                    viewHolder.commentItemViewBinding.commentLikeImg.visibility = View.VISIBLE
                    viewHolder.commentItemViewBinding.reactionView.visibility = View.GONE
                }
            } else {
                viewHolder.commentItemViewBinding.commentLikeCountTxt.visibility = View.GONE
                viewHolder.commentItemViewBinding.reactionDot.visibility = View.GONE
                viewHolder.commentItemViewBinding.commentLikeImg.visibility = View.GONE
                viewHolder.commentItemViewBinding.reactionView.visibility = View.GONE
            }

            // isCurrentUserLiked is nullable; null is treated the same as false.
            when(commentsModel.isCurrentUserLiked) {
                true -> {
                    viewHolder.commentItemViewBinding.commentLikeTxt.text = if (commentsModel.reactionType.isNotNullorEmpty()) viewHolder.itemView.context.getString(
                        commentsModel.reactionType!!.getResourceIdForReaction()
                    ) else viewHolder.itemView.context.getString(R.string.liked)
                    // With no reaction type, the colour is taken as for "LIKE".
                    viewHolder.commentItemViewBinding.commentLikeTxt.setTextColor(ContextCompat.getColor(viewHolder.itemView.context, (commentsModel.reactionType?: "LIKE").getColorCode()))
                    if (commentsModel.reactionType.isNotNullorEmpty()) {
                        viewHolder.commentItemViewBinding.commentLikeImg.setImageResource(R.drawable.like_active)

                    } else {
                        viewHolder.commentItemViewBinding.commentLikeImg.setImageResource(R.drawable.ic_feed_like_small_filled)
                    }
                }
                false -> {
                    viewHolder.commentItemViewBinding.commentLikeImg.setImageResource(R.drawable.ic_feed_like_small)
                    viewHolder.commentItemViewBinding.commentLikeTxt.text = viewHolder.itemView.context.getString(R.string.like)
                    viewHolder.commentItemViewBinding.commentLikeTxt.setTextColor(ContextCompat.getColor(viewHolder.itemView.context, R.color.feed_bottom_footer_content_color))
                }
                else -> {
                    viewHolder.commentItemViewBinding.commentLikeImg.setImageResource(R.drawable.ic_feed_like_small)
                    viewHolder.commentItemViewBinding.commentLikeTxt.text = viewHolder.itemView.context.getString(R.string.like)
                    viewHolder.commentItemViewBinding.commentLikeTxt.setTextColor(ContextCompat.getColor(viewHolder.itemView.context, R.color.feed_bottom_footer_content_color))
                }
            }
        }
    }

    fun bindFileAttachments(position: Int, v: View) {
        launchInMain {

        }
    }

}
