/*
 * Checks two rules for date picking, OnlyPastDates and PastSelectableDates, using epoch
 * milliseconds built from local dates in the system time zone.
 */
package com.zoho.iot.datepicker

import android.app.Application
import java.time.LocalDate
import java.time.ZoneId
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PastDateRulesTest {

    /**
     * Local midnight of date plus hour hours; for example (today, 23) is 23:00 today in the
     * default zone.
     */
    private fun millis(date: LocalDate, hour: Int) =
        date.atStartOfDay(ZoneId.systemDefault()).plusHours(hour.toLong()).toInstant().toEpochMilli()

    @Test
    fun onlyTodayAndEarlierCanBePicked() {
        val today = LocalDate.now()
        val onlyPast = OnlyPastDates()
        assertTrue(onlyPast.isSelectableDate(millis(today.minusDays(30), 10)))
        assertTrue(onlyPast.isSelectableDate(millis(today, 23)))
        // Tomorrow at 00:00 is refused, while 23:00 today is accepted.
        assertFalse(onlyPast.isSelectableDate(millis(today.plusDays(1), 0)))

        // The stricter rule stops at today's local midnight.
        val pastOnly = PastSelectableDates()
        assertTrue(pastOnly.isSelectableDate(millis(today, 0)))
        // 01:00 today is refused by this rule, though OnlyPastDates accepts 23:00 today.
        assertFalse(pastOnly.isSelectableDate(millis(today, 1)))
    }
}
