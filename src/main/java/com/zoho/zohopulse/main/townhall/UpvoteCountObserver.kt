/*
 * Collects the view model's upvote count and writes each value into the current stream model, when
 * it exists, and into the detail layout binding.
 */
package com.zoho.zohopulse.main.townhall

import com.zoho.zohopulse.main.streamquestion.StreamQuestionViewModel

internal class UpvoteCountObserver(
    private val model: StreamQuestionViewModel,
    private val activity: TownhallQuestionActivity
) {
    suspend fun observe() {
        model.upvoteCount.collect { c ->
            val streamModel =
                model.streamModel.value
            streamModel?.upvoteCount = c
            // The binding gets 0 for a null count, but the stream model stores the null as is.
            activity.townhallQuestionDetailLayoutBinding.setUpvoteCount(c ?: 0)
        }
    }
}
