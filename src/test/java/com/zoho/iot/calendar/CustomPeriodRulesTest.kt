/*
 * Checks three calendar helpers under Robolectric, all on one fixed day. isStartBeforeEndNew
 * compares the full date and time of a custom period. DateTime.toLocalDateTime turns a 12-hour
 * wheel value into a 24-hour LocalDateTime. getDateList builds the day strip for the month of a
 * Calendar.
 */
package com.zoho.iot.calendar

import android.app.Application
import com.zoho.iot.customdateui.getDateList
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.util.Calendar
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CustomPeriodRulesTest {

    private val day = LocalDate.of(2024, 3, 10)

    @Test
    fun customPeriodMustStartBeforeItEnds() {
        val nine = TimeNew.fromLocalTime(LocalTime.of(9, 0))
        val ten = TimeNew.fromLocalTime(LocalTime.of(10, 0))
        assertTrue(isStartBeforeEndNew(DateTimeNew(day, nine), DateTimeNew(day, ten)))
        // Equal start and end, and a later time on the same day, are refused.
        assertFalse(isStartBeforeEndNew(DateTimeNew(day, ten), DateTimeNew(day, ten)))
        assertFalse(isStartBeforeEndNew(DateTimeNew(day, ten), DateTimeNew(day, nine)))
        // 23:30 today before 00:30 tomorrow stays valid although the time alone wraps.
        val lateStart = TimeNew.fromLocalTime(LocalTime.of(23, 30))
        // lateStart.plusHour() is 00:30, so only the later date keeps the end after the start.
        assertTrue(isStartBeforeEndNew(DateTimeNew(day, lateStart), DateTimeNew(day.plusDays(1), lateStart.plusHour())))
    }

    @Test
    fun twelveHourWheelTimesGiveTheirDateTime() {
        // Time(12, 30, true) gives 00:30, so a true flag marks the morning half and hour 12
        // becomes 0 in it.
        assertEquals(LocalDateTime.of(day, LocalTime.of(0, 30)), DateTime(day, Time(12, 30, true)).toLocalDateTime())
        // With the flag false, 12 stays 12 and other hours gain 12, as 7 becomes 19 on the next
        // line.
        assertEquals(LocalDateTime.of(day, LocalTime.of(12, 5)), DateTime(day, Time(12, 5, false)).toLocalDateTime())
        assertEquals(LocalDateTime.of(day, LocalTime.of(19, 45)), DateTime(day, Time(7, 45, false)).toLocalDateTime())
    }

    @Test
    fun dateStripHoldsEveryDayOfTheMonth() {
        // The month has 29 days here, and day 17 is set to show that the list still starts at the
        // first.
        val february = Calendar.getInstance(Locale.ENGLISH).apply { set(2024, Calendar.FEBRUARY, 17) }
        val days = getDateList(february)
        assertEquals(29, days.size)
        assertEquals("01", days.first().calendarDate)
        // Day names come out short under Locale.ENGLISH, and the month opens on a Thursday.
        assertEquals("Thu", days.first().calendarDay)
        assertEquals("29", days.last().calendarDate)
        // The caller's calendar is not moved.
        assertEquals(17, february.get(Calendar.DAY_OF_MONTH))
    }

    /**
     * Adds the hour through LocalTime, which wraps past midnight, so 23:30 gives 00:30 with no
     * change of date.
     */
    private fun TimeNew.plusHour() = TimeNew.fromLocalTime(toLocalTime().plusHours(1))
}
