package com.zoho.zohopulse.adapter

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler
import com.zoho.zohopulse.apiUtils.JsonRequest
import com.zoho.zohopulse.callback.RestRequestCallback
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.commonUtils.isNotNullorEmpty
import com.zoho.zohopulse.fragment.CommentActions
import com.zoho.zohopulse.fragment.LikedMemberListFragment
import com.zoho.zohopulse.main.comment.OnCommentItemClickListener
import com.zoho.zohopulse.main.model.CommentsModel
import com.zoho.zohopulse.volley.AppController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject

class CommentListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), CommentListAdapterListener {
    var commentsModelArrayList: ArrayList<CommentsModel>? = null
    var onCommentItemClickListener: OnCommentItemClickListener? = null
    var currentRecyclerView: RecyclerView? = null
    private var isStreamLocked = false
    private val isPinnedList = false
    private var isThread: Boolean = false
    private val isInnerComment = false
    private val partitionType: String? = null

    private var likedMembersListopenListener: View.OnClickListener? = null
    private var replyClickListener: View.OnClickListener? = null
    private var commentOptionListener: View.OnClickListener? = null
    private var likeClickListener: View.OnClickListener? = null
    private var likeLongClickListener: View.OnLongClickListener? = null


    /**
     * Position tags are read from bindingAdapterPosition at the time of this call, so they go
     * stale if rows are inserted or removed without rebinding.
     */
    private fun setListeners(viewHolder: CommentItemHolder) {
        viewHolder.commentItemViewBinding.viewInThreadLabel.tag =
            viewHolder.bindingAdapterPosition
        viewHolder.commentItemViewBinding.commentLikeImg.tag =
            viewHolder.bindingAdapterPosition
        viewHolder.commentItemViewBinding.commentLikeCountTxt.tag = viewHolder.bindingAdapterPosition
        viewHolder.commentItemViewBinding.reactionView.tag = viewHolder.bindingAdapterPosition
        viewHolder.commentItemViewBinding.viewInThreadLabel.setOnClickListener {
            onCommentItemClickListener?.onCommentItemClicked(
                viewHolder.bindingAdapterPosition, -1,
                commentsModelArrayList!![viewHolder.bindingAdapterPosition], CommentActions.GOTO_COMMENT, isPinnedList
            )
        }
        // Returning true consumes the long press, which suppresses text selection when copying is
        // disabled.
        viewHolder.commentItemViewBinding.feedText.setOnLongClickListener {
            !AppController.enableCopy
        }
        viewHolder.commentItemViewBinding.commentLikeImg.setOnClickListener(
            likedMembersListopenListener
        )
        viewHolder.commentItemViewBinding.commentLikeCountTxt.setOnClickListener(
            likedMembersListopenListener
        )
        viewHolder.commentItemViewBinding.upvoteCount.setTag(R.id.tag1, "UPVOTE")
        viewHolder.commentItemViewBinding.downvoteCount.setTag(R.id.tag1, "DOWNVOTE")
        // The untagged slot is overwritten with the position, while R.id.tag1 keeps the vote type,
        // so click handlers can read both.
        viewHolder.commentItemViewBinding.upvoteCount.tag = viewHolder.bindingAdapterPosition
        viewHolder.commentItemViewBinding.downvoteCount.tag = viewHolder.bindingAdapterPosition
        viewHolder.commentItemViewBinding.commentLikeTxt.tag = viewHolder.bindingAdapterPosition
        viewHolder.commentItemViewBinding.commentLikeTxt
            .setOnClickListener(likeClickListener)
        // The long-press reaction picker is wired only when reactions are enabled; otherwise a
        // long press falls through to default handling.
        if (AppController.canShowReactions)
            viewHolder.commentItemViewBinding.commentLikeTxt
                .setOnLongClickListener(likeLongClickListener)
        viewHolder.commentItemViewBinding.commentReplyTxt.tag = viewHolder.bindingAdapterPosition
        viewHolder.commentItemViewBinding.commentReplyTxt
            .setOnClickListener(replyClickListener)
        viewHolder.commentItemViewBinding.commentStreamOption.tag =
            viewHolder.bindingAdapterPosition
        viewHolder.commentItemViewBinding.commentStreamOption
            .setOnClickListener(commentOptionListener)
        // The profile tag prefers the user id, falls back to zuid, and becomes an empty string
        // when neither is set.
        viewHolder.commentItemViewBinding.commentProfileImg.setTag(
            R.id.tag1,
            if (commentsModelArrayList?.get(viewHolder.bindingAdapterPosition)?.userDetails?.id.isNotNullorEmpty()) commentsModelArrayList!![viewHolder.bindingAdapterPosition].userDetails!!.id!! else if (commentsModelArrayList?.get(
                    viewHolder.bindingAdapterPosition
                )?.userDetails?.zuid.isNotNullorEmpty()
            ) commentsModelArrayList!![viewHolder.bindingAdapterPosition].userDetails!!.zuid!! else ""
        )
        viewHolder.commentItemViewBinding.commentProfileImg
            .setTag(R.id.tag2, commentsModelArrayList?.get(viewHolder.bindingAdapterPosition)?.userDetails?.name ?:"")
        viewHolder.commentItemViewBinding.editTxt.tag = viewHolder.bindingAdapterPosition
        viewHolder.commentItemViewBinding.editTxt.setOnClickListener { view: View ->
            var nestedIndex = -1
            // A nested index is passed only when this adapter drives the inner reply list of a
            // thread, whose RecyclerView tag holds the parent comment's position; otherwise it
            // stays -1.
            if (isThread) {
                if (currentRecyclerView?.id == R.id.stream_answer_reply_recyclerview) {
                    if (currentRecyclerView?.tag is Int) {
                        nestedIndex = currentRecyclerView?.tag as Int
                    }
                }
            }
            // The position comes from the tag set at bind time, so the edit targets the row this
            // view was bound to.
            if (view.tag is Int) {
                onCommentItemClickListener?.onCommentItemClicked(
                    view.tag as Int,
                    nestedIndex,
                    commentsModelArrayList!![view.tag as Int],
                    CommentActions.EDIT, isPinnedList
                )
            }
        }
        viewHolder.commentItemViewBinding.deleteTxt.tag = viewHolder.bindingAdapterPosition
        viewHolder.commentItemViewBinding.deleteTxt.setOnClickListener { view: View ->
            commentOptionActions(
                viewHolder.commentItemViewBinding.root.context.getString(R.string.delete),
                view
            )
        }
        viewHolder.commentItemViewBinding.approveTxt.tag = viewHolder.bindingAdapterPosition
        viewHolder.commentItemViewBinding.approveTxt.setOnClickListener { view: View ->
            if (view.tag is Int) {
                val bodyBundle = Bundle()
                bodyBundle.putString(
                    "scopeID",
                    AppController.getInstance().currentScopeId
                )
                bodyBundle.putString(
                    "commentId",
                    commentsModelArrayList!![view.tag as Int].id
                )
                val url = ConnectAPIHandler.approveComment(bodyBundle)
                val jsonRequest = JsonRequest()
                val restRequestCallback = object : RestRequestCallback {
                    override fun onSuccess(jsonObject: JSONObject) {
                        // the comment is approved, so its approve action is no longer needed
                        view.visibility = View.GONE
                        // Rebinding the row lets it reflect the approved state instead of only
                        // hiding the button.
                        notifyItemChanged(viewHolder.bindingAdapterPosition)
                    }

                    override fun onFailure(error: String) {
                        // the comment stays unapproved and the approve action stays visible
                    }
                }
                jsonRequest.requestPost(
                    viewHolder.commentItemViewBinding.root.context,
                    "approveComment",
                    url,
                    restRequestCallback
                )
            }
        }
        viewHolder.commentItemViewBinding.answerCommentCountText.setOnClickListener { view: View ->
            if (view.tag is Int) {
                val position = view.tag as Int
                val mHolder = getViewHolder(position)
                if (mHolder != null) {
                    // A second tap while the replies are already showing collapses them and the
                    // add-comment box, and skips the rest of this handler.
                    if (view.visibility == View.VISIBLE && mHolder.commentItemViewBinding.streamAnswerReplyRecyclerview.visibility == View.VISIBLE) {
                        mHolder.commentItemViewBinding.addCommentLayout.visibility = View.GONE
                        mHolder.commentItemViewBinding.streamAnswerReplyRecyclerview.visibility =
                            View.GONE
                        return@setOnClickListener
                    }
                    // The inline add-comment box is shown only for TOWNHALL partitions on an
                    // unlocked stream, and only under a top-level comment, never under a reply.
                    if (partitionType == "TOWNHALL" && !isStreamLocked && commentsModelArrayList?.get(
                            position
                        )?.parentCommentId.isNullOrEmpty() && !isInnerComment
                    ) {
                        mHolder.commentItemViewBinding.addCommentLayout.visibility = View.VISIBLE
                    } else {
                        mHolder.commentItemViewBinding.addCommentLayout.visibility = View.GONE
                    }
                    processTranslationForReplies(mHolder)
                    // The count's window position is captured before the replies are shown so the
                    // later scroll can measure how far it moved.
                    val location = IntArray(2)
                    view.getLocationInWindow(location)
                    mHolder.commentItemViewBinding.streamAnswerReplyRecyclerview.visibility =
                        View.VISIBLE
                    // The 100 ms delay gives the newly visible reply list time to lay out before
                    // the new position is read; the post moves the scroll back onto the UI thread.
                    UtilityFunctions.handleInIOAfterDelay(
                        CoroutineScope(Dispatchers.IO), {
                            // keep the tapped count at the same place on screen once the replies are shown
                            currentRecyclerView?.post {
                                val newLocation = IntArray(2)
                                view.getLocationInWindow(newLocation)
                                // Scrolling by the vertical drift puts the tapped count back where
                                // it was before the reply list expanded above or around it.
                                currentRecyclerView?.scrollBy(0, newLocation[1] - location[1])
                            }
                        },
                        100L
                    )
                }
            }
        }

    }

