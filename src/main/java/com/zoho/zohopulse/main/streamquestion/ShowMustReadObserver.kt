/*
 * Suspends while feeding every show-must-read emission into a ShowMustReadCollector.
 */
package com.zoho.zohopulse.main.streamquestion

internal suspend fun observeShowMustRead(
    viewModel: StreamQuestionViewModel,
    activity: StreamQuestionActivity,
) {
    viewModel.showMustRead.collect(ShowMustReadCollector(viewModel, activity))
}
