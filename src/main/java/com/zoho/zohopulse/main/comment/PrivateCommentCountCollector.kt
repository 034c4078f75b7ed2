/*
 * Copies each emitted private-comment count into both the activity field and its data binding,
 * keeping the two equal.
 */
package com.zoho.zohopulse.main.comment

import kotlinx.coroutines.flow.FlowCollector

class PrivateCommentCountCollector(
    private val activity: ArticlesCommentListActivity
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        activity.privateCommentCount = value
        activity.databinding.privateCommentCount = value
    }

}
