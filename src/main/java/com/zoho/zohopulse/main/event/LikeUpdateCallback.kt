/*
 * Processes the server reply to a like or unlike request on the meeting event. The tapped view is
 * enabled again on both success and error. A failure object under the request's tag shows its
 * reason and stops processing. Otherwise a successful likeStream, unlikeStream or unlikeComment
 * reply updates the like count in the activity's meetingEventModel. That reply object is then
 * handed to likeReactionResultUpdate.
 */
package com.zoho.zohopulse.main.event

import android.view.View

import com.zoho.zohopulse.R
import com.zoho.zohopulse.callback.RestRequestCallback
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.PrintStackTrack

import org.json.JSONObject

class LikeUpdateCallback(private val view: View, private val tag: String, private val activity: ConnectMeetingEventActivity) : RestRequestCallback {
    override fun onSuccess(response: JSONObject) {
        try {
            // Re-enabled before any parsing, so a later exception still leaves the view clickable.
            view.isEnabled=true
            // The substring test only gates the lookup; a reply containing "failure" text but no
            // object under the tag throws, and that exception is caught and logged below.
            if (response.toString().contains("failure") && response
                    .getJSONObject(tag).optString("result", "")
                    .equals("failure", ignoreCase = true)) {
                val errorMsg = response.getJSONObject(tag).optString("reason", activity.resources.getString(R.string.something_went_wrong))
                CommonUtilUI.showToast(errorMsg)
                return
            }
            if (response.has("likeStream")) {
                var likeObject: JSONObject? = null
                if (response.has("likeStream")) {
                    likeObject = response.getJSONObject("likeStream")
                }
                // The count is taken from likeCount when present, else from the length of the
                // likes array, else 0; for example, {"result":"success","likes":[a,b,c]} sets 3.
                if (likeObject != null && likeObject.has("result") && likeObject.getString("result")
                        .equals("success", ignoreCase = true)) {
                    // Only the like path sets authorLiked.
                    activity.meetingEventModel!!.authorLiked = true
                    if (likeObject.has("likeCount")) {
                        activity.meetingEventModel!!.likeCount = likeObject.getInt("likeCount")
                    } else if (likeObject.has("likes")) {
                        activity.meetingEventModel!!.likeCount = likeObject.getJSONArray("likes").length()
                    } else {
                        activity.meetingEventModel!!.likeCount = 0
                    }
                    activity.likeReactionResultUpdate(likeObject)
                }
            } else if (response.has("unlikeStream") || response.has("unlikeComment")) {
                var unlikeObject: JSONObject? = null
                // When the reply has both keys, unlikeStream is used.
                unlikeObject = if (response.has("unlikeStream")) {
                    response.getJSONObject("unlikeStream")
                } else {
                    response.getJSONObject("unlikeComment")
                }
                if (unlikeObject != null && unlikeObject.has("result") && unlikeObject.getString("result")
                        .equals("success", ignoreCase = true)) {
                    if (unlikeObject.has("likeCount")) {
                        activity.meetingEventModel!!.likeCount = unlikeObject.getInt("likeCount")
                    } else if (unlikeObject.has("likes")) {
                        val likesJSONArray = unlikeObject.getJSONArray("likes")
                        activity.meetingEventModel!!.likeCount = likesJSONArray.length()
                    } else {
                        activity.meetingEventModel!!.likeCount = 0
                    }
                    activity.likeReactionResultUpdate(unlikeObject)
                }
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * On error the model and screen are left unchanged and no message is shown.
     */
    override fun onError(errorLog: String) {
        view.isEnabled=true
    }
}
