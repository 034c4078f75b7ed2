/*
 * Keeps the view model's stream model, the detail layout binding and the file attachment view in
 * step with each editable content value the flow emits.
 */
package com.zoho.zohopulse.main.streamquestion

import com.zoho.zohopulse.main.model.ConnectSingleStreamModel
import com.zoho.zohopulse.main.model.setEditedContent
import kotlinx.coroutines.flow.FlowCollector

internal class EditableContentCollector(
    private val activity: StreamQuestionActivity,
    private val viewModel: StreamQuestionViewModel,
) : FlowCollector<ConnectSingleStreamModel.EditableContent?> {

    override suspend fun emit(value: ConnectSingleStreamModel.EditableContent?) {
        // A null value skips the model update but still goes on, so the binding and the attachment
        // list are set to null.
        value?.let { ed ->
            viewModel.streamModel.value?.setEditedContent(ed)
        }

        activity.streamQuestionDetailLayoutBinding.editableContent = value

        activity.bindFileAttachments(
            fileAttachmentTemplateBinding = activity.streamQuestionDetailLayoutBinding.fileAttachmentView,
            attachments = value?.attachments,
        )
    }
}
