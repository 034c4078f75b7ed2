/*
 * Suspends while passing every best-comment emission to a BestCommentCollector.
 */
package com.zoho.zohopulse.main.streamquestion

internal suspend fun StreamQuestionViewModel.observeBestComment(activity: StreamQuestionActivity) {
    bestComment.collect(BestCommentCollector(this, activity))
}
