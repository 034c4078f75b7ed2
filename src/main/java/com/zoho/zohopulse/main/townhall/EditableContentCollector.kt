/*
 * Applies each emitted edit of the question's content to the loaded stream model. It then
 * refreshes the detail layout and its file attachment view.
 */
package com.zoho.zohopulse.main.townhall

import com.zoho.zohopulse.main.model.ConnectSingleStreamModel
import com.zoho.zohopulse.main.model.setEditedContent
import com.zoho.zohopulse.main.streamquestion.StreamQuestionViewModel

import kotlinx.coroutines.flow.FlowCollector

class EditableContentCollector(private val activity: TownhallQuestionActivity, private val viewModel: StreamQuestionViewModel) : FlowCollector<ConnectSingleStreamModel.EditableContent?> {
    override suspend fun emit(value: ConnectSingleStreamModel.EditableContent?) {
        // A null emission leaves the stream model unchanged, but null is still pushed to the
        // binding and the attachment view.
        value?.let {
            viewModel.streamModel.value?.setEditedContent(it)
        }
        activity.townhallQuestionDetailLayoutBinding.apply {
            editableContent = value
            activity.bindFileAttachments(fileAttachmentView, value?.attachments,false) // Handle nullable value
        }
    }
}
