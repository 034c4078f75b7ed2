/*
 * Suspends while collecting the private comment count flow through a PrivateCommentCountCollector.
 */
package com.zoho.zohopulse.main.streamquestion

internal suspend fun observePrivateCommentCount(
    viewModel: StreamQuestionViewModel,
    activity: StreamQuestionActivity,
) {
    viewModel.privateCommentCount.collect(PrivateCommentCountCollector(viewModel, activity))
}
