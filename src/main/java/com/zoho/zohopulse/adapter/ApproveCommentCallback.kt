/*
 * Handles the server's reply to a comment approval request. If the result is "success", it marks
 * the comment at the clicked view's position as approved and no longer moderatable, then rebinds
 * that row. Otherwise it shows the server's reason or a generic error text.
 */
package com.zoho.zohopulse.adapter

import android.view.View
import com.zoho.zohopulse.R
import com.zoho.zohopulse.adapter.CommentListAdapter.CommentItemHolder
import com.zoho.zohopulse.callback.RestRequestCallback
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import org.json.JSONException
import org.json.JSONObject

class ApproveCommentCallback(
    private val adapter: CommentListAdapter,
    private val view: View,
    private val viewHolder: CommentItemHolder
) :
    RestRequestCallback {
    override fun onSuccess(response: JSONObject) {
        // A reply without the approveComment key is ignored, with no toast and no change.
        if (response.has("approveComment")) {
            try {
                if (response.getJSONObject("approveComment")
                        .optString("result", "") == "success"
                ) {
                    // The view's tag holds the comment's position in the list
                    val commentsModel = adapter.commentsModelArrayList!![view.tag as Int]
                    commentsModel.canModerate = false
                    commentsModel.isApproved = true
                    // The same object goes back into its slot, and notifyItemChanged then rebinds
                    // only that row from the updated flags.
                    adapter.commentsModelArrayList!![view.tag as Int] = commentsModel
                    adapter.notifyItemChanged(view.tag as Int)
                } else {
                    // The generic string is used only when the reason key is absent. The holder's
                    // root view supplies the context for it.
                    CommonUtilUI.showToast(
                        response.getJSONObject("approveComment").optString(
                            "reason",
                            viewHolder.commentItemViewBinding.root.context.getString(R.string.something_went_wrong)
                        )
                    )
                }
            } catch (e: JSONException) {
                // A JSONException, such as approveComment not being an object, is only logged and
                // the row stays as it was.
                PrintStackTrack.printStackTrack(e)
            }
        }
    }

    override fun onError(errorLog: String) {
    }
}
