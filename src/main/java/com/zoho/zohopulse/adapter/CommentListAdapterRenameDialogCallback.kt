/*
 * Takes the name typed in a rename dialog and either starts renaming an audio file or warns that
 * the name is empty.
 */
package com.zoho.zohopulse.adapter

import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.zoho.zohopulse.R
import com.zoho.zohopulse.audioRecord.renameAduioFile.RenameAudioFile
import com.zoho.zohopulse.audioRecord.renameAduioFile.RenameCallBack
import com.zoho.zohopulse.audioRecord.renameAduioFile.RenameCallBackFromDialog
import com.zoho.zohopulse.volley.AppController
import org.json.JSONObject

internal class CommentListAdapterRenameDialogCallback(
    private val renameCallBack: RenameCallBack?,
    private val fileModel: JSONObject,
    private val isComment: Boolean,
    private val view: View
) : RenameCallBackFromDialog {
    override fun renameValue(fileName: String?) {
        // Null and empty names are both treated as empty and only show a short toast.
        if (!TextUtils.isEmpty(fileName)) {
            // The request uses the app's current scope, the file's fileId and its isTemp flag
            // (false when absent). renameCallBack must be non-null here, or the call throws.
            RenameAudioFile().renameAudioFile(
                renameCallBack!!,
                AppController.getInstance().currentScopeId,
                fileModel.optString("fileId"),
                fileName!!,
                fileModel.optBoolean("isTemp", false),
                isComment
            )
        } else {
            Toast.makeText(
                view.context,
                view.context.getString(R.string.file_name_empty_msg),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
