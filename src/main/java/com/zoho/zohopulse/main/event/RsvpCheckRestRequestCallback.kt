/*
 * Handles the reply to an RSVP request. A "success" result stores the requested finalStatus in the
 * event model. Any other result redraws the RSVP view and shows the server's reason.
 */
package com.zoho.zohopulse.main.event

import com.zoho.zohopulse.R
import com.zoho.zohopulse.callback.RestRequestCallback
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import org.json.JSONException
import org.json.JSONObject

internal class RsvpCheckRestRequestCallback(
    private val activity: ConnectEventSingleViewActivity,
    private val finalStatus: Int
) : RestRequestCallback {
    override fun onSuccess(response: JSONObject) {
        try {
            // Every reply clears the pending RSVP value before the result is checked, even when
            // rsvpEvent is absent.
            activity.rsvpValue = -1
            if (response.has("rsvpEvent")) {
                // A missing result defaults to "", so it counts as a failure.
                if (response.getJSONObject("rsvpEvent").optString(
                        "result",
                        ""
                    ) == "success"
                ) {
                    activity.eventStreamModel!!.status = finalStatus
                } else {
                    // This runs while the model still holds its previous status.
                    activity.setRsvpView()
                    // The reason is shown when present; otherwise the generic something_went_wrong
                    // text is shown.
                    CommonUtilUI(activity).showAppToast(
                        response.getJSONObject("rsvpEvent").optString(
                            "reason",
                            activity.getString(R.string.something_went_wrong)
                        )
                    )
                }
            }
        } catch (e: JSONException) {
            // Malformed replies are only logged, and no toast appears.
            PrintStackTrack.printStackTrack(e)
        }
    }

    override fun onError(errorLog: String) {

    }
}
