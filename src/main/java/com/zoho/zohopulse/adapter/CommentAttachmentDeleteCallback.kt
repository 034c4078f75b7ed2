/*
 * Handles the server's answer to a request to delete one file attachment from a comment. Only when
 * deleteStreamFile.result equals success, ignoring case, does it remove the attachment's view from
 * the layout and drop the matching entry from a list parsed out of attachArray. It then stores
 * that shorter list on the comment at itemPos and hands it to the adapter's getAttachments. Any
 * other response, a thrown exception or onError leaves the screen as it was.
 */
package com.zoho.zohopulse.adapter

import android.view.View
import android.widget.LinearLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.zohopulse.callback.RestRequestCallback
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.main.model.AttachmentsModel
import org.json.JSONArray
import org.json.JSONObject

class CommentAttachmentDeleteCallback(
    private val fileAttachmentLayout: LinearLayout,
    private val v1: View,
    private val attachArray: JSONArray,
    private val adapter: CommentListAdapter,
    private val itemPos: Int
) : RestRequestCallback {

    override fun onSuccess(response: JSONObject) {
        try {
            if (response.has("deleteStreamFile")) {
                if (response.getJSONObject("deleteStreamFile").has("result")
                    && response.getJSONObject("deleteStreamFile").getString("result").equals("success", ignoreCase = true))
                {
                    // The view's tag holds the index of the deleted file
                    fileAttachmentLayout.removeViewAt(v1.tag.toString().toInt())
                    val type = object : TypeToken<ArrayList<AttachmentsModel?>?>() {}.type
                    val attachmentsModelArrayList: ArrayList<AttachmentsModel> =
                        Gson().fromJson(attachArray.toString(), type)
                    // This uses the same tag index as the view removal, so the layout's children
                    // and attachArray's entries must be in the same order; a tag of 2 removes the
                    // third view and the third attachment.
                    attachmentsModelArrayList.removeAt(v1.tag.toString().toInt())
                    val gson = Gson()
                    val jsonArray = JSONArray(gson.toJson(attachmentsModelArrayList))
                    // The comment model gets its own list, parsed again from the shortened JSON,
                    // rather than the list edited above.
                    adapter.commentsModelArrayList!![itemPos].attachments = Gson().fromJson(jsonArray.toString(), type)
                    adapter.getAttachments(jsonArray, itemPos, fileAttachmentLayout, adapter.commentsModelArrayList!![itemPos])
                }
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    override fun onError(errorLog: String) {
    }
}
