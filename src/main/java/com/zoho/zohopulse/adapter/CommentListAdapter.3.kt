package com.zoho.zohopulse.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.ApiUtils
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.getDp
import com.zoho.zohopulse.commonUtils.isNotNullorEmpty
import com.zoho.zohopulse.databinding.CommentItemViewBinding
import com.zoho.zohopulse.fragment.CommentActions
import com.zoho.zohopulse.main.comment.OnCommentItemClickListener
import com.zoho.zohopulse.main.model.CommentsModel

class CommentListAdapter(
    private val isPinnedList: Boolean,
    private val streamType: String,
    private val isInnerComment: Boolean,
    private val isPrivateList: Boolean,
    private val partitionType: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
     CommentListAdapterListener {
    private var isThread: Boolean = false
    private var isStreamLocked: Boolean = false
    private var commentsModelArrayList: ArrayList<CommentsModel>? = null
    var onCommentItemClickListener: OnCommentItemClickListener? = null
    var currentRecyclerView: RecyclerView? = null

    companion object {
        const val PROFILE_TYPE_COMMENT = "COMMENT"
    }

    /**
     * This maps an activity type to its circle color. For example, CREATED_TASK, COMPLETED_TASK,
     * REOPEN_TASK and the checklist add and complete events all share the completed color. Unknown
     * types use the comment color.
     */
    private fun getCommentIconBg(context: Context, type: String): Drawable {
        val colorCode =
            CommonUtils.getHtmlColorCodeFromColor(context,
                when(type){
                    "COMMENT" -> R.color.task_comment_color
                    "CREATED_TASK" -> R.color.task_completed_color
                    "CHANGE_TASK_STATUS" -> R.color.task_set_status_color
                    "ARCHIVE_TASK" -> R.color.task_due_set_color
                    "ADD_TASK_ASSIGNEE" -> R.color.task_add_assignee_color
                    "REMOVE_TASK_ASSIGNEE" -> R.color.task_remove_assignee_color
                    "COMPLETED_TASK" -> R.color.task_completed_color
                    "REOPEN_TASK" -> R.color.task_completed_color
                    "SET_TASK_DUEDATE" -> R.color.task_due_set_color
                    "CLEAR_TASK_DUEDATE" -> R.color.task_due_set_color
                    "SET_TASK_PRIORITY" -> R.color.task_priority_color
                    "ADDED_TASK_CHECKLIST" -> R.color.task_completed_color
                    "REOPEN_TASK_CHECKLIST" -> R.color.task_completed_color
                    "COMPLETED_TASK_CHECKLIST" -> R.color.task_completed_color
                    "MOVE_TASK" -> R.color.task_moved_color
                    "REMOVE_CHECKLIST_ASSIGNEE" -> R.color.task_remove_assignee_color
                    else -> R.color.task_comment_color
                } )
        // The circle has a white fill and uses the mapped color for its second color argument,
        // with no text and a 0 value for the last argument.
        return CommonUtils.customBackgroundDrawable("circle", Color.WHITE, colorCode, "", 0)
    }

    private fun isQuestionReplyThread(commentsModel: CommentsModel): Boolean{
        // Replies in a question or townhall thread hide the avatar. Private lists, pinned lists
        // and top-level comments never count as such a thread.
        return (streamType == "QUESTION" || partitionType == "TOWNHALL")
                && !isPrivateList && isThread && commentsModel.parentCommentId.isNotNullorEmpty() && !isPinnedList
    }

    private fun setVoteViews(holder: CommentItemHolder, commentsModel: CommentsModel) {
        try {
            // launchInMain is called inside try, so only an exception thrown while building or
            // starting the block is logged here. Failures later inside the block are not caught.
            launchInMain (setVoteViewsBlock(
                holder,
                commentsModel,
            ))
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    private fun setViewForTownhall(holder: CommentItemHolder, commentsModel: CommentsModel) {
        if (partitionType == "TOWNHALL") {
            setVoteViews(holder, commentsModel)
            if (!isInnerComment) {
                // Only top-level comments below the first row get the top shadow, so the first
                // card never shows one above it.
                if (commentsModel.parentCommentId.isNullOrEmpty() && holder.bindingAdapterPosition != 0) {
                    holder.commentItemViewBinding.cardTopShadow.root.visibility = View.VISIBLE
                } else {
                    holder.commentItemViewBinding.cardTopShadow.root.visibility = View.GONE
                }
            } else {
                holder.commentItemViewBinding.cardTopShadow.root.visibility = View.GONE
            }

            if (!isInnerComment) {
                // Outer townhall rows are forced to a white background, while inner rows keep the
                // background their layout gives them.
                changeBgColor(view = holder.commentItemViewBinding.root, color = R.color.white)
            }
            holder.commentItemViewBinding.commentReplyTxt.visibility = View.GONE
            if (canShowVoteGroup(commentsModel)) {
                holder.commentItemViewBinding.voteGroup.visibility = View.VISIBLE
            } else {
                holder.commentItemViewBinding.voteGroup.visibility = View.GONE
            }

            // The panelist tag shows only when the role string is exactly "PANEL_MEMBER". The
            // match is case-sensitive.
            if (commentsModel.userDetails != null && commentsModel.userDetails?.role != null
                && commentsModel.userDetails?.role.equals("PANEL_MEMBER")
            ) {
                holder.commentItemViewBinding.panelistTag.visibility = View.VISIBLE
            } else {
                holder.commentItemViewBinding.panelistTag.visibility = View.GONE
            }

            if (!isStreamLocked) {
                if (commentsModel.parentCommentId.isNullOrEmpty() && !isInnerComment) {
                    // A top-level comment with replies hides its reply box while the reply list is
                    // not visible. The box shows again once the replies are expanded or when there
                    // are none.
                    if ((commentsModel.replies?.size ?: 0) != 0 && holder.commentItemViewBinding.streamAnswerReplyRecyclerview.visibility != View.VISIBLE) {
                        holder.commentItemViewBinding.addCommentLayout.visibility = View.GONE
                    } else {
                        holder.commentItemViewBinding.addCommentLayout.visibility = View.VISIBLE
                    }
                } else {
                    holder.commentItemViewBinding.addCommentLayout.visibility = View.GONE
                }
            } else {
                holder.commentItemViewBinding.addCommentLayout.visibility = View.GONE
            }

            if (!isPinnedList) {
                // Outside the pinned list, the bottom space appears only when there are no replies
                // and the row cannot take a new reply here. That covers a locked stream, a reply,
                // or an inner-list row. Pinned rows always keep the space.
                if ((commentsModel.replies?.size ?: 0) == 0 && (isStreamLocked || commentsModel.parentCommentId.isNotNullorEmpty() || isInnerComment)) {
                    holder.commentItemViewBinding.commentBottomSpace.visibility = View.VISIBLE
                } else {
                    holder.commentItemViewBinding.commentBottomSpace.visibility = View.GONE
                }
            } else {
                holder.commentItemViewBinding.commentBottomSpace.visibility = View.VISIBLE
            }

            if (!isInnerComment) {
                // Outer rows drop their bottom padding, because the card bottom shadow below
                // top-level comments closes the card instead. Inner rows keep 8dp.
                holder.commentItemViewBinding.commentOuterLayout.setPaddingRelative(
                    holder.commentItemViewBinding.commentOuterLayout.paddingStart,
                    holder.commentItemViewBinding.commentOuterLayout.paddingTop,
                    holder.commentItemViewBinding.commentOuterLayout.paddingEnd,
                    0
                )
                if (commentsModel.parentCommentId.isNullOrEmpty()) {
                    holder.commentItemViewBinding.cardBottomShadow.root.visibility = View.VISIBLE
                } else {
                    holder.commentItemViewBinding.cardBottomShadow.root.visibility = View.GONE
                }
            } else {
                holder.commentItemViewBinding.commentOuterLayout.setPaddingRelative(
                    holder.commentItemViewBinding.commentOuterLayout.paddingStart,
                    holder.commentItemViewBinding.commentOuterLayout.paddingTop,
                    holder.commentItemViewBinding.commentOuterLayout.paddingEnd,
                    getDp(
                        8
                    )
                )
                holder.commentItemViewBinding.cardBottomShadow.root.visibility = View.GONE
            }

            // COMMENT REPLY
            holder.commentItemViewBinding.addCommentText.tag =
                holder.bindingAdapterPosition
            holder.commentItemViewBinding.addCommentText
                .setOnClickListener { v ->
                    if (v.tag is Int) {
                        // The tag holds the position captured at bind time, so a later insert or
                        // removal can make it point at another item until the row is rebound. When
                        // no list is set, a blank CommentsModel is passed rather than null.
                        onCommentItemClickListener?.onCommentItemClicked(v.tag as Int,
                            (currentRecyclerView?.tag
                                ?: -1) as Int,
                            commentsModelArrayList?.get(v.tag as Int) ?: CommentsModel(),
                            CommentActions.REPLY,
                            isPinnedList
                        )
                    }
                }

            // COMMENTS UPVOTE
            holder.commentItemViewBinding.upvoteImg.tag = holder.bindingAdapterPosition
            holder.commentItemViewBinding.downvoteImg.tag = holder.bindingAdapterPosition
            holder.commentItemViewBinding.upvoteImg.setOnClickListener { v ->
                if (v.tag is Int) {
                    onCommentItemClickListener?.onCommentItemClicked(v.tag as Int,
                        (currentRecyclerView?.tag
                            ?: -1) as Int,
                        commentsModelArrayList?.get(v.tag as Int) ?: CommentsModel(),
                        CommentActions.UPVOTE,
                        isPinnedList
                    )
                }
            }

            holder.commentItemViewBinding.downvoteImg.setOnClickListener { v ->
                if (v.tag is Int) {
                    onCommentItemClickListener?.onCommentItemClicked(v.tag as Int,
                        (currentRecyclerView?.tag
                            ?: -1) as Int,
                        commentsModelArrayList?.get(v.tag as Int) ?: CommentsModel(),
                        CommentActions.DOWNVOTE,
                        isPinnedList
                    )
                }
            }
        } else {
            // Outside townhall every vote, shadow and reply view is hidden. Recycled holders that
            // were last bound to a townhall row would otherwise keep those views visible.
            holder.commentItemViewBinding.voteGroup.visibility = View.GONE
            holder.commentItemViewBinding.cardBottomShadow.root.visibility = View.GONE
            holder.commentItemViewBinding.cardTopShadow.root.visibility = View.GONE
            holder.commentItemViewBinding.addCommentLayout.visibility = View.GONE
        }
    }

    private fun setCommentProfileImg(holder: CommentItemHolder, commentsModel: CommentsModel) {
        // Avatars show only for COMMENT and ANSWER types. Activity rows such as task changes fall
        // through to GONE.
        if (!isQuestionReplyThread(commentsModel) && ((commentsModel.commentType == PROFILE_TYPE_COMMENT) || (commentsModel.commentType == "ANSWER"))) {
            var userIdentifier: String? = null
            holder.commentItemViewBinding.commentProfileImg.visibility = View.VISIBLE
            // The id is preferred and zuid is used only when the id is null. An empty id is kept
            // as it is and leads to the GONE branch below.
            if (commentsModel?.userDetails?.id == null) {
                userIdentifier = commentsModel?.userDetails?.zuid
            } else {
                userIdentifier = commentsModel?.userDetails?.id
            }
            // Bots of type "Connect" load their own image URL instead of a user photo. They fall
            // back to no_img when the URL is null or empty.
            if (commentsModel?.userDetails?.botType.isNotNullorEmpty() && commentsModel?.userDetails?.botType?.equals(
                    "Connect"
                ) == true
            ) {
                if (commentsModel.userDetails?.imageUrl.isNotNullorEmpty()) {
                    ApiUtils.setBitmapImage(
                        commentsModel.userDetails?.imageUrl ?: null,
                        holder.commentItemViewBinding.commentProfileImg,
                        R.drawable.no_img,
                        R.drawable.no_img,
                        false,
                        commentProfileImgCallback1(holder)
                    )
                } else {
                    holder.commentItemViewBinding.commentProfileImg.setImageResource(R.drawable.no_img)
                }
            } else if (userIdentifier.isNotNullorEmpty()) {
                if (userIdentifier?.equals("-1") == false) {
                    holder.commentItemViewBinding.commentProfileImg.visibility = View.VISIBLE
                    // The background is cleared to transparent because a recycled view may still
                    // hold the guest background color from an earlier row.
                    holder.commentItemViewBinding.commentProfileImg.setBackgroundColor(
                        Color.parseColor(
                            CommonUtils.getHtmlColorCodeFromColor(
                                holder.itemView.context,
                                R.color.transparent
                            )
                        )
                    )
                    // Users with a custom image load from the custom-image URL, and all others use
                    // the default user image URL for the same identifier.
                    ApiUtils.setBitmapImage(
                        if (commentsModel?.userDetails?.hasCustomImg == true)
                            CommonUtils.getCustomUserImage(userIdentifier)
                        else CommonUtils.getZohoUserImage(userIdentifier),
                        holder.commentItemViewBinding.commentProfileImg,
                        R.drawable.no_img,
                        R.drawable.no_img,
                        false,
                        commentProfileImgCallback2(holder)
                    )
                } else {
                    // A user id of "-1" gets the guest placeholder on the user's background color
                    var bgColor: String? = null
                    // The background color may arrive with or without a leading "#". For example,
                    // "ff8800" becomes "#ff8800", and an empty value uses colorAccent.
                    // Color.parseColor throws on any string that is not a valid color.
                    if (commentsModel?.userDetails?.bgColor?.startsWith("#") == true) {
                        bgColor = commentsModel?.userDetails?.bgColor
                    } else {
                        bgColor =
                            if (commentsModel?.userDetails?.bgColor.isNotNullorEmpty()) "#" + commentsModel?.userDetails?.bgColor else CommonUtils.getHtmlColorCodeFromColor(
                                holder.itemView.context,
                                R.color.colorAccent
                            )
                    }
                    holder.commentItemViewBinding.commentProfileImg.setImageResource(R.drawable.ic_guest_default)
                    holder.commentItemViewBinding.commentProfileImg.setBackgroundColor(
                        Color.parseColor(bgColor)
                    )
                }
            } else {
                holder.commentItemViewBinding.commentProfileImg.visibility = View.GONE
            }
        } else {
            holder.commentItemViewBinding.commentProfileImg.visibility = View.GONE
        }
    }

    /**
     * This is an inner class, so each holder keeps a reference to its adapter.
     */
    open inner class CommentItemHolder(val commentItemViewBinding: CommentItemViewBinding) :
        RecyclerView.ViewHolder(
            commentItemViewBinding.root
        )
}
