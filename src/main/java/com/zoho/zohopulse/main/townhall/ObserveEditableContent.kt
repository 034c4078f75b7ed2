/*
 * Suspends the calling coroutine while forwarding editable content emissions to a collector bound
 * to this activity.
 */
package com.zoho.zohopulse.main.townhall

import com.zoho.zohopulse.main.streamquestion.StreamQuestionViewModel

suspend fun TownhallQuestionActivity.observeEditableContent(viewModel: StreamQuestionViewModel) {
    viewModel.editableContent.collect(EditableContentCollector(this, viewModel))
}
