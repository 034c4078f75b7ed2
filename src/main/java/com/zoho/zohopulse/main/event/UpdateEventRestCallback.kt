/*
 * Handles the reply to an event update made from ConnectEventSingleViewActivity, using the
 * activity's updateId to decide what to refresh. Both loading layouts are hidden first. When the
 * update came from parentView and updateChangedEvent is true, the returned stream rebuilds
 * eventStreamModel and updatePostChangeEventType continues. Otherwise a failure under updateEvent
 * toasts the reason. A returned stream clears the gallery's pending file ids, rebuilds the model,
 * hands it to eventStreamController and rebinds the views. Back press is re-enabled after success,
 * a JSONException or an error.
 */
package com.zoho.zohopulse.main.event

import android.view.View
import com.zoho.zohopulse.R
import com.zoho.zohopulse.callback.RestRequestCallback
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import org.json.JSONException
import org.json.JSONObject

class UpdateEventRestCallback(
    private val activity: ConnectEventSingleViewActivity,
    private val updateChangedEvent: Boolean
) : RestRequestCallback {

    override fun onSuccess(response: JSONObject) {
        try {
            activity.addEventLoadingLayout!!.visibility = View.GONE
            activity.eventLoadingLayout!!.visibility = View.GONE
            // The parentView case is checked before the result, so a failure reply for that id is
            // never toasted. When updateChangedEvent is false, nothing more happens.
            if (activity.updateId == activity.parentView!!.id) {
                if (updateChangedEvent) {

                    // optJSONObject yields null when the stream is missing, and that null goes to
                    // setEventStreamObject unchanged.
                    activity.eventStreamModel =
                        activity.eventStreamController!!.setEventStreamObject(
                            response.getJSONObject("updateEvent")
                                .optJSONObject("stream")
                        )
                    activity.updatePostChangeEventType()
                }
            } else if (response.has("updateEvent") && response.getJSONObject("updateEvent")
                    .has("result")
                && response.getJSONObject("updateEvent").getString("result") == "failure"
            ) {
                // A failed invitees update resets the invitees control with "PRIVATE" before the
                // reason is shown.
                if (activity.updateId == activity.inviteesAddText!!.id) {
                    activity.setInviteesClickAndTypeText("PRIVATE")
                }

                CommonUtilUI.showToast(
                    response.getJSONObject("updateEvent").optString(
                        "reason",
                        activity.getString(R.string.something_went_wrong)
                    )
                )
            } else if (response.has("updateEvent") && response.getJSONObject("updateEvent")
                    .has("stream")
            ) {
                // Pending added and removed file ids are cleared once the reply returns the saved
                // stream, before the views are rebound from it.
                activity.galleryRecAdapter!!.clearAddedFilesIds()
                activity.galleryRecAdapter!!.clearRemovedFilesIds()
                activity.eventStreamModel =
                    activity.eventStreamController!!.setEventStreamObject(
                        response.getJSONObject("updateEvent")
                            .getJSONObject("stream")
                    )
                // The controller is given the model just built from the reply before the views are
                // bound.
                activity.eventStreamController!!.setEventStreamModel(
                    activity.eventStreamModel
                )
                activity.bindValuesToViews()
            }
            // Back press is allowed again after handling; the catch below does the same when a
            // JSONException skips this line.
            activity.enableBackPress = true
        } catch (exp: JSONException) {
            PrintStackTrack.printStackTrack(exp)
            activity.enableBackPress = true
        }

    }

    override fun onError(errorLog: String) {
        // The raw error text is shown to the user unchanged.
        CommonUtilUI.showToast(errorLog)
        activity.eventLoadingLayout!!.visibility = View.GONE
        activity.addEventLoadingLayout!!.visibility = View.GONE
        activity.enableBackPress = true

    }
}
