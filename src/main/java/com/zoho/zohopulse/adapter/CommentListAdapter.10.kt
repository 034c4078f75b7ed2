package com.zoho.zohopulse.adapter

import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.commonUtils.getDp
import com.zoho.zohopulse.databinding.CommentItemViewBinding
import com.zoho.zohopulse.main.model.CommentsModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

// Adapter for comment rows. Listener callbacks that carry a child position are
// forwarded to the nested reply list; otherwise the comment row itself is refreshed.
class CommentListAdapter internal constructor(
    val partitionType: String,
    private val taskActivityItem: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), CommentListAdapterListener {

    var commentsModelArrayList: ArrayList<CommentsModel>? = null


    open inner class CommentItemHolder(viewType: Int, val commentItemViewBinding: CommentItemViewBinding) :
        RecyclerView.ViewHolder(commentItemViewBinding.root) {
        init {
            CommonUtils.setItemSelectableBackground(
                commentItemViewBinding.root.context,
                commentItemViewBinding.commentStreamOption
            )

            // Rows are recycled, so the unlimited line count set here is only a starting value.
            // The translation and edit handlers later collapse it.
            commentItemViewBinding.feedText.maxLines = Int.MAX_VALUE
            // Task-activity rows show commentImage instead of the profile image and drop the
            // bottom padding of the name. Other rows keep 4 dp below the name.
            if (viewType == taskActivityItem) {
                commentItemViewBinding.commentUserNameText.setPaddingRelative(
                    commentItemViewBinding.commentUserNameText.paddingStart,
                    commentItemViewBinding.commentUserNameText.paddingTop,
                    commentItemViewBinding.commentUserNameText.paddingEnd, 0
                )
                commentItemViewBinding.commentProfileImg.visibility = View.GONE
                commentItemViewBinding.commentImage.visibility = View.VISIBLE
            } else {
                commentItemViewBinding.commentUserNameText.setPaddingRelative(
                    commentItemViewBinding.commentUserNameText.paddingStart,
                    commentItemViewBinding.commentUserNameText.paddingTop,
                    commentItemViewBinding.commentUserNameText.paddingEnd, getDp(4)
                )
                commentItemViewBinding.commentProfileImg.visibility = View.VISIBLE
                commentItemViewBinding.commentImage.visibility = View.GONE
            }
        }

    }

    /**
     * A non-null childPos is forwarded to the reply adapter with null, so the nested adapter
     * refreshes its own row instead of recursing further. A negative childPos does nothing at all,
     * and only a null childPos refreshes this comment row.
     */
    override fun onBestCommentUpdate(viewHolder: RecyclerView.ViewHolder, childPos: Int?) {
        if (viewHolder is CommentItemHolder) {
            childPos?.let {
                if (it >= 0) {
                    // getChildAt counts laid-out child views, not adapter positions, so childPos
                    // must index a row currently attached to the reply list.
                    if (viewHolder.commentItemViewBinding.streamAnswerReplyRecyclerview.adapter is CommentListAdapterListener) {
                        (viewHolder.commentItemViewBinding.streamAnswerReplyRecyclerview.adapter as CommentListAdapterListener).onBestCommentUpdate(
                            viewHolder.commentItemViewBinding.streamAnswerReplyRecyclerview.getChildViewHolder(
                                viewHolder.commentItemViewBinding.streamAnswerReplyRecyclerview.getChildAt(
                                    it
                                )
                            ), null
                        )
                    }
                }
            } ?: run {
                // commentsModelArrayList is force-unwrapped here, so the list must be set, and the
                // holder still bound, before a null-childPos callback arrives.
                setBestView(commentsModelArrayList!![viewHolder.bindingAdapterPosition], viewHolder)
                if (partitionType == "TOWNHALL") {
                    setVoteViews(viewHolder, commentsModelArrayList!![viewHolder.bindingAdapterPosition])
                }
                setLikeView(viewHolder, commentsModelArrayList!![viewHolder.bindingAdapterPosition])
            }

        }

    }

    /**
     * A non-null childPos targets a row of the nested reply list, and the offset is built from
     * nested parts. Example: itemView.y 400, reply list y 120 and reply row y 30 give 550. When
     * the reply list has no child at childPos (not laid out or off screen), the bottom of the
     * reply list is returned instead. Every other case falls back to this row's own y.
     */
    override fun getItemY(viewHolder: RecyclerView.ViewHolder, childPos: Int?): Float {
        if (viewHolder is CommentItemHolder) {
            if (viewHolder.commentItemViewBinding.streamAnswerReplyRecyclerview.adapter is CommentListAdapterListener)
                childPos?.let {
                    // The reply list is made visible before its children are read, so a hidden
                    // reply section can still be measured and scrolled to.
                    viewHolder.commentItemViewBinding.streamAnswerReplyRecyclerview.visibility = View.VISIBLE
                    if (it >= 0) {
                        viewHolder.commentItemViewBinding.streamAnswerReplyRecyclerview.getChildAt(it)?.let { view ->
                            return viewHolder.itemView.y + viewHolder.commentItemViewBinding.streamAnswerReplyRecyclerview.y + (viewHolder.commentItemViewBinding.streamAnswerReplyRecyclerview.adapter as CommentListAdapterListener).getItemY(
                                viewHolder.commentItemViewBinding.streamAnswerReplyRecyclerview.getChildViewHolder(
                                    viewHolder.commentItemViewBinding.streamAnswerReplyRecyclerview.getChildAt(
                                        it
                                    )
                                ), null
                            )
                        } ?: run {
                            // No child view exists at this index, so the bottom edge of the reply
                            // list stands in as the nearest known position.
                            return viewHolder.itemView.y + viewHolder.commentItemViewBinding.streamAnswerReplyRecyclerview.y + (viewHolder.commentItemViewBinding.streamAnswerReplyRecyclerview.height)
                        }
                    }
                }
        }
        return viewHolder.itemView.y
    }

    /**
     * Highlights the targeted row for one second. A reply row is reached through the nested
     * adapter, and a null childPos blinks this comment row itself.
     */
    override fun blinkSelectedCommentComment(holder: RecyclerView.ViewHolder, childPos: Int?, color: Int) {
        if (holder is CommentItemHolder) {
            childPos?.let {
                // The reply list is shown first so that the reply row to be highlighted can have a
                // view at childPos.
                holder.commentItemViewBinding.streamAnswerReplyRecyclerview.visibility = View.VISIBLE
                if (it >= 0) {
                    holder.commentItemViewBinding.streamAnswerReplyRecyclerview.getChildAt(it)?.let { view ->
                        if (holder.commentItemViewBinding.streamAnswerReplyRecyclerview.adapter is CommentListAdapterListener)
                            (holder.commentItemViewBinding.streamAnswerReplyRecyclerview.adapter as CommentListAdapterListener).blinkSelectedCommentComment(
                                holder.commentItemViewBinding.streamAnswerReplyRecyclerview.getChildViewHolder(
                                    holder.commentItemViewBinding.streamAnswerReplyRecyclerview.getChildAt(
                                        it
                                    )
                                ), null, color)

                    }
                }
            } ?: run {
                launchInMain {


                    // The highlight always uses R.color.comment_selected_color. The passed color
                    // is only the resource id restored after the delay.
                    changeBgColor(true, holder.itemView, color)



                    // The 1000 ms wait runs on an IO scope, and the reset is posted back to the
                    // main thread because views may only be touched there.
                    UtilityFunctions?.handleInIOAfterDelay(
                        CoroutineScope(Dispatchers.IO),
                        null,
                        {

                            launchInMain {
                                changeBgColor(false, holder.itemView, color)
                            }

                        },
                        1000L
                    )



                }
            }

        }
    }

    override fun onCommentLiked(holder: RecyclerView.ViewHolder, childPos: Int?) {
        if (holder is CommentItemHolder) {
            childPos?.let {
                if (it >= 0) {
                    if (holder.commentItemViewBinding.streamAnswerReplyRecyclerview.adapter is CommentListAdapterListener)
                        (holder.commentItemViewBinding.streamAnswerReplyRecyclerview.adapter as CommentListAdapterListener).onCommentLiked(
                            holder.commentItemViewBinding.streamAnswerReplyRecyclerview.getChildViewHolder(
                                holder.commentItemViewBinding.streamAnswerReplyRecyclerview.getChildAt(
                                    it
                                )
                            ), null
                        )
                }
            } ?: run {
                // Only the vote and like views are rebound, not the whole row. A missing list
                // falls back to an empty CommentsModel, so the views are reset rather than the
                // call failing.
                launchInMain {
                    if (partitionType == "TOWNHALL") {
                        setVoteViews(
                            holder,
                            commentsModelArrayList?.get(holder.bindingAdapterPosition) ?: CommentsModel()
                        )
                    }
                    setLikeView(
                        holder,
                        commentsModelArrayList?.get(holder.bindingAdapterPosition) ?: CommentsModel()
                    )


                }

            }
        }
    }

    override fun onCommentUpdated(holder: RecyclerView.ViewHolder, childPos: Int?) {
        if (holder is CommentItemHolder) {
            childPos?.let {
                if (it >= 0) {
                    if (holder.commentItemViewBinding.streamAnswerReplyRecyclerview.adapter is CommentListAdapterListener)
                        (holder.commentItemViewBinding.streamAnswerReplyRecyclerview.adapter as CommentListAdapterListener).onCommentUpdated(
                            holder.commentItemViewBinding.streamAnswerReplyRecyclerview.getChildViewHolder(
                                holder.commentItemViewBinding.streamAnswerReplyRecyclerview.getChildAt(
                                    it
                                )
                            ), null
                        )
                }
            } ?: run {
                // The full row is rebound through notifyItemChanged, which also rebinds the nested
                // reply list.
                launchInMain {
                    notifyItemChanged(holder.bindingAdapterPosition)

                }

            }
        }
    }

    /**
     * Switches the row back to the original text after a translation is hidden. The views are
     * changed directly, and the collapse state is then pushed through mutateCollapsedProperty.
     */
    override fun onTranslationUpdated(holder: RecyclerView.ViewHolder, childPos: Int?) {
        launchInMain {
            if (holder is CommentItemHolder) {
                childPos?.let {
                    if (it >= 0) {
                        if (holder.commentItemViewBinding.streamAnswerReplyRecyclerview.adapter is CommentListAdapterListener) {
                            (holder.commentItemViewBinding.streamAnswerReplyRecyclerview.adapter as CommentListAdapterListener).onTranslationUpdated(
                                holder.commentItemViewBinding.streamAnswerReplyRecyclerview.getChildViewHolder(
                                    holder.commentItemViewBinding.streamAnswerReplyRecyclerview.getChildAt(
                                        it
                                    )
                                ), null
                            )
                        }

                    }
                } ?: run {
                    // A copy of the list is edited and handed to mutateCollapsedProperty. The
                    // CommentsModel objects are shared with commentsModelArrayList, so the flag
                    // changes also reach the live list.
                    if (commentsModelArrayList != null) {
                       val commentsModelArrayList2 = ArrayList(commentsModelArrayList)
                        // bindingAdapterPosition is -1 (NO_POSITION) once the holder is unbound,
                        // so both bounds are checked before indexing.
                        if (commentsModelArrayList2.size > holder.bindingAdapterPosition && holder.bindingAdapterPosition >= 0) {
                            commentsModelArrayList2[holder.bindingAdapterPosition]?.let { commentModel ->
                                commentModel.hidden_original = true
                                commentModel.isHiddenTranslationView = true
                                (holder as CommentItemHolder).commentItemViewBinding.translatedComment.isVisible = false
                                holder.commentItemViewBinding.commentOriginalText.isVisible = true
                                holder.commentItemViewBinding.buttonView.isVisible = true
                                //Change the text for feedView
                                holder.commentItemViewBinding.feedText.text = commentModel.original_text
                                if (commentsModelArrayList2[holder.bindingAdapterPosition]?.shouldShowExpandableTextView == true) {
                                    holder.commentItemViewBinding.commentReadMore.isVisible = true
                                    holder.commentItemViewBinding.feedText.apply {
                                        // Both the feed text and the original text restart
                                        // collapsed, whatever expansion state they had before.
                                        maxLines = CommonUtils.TEXT_VIEW_COLLAPSED_LINES_COUNT
                                        tag = CommonUtils.COLLAPSED_TEXT_VIEW_TAG
                                    }
                                    holder.commentItemViewBinding.commentOriginalText.apply {
                                        maxLines = CommonUtils.TEXT_VIEW_COLLAPSED_LINES_COUNT
                                        tag = CommonUtils.COLLAPSED_TEXT_VIEW_TAG
                                    }
                                    // The tag was just set to the collapsed tag, so this always
                                    // stores false.
                                    commentModel.shouldCollapse = holder.commentItemViewBinding.feedText.tag.equals(
                                        CommonUtils.EXPANDED_TEXT_VIEW_TAG
                                    )
                                } else {
                                    holder.commentItemViewBinding.commentReadMore.isVisible = false
                                    holder.commentItemViewBinding.feedText.apply {
                                        maxLines = CommonUtils.TEXT_VIEW_COLLAPSED_LINES_COUNT
                                        tag = CommonUtils.COLLAPSED_TEXT_VIEW_TAG
                                    }
                                    commentModel.shouldCollapse = holder.commentItemViewBinding.feedText.tag.equals(
                                        CommonUtils.EXPANDED_TEXT_VIEW_TAG
                                    )
                                }
                                mutateCollapsedProperty(ArrayList(commentsModelArrayList2))
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * After an edit, every translation view is hidden, and the row shows the edited text
     * collapsed.
     */
    override fun onContentEdited(holder: RecyclerView.ViewHolder, childPos: Int?) {
        launchInMain {
            if (holder is CommentItemHolder) {
                childPos?.let {
                    if (it >= 0) {
                        if (holder.commentItemViewBinding.streamAnswerReplyRecyclerview.adapter is CommentListAdapterListener)
                            (holder.commentItemViewBinding.streamAnswerReplyRecyclerview.adapter as CommentListAdapterListener).onContentEdited(
                                holder.commentItemViewBinding.streamAnswerReplyRecyclerview.getChildViewHolder(
                                    holder.commentItemViewBinding.streamAnswerReplyRecyclerview.getChildAt(
                                        it
                                    )
                                ), null
                            )
                    }
                } ?: run {
                    //Hide the translation after editing the original comment
                    if (commentsModelArrayList != null) {
                        val commentsModelArrayList2 = ArrayList(commentsModelArrayList)
                        // Unlike onTranslationUpdated, only the upper bound is checked, so a
                        // position of -1 would throw here.
                        if (commentsModelArrayList2.size > holder.bindingAdapterPosition) {
                            commentsModelArrayList2[holder.bindingAdapterPosition].hidden_translation =
                                true
                            commentsModelArrayList2[holder.bindingAdapterPosition].hidden_original =
                                true
                            commentsModelArrayList2[holder.bindingAdapterPosition].isHiddenTranslationView =
                                true
                            (holder as CommentItemHolder).commentItemViewBinding.translatedComment.visibility =
                                View.GONE
                             holder.commentItemViewBinding.buttonView.visibility = View.GONE
                            holder.commentItemViewBinding.commentOriginalText.visibility =
                                View.GONE
                            //Change the text for feedView
                            holder.commentItemViewBinding.feedText.text = commentsModelArrayList2[holder.bindingAdapterPosition].text
                            if (commentsModelArrayList2[holder.bindingAdapterPosition].shouldShowExpandableTextView) {
                                holder.commentItemViewBinding.commentReadMore.visibility =
                                    View.VISIBLE
                                holder.commentItemViewBinding.feedText.maxLines =
                                    CommonUtils.TEXT_VIEW_COLLAPSED_LINES_COUNT
                                holder.commentItemViewBinding.feedText.tag =
                                    CommonUtils.COLLAPSED_TEXT_VIEW_TAG
                                // The tag was just set to collapsed, so shouldCollapse is always
                                // false here.
                                commentsModelArrayList2[holder.bindingAdapterPosition].shouldCollapse =
                                    holder.commentItemViewBinding.feedText.tag.equals(
                                        CommonUtils.EXPANDED_TEXT_VIEW_TAG
                                    )
                                commentsModelArrayList2[holder.bindingAdapterPosition].isHiddenTranslationView =
                                    true
                            } else {
                                holder.commentItemViewBinding.commentReadMore.visibility = View.GONE
                                holder.commentItemViewBinding.feedText.maxLines =
                                    CommonUtils.TEXT_VIEW_COLLAPSED_LINES_COUNT
                                holder.commentItemViewBinding.feedText.tag =
                                    CommonUtils.COLLAPSED_TEXT_VIEW_TAG
                                commentsModelArrayList2[holder.bindingAdapterPosition].shouldCollapse =
                                    holder.commentItemViewBinding.feedText.tag.equals(
                                        CommonUtils.EXPANDED_TEXT_VIEW_TAG
                                    )
                                commentsModelArrayList2[holder.bindingAdapterPosition].isHiddenTranslationView =
                                    true
                            }
                            mutateCollapsedProperty(ArrayList(commentsModelArrayList2))
                        }
                    }

                }
            }
        }
    }

    /**
     * Refreshes the reply count views from the parent model, then redraws the whole reply list,
     * because the removed index is not passed on to the reply adapter.
     */
    override fun onReplyRemoved(holder: RecyclerView.ViewHolder, replyPos: Int) {
        if (holder is CommentItemHolder) {
            commentsModelArrayList?.get(holder.bindingAdapterPosition)?.let {
                setAnswerReplyCountText(holder, it)
                setAnswerReplyCountView(holder, it)
            }
            holder.commentItemViewBinding.streamAnswerReplyRecyclerview.adapter?.notifyDataSetChanged()
        }
    }


    /**
     * With isSelected the view gets the fixed highlight color. Otherwise bgColor is resolved as a
     * color resource id, not used as a raw ARGB value.
     */
    internal fun changeBgColor(isSelected: Boolean = false, view: View, bgColor: Int) {
        val context = view.context
        if (isSelected) {
            view.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.comment_selected_color
                )
            )
        } else
            view.setBackgroundColor(ContextCompat.getColor(context, bgColor))

    }

}
