/*
 * Collects the view model's downvote count and copies each emitted value into the current stream
 * model, if one is set, and into the detail layout binding.
 */
package com.zoho.zohopulse.main.townhall

import com.zoho.zohopulse.main.streamquestion.StreamQuestionViewModel

internal class DownvoteCountObserver(
    private val model: StreamQuestionViewModel,
    private val activity: TownhallQuestionActivity
) {
    suspend fun observe() {
        model.downvoteCount.collect { c ->
            val streamModel =
                model.streamModel.value
            streamModel?.downvoteCount = c
            // A null count is shown as 0 in the layout, while the stream model keeps the null.
            activity.townhallQuestionDetailLayoutBinding.setDownvoteCount(c ?: 0)
        }
    }
}
