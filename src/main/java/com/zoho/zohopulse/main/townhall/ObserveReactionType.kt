/*
 * Suspends the calling coroutine while forwarding reaction type emissions to a collector bound to
 * this activity.
 */
package com.zoho.zohopulse.main.townhall

import com.zoho.zohopulse.main.streamquestion.StreamQuestionViewModel

suspend fun TownhallQuestionActivity.observeReactionType(viewModel: StreamQuestionViewModel) {
    viewModel.reactionType.collect(ReactionTypeCollector(viewModel, this))
}
