package com.zoho.zohopulse.main.streamquestion

/**
 * ObserveReactionList
 * Description: Observe flow of reaction list.
 */
suspend fun observeReactionList(
    model: StreamQuestionViewModel,
    activity: StreamQuestionActivity
) {
    // Never returns while the reaction list flow stays open.
    model.reactionList
        .collect(
            ReactionListCollector(model, activity)
        )
}
