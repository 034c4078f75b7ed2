/*
 * Asks the events controller for the list, scoped to the activity lifecycle.
 */
package com.zoho.zohopulse.main

import androidx.lifecycle.lifecycleScope

fun EventActivity.callEventsListApiOnSelection() {
    eventsListViewController?.callEventsListAPI(lifecycleScope)
}
