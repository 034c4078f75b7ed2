package com.zoho.zohopulse.main

import androidx.lifecycle.lifecycleScope
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Reloads the events shown in the list.
 * Depending on the `eventsListType`, it either sets a copy of the entire events list or filters by the selected date.
 * Updates the UI for the whole list.
 *
 * @param pos Not used, since every row is redrawn.
 */
suspend fun EventActivity.reloadMonthEvents(pos: Int) {
    // Only "monthEvents" filters by the selected day. Any other type shows a full copy of the
    // controller's list, so the adapter never holds the controller's own list.
    when (eventsListType) {
        "monthEvents" -> {
            when (eventsListAdapter) {
                null -> {}
                else -> {
                    /**
                     * If its just a tap on calendar,it basically filter the month data by the particular day
                     */
                    val filteredList = eventsListViewController?.filterEventsByDate(
                        collapseCalendarView?.selectedDate?.toDateTimeAtStartOfDay()?.toDate()?.time ?: 0
                    )
                    // A null controller gives null here, and that null goes to the adapter
                    // unchanged.
                    eventsListAdapter?.eventsPulseArray = filteredList
                }
            }
        }
        else -> {
            when (eventsListAdapter) {
                null -> {}
                else -> {
                    eventsListAdapter?.eventsPulseArray = UtilityFunctions.getListCopy(eventsListViewController?.eventsList)
                }
            }
        }
    }
    // The adapter is only notified on the main thread, whatever dispatcher this suspend function
    // runs on. The launch returns at once, so the refresh finishes after this function returns.
    lifecycleScope.launch(Dispatchers.Main) {
        // The whole array was replaced above, so every row is redrawn.
        eventsListAdapter?.notifyDataSetChanged()
        setListVisibility()
    }
}
