/*
 * Feeds each best-comment reaction list to its collector, suspending while collection runs.
 */
package com.zoho.zohopulse.main.streamquestion

internal suspend fun StreamQuestionViewModel.observeBestCommentReactions(
    activity: StreamQuestionActivity
) {
    bestCommentReactionList.collect(BestCommentReactionsCollector(this, activity))
}
