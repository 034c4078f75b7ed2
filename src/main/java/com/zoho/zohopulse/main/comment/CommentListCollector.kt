/*
 * Reacts to each emitted comment list by hiding the list view when it is empty and showing it
 * otherwise, then hands the list to the activity.
 */
package com.zoho.zohopulse.main.comment

import android.view.View

import com.zoho.zohopulse.main.model.CommentsModel

import kotlinx.coroutines.flow.FlowCollector

class CommentListCollector(
    private val activity: ArticlesCommentListActivity
) : FlowCollector<ArrayList<CommentsModel>> {
    override suspend fun emit(value: ArrayList<CommentsModel>) {
        if (value.isEmpty()) {
            activity.databinding.commentList.visibility = View.GONE
        } else {
            activity.databinding.commentList.visibility = View.VISIBLE
        }
        // Passes false where PopulateDataCollector passes true for the same call.
        activity.populateData(false, value)
    }
}
