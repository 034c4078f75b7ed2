package com.zoho.zohopulse.main.streamquestion

/**
 * ObserveLikeCount
 * Description: Observe flow of stream like count.
 */
suspend fun observeLikeCount(
    model: StreamQuestionViewModel,
    activity: StreamQuestionActivity
) {
    // Suspends for the life of the flow; each emitted count updates both the model and the layout.
    model.likeCount
        .collect(
            LikeCountCollector(model, activity)
        )
}
