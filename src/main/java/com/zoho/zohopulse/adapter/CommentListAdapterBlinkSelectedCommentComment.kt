/*
 * On run, passes false, the held row's itemView and the stored color to the adapter's
 * changeBgColor.
 */
package com.zoho.zohopulse.adapter

import androidx.recyclerview.widget.RecyclerView

internal class CommentListAdapterBlinkSelectedCommentComment(
    private val adapter: CommentListAdapter,
    private val holder: RecyclerView.ViewHolder,
    private val color: Int
) {
    fun run() {
        adapter.changeBgColor(false, holder.itemView, color)
    }
}
