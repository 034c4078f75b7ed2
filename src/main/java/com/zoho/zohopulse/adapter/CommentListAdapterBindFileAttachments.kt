/*
 * Binds the file attachment block of one comment row. v must be a LinearLayout whose first child
 * is the label text and whose second child holds the file views. When the comment at position has
 * attachments, they are turned into a JSONArray, the holder is emptied and shown, and the
 * adapter's getAttachments fills it. Otherwise the block is hidden.
 */
package com.zoho.zohopulse.adapter

import android.view.View
import android.widget.LinearLayout
import com.google.gson.Gson
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.viewutils.CustomTextView
import org.json.JSONArray

internal class CommentListAdapterBindFileAttachments(
    private val v: View,
    private val adapter: CommentListAdapter,
    private val position: Int
) {
    fun run() {
        val fileArrayLayout = v as LinearLayout
        val fileAttachedText = fileArrayLayout.getChildAt(0) as CustomTextView
        val fileAttachmentLayout = fileArrayLayout.getChildAt(1) as LinearLayout
        if (adapter.commentsModelArrayList!![position].attachments != null && adapter.commentsModelArrayList!![position].attachments!!.size > 0) {
            try {
                val gson = Gson()
                val jsonArray = JSONArray(gson.toJson(adapter.commentsModelArrayList!![position].attachments!!))
                if (jsonArray.length() > 0) {
                    fileArrayLayout.visibility = View.VISIBLE
                    fileAttachmentLayout.visibility = View.VISIBLE
                    // Emptying the holder first stops views from an earlier bind of this reused
                    // row from piling up with the new ones.
                    fileAttachmentLayout.removeAllViews()
                    fileAttachedText.visibility = View.VISIBLE
                    adapter.getAttachments(jsonArray, position, fileAttachmentLayout, adapter.commentsModelArrayList!![position])
                } else {
                    // Reached only when the serialized array is empty; here only the outer layout
                    // is hidden.
                    fileArrayLayout.visibility = View.GONE
                }
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        } else {
            fileArrayLayout.visibility = View.GONE
            fileAttachmentLayout.visibility = View.GONE
        }
    }
}
