/*
 * Handles the server's reply to a like or unlike on the showtime event. The like view is enabled
 * again first. A failure result under the tag key shows the server's reason. A successful
 * likeStream, unlikeStream or unlikeComment reply updates the event model's like count and passes
 * the reply to likeReactionResultUpdate.
 */
package com.zoho.zohopulse.main.event

import android.view.View
import com.zoho.zohopulse.R
import com.zoho.zohopulse.callback.RestRequestCallback
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import org.json.JSONObject

class ShowtimeLikeUpdateCallback(
    private val likeView: View,
    private val tag: String,
    private val mActivity: ConnectShowtimeEventActivity
) : RestRequestCallback {
    override fun onSuccess(response: JSONObject) {
        try {
            // The view is enabled again on every reply, and in onError too, whatever the outcome.
            likeView.isEnabled = true
            // The cheap text search runs before the JSON lookup. If the reply has no object under
            // tag, getJSONObject throws and the catch only logs the error.
            if (response.toString().contains("failure") && response.getJSONObject(tag)
                    .optString(
                        "result",
                        ""
                    )
                    .equals("failure", ignoreCase = true)
            ) {
                CommonUtilUI.showToast(
                    response.getJSONObject(tag).optString("reason", mActivity.resources.getString(R.string.something_went_wrong))
                )
                return
            }
            var jsonObject: JSONObject? = null
            var isStream = false
            if (response.has("likeStream")) {
                if (response.has("likeStream")) {
                    jsonObject = response.getJSONObject("likeStream")
                    isStream = true
                }
                if (jsonObject != null && jsonObject.has("result") && jsonObject.getString("result")
                        .equals("success", ignoreCase = true)
                ) {
                    // Only this like branch sets authorLiked; the unlike branch below leaves it as
                    // it is.
                    mActivity.showtimeEventModel!!.authorLiked = true
                    // The count comes from likeCount, else from the size of the likes array, else
                    // it is 0. For example, {"result":"success","likes":[a,b]} gives 2.
                    if (jsonObject.has("likeCount")) {
                        mActivity.showtimeEventModel!!.likeCount =
                            jsonObject.getInt("likeCount")
                    } else if (jsonObject.has("likes")) {
                        mActivity.showtimeEventModel!!.likeCount = jsonObject.getJSONArray("likes").length()
                    } else {
                        mActivity.showtimeEventModel!!.likeCount = 0
                    }
                    mActivity.likeReactionResultUpdate(jsonObject, isStream)
                }
            } else if (response.has("unlikeStream") || response.has("unlikeComment")) {
                if (response.has("unlikeStream")) {
                    jsonObject = response.getJSONObject("unlikeStream")
                    isStream = true
                } else {
                    // An unlikeComment reply also updates the event's count, but it passes
                    // isStream as false.
                    jsonObject = response.getJSONObject("unlikeComment")
                }
                if (jsonObject != null && jsonObject.has("result") && jsonObject.getString("result")
                        .equals("success", ignoreCase = true)
                ) {
                    if (jsonObject.has("likeCount")) {
                        mActivity.showtimeEventModel!!.likeCount =
                            jsonObject.getInt("likeCount")
                    } else if (jsonObject.has("likes")) {
                        mActivity.showtimeEventModel!!.likeCount = jsonObject.getJSONArray(
                            "likes"
                        ).length()
                    } else {
                        mActivity.showtimeEventModel!!.likeCount = 0
                    }
                    mActivity.likeReactionResultUpdate(jsonObject, isStream)
                }
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * A network error only enables the view again; no message is shown.
     */
    override fun onError(errorLog: String) {
        likeView.isEnabled = true
    }
}
