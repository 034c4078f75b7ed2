/*
 * Handles the reply to adding, changing or deleting an event's repetition. repetitionUrlTag is the
 * reply key, and a tag starting with "delete" marks a deletion. A failure shows the server's
 * reason, and a non-delete reply carrying a repetition object stores it on eventStreamModel and
 * enables updating and adding. A successful delete clears the repetition and disables updating.
 * Every toast is suppressed while activity.isChangeTypeEvent is set. After handling,
 * setRepetitonView refreshes the view, and setResultPostChangeEventType ends both onSuccess and
 * onError.
 */
package com.zoho.zohopulse.main.event

import com.zoho.zohopulse.R
import com.zoho.zohopulse.callback.RestRequestCallback
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

class RepeatEventRestCallback(
    private val repetitionUrlTag: String,
    private val activity: ConnectEventSingleViewActivity
) : RestRequestCallback {
    override fun onSuccess(response: JSONObject) {
        try {
            if (response.has(repetitionUrlTag)) {
                // "result" is compared with "failure" ignoring case; a missing result gives "" and
                // falls through to the success handling.
                if (response.getJSONObject(repetitionUrlTag).optString("result", "")
                        .equals("failure", true)
                ) {
                    if (!activity.isChangeTypeEvent) CommonUtilUI(activity).showAppToast(
                        response.getJSONObject(repetitionUrlTag)
                            .optString(
                                "reason",
                                activity.resources.getString(R.string.something_went_wrong)
                            )
                    )
                } else {
                    if (response.has(repetitionUrlTag)) {
                        // Any tag beginning with "delete" skips this branch even when the reply
                        // holds a repetition object, so a deletion never stores a repetition.
                        if (!repetitionUrlTag.startsWith("delete") && response.getJSONObject(
                                repetitionUrlTag
                            ).has("repetition")
                        ) {
                            // Once a repetition is created or changed, both updating and adding
                            // are allowed. The stored repetition object is what setRepetitonView
                            // reads at the end.
                            activity.eventStreamModel!!.canUpdateRepetition = true
                            activity.eventStreamModel!!.canAddRepetition = true
                            activity.eventStreamModel!!.repetitionObject =
                                response.getJSONObject(repetitionUrlTag)
                                    .getJSONObject("repetition")
                            // The placeholder token is replaced with the event label, lowercased
                            // in the device locale.
                            if (!activity.isChangeTypeEvent) CommonUtilUI(activity).showAppToast(
                                activity.resources.getString(R.string.repeat_general_toast_text)
                                    .replace(
                                        "*^\$@_APPTYPE_*^\$@",
                                        activity.getString(R.string.event_text).lowercase(Locale.getDefault()),
                                        false
                                    )
                            )
                        } else if (repetitionUrlTag.startsWith(
                                "delete"
                            ) && response.getJSONObject(repetitionUrlTag).has("result")
                            && response.getJSONObject(repetitionUrlTag).getString("result") == "success"
                        ) {
                            // With the repetition removed, only adding a new one stays available.
                            activity.eventStreamModel!!.canUpdateRepetition = false
                            activity.eventStreamModel!!.canAddRepetition = true
                            activity.eventStreamModel!!.repetitionObject = null
                            if (!activity.isChangeTypeEvent) CommonUtilUI(activity).showAppToast(
                                (activity.resources.getString(R.string.repeat_delete_general_msg)
                                    .replace(
                                        "*^\$@_APPTYPE_*^\$@",
                                        activity.getString(R.string.event_text).lowercase(Locale.getDefault()),
                                        false
                                    ))
                            )
                        } else if (!activity.isChangeTypeEvent) {
                            // Reached by a non-delete reply without a repetition object, or a
                            // delete reply whose result is not exactly "success". The generic
                            // message stands in when no reason is given.
                            CommonUtilUI(activity).showAppToast(
                                response.getJSONObject(repetitionUrlTag).optString(
                                    "reason", activity.resources.getString(
                                        R.string.something_went_wrong
                                    )
                                )
                            )
                        }
                    } else {
                        if (!activity.isChangeTypeEvent) CommonUtilUI(activity).showAppToast(
                            response.getJSONObject(repetitionUrlTag)
                                .optString(
                                    "reason",
                                    activity.resources.getString(R.string.something_went_wrong)
                                )
                        )
                    }
                }
            } else {
                // The tag is missing here, so fall back to the generic message
                if (!activity.isChangeTypeEvent) CommonUtilUI(activity).showAppToast(
                    response.optJSONObject(repetitionUrlTag)
                        ?.optString(
                            "reason",
                            activity.resources.getString(R.string.something_went_wrong)
                        ) ?: activity.resources.getString(R.string.something_went_wrong)
                )
            }
            // Runs only when no JSONException was thrown, so the view is redrawn from the
            // repetition state just set.
            activity.setRepetitonView()
        } catch (e: JSONException) {
            PrintStackTrack.printStackTrack(e)
        }
        // Placed outside the try, so it still runs after a caught JSONException. Other exception
        // types are not caught and leave before this line.
        activity.setResultPostChangeEventType()
    }

    override fun onError(errorLog: String) {
        activity.setResultPostChangeEventType()
    }

}
