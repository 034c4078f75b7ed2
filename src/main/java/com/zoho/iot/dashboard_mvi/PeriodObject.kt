/*
 * Serializable period holding a label, key, previous key and custom range text, whose
 * periodInterval turns the key into a PeriodInterval on every read. PeriodInterval.fromKey first
 * matches relative "last..." keys to a count and a unit. Failing that, it maps calendar keywords
 * to Precise start and end millis taken from a Calendar truncated to midnight. Any other key falls
 * back to Precise(0, 0).
 */
package com.zoho.iot.dashboard_mvi

import kotlinx.serialization.Serializable

@Serializable
data class PeriodObject(
    val label: String,
    val key: String,
    val previousKey: String,
    val custom_range: String
) {
    /**
     * The span the key names: "lastNhours", "last7days", "lastmonth", "lastyear" and the like
     * count back from now; "today", "yesterday", "thisweek", "thismonth" and "thisyear" are
     * calendar spans in the device's zone; any other key (a custom range) has no bounds here and
     * gives Precise(0, 0).
     */
    val periodInterval: PeriodInterval
        get() = PeriodInterval.fromKey(key)

    sealed class PeriodInterval {
        data class LastSeconds(val second: Int) : PeriodInterval()
        data class LastMinutes(val minute: Int) : PeriodInterval()
        data class LastHours(val hour: Int) : PeriodInterval()
        data class LastDays(val day: Int) : PeriodInterval()
        data class LastMonths(val month: Int) : PeriodInterval()
        data object LastMonth : PeriodInterval()
        data class LastYears(val year: Int) : PeriodInterval()
        data object LastYear : PeriodInterval()
        data class Precise(val startTime: Long, val endTime: Long) : PeriodInterval()

        companion object {
            private val relative = Regex("^last(\\d*)(second|minute|hour|day|week|month|year)s?$")

            /**
             * Relative keys never use now, while calendar spans other than yesterday end exactly
             * at it.
             */
            fun fromKey(key: String, now: Long = System.currentTimeMillis()): PeriodInterval {
                // Lowercasing first makes both matches ignore case, and the optional trailing s
                // lets "last2day" and "last2days" map alike.
                relative.matchEntire(key.lowercase())?.let { match ->
                    val digits = match.groupValues[1]
                    // Empty or overflowing digits give a count of 1: "lastweek" becomes
                    // LastDays(7), "last24hours" LastHours(24), "last3months" LastMonths(3), while
                    // "lastmonth" stays LastMonth.
                    val count = digits.toIntOrNull() ?: 1
                    return when (match.groupValues[2]) {
                        "second" -> LastSeconds(count)
                        "minute" -> LastMinutes(count)
                        "hour" -> LastHours(count)
                        "day" -> LastDays(count)
                        "week" -> LastDays(count * 7)
                        "month" -> if (digits.isEmpty()) LastMonth else LastMonths(count)
                        else -> if (digits.isEmpty()) LastYear else LastYears(count)
                    }
                }
                // Midnight of now's day in the default zone; every calendar branch starts from
                // this value.
                val calendar = java.util.Calendar.getInstance().apply {
                    timeInMillis = now
                    set(java.util.Calendar.HOUR_OF_DAY, 0)
                    set(java.util.Calendar.MINUTE, 0)
                    set(java.util.Calendar.SECOND, 0)
                    set(java.util.Calendar.MILLISECOND, 0)
                }
                return when (key.lowercase()) {
                    "today" -> Precise(calendar.timeInMillis, now)
                    "yesterday" -> {
                        // Read before stepping back a day, so yesterday runs from its own midnight
                        // up to today's.
                        val end = calendar.timeInMillis
                        calendar.add(java.util.Calendar.DAY_OF_MONTH, -1)
                        Precise(calendar.timeInMillis, end)
                    }
                    "thisweek" -> {
                        // Moves to the locale's first weekday within the current week, keeping the
                        // time at midnight.
                        calendar.set(java.util.Calendar.DAY_OF_WEEK, calendar.firstDayOfWeek)
                        Precise(calendar.timeInMillis, now)
                    }
                    "thismonth" -> {
                        calendar.set(java.util.Calendar.DAY_OF_MONTH, 1)
                        Precise(calendar.timeInMillis, now)
                    }
                    "thisyear" -> {
                        // Day 1 of the year at midnight, that is January 1.
                        calendar.set(java.util.Calendar.DAY_OF_YEAR, 1)
                        Precise(calendar.timeInMillis, now)
                    }
                    else -> Precise(0L, 0L)
                }
            }
        }
    }
}
