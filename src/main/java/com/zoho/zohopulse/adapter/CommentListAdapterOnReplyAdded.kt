/*
 * Updates the reply count text on a comment row. viewHolder must be a CommentItemHolder, because
 * the cast is unchecked.
 */
package com.zoho.zohopulse.adapter

import androidx.recyclerview.widget.RecyclerView

 internal fun onReplyAdded(
    adapter: CommentListAdapter,
    viewHolder: RecyclerView.ViewHolder
) {
    adapter.commentsModelArrayList?.let {
        it[(viewHolder as CommentListAdapter.CommentItemHolder).bindingAdapterPosition]?.let { model ->
            adapter.setAnswerReplyCountText(viewHolder, model)
        }
    }
}
