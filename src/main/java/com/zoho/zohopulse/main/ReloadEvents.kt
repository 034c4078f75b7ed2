package com.zoho.zohopulse.main

import androidx.lifecycle.lifecycleScope
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Reloads the events list based on the current selected date and event type.
 *
 * In month mode it filters the events by the selected calendar date; otherwise it sets a copy
 * of the full events list. Afterwards the list adapter is refreshed.
 */
suspend fun EventActivity.reloadEvents() {

    // With no selected date the filter gets 0 as the day's start time.
    when(eventsListType)
    {
        "monthEvents"->{
            /**
             * If its just a tap on calendar,it basically filter the month data by the particular day
             */
            eventsListAdapter?.setEventsPulseArray(
                eventsListViewController?.filterEventsByDate(
                    collapseCalendarView?.selectedDate?.toDateTimeAtStartOfDay()?.toDate()?.time ?: 0
                )
            )
        }
        else -> {
            //reset filtered list
            eventsListAdapter?.eventsPulseArray = UtilityFunctions.getListCopy(eventsListViewController?.eventsList)
        }
    }
    // The list is changed before this block, and the adapter is notified on the main thread
    // afterwards. The visibility check therefore sees the new list.
    lifecycleScope.launch(Dispatchers.Main) {
        // Every row is rebound, because the array may have changed size.
        eventsListAdapter?.notifyDataSetChanged()
        setListVisibility()
    }
}
