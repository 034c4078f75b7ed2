package com.zoho.zohopulse.main.streamquestion

/**
 * ObserveFormatedTime
 * Description: Observe flow of formated time.
 */
suspend fun observeFormatedTime(model: StreamQuestionViewModel, activity: StreamQuestionActivity) {
    // Suspends until the flow completes, so anything placed after this call waits for it.
    model.formatedTime.collect(
        FormatedTimeCollector(model, activity)
    )
}
