/*
 * Handles the server's reply to creating an event from the single-view activity. A reply carrying
 * addEvent.stream becomes the activity's event model through the controller, ends create mode and
 * rebuilds the screen. Any other reply shows the server's reason or a generic message. Every
 * outcome of onSuccess and onError hides the loading layout and turns back press on again.
 */
package com.zoho.zohopulse.main.event

import android.view.View
import com.zoho.zohopulse.R
import com.zoho.zohopulse.callback.RestRequestCallback
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import org.json.JSONException
import org.json.JSONObject

internal class AddEventRestRequestCallback(private val activity: ConnectEventSingleViewActivity) : RestRequestCallback {
    override fun onSuccess(response: JSONObject) {
        try {
            // The API flag is reset before any JSON access, so it is already 0 even when the catch
            // below runs.
            activity.apiFlag = 0
            if (response.has("addEvent") && response.getJSONObject("addEvent").has("stream")) {
                // The gallery's pending added and removed file ids are cleared only once the
                // server has returned the saved stream.
                activity.galleryRecAdapter!!.clearAddedFilesIds()
                activity.galleryRecAdapter!!.clearRemovedFilesIds()
                activity.eventStreamModel = activity.eventStreamController!!
                    .setEventStreamObject(response.getJSONObject("addEvent").getJSONObject("stream"))
                // A freshly created event is always commentable and likable, whatever the parsed
                // stream says.
                activity.eventStreamModel?.canComment = true
                activity.eventStreamModel?.canLike = true
                // Activity and controller are given the same model, so later edits through either
                // act on one object.
                activity.eventStreamController!!.eventStreamModel = activity.eventStreamModel
                // Create mode is switched off before the setup calls below, so they run for a
                // saved event.
                activity.createMode = false

                // Prefer the parsed model's stream id, fall back to the raw response id
                if (activity.eventStreamModel != null && !StringUtils.isEmpty(activity.eventStreamModel?.streamId)) {
                    activity.streamId = activity.eventStreamModel?.streamId
                } else if (response.getJSONObject("addEvent").getJSONObject("stream").has("id")) {
                    activity.streamId = response.getJSONObject("addEvent").getJSONObject("stream").getString("id")
                }

                // The views are rebuilt in this order after the loader hides, with value binding
                // last, after the editor, controller, comment list and pickers exist.
                activity.addEventLoadingLayout!!.visibility = View.GONE
                activity.setDescEditor()
                activity.setEventStreamController()
                activity.viewCheckVisibility()
                activity.setEditableBehaviours()
                activity.setCommentRecyclerView()
                activity.bindDateTimePickerSetup()
                activity.bindValuesToViews()
                activity.enableBackPress = true
            } else {
                activity.addEventLoadingLayout!!.visibility = View.GONE
                // A missing reason makes optString return null, which falls back to the generic
                // text. For example, {"addEvent":{"reason":"X"}} shows X, and {} shows
                // something_went_wrong.
                CommonUtilUI.showToast(response.optJSONObject("addEvent")?.optString("reason", null) ?: activity.getString(R.string.something_went_wrong))
                activity.enableBackPress = true
            }
        } catch (e: JSONException) {
            // A malformed reply shows no toast and only restores the loader and back press.
            PrintStackTrack.printStackTrack(e)
            activity.addEventLoadingLayout!!.visibility = View.GONE
            activity.enableBackPress = true
        }
    }

    override fun onError(errorLog: String) {
        activity.apiFlag = 0
        activity.addEventLoadingLayout!!.visibility = View.GONE
        // The transport error text is shown to the user as it arrives.
        CommonUtilUI.showToast(errorLog)
        activity.enableBackPress = true
    }
}
