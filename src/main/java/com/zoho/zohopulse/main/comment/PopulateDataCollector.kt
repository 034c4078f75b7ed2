/*
 * Forwards each emitted comment list to the activity's populateData with the flag set to true.
 */
package com.zoho.zohopulse.main.comment

import com.zoho.zohopulse.main.model.CommentsModel

import kotlinx.coroutines.flow.FlowCollector

class PopulateDataCollector(
    private val activity: ArticlesCommentListActivity
) : FlowCollector<ArrayList<CommentsModel>> {
    override suspend fun emit(value: ArrayList<CommentsModel>) {
        activity.populateData(true, value)
    }

}
