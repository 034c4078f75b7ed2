/*
 * Refreshes a comment row after an edit. A null child position redraws the row's user name and
 * content from the adapter's list. A non-negative one forwards the edit to the nested reply list's
 * adapter.
 */
package com.zoho.zohopulse.adapter

import androidx.recyclerview.widget.RecyclerView

 internal fun onContentEdited(
     viewHolder: RecyclerView.ViewHolder,
     editedChildPosition: Int?,
     adapter: CommentListAdapter
 ) {
    when (viewHolder) {
        is CommentListAdapter.CommentItemHolder -> {
            if (editedChildPosition == null) {
                adapter.commentsModelArrayList?.let {
                    adapter.setUserNameText(viewHolder, it[viewHolder.bindingAdapterPosition])
                    adapter.setCommentContent(
                        viewHolder,
                        it[viewHolder.bindingAdapterPosition]
                    )
                }
            } else if (editedChildPosition != null && editedChildPosition >=0){
                // The index picks among the reply list's attached child views. Passing null makes
                // the nested adapter redraw that reply itself.
                val recyclerViewContent = viewHolder.commentItemViewBinding.streamAnswerReplyRecyclerview
                (recyclerViewContent.adapter as? CommentListAdapterListener)?.onContentEdited(
                    recyclerViewContent.getChildViewHolder(
                        recyclerViewContent.getChildAt(
                            editedChildPosition
                        )
                    ), null)
            }
        }
    }
}
