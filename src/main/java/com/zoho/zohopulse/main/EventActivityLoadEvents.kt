/*
 * Filters the controller's events to the day picked in the collapsing calendar, gives them to the
 * list adapter and switches between the list and the blank-state layout. With no controller or no
 * events, the adapter gets an empty list and the blank state shows at once. Otherwise the refresh
 * and the visibility switch are posted to the main dispatcher on the activity's lifecycle scope.
 */
package com.zoho.zohopulse.main

import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// [LOCAL]
private suspend fun EventActivity.loadEventsForSelectedDate() {
    val eventsList = eventsListViewController?.eventsList

    if (eventsListViewController != null && !eventsList.isNullOrEmpty()) {
        val selectedDate = collapseCalendarView?.selectedDate

        // With no selected date this is 0L, which is passed on as the filter start.
        val startTimeInMillis = selectedDate?.toDateTimeAtStartOfDay()?.toDate()?.time ?: 0L

        val filteredEvents = eventsListViewController?.filterEventsByDate(startTimeInMillis)

        eventsListAdapter?.eventsPulseArray = filteredEvents

        lifecycleScope.launch(Dispatchers.Main) {
            eventsListAdapter?.notifyDataSetChanged()
            // An empty filter result is replaced by a fresh empty list before the blank state is
            // shown.
            if (eventsListAdapter?.eventsPulseArray?.isEmpty() == true) {
                eventsListAdapter?.eventsPulseArray = ArrayList()
                blankstateLayout?.visibility = View.VISIBLE
                eventsRecyclerView?.visibility = View.GONE
            } else {
                blankstateLayout?.visibility = View.GONE
                eventsRecyclerView?.visibility = View.VISIBLE
            }
        }

    } else {
        eventsListAdapter?.eventsPulseArray = ArrayList()
        blankstateLayout?.visibility = View.VISIBLE
        eventsRecyclerView?.visibility = View.GONE
    }
}
