package com.zoho.zohopulse.main

import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.main.model.NewListEventModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray

/**
 * Refreshes the adapter's events for the current list type, then updates the list on the main thread
 */
suspend fun EventActivity.loadEventsAfterCreate() {
    // Any list type other than exactly "monthEvents" takes the copy branch.
    if (eventsListType != "monthEvents") {
        // For non-month views, use a copy of the events list from the view controller
        eventsListAdapter?.eventsPulseArray = eventsListViewController?.eventsList?.let {
            // Serializing and parsing again gives the adapter its own objects, so later edits to
            // the controller list don't touch it.
            try {
                val jsonString = Gson().toJson(it)
                Gson().fromJson<ArrayList<NewListEventModel>>(JSONArray(jsonString).toString(), AfterCreatedLoadListToken().type)
            } catch (e: Exception) {
                // On a serialization failure the adapter array becomes null, which
                // setListVisibility then sees as no events.
                PrintStackTrack.printStackTrack(e)
                null
            }
        }
    } else {
        // For month view, filter events by the selected date
        eventsListAdapter?.eventsPulseArray = eventsListViewController?.filterEventsByDate(
            collapseCalendarView?.selectedDate?.toDateTimeAtStartOfDay()?.toDate()?.time ?: 0L
        )
    }

    // Adapter notification and view changes must run on the main thread, whichever dispatcher this
    // suspend function was called on.
    lifecycleScope.launch(Dispatchers.Main) {
        eventsListAdapter?.notifyDataSetChanged()
        setListVisibility()
    }
}
