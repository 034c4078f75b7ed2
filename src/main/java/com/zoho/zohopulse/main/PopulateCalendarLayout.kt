/*
 * Forwards to collapseCalendarView.populateLayout, doing nothing when that view is null.
 */
package com.zoho.zohopulse.main

fun EventActivity.populateCalendarLayout() {
    collapseCalendarView?.populateLayout()
}
