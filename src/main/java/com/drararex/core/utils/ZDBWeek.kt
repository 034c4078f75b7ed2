package com.drararex.core.utils

/**
 * The days of the week, numbered from Sunday = 0 like the day numbers ZDBDate compares them with.
 */
enum class ZDBWeekdays(val day: Int) {
    Sunday(0),
    Monday(1),
    Tuesday(2),
    Wednesday(3),
    Thursday(4),
    Friday(5),
    Saturday(6)
}

/**
 * How week numbers are counted: ISO 8601 (week one holds at least four days of the year) or from
 * the first day of the year.
 */
enum class ZDBWeekMode {
    ISO8601,
    StartOnFirstDay
}

/**
 * Date patterns for a weekday name.
 */
enum class ZDBWeekdayFormat(val value: String) {
    Full("EEEE"),
    ThreeCharacters("EEE")
}

/**
 * Date patterns for a month name.
 */
enum class ZDBMonthFormat(val value: String) {
    Full("MMMM"),
    ThreeCharacters("MMM")
}
