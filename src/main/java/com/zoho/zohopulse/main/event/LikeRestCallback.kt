/*
 * Processes the reply to a like or unlike request for the event in ConnectEventSingleViewActivity.
 * The view that started the request is re-enabled first. A failure under the given tag shows the
 * server's reason. A successful likeStream or unlikeStream result updates the like count on the
 * activity's eventStreamModel. That result object is then passed to likeReactionResultUpdate with
 * true for a like and false for an unlike.
 */
package com.zoho.zohopulse.main.event

import android.view.View
import com.zoho.zohopulse.R
import com.zoho.zohopulse.callback.RestRequestCallback
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import org.json.JSONObject

class LikeRestCallback(
    private val view: View,
    private val tag: String,
    private val activity: ConnectEventSingleViewActivity,
) :
    RestRequestCallback {

    override fun onSuccess(response: JSONObject) {
        try {
            // Re-enabling comes before any parsing, so a failure reply or a caught exception still
            // leaves the control usable; onError does the same.
            view.isEnabled = true;
            // The text search for "failure" runs first. If that text is present but the tag key is
            // absent, getJSONObject throws and the catch only logs it.
            if (response.toString().contains("failure") && response.getJSONObject(tag)
                    .optString("result", "")
                    .equals("failure", true)
            ) {
                CommonUtilUI.showToast(
                    response.getJSONObject(tag).optString(
                        "reason",
                        activity.resources.getString(R.string.something_went_wrong)
                    )
                )
            } else {
                var likeObject: JSONObject? = null
                if (response.has("likeStream")) {
                    likeObject = response.getJSONObject("likeStream")
                }
                if (likeObject != null) {
                    if (likeObject.has("result") && likeObject.getString("result")
                            .equals("success", true)
                    ) {
                        // isAuthorLiked is set only here; the unlike branch below leaves it
                        // unchanged.
                        activity.eventStreamModel!!.isAuthorLiked = true

                        // The count is taken in order of preference: likeCount, else the length of
                        // the likes array, else 0. For example, a reply with three entries in
                        // likes and no likeCount gives 3.
                        if (likeObject.has("likeCount")) {
                            val likeCount = likeObject.getInt("likeCount")
                            activity.eventStreamModel!!.likeCount = likeCount
                        } else {
                            if (likeObject.has("likes")) {
                                val likeJsonArray = likeObject.getJSONArray("likes")
                                val likeSize = likeJsonArray.length()
                                activity.eventStreamModel!!.likeCount = likeSize
                            } else {
                                activity.eventStreamModel!!.likeCount = 0
                            }
                        }

                        activity.likeReactionResultUpdate(likeObject, true)
                    }
                } else if (response.has("unlikeStream")) {
                    val unlikeObject = response.getJSONObject("unlikeStream")
                    if (unlikeObject.has("result") && unlikeObject.getString("result")
                            .equals("success", true)
                    ) {
                        if (unlikeObject.has("likeCount")) {
                            val likeCount = unlikeObject.getInt("likeCount")
                            activity.eventStreamModel!!.likeCount = likeCount
                        } else {
                            if (unlikeObject.has("likes")) {
                                val likeJsonArray = unlikeObject.getJSONArray("likes")
                                val likeSize = likeJsonArray.length()
                                activity.eventStreamModel!!.likeCount = likeSize
                            } else {
                                activity.eventStreamModel!!.likeCount = 0
                            }

                        }
                        activity.likeReactionResultUpdate(unlikeObject, false)

                    }

                }
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }

    }


    override fun onError(errorLog: String) {
        view.isEnabled = true;
    }

}
