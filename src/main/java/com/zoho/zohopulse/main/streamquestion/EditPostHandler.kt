/*
 * Opens the post editor through the activity's editPostLauncher with the given editable content.
 * The return@let leaves only the let block, so nothing launches when either the content or the
 * launcher is null.
 */
package com.zoho.zohopulse.main.streamquestion

import com.zoho.zohopulse.main.model.ConnectSingleStreamModel
import com.zoho.zohopulse.viewmodel.launchActivityForEditPost

internal class EditPostHandler(private val activity: StreamQuestionActivity) :
    (ConnectSingleStreamModel.EditableContent?) -> Unit {
    override fun invoke(editableContent: ConnectSingleStreamModel.EditableContent?) {
        activity.editPostLauncher?.let {
            activity.launchActivityForEditPost(
                it,
                editableContent ?: return@let
            )
        }
    }
}
