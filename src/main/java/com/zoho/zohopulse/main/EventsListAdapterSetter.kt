package com.zoho.zohopulse.main

import com.zoho.zohopulse.adapter.EventsListAdapter
import com.zoho.zohopulse.main.model.NewListEventModel

/**
 * The set call that the event screens use for the adapter's shown list; the callers notify the
 * adapter themselves.
 */
fun EventsListAdapter.setEventsPulseArray(list: ArrayList<NewListEventModel>?) {
    eventsPulseArray = list
}
