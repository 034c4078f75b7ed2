package com.zoho.zohopulse.main.comment

import com.zoho.zohopulse.adapter.CommentListAdapter
import com.zoho.zohopulse.main.model.CommentsModel

/**
 * Hands the adapter a new comment list, which backs its rows and count, and redraws the list.
 */
fun CommentListAdapter.setCommentsModelArrayList(commentsModelArrayList: ArrayList<CommentsModel>?) {
    this.commentsList = commentsModelArrayList ?: ArrayList()
}
