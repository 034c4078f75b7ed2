/*
 * Passes streamApiResult to a StreamApiResultCollector, and observe suspends while the flow is
 * being collected.
 */
package com.zoho.zohopulse.main.streamquestion

internal class StreamApiResultObserver(
    private val viewModel: StreamQuestionViewModel,
    private val activity: StreamQuestionActivity
) {
    suspend fun observe() {
        viewModel.streamApiResult.collect(StreamApiResultCollector(viewModel, activity))
    }
}
