/*
 * Collects the view model's stream API results and hands each one to a collector that updates the
 * question screen.
 */
package com.zoho.zohopulse.main.townhall

import com.zoho.zohopulse.main.streamquestion.StreamQuestionViewModel

class CollectStreamApiResult(
    private val viewModel: StreamQuestionViewModel,
    private val activity: TownhallQuestionActivity
) {
    suspend fun collectResults() {
        viewModel.streamApiResult.collect(
            StreamApiResultCollector(activity, viewModel)
        )
    }
}
