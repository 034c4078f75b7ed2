/*
 * Suspends while passing every lock-state emission to a StreamLockedCollector.
 */
package com.zoho.zohopulse.main.streamquestion

internal suspend fun StreamQuestionViewModel.observeStreamLocked(activity: StreamQuestionActivity) {
    isStreamLocked.collect(StreamLockedCollector(this, activity))
}
