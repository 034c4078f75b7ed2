package com.zoho.zohopulse.adapter

import android.graphics.drawable.Drawable
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.TypeFaceUtil
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.commonUtils.getDp
import com.zoho.zohopulse.commonUtils.isNotNullorEmpty
import com.zoho.zohopulse.main.model.CommentsModel
import com.zoho.zohopulse.viewutils.ConnectContentBuilder
import org.json.JSONArray
import org.json.JSONObject

class CommentListAdapter(private val isPinnedList: Boolean, private var isThread: Boolean,
                         private val streamType: String, private val isInnerComment: Boolean,
                         private var isStreamLocked: Boolean, private val isPrivateList: Boolean,
                         private val partitionType: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), CommentListAdapterListener {
    private val tag: String = CommentListAdapter::class.java.simpleName

    var commentsList = ArrayList<CommentsModel>()
        get() {
            return field
        }
        set(commentsList) {
            // Replacing the list rebinds every row; adding to the existing list through the getter
            // does not notify, so callers must assign a new list to refresh.
            field=commentsList
            notifyDataSetChanged()

        }
    var streamDetailsModel: StreamDetailsModel? = null

    var commentAdapterListener: CommentAdapterListener? = null

    override fun getItemCount(): Int {
        return commentsList.size
    }

    /**
     * Position 0 is always the header type and the list is never read for it, so commentsList[0]
     * is a placeholder slot and real comments start at index 1.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return ExploreStringUtils.COMMENTS_HEADER
        }
        // Any position past 0 indexes commentsList directly, so the header occupies an entry of
        // commentsList rather than being added on top of getItemCount.
        val commentsModel: CommentsModel = commentsList[position]
        // Only APPROVAL_COMMENT keeps its own view type; every other commentType, including null,
        // is rendered as COMMENT_ITEM.
        return if (commentsModel.commentType == ExploreStringUtils.APPROVAL_COMMENT) {
            ExploreStringUtils.APPROVAL_COMMENT
        } else {
            ExploreStringUtils.COMMENT_ITEM
        }
    }


    private fun setCommentIcon(holder: CommentItemHolder?, commentsModel: CommentsModel) {
        if (holder == null) return
        // Plain comments and answers show no activity icon; every other commentType is treated as
        // a task activity entry.
        if (commentsModel.commentType == "COMMENT" || commentsModel.commentType == "ANSWER") {
            holder.commentItemViewBinding.commentImage.visibility = View.GONE
        } else {
            holder.commentItemViewBinding.commentImage.visibility = View.VISIBLE
            val context = holder.commentItemViewBinding.root.context
            // A question reply thread hides the icon even though the type is an activity type,
            // overriding the VISIBLE set just above.
            if(isQuestionReplyThread(commentsModel)){
                holder.commentItemViewBinding.commentImage.visibility = View.GONE
            }else{
                if (!StringUtils.isEmpty(commentsModel.commentType)) {
                    // The background is set before the switch, so a commentType not listed below
                    // keeps the background but shows whatever image the recycled view last held.
                    holder.commentItemViewBinding.commentImage.background = getCommentIconBg(holder.commentItemViewBinding.root.context, commentsModel.commentType!!)
                    when (commentsModel.commentType) {
                        "COMMENT" -> {
                            holder.commentItemViewBinding.commentImage.setImageResource(R.drawable.ic_taskactivity_comment)
                        }
                        "MOVE_TASK" -> {
                            holder.commentItemViewBinding.commentImage.setImageResource(R.drawable.ic_taskactivity_movetask)
                        }
                        "ADD_TASK_ASSIGNEE" -> {
                            holder.commentItemViewBinding.commentImage.setImageResource(R.drawable.ic_taskactivity_removedassignee)
                        }
                        "REMOVE_TASK_ASSIGNEE","REMOVE_CHECKLIST_ASSIGNEE" -> {
                            holder.commentItemViewBinding.commentImage.setImageResource(R.drawable.ic_taskactivity_assigedto)
                        }
                        "CHANGE_TASK_STATUS" -> {
                            holder.commentItemViewBinding.commentImage.setImageResource(R.drawable.ic_taskactivity_status)
                        }
                        "COMPLETED_TASK","REOPEN_TASK", "COMPLETED_TASK_CHECKLIST", "REOPEN_TASK_CHECKLIST","ADDED_TASK_CHECKLIST","CREATED_TASK" -> {
                            // mutate() is applied to the tinted drawable so the tint stays on this
                            // instance instead of the drawable state shared by other users of the
                            // same resource.
                            holder.commentItemViewBinding.commentImage.setImageDrawable(CommonUtils.getTintedDrawable(ContextCompat.getDrawable(context, R.drawable.ic_taskactivity_completed), CommonUtils.getHtmlColorCodeFromColor(context, R.color.logo_text_color)).mutate())
                        }
                        "ARCHIVE_TASK"->{
                            holder.commentItemViewBinding.commentImage.setImageDrawable(CommonUtils.getTintedDrawable(ContextCompat.getDrawable(context, R.drawable.ic_archievedtask), CommonUtils.getHtmlColorCodeFromColor(context, R.color.logo_text_color)).mutate())
                        }
                        "SET_TASK_DUEDATE" -> {
                            holder.commentItemViewBinding.commentImage.setImageDrawable(CommonUtils.getTintedDrawable(ContextCompat.getDrawable(context, R.drawable.ic_events_date), CommonUtils.getHtmlColorCodeFromColor(context, R.color.logo_text_color)).mutate())
                        }
                        "CLEAR_TASK_DUEDATE" -> {
                            holder.commentItemViewBinding.commentImage.setImageDrawable(CommonUtils.getTintedDrawable(ContextCompat.getDrawable(context, R.drawable.ic_events_date), CommonUtils.getHtmlColorCodeFromColor(context, R.color.logo_text_color)).mutate())
                        }
                        "SET_TASK_PRIORITY" -> {
                            holder.commentItemViewBinding.commentImage.setImageResource(R.drawable.ic_taskactivity_priority)
                        }
                    }
                }
            }

        }
    }

    fun setUserNameText(viewHolder: CommentItemHolder, commentsModel: CommentsModel) {
        try {
            // The reason text replaces the name only when a reason message exists and the row is
            // not a reply inside a thread; thread replies always fall back to the plain name.
            if (commentsModel.replyReason?.msg?.isNotEmpty() == true && !(commentsModel.parentCommentId.isNotNullorEmpty() && isThread)) {
                setReasonText(viewHolder, commentsModel)
            } else {
                setSimpleUserNameText(viewHolder, commentsModel)
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }


    private fun setSimpleUserNameText(viewHolder: CommentItemHolder, commentsModel: CommentsModel) {

        try {
            // With an empty or missing name nothing is set, so a recycled view keeps the previous
            // row's name, colour and tags.
            if (commentsModel.userDetails?.name.isNotNullorEmpty()) {
                viewHolder.commentItemViewBinding.commentUserNameText.text = commentsModel.userDetails?.name
                viewHolder.commentItemViewBinding.commentUserNameText.setTextColor(ContextCompat.getColor(viewHolder.commentItemViewBinding.commentUserNameText.context, R.color.feed_username))
                viewHolder.commentItemViewBinding.commentUserNameText.typeface = TypeFaceUtil.getFontFromAssets(viewHolder.commentItemViewBinding.commentUserNameText.context, viewHolder.commentItemViewBinding.commentUserNameText.context.resources.getString(R.string.bold_font))
                // The zuid tag and the R.id.tag1 name tag are read by the click and long click
                // handlers; both must be set for a click to open a profile.
                viewHolder.commentItemViewBinding.commentUserNameText.tag = commentsModel.userDetails?.zuid
                viewHolder.commentItemViewBinding.commentUserNameText.setTag(R.id.tag1, commentsModel.userDetails?.name ?: null)
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }


    private fun setReasonText(viewHolder: CommentItemHolder, commentsModel: CommentsModel) {
        try {
            if (commentsModel.replyReason?.msg.isNotNullorEmpty()) {
                // User Name Formatting
                val replyReason = commentsModel.replyReason!!
                val memberList = commentsModel.sharedMembers
                try {
                    if (!StringUtils.isEmpty(replyReason.msg)) {
                        var jsonArray: JSONArray? = null
                        if (memberList != null && memberList.isNotEmpty()) {
                            jsonArray = UtilityFunctions.convertListToJsonArray(memberList)
                        }

                        // The reason is styled only when items convert to a non-empty JSONObject;
                        // otherwise the text view is left unchanged.
                        if (replyReason.items != null && replyReason.items!!.size > 0) {
                            val itemsObject: JSONObject? = UtilityFunctions.convertModelJsonObject(replyReason.items)
                            if ((itemsObject?.length() ?: 0) > 0) {
                                // LinkMovementMethod is required for the clickable spans produced
                                // by setSpannableReasonText to receive taps.
                                viewHolder.commentItemViewBinding.commentUserNameText.movementMethod = LinkMovementMethod.getInstance()
                                val styledText = ConnectContentBuilder().setSpannableReasonText(viewHolder.itemView.context, replyReason.msg, itemsObject, true, commentsModel.isPrivate == true, jsonArray, null, -1, false)
                                viewHolder.commentItemViewBinding.commentUserNameText.setText(styledText, TextView.BufferType.SPANNABLE)
                            }
                        }
                    }
                } catch (e: Exception) {
                    PrintStackTrack.printStackTrack(e)
                }

            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }


    private fun setUnApprovedCommentBg(isApproved: Boolean?, viewHolder: CommentItemHolder) {
        // Only an explicit false counts as unapproved; null is treated as approved.
        if (isApproved == false) {
            changeBgColor(true, viewHolder.itemView, R.color.comment_selected_color)
        } else {
            if (partitionType == "TOWNHALL") {
                if (!isInnerComment) {
                    // Top-level town hall comments get a white background on the binding root,
                    // while inner ones and other partitions stay transparent on itemView.
                    changeBgColor(view = viewHolder.commentItemViewBinding.root, bgColor = R.color.white)
                } else {
                    changeBgColor(false, viewHolder.itemView, R.color.transparent)
                }
            } else {
                changeBgColor(false, viewHolder.itemView, R.color.transparent)
            }
        }
    }

    private fun setUnApproveCommentButtons(viewHolder: CommentItemHolder, commentsModel: CommentsModel) {
        try {
            if (commentsModel.isApproved == false) {
                if (commentsModel.canEdit == true) {
                    viewHolder.commentItemViewBinding.editTxt.visibility = View.VISIBLE
                } else {
                    viewHolder.commentItemViewBinding.editTxt.visibility = View.GONE
                }
                if (commentsModel.canDelete == true) {
                    viewHolder.commentItemViewBinding.deleteTxt.visibility = View.VISIBLE
                } else {
                    viewHolder.commentItemViewBinding.deleteTxt.visibility = View.GONE
                }
                // Approve appears only for moderators who cannot edit, so an editable unapproved
                // comment shows edit instead of approve.
                if (commentsModel.canModerate == true && commentsModel.canEdit != true) {
                    viewHolder.commentItemViewBinding.approveTxt.visibility = View.VISIBLE
                } else {
                    viewHolder.commentItemViewBinding.approveTxt.visibility = View.GONE
                }
            } else {
                viewHolder.commentItemViewBinding.approveTxt.visibility = View.GONE
                viewHolder.commentItemViewBinding.editTxt.visibility = View.GONE
                viewHolder.commentItemViewBinding.deleteTxt.visibility = View.GONE
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }


    private fun setReplyText(viewHolder: CommentItemHolder, commentsModel: CommentsModel) {
        try {
            if (partitionType != "TOWNHALL") {
                // Reply is hidden for inner comments, locked streams, or when replying is
                // explicitly disallowed; a null canComment still allows it.
                if (isInnerComment || isStreamLocked || commentsModel.canComment == false) {
                    viewHolder.commentItemViewBinding.commentReplyTxt.visibility = View.GONE
                } else {
                    // Only top-level comments outside the pinned list offer reply, keeping threads
                    // one level deep.
                    if (commentsModel.parentCommentId.isNullOrEmpty() && !isPinnedList) {
                        viewHolder.commentItemViewBinding.commentReplyTxt.visibility = View.VISIBLE
                    } else {
                        viewHolder.commentItemViewBinding.commentReplyTxt.visibility = View.GONE
                    }
                }
                // The dot is applied even when reply is hidden, so its padding and drawable still
                // match the row.
                setReplyDot(viewHolder, commentsModel)
            } else {
                viewHolder.commentItemViewBinding.commentReplyTxt.visibility = View.GONE
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    private fun setAnswerReplyCountView(viewHolder: CommentItemHolder, commentsModel: CommentsModel) {
        try {
            // The adapter position is stored as the tag so the count click handler can find which
            // row was tapped.
            viewHolder.commentItemViewBinding.answerCommentCountText.setTag(viewHolder.bindingAdapterPosition)
            // Answer reply counts show only in question streams or town hall partitions, never in
            // a private list.
            if ((streamType == "QUESTION" || partitionType == "TOWNHALL") && !isPrivateList) { // question type shows answers
                if (isThread) { // reply thread
                    // replyCount wins over the size of the replies list; with both null the count
                    // is 0 and the count view is hidden.
                    val replysize = commentsModel.replyCount ?: commentsModel.replies?.size ?: 0
                    if (replysize > 0) {
                        viewHolder.commentItemViewBinding.answerCommentCountText.visibility = View.VISIBLE
                        viewHolder.commentItemViewBinding.streamAnswerCommentRecyclerviewLine.visibility = View.VISIBLE
                    } else {
                        viewHolder.commentItemViewBinding.answerCommentCountText.visibility = View.GONE
                        viewHolder.commentItemViewBinding.streamAnswerCommentRecyclerviewLine.visibility = View.GONE
                    }
                } else { // answer
                    viewHolder.commentItemViewBinding.answerCommentCountText.visibility = View.GONE
                    viewHolder.commentItemViewBinding.streamAnswerCommentRecyclerviewLine.visibility = View.GONE
                }
            } else {
                viewHolder.commentItemViewBinding.answerCommentCountText.visibility = View.GONE
                viewHolder.commentItemViewBinding.streamAnswerCommentRecyclerviewLine.visibility = View.GONE
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    private fun setReplyDot(viewHolder: CommentItemHolder, commentsModel: CommentsModel) {
        try {
            // An unapproved or non-likeable comment shows the dot only when it has likes; e.g.
            // likeCount 0 gives no drawable and 0dp start padding, likeCount 3 gives the dot and
            // 8dp.
            var compoundDrawables: Pair<Drawable?, Int> = if (commentsModel.isApproved == false || commentsModel.canLike == false) {
                if ((commentsModel.likeCount ?: 0) <= 0) null to getDp(0) else ContextCompat.getDrawable(viewHolder.itemView.context, R.drawable.moderation_dot) to getDp(8)
            } else {
                ContextCompat.getDrawable(viewHolder.itemView.context, R.drawable.moderation_dot) to getDp(8)
            }

            viewHolder.commentItemViewBinding.commentReplyTxt.setCompoundDrawablesRelativeWithIntrinsicBounds(compoundDrawables.first, null, null, null)
            // Only the start padding changes; top, end and bottom are carried over from the
            // current view.
            viewHolder.commentItemViewBinding.commentReplyTxt.setPaddingRelative(compoundDrawables.second, viewHolder.commentItemViewBinding.commentReplyTxt.paddingTop, viewHolder.commentItemViewBinding.commentReplyTxt.paddingEnd, viewHolder.commentItemViewBinding.commentReplyTxt.paddingBottom)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    @Throws(java.lang.Exception::class)
    private fun setModerationInfo(viewHolder: CommentItemHolder, commentsModel: CommentsModel) {
        if (commentsModel.isApproved == false) {
            viewHolder.commentItemViewBinding.moderationReasonLayout.visibility = View.VISIBLE
            // This hides approve for editors again, matching setUnApproveCommentButtons.
            if (commentsModel.canEdit != true) {
                viewHolder.commentItemViewBinding.approveTxt.visibility = View.GONE
            }
        } else {
            viewHolder.commentItemViewBinding.moderationReasonLayout.visibility = View.GONE
        }
    }

    @Throws(java.lang.Exception::class)
    fun setReplyIndentation(viewHolder: CommentItemHolder, commentsModel: CommentsModel) {
        viewHolder.commentItemViewBinding.replyIndentationView.visibility = View.GONE

    }

    @Throws(java.lang.Exception::class)
    private fun setMoreOptions(viewHolder: CommentItemHolder, commentsModel: CommentsModel) {
        // shouldHideOptions is computed here, but the more button is hidden on the next lines
        // whatever its value.
        var shouldHideOptions: Boolean = streamType == Constants.POST_TYPE_POLL && (commentsModel.canModerate == false || commentsModel.canEdit == false || commentsModel.isApproved == true)
        shouldHideOptions = shouldHideOptions || (partitionType == Constants.TOWN_HALL && (!isInnerComment && (isStreamLocked || !isInnerComment && commentsModel.canReply == false && commentsModel.sharedMembers.isNullOrEmpty())))
        viewHolder.commentItemViewBinding.commentMoreBtn.visibility = View.GONE

    }

    @Throws(java.lang.Exception::class)
    fun setBasedOnPosition(viewHolder: CommentItemHolder, commentsModel: CommentsModel, commentsList: ArrayList<CommentsModel>) {

        // In a thread the stream line is hidden and the answer line shown; outside a thread both
        // lines keep whatever state a recycled view had.
        if (isThread) {
            viewHolder.commentItemViewBinding.streamRecyclerviewLine.visibility = View.GONE
            viewHolder.commentItemViewBinding.streamAnswerCommentRecyclerviewLine.visibility = View.VISIBLE


        }
    }

    class CommentItemHolder internal constructor(val commentItemViewBinding: StreamCommentsItemLayoutBinding) : RecyclerView.ViewHolder(commentItemViewBinding.root)
    companion object {
        private fun onSimpleUserNameClick(adapter: CommentListAdapter, view: View) {
            // A click does nothing unless both the zuid tag and the name tag were set by
            // setSimpleUserNameText.
            if (view.tag != null && view.getTag(R.id.tag1) != null) {
                val zuid: String? = view.tag as String?
                if (zuid != "-1")
                    adapter.loadProfileActivity(view.context, view.tag as String, view.getTag(R.id.tag1) as String)
            }
        }
        private fun onSimpleUserNameLongClick(adapter: CommentListAdapter, view: View): Boolean {
            if (adapter.commentAdapterListener != null) {
                val zuid: String? = view.tag as String?
                if (zuid != "-1")
                    // The name tag is cast without a null check, so a row with a zuid but no tag1
                    // value throws here.
                    adapter.commentAdapterListener!!.onCommentLongClick(view.tag as String, view.getTag(R.id.tag1) as String)
            }
            // Returning false lets the normal click also fire after a long click.
            return false
        }

        private fun openModerationTimeline(adapter: CommentListAdapter,v:View) {
            if (adapter.commentAdapterListener != null) {
                // Both tag2 and tag1 must be set on the view, as the casts to String fail on null.
                adapter.commentAdapterListener?.onOpenModerationTimeline(v.getTag(R.id.tag2) as String, v.getTag(R.id.tag1) as String)
            }
        }
        private fun onApprove(adapter: CommentListAdapter, view: View) {
            if (adapter.commentAdapterListener != null) {
                adapter.commentAdapterListener!!.onApprove(view)
            }
        }
        private fun onEdit(adapter: CommentListAdapter, view: View) {

            adapter.handleEditClick(view)

        }
        private fun onDelete(adapter: CommentListAdapter, view: View) {
            adapter.handleDeleteClick(view)
        }

        private fun onReply(adapter: CommentListAdapter, view: View) {
            adapter.handleReply(view)
        }

        private fun onAnswerReplyCountClick(adapter: CommentListAdapter, view: View) {
            adapter.handleAnswerReplyCountClick(view)
        }
        private fun onThreadCommentClick(adapter: CommentListAdapter,view: View, parentPosition: Int) {

            adapter.handleThreadItemClick(view, parentPosition)

        }

    }

}
