/*
 * Refreshes a comment row's translation view. A null child position redraws it from the row's own
 * model. A non-negative one forwards to the nested reply list's adapter.
 */
package com.zoho.zohopulse.adapter

import androidx.recyclerview.widget.RecyclerView

internal fun onTranslationUpdated(
    viewHolder: RecyclerView.ViewHolder,
    updatedChildPosition: Int?,
    adapter: CommentListAdapter
) {
    when (viewHolder) {
        is CommentListAdapter.CommentItemHolder -> {
            if (updatedChildPosition == null) {
                adapter.commentsModelArrayList?.let {
                    adapter.setTranslateView(it[viewHolder.bindingAdapterPosition], viewHolder)
                }
            } else if (updatedChildPosition != null && updatedChildPosition >= 0) {
                // The index counts attached reply views. Passing null makes the nested adapter
                // refresh that reply's own row.
                val recyclerViewContent =
                    viewHolder.commentItemViewBinding.streamAnswerReplyRecyclerview
                (recyclerViewContent.adapter as? CommentListAdapterListener)?.onTranslationUpdated(
                    recyclerViewContent.getChildViewHolder(
                        recyclerViewContent.getChildAt(updatedChildPosition)
                    ),
                    null
                )
            }
        }
    }
}
