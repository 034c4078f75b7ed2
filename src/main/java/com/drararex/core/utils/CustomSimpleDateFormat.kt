/*
 * Wraps java.text.SimpleDateFormat so kotlinx Instant values can be formatted and parsed in a
 * chosen kotlinx TimeZone. The zone is converted by id and pushed into the formatter before each
 * format or parse, so changing timeZone between calls takes effect at once.
 */
package com.drararex.core.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone as JTimeZone

import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone

class CustomSimpleDateFormat(pattern: String) {
    @JvmName("setTimeZoneFn") fun setTimeZone(value: TimeZone) { timeZone = value }
    var timeZone: TimeZone = TimeZone.currentSystemDefault()
    /**
     * Set in applyPattern, which init calls, so it is ready before any format or parse.
     */
    private lateinit var dateFormatter: SimpleDateFormat

    private val javaTimeZone: JTimeZone
        get() = JTimeZone.getTimeZone(timeZone.id)

    init {
        applyPattern(pattern)
    }

    fun applyPattern(pattern: String) {
        try {
            dateFormatter = SimpleDateFormat(pattern)
        } catch (e: Exception) {
            Logger.error("Date Format", e.toString())
            // An invalid pattern falls back to "yyyy", which is the calendar year, after logging
            // the error.
            dateFormatter = SimpleDateFormat("yyyy")
        }
    }

    fun format(date: Instant): String {
        dateFormatter.timeZone = javaTimeZone
        return dateFormatter.format(Date(date.toEpochMilliseconds()))
    }

    fun parse(parseString: String): Instant? {
        dateFormatter.timeZone = javaTimeZone
        try {
            // The parsed Date becomes epoch milliseconds; a parse failure is logged and returns
            // null instead of throwing.
            return dateFormatter.parse(parseString)?.time?.let {
                Instant.fromEpochMilliseconds(it)
            }
        } catch (e: Exception) {
            Logger.error("Date Parse", e.toString())
            return null
        }
    }


}
