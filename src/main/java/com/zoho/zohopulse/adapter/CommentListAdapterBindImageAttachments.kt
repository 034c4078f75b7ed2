/*
 * Shows or hides a comment's image block. With at least one image, v is shown, and the array and
 * v's first child go to AttachmentUtils.showAttachedImages. Otherwise v is hidden.
 */
package com.zoho.zohopulse.adapter

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import com.zoho.zohopulse.apiUtils.AttachmentUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import org.json.JSONArray

internal class CommentListAdapterBindImageAttachments(
    private val imagesArray: JSONArray?,
    private val v: View
) {
    fun run() {
        // The elvis operator treats a null array as length 0, so null and empty both hide v.
        if (imagesArray?.length() ?: 0 > 0) {
            v.visibility = View.VISIBLE
            try {
                val imageAttachmentLayout = (v as LinearLayout).getChildAt(0) as LinearLayout
                // v's context must be an Activity. A failed cast is caught and logged, and v stays
                // visible.
                AttachmentUtils(v.getContext() as Activity, true).showAttachedImages(
                    imagesArray,
                    imageAttachmentLayout
                )
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        } else {
            v.visibility = View.GONE
        }
    }
}
