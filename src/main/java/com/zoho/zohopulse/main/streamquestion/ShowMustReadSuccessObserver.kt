/*
 * Suspends while routing every must-read success emission through a ShowMustReadSuccessCollector.
 */
package com.zoho.zohopulse.main.streamquestion

internal suspend fun observeShowMustReadSuccess(
    viewModel: StreamQuestionViewModel,
    activity: StreamQuestionActivity,
) {
    viewModel.showMustReadSuccess.collect(ShowMustReadSuccessCollector(viewModel, activity))
}
