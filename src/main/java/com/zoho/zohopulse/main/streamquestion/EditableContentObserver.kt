/*
 * Suspends while handing every editable content emission from the view model to an
 * EditableContentCollector.
 */
package com.zoho.zohopulse.main.streamquestion

internal suspend fun observeEditableContent(
    viewModel: StreamQuestionViewModel,
    activity: StreamQuestionActivity,
) {
    viewModel.editableContent.collect(EditableContentCollector(activity, viewModel))
}
