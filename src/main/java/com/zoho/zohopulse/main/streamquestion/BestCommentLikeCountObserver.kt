/*
 * Feeds each best-comment like count to its collector, suspending while collection runs.
 */
package com.zoho.zohopulse.main.streamquestion

internal suspend fun StreamQuestionViewModel.observeBestCommentLikeCount(
    activity: StreamQuestionActivity
) {
    bestCommentLikeCount.collect(BestCommentLikeCountCollector(this, activity))
}
