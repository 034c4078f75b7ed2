/*
 * Refreshes the event list, then shows it or the blank-state layout depending on whether the
 * adapter holds events.
 */
package com.zoho.zohopulse.main

import android.view.View

fun EventActivity.updateBlankState() {
    eventsListAdapter!!.notifyDataSetChanged()
    if (eventsListAdapter?.eventsPulseArray?.isNotEmpty() == true) {
        blankstateLayout?.visibility = View.GONE
        eventsRecyclerView?.visibility = View.VISIBLE
    } else {
        // A null event array counts as empty, so the blank state shows.
        blankstateLayout?.visibility = View.VISIBLE
        eventsRecyclerView?.visibility = View.GONE
    }
}
