/*
 * Declares the callbacks through which comment-row events (likes, pins, edits, translations,
 * replies added or removed) are reported, each naming the affected row by its view holder and, for
 * most, a nullable child position; one method, getItemY, returns a vertical coordinate instead.
 */
package com.zoho.zohopulse.adapter

import androidx.recyclerview.widget.RecyclerView

interface CommentListAdapterListener {
    fun onCommentUpdated(holder: RecyclerView.ViewHolder, childPos: Int?)
    fun onReplyAdded(viewHolder: RecyclerView.ViewHolder)
    fun onCommentAdded(position:Int)
    fun onReplyRemoved(holder: RecyclerView.ViewHolder, replyPos:Int)
    fun onPinChanged(viewHolder: RecyclerView.ViewHolder, childPos: Int?)
    fun onContentEdited(holder: RecyclerView.ViewHolder, childPos: Int?)
    fun onTranslationUpdated(holder: RecyclerView.ViewHolder, childPos: Int?)
    fun getItemY(viewHolder: RecyclerView.ViewHolder, childPos: Int?):Float
    fun onBestCommentUpdate(viewHolder: RecyclerView.ViewHolder, childPos: Int?)
    fun onCommentLiked(holder: RecyclerView.ViewHolder, childPos: Int?)
    fun blinkSelectedCommentComment(holder: RecyclerView.ViewHolder, childPos: Int?, color: Int)
}
