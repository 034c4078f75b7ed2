/*
 * Handles the reaction menu on one comment row. actionType shows the chosen reaction on the row's
 * like label, lets the adapter apply it, then reports REACTION_CLICKED to the adapter's click
 * listener. scrollEnableRecyclerView reports REACTION_START or REACTION_CANCELLED. It also locks
 * or unlocks scrolling on the adapter's current list and on the nested reply list of the row named
 * by that list's tag.
 */
package com.zoho.zohopulse.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.callback.CallBackLikeType
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.WrapContentLinearLayoutManager
import com.zoho.zohopulse.fragment.CommentActions
import com.zoho.zohopulse.main.model.CommentsModel
import com.zoho.zohopulse.viewutils.ReactionViewMenu

/**
 * itemHolderPos is fixed when the callback is built and is what the listener receives, while the
 * duplicate check reads the holder's live bindingAdapterPosition.
 */
internal class CommentListAdapterLikeCallback(
    private val adapter: CommentListAdapter,
    private val viewHolder: CommentListAdapter.CommentItemHolder,
    private val view: View,
    private val itemHolderPos: Int
) : CallBackLikeType {
    override fun actionType(like_type: Int, holder: RecyclerView.ViewHolder?) {
        try {
            val eTypeUI = ReactionViewMenu.reactionTypeUsingInt(like_type)
            // The chosen reaction is already the current one
            if (adapter.commentsModelArrayList?.get(viewHolder.bindingAdapterPosition) != null && adapter.commentsModelArrayList?.get(
                    viewHolder.bindingAdapterPosition
                )?.reactionType != null && adapter.commentsModelArrayList?.get(
                    viewHolder.bindingAdapterPosition
                )?.reactionType.equals(eTypeUI, ignoreCase = true)
            ) {
                // Picking the reaction already set (case-insensitive match) sends no event. A null
                // model or reactionType skips this check.
                return
            }
            viewHolder.commentItemViewBinding.commentLikeTxt.text =
                adapter.reactionViewMenu?.reactionTypeUsingPos(like_type, view.context)
            viewHolder.commentItemViewBinding.commentLikeTxt.setTextColor(
                ReactionViewMenu.getColorCodeUsingType(
                    ReactionViewMenu.reactionTypeUsingInt(like_type),
                    viewHolder.itemView.context
                )
            )
            adapter.setLikeViewPostAction(viewHolder, eTypeUI)
            // When the current list's tag is an Int, it holds the parent row position; otherwise
            // -1 is sent.
            val childAdapterPosition =
                if (adapter.currentRecyclerView?.tag is Int) adapter.currentRecyclerView?.tag as Int else -1
            // If no model exists at itemHolderPos, an empty CommentsModel is sent.
            adapter.onCommentItemClickListener?.onCommentItemClicked(
                itemHolderPos,
                childAdapterPosition,
                adapter.commentsModelArrayList?.get(itemHolderPos) ?: CommentsModel(),
                CommentActions.REACTION_CLICKED,
                adapter.isPinnedList
            )
        } catch (e: java.lang.Exception) {
            // Any failure, such as an out-of-range position, is only logged and no event is sent.
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * false means the menu is starting and true means it was dismissed. Both events carry -1
     * positions and an empty model.
     */
    override fun scrollEnableRecyclerView(isEnable: Boolean) {
        if (isEnable) {
            adapter.onCommentItemClickListener?.onCommentItemClicked(
                -1,
                -1,
                CommentsModel(),
                CommentActions.REACTION_CANCELLED,
                false,
                null
            )
        } else {
            adapter.onCommentItemClickListener?.onCommentItemClicked(
                -1,
                -1,
                CommentsModel(),
                CommentActions.REACTION_START,
                false,
                null
            )
        }

        if (adapter.currentRecyclerView != null) {
            if (adapter.currentRecyclerView?.tag is Int) {
                // Example: a tag of 3 looks up the holder at position 3 of the current list's
                // adapter and toggles scrolling on that row's reply list.
                val abosluteAdapPos = adapter.currentRecyclerView?.tag as Int
                val childHolder =
                    (adapter.currentRecyclerView?.adapter as? CommentListAdapter)?.getViewHolder(
                        abosluteAdapPos
                    )
                if (childHolder?.commentItemViewBinding?.streamAnswerReplyRecyclerview?.layoutManager is WrapContentLinearLayoutManager) {
                    (childHolder.commentItemViewBinding?.streamAnswerReplyRecyclerview?.layoutManager as? WrapContentLinearLayoutManager)?.setScrollEnabled(
                        isEnable
                    )
                }
            }
            // The current list is toggled too, only if its layout manager supports
            // setScrollEnabled.
            if (adapter.currentRecyclerView?.layoutManager is WrapContentLinearLayoutManager) {
                (adapter.currentRecyclerView?.layoutManager as WrapContentLinearLayoutManager).setScrollEnabled(
                    isEnable
                )
            }
        }
    }


}
