package com.zoho.creator.ui.form.datetime

import java.util.Calendar

/**
 * Data class to track calendar state (month and year)
 *
 * @param month Month value (0-11, where 0 = January)
 * @param year Year value
 */
data class CalendarState(
    val month: Int,
    val year: Int
) {
    /**
     * Converts this CalendarState to a Calendar instance
     *
     * @return Calendar set to first day of this month and year
     */
    fun toCalendar(): Calendar {
        // Only year, month and day are set; the current time of day is kept from getInstance.
        return Calendar.getInstance().apply {
            set(Calendar.YEAR, year)
            set(Calendar.MONTH, month)
            set(Calendar.DAY_OF_MONTH, 1)
        }
    }

    /**
     * Gets the next month state
     *
     * @return CalendarState for the next month
     */
    fun nextMonth(): CalendarState {
        // Month arithmetic is left to Calendar so year rollover is handled, e.g. month 11 of 2024
        // gives month 0 of 2025.
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        // Pin to the first day so today's day-of-month can't overflow into another month
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        // Adding a month to the 1st always lands on the 1st of the next month, so the month read
        // back is never skipped.
        calendar.add(Calendar.MONTH, 1)
        return CalendarState(calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR))
    }

    /**
     * Gets the previous month state
     *
     * @return CalendarState for the previous month
     */
    fun previousMonth(): CalendarState {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        // Pin to the first day so today's day-of-month can't overflow into another month
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        // From month 0 of 2025 this gives month 11 of 2024.
        calendar.add(Calendar.MONTH, -1)
        return CalendarState(calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR))
    }

    companion object {
        /**
         * Creates a CalendarState from the current date
         *
         * @return CalendarState representing today's month and year
         */
        fun now(): CalendarState {
            // Uses the default time zone and locale, so the month near midnight depends on the
            // device setting.
            val calendar = Calendar.getInstance()
            return CalendarState(
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.YEAR)
            )
        }
    }
}
