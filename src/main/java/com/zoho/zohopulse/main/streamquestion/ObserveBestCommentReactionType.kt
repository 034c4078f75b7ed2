package com.zoho.zohopulse.main.streamquestion

/**
 * ObserveBestCommentReactionType
 * Description: Observe flow of best comment reaction type.
 */
suspend fun observeBestCommentReactionType(
    model: StreamQuestionViewModel,
    activity: StreamQuestionActivity
) {
    // Collects for as long as the flow emits, updating the best comment on every value.
    model.bestCommentReactionType
        .collect(
            BestCommentReactionTypeCollector(activity, model)
        )
}
