package com.zoho.zohopulse.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintSet
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.R
import com.zoho.zohopulse.callback.CallBackLikeType
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.WrapContentLinearLayoutManager
import com.zoho.zohopulse.commonUtils.isNotNullorEmpty
import com.zoho.zohopulse.databinding.CommentItemViewBinding
import com.zoho.zohopulse.fragment.CommentActions
import com.zoho.zohopulse.main.ReactionLikedListActivity
import com.zoho.zohopulse.main.comment.OnCommentItemClickListener
import com.zoho.zohopulse.main.model.CommentsModel
import com.zoho.zohopulse.viewutils.ReactionViewMenu
import com.zoho.zohopulse.volley.AppController

class CommentListAdapter(val isPinnedList: Boolean = false,var isThread:Boolean = AppController.isCommentDetailThreadView,var isRecent:Boolean = AppController.isCommentDetailRecentView, val streamType:String, val isInnerComment: Boolean=false, var commentsModelArrayList: ArrayList<CommentsModel>? = null, var isStreamLocked: Boolean = false, val isPrivateList: Boolean = false, val partitionType:String?=null) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), CommentListAdapterListener {
    private var commentItem = 0
    private val replyItem = 1
    private val taskActivityItem = 2
    private val taskActivityReplyItem = 3
    private var onCommentItemClickListener: OnCommentItemClickListener? = null
    var currentRecyclerView: RecyclerView? = null
    private var popup: PopupWindow? = null
    var reactionViewMenu: ReactionViewMenu? = ReactionViewMenu()
    init {
        // Stable ids require getItemId to return a fixed id per comment, or animations and holder
        // reuse will mismatch rows.
        setHasStableIds(true)
    }

    private val profilePageLis = View.OnClickListener { v ->
        val id = v.getTag(R.id.tag1)?.toString()
        val name = v.getTag(R.id.tag2)?.toString()
        loadProfileActivity(v.context, id, name)
    }

