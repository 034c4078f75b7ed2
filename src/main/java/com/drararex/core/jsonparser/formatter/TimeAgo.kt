/*
 * Turns a Long duration into text by returning its plain decimal digits, without unit words.
 */
package com.drararex.core.jsonparser.formatter

object TimeAgo {

    private val times = emptyList<Long>()

    private val timesString = listOf("year", "month", "week", "day", "hour", "minute", "second")

    fun toDuration(duration: Long): String {
        return duration.toString()
    }
}
