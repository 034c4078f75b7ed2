/*
 * Suspends the calling coroutine while forwarding stream screen UI states to this activity's
 * loading-flag collector.
 */
package com.zoho.zohopulse.main.townhall

import com.zoho.zohopulse.main.streamquestion.StreamQuestionViewModel

suspend fun TownhallQuestionActivity.observeStreamUiState(viewModel: StreamQuestionViewModel) {
    viewModel.streamUIState.collect(StreamUiStateCollector(this))
}