    /** To get the ViewHolder of Comment Recycler view **/
    internal fun getViewHolder(position: Int): CommentItemHolder? {
        currentRecyclerView?.let { recyclerView ->
            recyclerView.layoutManager?.let { layoutManager ->
                val itemView = layoutManager.findViewByPosition(position)
                return if (itemView != null) {
                    recyclerView.getChildViewHolder(itemView) as? CommentItemHolder
                } else {
                    null
                }
            }
        }
        return null
    }

    /** To open LikedList MemebersFragment **/
    fun loadLikedListMembers(context: Context, streamId: String?, actionType: String) {
        try {
            val args = Bundle()
            if (actionType.equals(context.getString(R.string.invited_members), true) || actionType.equals(context.getString(R.string.attendees), true) || actionType.equals(context.getString(R.string.assistants), true)) {
                args.putString(actionType, streamId)
            } else {
                args.putString("streamId", streamId)
            }
            args.putString("action_type", actionType)
            if (context is AppCompatActivity) {
                val fm = context.supportFragmentManager
                // The fragment is added over R.id.content and put on the back stack, so back
                // closes it. Nothing happens if the context is not an AppCompatActivity.
                val fragmentTransaction = fm.beginTransaction().addToBackStack("likedList")
                val likedListMembersFragment = LikedMemberListFragment()
                fragmentTransaction.add(R.id.content, likedListMembersFragment)
                // Arguments are set before commit so they are present when the fragment is
                // created.
                likedListMembersFragment.arguments = args
                fragmentTransaction.commit()
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }

    }

    /**
     * Builds the option labels in display order. Each entry appears only when the comment's flags
     * allow it. An exception stops the build and returns whatever was added so far.
     */
    private fun getOptionsList(context: Context, comments: CommentsModel): ArrayList<String> {
        val commentOptionList = ArrayList<String>()
        try {
            if (!StringUtils.isEmpty(comments.url)) commentOptionList.add(context.resources.getString(R.string.copy_url))
            // Copy text is offered only when the content carries a text= part and copying is
            // enabled app-wide.
            if (comments.content != null && comments.content.toString().contains("text=") == true && AppController.enableCopy) {
                commentOptionList.add(context.resources.getString(R.string.copy_text))
            }


            // Edit and delete require an explicit approved state; a null isApproved hides them
            // just like false.
            if (comments.canEdit != null && comments.canEdit!! && comments.isApproved != null && comments.isApproved!!) {
                commentOptionList.add(context.resources.getString(R.string.edit))
            }

            // Adding private users is limited to the author of a top-level private comment; zuid
            // is compared first, falling back to id.
            if (comments.isPrivate == true && (comments.userDetails?.zuid
                    ?: comments.userDetails?.id).equals(CommonUtils.getUserId()) && comments.parentCommentId.isNullOrEmpty()
            ) {
                commentOptionList.add(context.resources.getString(R.string.add_new_private_user))
            }


            if (comments.canPinComment == true) {
                if (comments.isPinnedComment == true) {
                    commentOptionList.add(context.resources.getString(R.string.unpin_comment))
                } else {
                    commentOptionList.add(context.resources.getString(R.string.pin_comment))
                }
            }

            if (comments.canReportSpam == true) {
                // Answers get their own report label; every other comment type uses the comment
                // label.
                if (comments.commentType != null && comments.commentType == "ANSWER") {
                    commentOptionList.add(context.resources.getString(R.string.report_answer))
                } else commentOptionList.add(context.resources.getString(R.string.report_comment))
            }

            if (comments.canDelete != null && comments.canDelete!! && comments.isApproved != null && comments.isApproved!!) {
                commentOptionList.add(context.resources.getString(R.string.delete))
            }
        } catch (e: java.lang.Exception) {
            PrintStackTrack.printStackTrack(e)
        }

        return commentOptionList
    }
}
