/*
 * Suspends while collecting the stream-locked flow, passing each value to LockedCollector with the
 * view model and activity.
 */
package com.zoho.zohopulse.main.townhall

import com.zoho.zohopulse.main.streamquestion.StreamQuestionViewModel

/** Collects [StreamQuestionViewModel.isStreamLocked] into the activity's stream-locked collector. */
internal class StreamLockedObserver(
    private val model: StreamQuestionViewModel,
    private val activity: TownhallQuestionActivity,
) {
    suspend operator fun invoke() {
        // Runs until the flow completes or the coroutine is cancelled.
        model.isStreamLocked.collect(LockedCollector(model, activity))
    }
}
