package com.zoho.zohopulse.main

// [LOCAL]
fun EventActivity.fetchEventDates() {
    // Get the start and end times for the active month
    val startTime = if (eventsListViewController != null)
        // Month range runs from day 1 to the last day of the active month, both at the start of
        // the day. A missing controller or month gives 0L.
        manager?.activeMonth?.withDayOfMonth(1)?.toDate()?.time ?: 0L
    else 0L
    val lastDay = if (eventsListViewController != null)
        // For example, February 2024 ends on day 29: the first of March minus one day.
        manager?.activeMonth?.withDayOfMonth(1)?.plusMonths(1)?.minusDays(1)?.toDate()?.time ?: 0L
    else 0L

    // Fetch event dates for the month
    eventDates = eventsListViewController?.getEventDates(startTime, lastDay) ?: ArrayList()
}
