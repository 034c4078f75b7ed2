package com.zoho.zohopulse.main.comment

import com.zoho.zohopulse.adapter.CommentListAdapter
import com.zoho.zohopulse.main.model.CommentsModel

/**
 * Hands the adapter a new comment list: the rows are bound from commentsModelArrayList and
 * counted from commentsList, whose setter redraws the list.
 */
fun CommentListAdapter.setCommentsModelArrayList(commentsModelArrayList: ArrayList<CommentsModel>?) {
    this.commentsModelArrayList = commentsModelArrayList
    this.commentsList = commentsModelArrayList ?: ArrayList()
}
