package com.zoho.zohopulse.main.streamquestion

/**
 * ObserveReactionType
 * Description: Observe flow of reaction type.
 */
suspend fun observeReactionType(
    model: StreamQuestionViewModel,
    activity: StreamQuestionActivity
) {
    // Suspends for as long as the flow keeps emitting, so this call never returns while the flow
    // stays open.
    model.reactionType
        .collect(
            LikeTypeCollector(model, activity)
        )
}
