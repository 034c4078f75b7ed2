/*
 * Suspends while passing every bookmark flag to a BookmarkedCollector.
 */
package com.zoho.zohopulse.main.streamquestion

internal suspend fun StreamQuestionViewModel.observeBookmarked(activity: StreamQuestionActivity) {
    isBookmarked.collect(BookmarkedCollector(this, activity))
}
