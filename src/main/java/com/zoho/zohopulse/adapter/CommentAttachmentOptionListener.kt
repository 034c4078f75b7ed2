/*
 * Acts on the option picked from an attachment's popup menu in the comment list. Download passes
 * the view and file object to the adapter's downloadAttachmentFile. Rename opens the adapter's
 * rename dialog, and on success writes the new name into attachArray, rebuilds the comment's
 * attachments from it and redraws that row. Any other option does nothing.
 */
package com.zoho.zohopulse.adapter

import android.text.TextUtils
import android.view.View
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.zohopulse.R
import com.zoho.zohopulse.audioRecord.renameAduioFile.RenameCallBack
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.PopupHelper
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.main.model.AttachmentsModel
import org.json.JSONArray
import org.json.JSONObject

class CommentAttachmentOptionListener(
    private val downloadView: View,
    private val adapter: CommentListAdapter,
    private val fileValueObj: JSONObject,
    private val attachArray: JSONArray,
    private val itemPos: Int
) : PopupHelper.OnOptionSelectedListener {

    override fun onOptionSelected(selectedOption: String) {
        // Options are matched against the localized string resources, ignoring case.
        if (selectedOption.equals(downloadView.context.getString(R.string.download), ignoreCase = true)) {
            adapter.downloadAttachmentFile(downloadView, fileValueObj, true)
        } else if (selectedOption.equals(downloadView.context.getString(R.string.rename), ignoreCase = true)) {
            adapter.openRenameDialogBox(downloadView, fileValueObj, true, object : RenameCallBack {
                override fun onRenameSuccess(name: String?) {
                    try {
                        // A null or empty name changes nothing and shows no toast, even though the
                        // dialog reported success.
                        if (!TextUtils.isEmpty(name)) {
                            // The view's tag holds the index of the file inside attachArray
                            val fPos = downloadView.getTag(R.id.tag1).toString().toInt()
                            // attachArray is edited in place, then parsed as a whole so the
                            // comment model's attachments list matches it. For example, tag 1
                            // renames the second entry before the list is rebuilt.
                            attachArray.getJSONObject(fPos).put("name", name)
                            val type = object : TypeToken<ArrayList<AttachmentsModel?>?>() {
                            }.type
                            adapter.commentsModelArrayList!![itemPos].attachments = Gson().fromJson(attachArray.toString(), type)
                            // Only the row at itemPos is redrawn; a bad tag or index is caught
                            // below, with no toast.
                            adapter.notifyItemChanged(itemPos)
                            CommonUtilUI.showToast(downloadView.context.getString(R.string.rename_success))
                        }
                    } catch (e: Exception) {
                        PrintStackTrack.printStackTrack(e)
                    }
                }

                override fun onFailure() {
                    CommonUtilUI.showToast(downloadView.context.getString(R.string.rename_failure))
                }
            })
        }
    }
}
