/*
 * Handles the server's reply to deleting a showtime event. On a success result it hides the
 * progress dialog, shows the blank deleted state and returns the deleted stream id to the caller,
 * then finishes the activity. On a deleteEvent failure result it hides the blank layout and shows
 * the server's reason.
 */
package com.zoho.zohopulse.main.event

import android.app.ProgressDialog
import android.content.Intent
import android.view.View
import com.zoho.zohopulse.R
import com.zoho.zohopulse.callback.RestRequestCallback
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import java.util.Locale
import org.json.JSONObject

class ShowtimeDeleteEventCallback(
    private val deleteDialog: ProgressDialog,
    private val mActivity: ConnectShowtimeEventActivity
) : RestRequestCallback {
    override fun onSuccess(response: JSONObject) {
        try {
            // The check is a plain text match on the serialized JSON. It matches the key and value
            // only as JSONObject.toString writes them, with no spaces, and at any depth of the
            // response.
            if (response.toString().contains("\"result\":\"success\"")) {

                CommonUtilUI.hideProgressDialog(deleteDialog)

                // change layout
                mActivity.blankStateLayout!!
                    .visibility = View.VISIBLE
                mActivity.isEventDeleted = true
                mActivity.invalidateOptionsMenu()

                // The stream id is read here because the model is cleared on the next step. If the
                // model or its streamId is null, the !! throws and the catch only logs it, so the
                // blank state stays and no result is set.
                val resId = mActivity.showtimeEventModel
                    ?.streamId!!
                mActivity.showtimeEventModel = null
                // The placeholder in general_delete_success_msg becomes the showtime_event_text,
                // lowercased in the device locale.
                mActivity.blankStateText!!
                    .text = mActivity.getString(R.string.general_delete_success_msg).replace("*^\$@_APPTYPE_*^\$@",
                    mActivity.getString(R.string.showtime_event_text).lowercase(
                        Locale.getDefault()))

                // pass the deleted stream back to the caller
                val resultIntent = Intent()
                if (mActivity.intent != null && mActivity.intent
                        .hasExtra("position")) resultIntent.putExtra(
                    "position", mActivity
                        .intent
                        .getIntExtra("position", -1)
                )
                resultIntent.putExtra("deletedStreamId", resId)

                // The caller gets DELETE_STREAM_CODE with deletedStreamId. It also gets position,
                // but only when its own launch intent carried a position extra.
                mActivity.setResult(PulseConstants.DELETE_STREAM_CODE, resultIntent)
                mActivity.finish()
            } else if (response.has("deleteEvent") && response.getJSONObject(
                    "deleteEvent"
                ).optString("result", "").equals("failure", ignoreCase = true)
            ) {
                CommonUtilUI.hideProgressDialog(deleteDialog)

                mActivity.blankStateLayout!!
                    .visibility = View.GONE
                CommonUtilUI.showToast(
                    response.getJSONObject(
                        "deleteEvent"
                    ).optString("reason", mActivity.resources.getString(R.string.something_went_wrong))
                )
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    override fun onError(errorLog: String) {
    }
}
