/*
 * Starts the edit-post activity with the given editable content once the activity's edit-post
 * launcher exists.
 */
package com.zoho.zohopulse.main.townhall

import com.zoho.zohopulse.main.model.ConnectSingleStreamModel
import com.zoho.zohopulse.viewmodel.launchActivityForEditPost

/** Launches the edit-post flow when the edit-post launcher is available. */
internal class EditPostHandler(private val activity: TownhallQuestionActivity) : (ConnectSingleStreamModel.EditableContent?) -> Unit {
    override fun invoke(condensedContent: ConnectSingleStreamModel.EditableContent?) {
        // Nothing launches when the launcher or the content is null; return@let leaves only the
        // let block.
        activity.editPostLauncher?.let { launcher -> activity.launchActivityForEditPost(launcher, condensedContent ?: return@let) }
    }
}
