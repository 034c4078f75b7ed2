/*
 * Handles the server reply to deleting a meeting event shown in ConnectMeetingEventActivity. On
 * success it hides the progress dialog, switches the screen to its blank deleted state, clears the
 * event model and finishes the activity. The finishing result carries the deleted stream id and
 * any list position the activity was launched with. A failure reply shows the server's reason
 * instead, and a network error shows a generic message.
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

class DeleteEventCallback(private val activity: ConnectMeetingEventActivity, private val deleteDialog: ProgressDialog) : RestRequestCallback {
    override fun onSuccess(response: JSONObject) {
        try {
            val responseString = response.toString()
            // Success is a substring match on the whole serialized reply, so a "result":"success"
            // pair inside any nested object also counts.
            if (responseString.contains("\"result\":\"success\"")) {
                activity.toolbar!!.menu.clear()
                CommonUtilUI.hideProgressDialog(deleteDialog)
                activity.blankStateLayout!!.visibility = View.VISIBLE
                activity.isEventDeleted = true
                activity.invalidateOptionsMenu()
                // The stream id is read before the model is cleared on the next line, because the
                // result intent needs it.
                val streamId = activity.meetingEventModel?.streamId!!
                activity.meetingEventModel  = null
                // Fill the app type placeholder with the lowercased event label
                activity.blankStateText!!.text = activity.getString(R.string.general_delete_success_msg)
                    .replace("*^\$@_APPTYPE_*^\$@",  activity.getString(R.string.meeting_event_text).lowercase(
                        Locale.getDefault()))
                val data = Intent()
                // Echoes back the position from the launching intent only when it was given; the
                // -1 default is never reached because hasExtra is checked first.
                if (activity.intent != null && activity.intent.hasExtra("position")) {
                    data.putExtra("position", activity.intent.getIntExtra("position", -1))
                }
                data.putExtra("deletedStreamId", streamId)
                activity.setResult(PulseConstants.DELETE_STREAM_CODE, data)
                activity.finish()
            } else if (response.has("deleteEvent")) {
                val deleteEvent = response.getJSONObject("deleteEvent")
                if (deleteEvent.optString("result", "").equals("failure", ignoreCase = true)) {
                    CommonUtilUI.hideProgressDialog(deleteDialog)
                    activity.blankStateLayout!!.visibility = View.GONE
                    val errorMsg = deleteEvent.optString("reason", activity.resources.getString(R.string.something_went_wrong))
                    CommonUtilUI.showToast(errorMsg)
                }
            }
        } catch (e: Exception) {
            // Missing views or malformed JSON end here and are only logged.
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Network errors hide the progress dialog and show a generic message.
     */
    override fun onError(errorLog: String) {
        CommonUtilUI.hideProgressDialog(deleteDialog)
        CommonUtilUI.showToast(activity.resources.getString(R.string.something_went_wrong))
    }
}
