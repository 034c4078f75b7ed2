/*
 * Collects the view model's formatted time and mirrors each emission into the current stream
 * model, if present, and into the detail layout binding.
 */
package com.zoho.zohopulse.main.townhall

import com.zoho.zohopulse.main.streamquestion.StreamQuestionViewModel

internal class FormatedTimeObserver(
    private val model: StreamQuestionViewModel,
    private val activity: TownhallQuestionActivity
) {
    suspend fun observe() {
        // collect does not return until the flow completes, so observe should run in its own
        // coroutine.
        model.formatedTime.collect { time ->
            val streamModel =
                model.streamModel.value
            streamModel?.formatedTime = time
            activity.townhallQuestionDetailLayoutBinding.formatedTime = time
        }
    }
}
