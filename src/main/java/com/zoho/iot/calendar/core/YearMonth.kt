package com.zoho.iot.calendar.core

import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.Month
import kotlinx.datetime.TimeZone
import kotlinx.datetime.minus
import kotlinx.datetime.number
import kotlinx.datetime.todayIn

/**
 * A month of a year on kotlinx-datetime's calendar (the date-range sheet's pages).
 */
data class YearMonth(val year: Int, val month: Month) : Comparable<YearMonth> {

    override fun compareTo(other: YearMonth): Int =
        compareValuesBy(this, other, { it.year }, { it.month.number })

    override fun toString(): String = "$year-${month.number.toString().padStart(2, '0')}"

    companion object {
        /** The month of today's date in the device's time zone. */
        fun now(): YearMonth {
            val today = Clock.System.todayIn(TimeZone.currentSystemDefault())
            return YearMonth(today.year, today.month)
        }
    }
}

/** The date of [day] (1-based) in this month. */
fun YearMonth.atDay(day: Int): LocalDate = LocalDate(year, month, day)

/** The last date of this month. */
fun YearMonth.atEndOfMonth(): LocalDate = plusMonths(1).atDay(1).minus(1, DateTimeUnit.DAY)

fun YearMonth.plusMonths(months: Int): YearMonth {
    val index = year * 12 + (month.number - 1) + months
    return YearMonth(Math.floorDiv(index, 12), Month(Math.floorMod(index, 12) + 1))
}

fun YearMonth.minusMonths(months: Int): YearMonth = plusMonths(-months)