    private val likedMembersListopenListener = View.OnClickListener { view ->
        try {
            if (view.tag is Int) {
                val position = view.tag as Int
                val viewHolder = getViewHolder(position)
                if (viewHolder != null) {
                    // The tag holds the adapter position set at bind time; the list is indexed
                    // directly, so a stale tag past the end throws and is swallowed by the catch
                    // below.
                    val model = commentsModelArrayList!![position]
                    val binding = viewHolder.commentItemViewBinding
                    // Only open the list when the tapped counter has something to show
                    val hasMembers = ((binding.commentLikeCountTxt.id == view.id || binding.commentLikeImg.id == view.id) && (model.likeCount ?: 0) > 0)
                            || (binding.upvoteCount.id == view.id && (model.upvoteCount ?: 0) > 0)
                            || (binding.downvoteCount.id == view.id && (model.downvoteCount ?: 0) > 0)
                    // A tap on a counter whose value is zero or null does nothing, so an empty
                    // list screen is never opened.
                    if (!hasMembers) {
                        return@OnClickListener
                    }
                    // With reactions off and no votes, the tap opens the plain liked-members list
                    // instead of the reaction list; any upvote or downvote routes to the reaction
                    // list even when reactions are off.
                    if (!CommonUtils.canShowReactions() && (model.upvoteCount ?: 0) <= 0 && (model.downvoteCount ?: 0) <= 0) {
                        loadLikedListMembers(view.context, model.id, "commentLikedMembers")
                        return@OnClickListener
                    }
                    val intent = Intent(view.context, ReactionLikedListActivity::class.java)
                    intent.putExtra("streamId", model.id)
                    if (view.getTag(R.id.tag1) is String) {
                        intent.putExtra("selectedObj", view.getTag(R.id.tag1) as String)
                    }
                    intent.putExtra("action_type", "commentLikedMembers")
                    view.context.startActivity(intent)
                }
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    private val replyClickListener = View.OnClickListener { view ->
        if (view.tag is Int) {
            val position = view.tag as Int
            if (getViewHolder(position) != null) {
                var parentPosition = -1
                // Only a reply list nested in a thread carries its parent comment's position as
                // the RecyclerView tag; elsewhere the parent position stays -1.
                if (isThread && currentRecyclerView?.id == R.id.stream_answer_reply_recyclerview) {
                    if (currentRecyclerView?.tag is Int) {
                        parentPosition = currentRecyclerView?.tag as Int
                    }
                }
                // An out-of-range or missing list falls back to an empty CommentsModel so the
                // listener is still called.
                onCommentItemClickListener?.onCommentItemClicked(position, parentPosition, commentsModelArrayList?.get(position) ?: CommentsModel(), CommentActions.REPLY, isPinnedList)
            }
        }
    }

    private val commentOptionListener = View.OnClickListener { v ->
        showPopup(v)
    }

    private val likeClickListener = View.OnClickListener { view ->
        if (view.tag is Int) {
            val viewHolder = getViewHolder(view.tag as Int)
            var isLike = false
            if (viewHolder != null) {
                // The liked state is read from the holder's current binding position rather than
                // the tag, so it matches the row actually shown.
                val isLiked = commentsModelArrayList?.get(viewHolder.bindingAdapterPosition)?.isCurrentUserLiked ?: false
                // Passing null to setLikeViewPostAction clears the reaction; "LIKE" sets it. The
                // UI is updated before commentOptionActions sends the action.
                setLikeViewPostAction(viewHolder, if (!isLiked) "LIKE" else null)
                isLike = !isLiked
            }
            // When no holder is found, isLike stays false and an unlike is sent.
            commentOptionActions(if (isLike) "Like" else "unLike", view)
        }
    }

    private val likeLongClickListener = View.OnLongClickListener { view ->
        try {
            // reactionStart is sent before the holder lookup, so it fires even when the popup is
            // not shown.
            commentOptionActions("reactionStart", view)
            if (view.tag is Int) {
                val position = view.tag as Int
                val viewHolder = getViewHolder(position)
                if (viewHolder != null) {
                    // Stop the lists from scrolling while the reaction picker is shown
                    if (currentRecyclerView?.tag is Int) {
                        // The parent list's scrolling is disabled too, otherwise the outer list
                        // could scroll while the picker is open over a nested reply row.
                        val parentPosition = currentRecyclerView?.tag as Int
                        if (currentRecyclerView?.adapter is CommentListAdapter) {
                            val parentHolder = (currentRecyclerView?.adapter as CommentListAdapter).getViewHolder(parentPosition)
                            if (parentHolder != null && parentHolder.commentItemViewBinding.streamAnswerReplyRecyclerview.layoutManager is WrapContentLinearLayoutManager) {
                                (parentHolder.commentItemViewBinding.streamAnswerReplyRecyclerview.layoutManager as WrapContentLinearLayoutManager?)?.setScrollEnabled(false)
                            }
                        }
                    }
                    if (currentRecyclerView?.layoutManager is WrapContentLinearLayoutManager) {
                        (currentRecyclerView?.layoutManager as WrapContentLinearLayoutManager).setScrollEnabled(false)
                    }
                    reactionViewMenu?.showPopup(view, false, viewHolder, viewHolder.itemView.context, object : CallBackLikeType {
                        override fun onLikeTypeSelected(likeType: String?) {
                            setLikeViewPostAction(viewHolder, likeType)
                        }
                    })
                }
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
        // Returning true consumes the long press so a normal click is not also delivered.
        true
    }

    fun setOnCommentItemClickListener(onCommentItemClickListener: OnCommentItemClickListener?) {
        this.onCommentItemClickListener = onCommentItemClickListener
    }
    /**
     * Every row uses the comment layout; the other type constants are never returned here.
     */
    override fun getItemViewType(position: Int): Int {
        return commentItem
    }
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Kept so listeners can reach this list's layout manager and its tag; with the adapter
        // attached to several lists only the last one is kept.
        currentRecyclerView = recyclerView
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemBinding: ViewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.context), R.layout.comment_item_view, viewGroup, false)
        return CommentItemHolder(viewType, itemBinding as CommentItemViewBinding)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Indexed by bindingAdapterPosition rather than the position argument; the list must be
        // non-null whenever rows are bound.
        val comments = commentsModelArrayList!![viewHolder.bindingAdapterPosition]
        if (viewHolder is CommentItemHolder) {
            // Threaded replies drop the top gap, except in townhall lists where every reply but
            // the first keeps it; all other rows keep the gap.
            if (isThread&& isNotNullorEmpty(comments.parentCommentId)&& !isPinnedList) {
                if (partitionType=="TOWNHALL"){

                    if (viewHolder.bindingAdapterPosition != 0) {
                        viewHolder.commentItemViewBinding.commentTopSpace.visibility = View.VISIBLE

                    } else {
                        viewHolder.commentItemViewBinding.commentTopSpace.visibility = View.GONE

                    }
                }
                else{
                    viewHolder.commentItemViewBinding.commentTopSpace.visibility = View.GONE
                }



            }
            else {
                viewHolder.commentItemViewBinding.commentTopSpace.visibility = View.VISIBLE

            }
            setViewForTownhall(viewHolder,comments)
            setCommentProfileImg(viewHolder, comments)
            setCommentIcon(viewHolder, comments)
            setUserNameText(viewHolder,comments)
            setUnApprovedCommentBg(comments.isApproved,viewHolder)
            setUnApproveCommentButtons(viewHolder,comments)
            setReplyText(viewHolder, comments)
            setQuestionRepliesView(viewHolder,comments)
            setMoreOption(viewHolder, comments)
            setLikeView(viewHolder, comments)
            setTranslateView(comments, viewHolder)
            setPinComment(comments, viewHolder)
            setBestView(comments, viewHolder)
            setCommentContent(viewHolder,comments)
            // The constraints are cloned from the current layout each bind so margins from a
            // recycled row do not carry over.
            val set = ConstraintSet()
            set.clone(viewHolder.commentItemViewBinding.commentOuterLayout);
            // When the like control is hidden (unapproved or not likeable) and there are no likes,
            // the reply text sits flush at the start; otherwise it keeps an 8dp gap.
            if (comments.isApproved != true || comments.canLike == false) {
                if ((comments.likeCount ?: 0) <= 0){
                    set.setGoneMargin(viewHolder.commentItemViewBinding.commentReplyTxt.id, ConstraintSet.START, viewHolder.itemView.context.resources.getDimension(R.dimen.padding_0dp).toInt());
                }
                else {
                    set.setGoneMargin(viewHolder.commentItemViewBinding.commentReplyTxt.id, ConstraintSet.START, viewHolder.itemView.context.resources.getDimension(R.dimen.padding_8dp).toInt());
                }
            }
            else {
                set.setGoneMargin(viewHolder.commentItemViewBinding.commentReplyTxt.id, ConstraintSet.START, viewHolder.itemView.context.resources.getDimension(R.dimen.padding_8dp).toInt());

            }
            // Applied after all setters have changed visibility, since gone margins depend on
            // which views are gone.
            set.applyTo(viewHolder.commentItemViewBinding.commentOuterLayout);
            // Listeners are attached last so they read the tags set by the setters above.
            setListeners(viewHolder)
        }

    }
}
