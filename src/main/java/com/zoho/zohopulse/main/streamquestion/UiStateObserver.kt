/*
 * Collects streamUIState with a UiStateCollector, and observe suspends for as long as that
 * collection runs.
 */
package com.zoho.zohopulse.main.streamquestion

internal class UiStateObserver(
    private val viewModel: StreamQuestionViewModel,
    private val activity: StreamQuestionActivity
) {
    suspend fun observe() {
        viewModel.streamUIState.collect(UiStateCollector(activity))
    }
}
