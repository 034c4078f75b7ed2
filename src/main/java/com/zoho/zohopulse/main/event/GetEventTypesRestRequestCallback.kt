/*
 * Loads the list of custom event types into the activity and picks a default type when none is
 * chosen yet. The resulting array is cached as text in private shared preferences under
 * EVENT_TYPES_LIST. After that the type list view and visibility checks are refreshed. Any
 * exception is only logged, and then none of these UI updates happen.
 */
package com.zoho.zohopulse.main.event

import android.content.Context
import com.zoho.zohopulse.callback.RestRequestCallback
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import org.json.JSONObject

internal class GetEventTypesRestRequestCallback(private val activity: ConnectEventSingleViewActivity) : RestRequestCallback {
    override fun onSuccess(response: JSONObject) {
        try {
            if (response.has("eventTypes")) {
                if (response.getJSONObject("eventTypes").has("customEventTypes")) {
                    activity.customEventTypesArray = response.getJSONObject("eventTypes").getJSONArray("customEventTypes")

                    // A single group wrapping its own event types is unwrapped to that list
                    if (activity.customEventTypesArray != null && activity.customEventTypesArray?.length() == 1 && activity.customEventTypesArray?.get(
                            0
                        ) != null && (activity.customEventTypesArray?.get(0) as JSONObject).has("eventTypes")
                    ) {
                        // For example, [{"eventTypes":[a,b]}] becomes [a,b], while a two-group
                        // array is kept unchanged.
                        activity.customEventTypesArray = (activity.customEventTypesArray?.get(0) as JSONObject)
                            .getJSONArray("eventTypes")
                        // A negative position means no type is chosen yet, so the first type
                        // becomes the default. Its field permissions are applied to the model,
                        // which is replaced by the returned value.
                        if (activity.selectedEventTypePos < 0) {
                            // An empty unwrapped list leaves the position negative and the model
                            // untouched.
                            if (activity.customEventTypesArray != null && activity.customEventTypesArray!!.length() > 0) {
                                activity.eventTypeObject = activity.customEventTypesArray!![0] as JSONObject
                                activity.eventStreamModel =
                                    activity.setFieldPermissions(activity.eventStreamModel, activity.eventTypeObject)
                                activity.selectedEventTypePos = 0
                            }
                        }
                    }

                    val editPulse = activity.getSharedPreferences(PulseConstants.PREFS_FILE_NAME, Context.MODE_PRIVATE)
                    if (editPulse != null) {
                        val editor = editPulse.edit()
                        // The cache holds whichever array ended up in the activity: either the
                        // unwrapped list or the original groups.
                        editor.putString(PulseConstants.EVENT_TYPES_LIST, activity.customEventTypesArray.toString())
                        editor.apply()
                    }
                    activity.setEventTypeListView()
                    activity.viewCheckVisibility()
                }
            }
        } catch (e: Exception) {
            // This also catches the cast failing when the first element is not a JSONObject.
            PrintStackTrack.printStackTrack(e)
        }
    }

    override fun onError(errorLog: String) {}
}
