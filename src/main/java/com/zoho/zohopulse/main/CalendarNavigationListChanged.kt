/*
 * Wraps EventActivity.onListChanged as a no-argument callback that just forwards the call.
 */
package com.zoho.zohopulse.main

internal class CalendarNavigationListChanged(private val activity: EventActivity) :
    Function0<Unit> {
    override fun invoke() {
        activity.onListChanged()
    }
}
