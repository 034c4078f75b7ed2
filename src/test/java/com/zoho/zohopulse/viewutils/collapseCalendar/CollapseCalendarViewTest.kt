/*
 * Drives CollapseCalendarView over a CalendarManager under Robolectric. The manager holds the
 * active month, the allowed range, the event dates, the selected date and the MONTH/WEEK state,
 * and init builds rows of day cells from it inside the weeks layout. The first test finds a cell
 * by its day text, checks its event dot, clicks it, and sees that the listener, the view and the
 * manager all take the date. The second test checks that selectDate, prev and next stay within the
 * manager's range, and that switching to WEEK and repopulating leaves a single row.
 */
package com.zoho.zohopulse.viewutils.collapseCalendar

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.zoho.zohopulse.R
import com.zoho.zohopulse.viewutils.collapseCalendar.manager.CalendarManager
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CollapseCalendarViewTest {

    /** The cell of a day of the shown month (rows start with the previous month's last days). */
    private fun dayCell(view: CollapseCalendarView, day: Int): View {
        // Walks every row and every cell of the weeks layout in order and returns the first cell
        // whose day_view text matches.
        val weeks = view.findViewById<LinearLayout>(R.id.weeks)
        for (w in 0 until weeks.childCount) {
            val week = weeks.getChildAt(w) as ViewGroup
            for (d in 0 until week.childCount) {
                val cell = week.getChildAt(d)
                // A number above 7 in the first row, or below 7 in the last row, belongs to a
                // neighbouring month, so that match is skipped. In March 2024 the first row runs
                // from Monday 26 February, so asking for 26 skips that cell and finds 26 March
                // instead; days 1 to 3 in the same row are still accepted.
                val otherMonth = (w == 0 && day > 7) || (w == weeks.childCount - 1 && day < 7)
                if (cell.findViewById<TextView>(R.id.day_view).text == day.toString() && !otherMonth) {
                    return cell
                }
            }
        }
        // Thrown when no cell matches, so a missing day fails the test instead of yielding a wrong
        // view.
        throw AssertionError("no cell for day $day")
    }

    @Test
    fun monthShowsEventDotsAndTapSelectsDay() {
        // A mid-month day in MONTH state, with an allowed range of one year on either side.
        val march = LocalDate(2024, 3, 15)
        val manager = CalendarManager(march, CalendarManager.State.MONTH, march.minusYears(1), march.plusYears(1))
        // Event dates are java.util.Date values; only 7 March is marked.
        manager.eventDates = arrayListOf(LocalDate(2024, 3, 7).toDate())
        val view = CollapseCalendarView(ApplicationProvider.getApplicationContext())
        val picked = ArrayList<LocalDate>()
        // Records every date the listener is handed.
        view.listener = CollapseCalendarDateSelectListener { picked.add(it) }
        view.init(manager)

        // March 2024 starts on a Friday: five Monday-first rows.
        assertEquals(5, view.findViewById<LinearLayout>(R.id.weeks).childCount)
        // Only the day with an event shows its dot. A day without one keeps the dot INVISIBLE, so
        // it still takes its space in the cell.
        assertEquals(View.VISIBLE, dayCell(view, 7).findViewById<View>(R.id.event_dot).visibility)
        assertEquals(View.INVISIBLE, dayCell(view, 8).findViewById<View>(R.id.event_dot).visibility)

        // A tap on the cell must reach the listener and set the selected date on both the view and
        // the manager.
        dayCell(view, 7).performClick()
        assertEquals(listOf(LocalDate(2024, 3, 7)), picked)
        assertEquals(LocalDate(2024, 3, 7), view.selectedDate)
        assertEquals(LocalDate(2024, 3, 7), manager.selectedDate)
    }

    @Test
    fun selectionAndNavigationStayInsideTheAllowedDates() {
        val start = LocalDate(2024, 6, 10)
        // The range covers 2024 only, so 1 February 2025 falls outside it.
        val manager = CalendarManager(start, CalendarManager.State.MONTH, LocalDate(2024, 1, 1), LocalDate(2024, 12, 31))
        val view = CollapseCalendarView(ApplicationProvider.getApplicationContext())
        val picked = ArrayList<LocalDate>()
        view.listener = CollapseCalendarDateSelectListener { picked.add(it) }
        view.init(manager)
        // No date is selected until one is chosen, even though the manager was given a start date.
        assertNull(manager.selectedDate)

        // The screen's own re-selection does not call the listener back; a date out of range is refused.
        view.selectDate(LocalDate(2024, 6, 20))
        // The out-of-range date and null both leave the 20 June selection in place.
        view.selectDate(LocalDate(2025, 2, 1))
        view.selectDate(null)
        assertEquals(LocalDate(2024, 6, 20), view.selectedDate)
        assertTrue(picked.isEmpty())

        // This sets the active month to 31 January 2025, past the range end. next() returns false
        // and clamps the active month to the maximum, 31 December 2024.
        manager.activeMonth = LocalDate(2024, 12, 31).plusMonths(1)
        assertFalse(manager.next())
        assertEquals(LocalDate(2024, 12, 31), manager.activeMonth)
        // Likewise, a week before the minimum: prev() returns false and the active month becomes 1
        // January 2024.
        manager.activeMonth = LocalDate(2024, 1, 1).minusWeeks(1)
        assertFalse(manager.prev())
        assertEquals(LocalDate(2024, 1, 1), manager.activeMonth)

        // Collapsed, the calendar shows only the week holding the active day.
        manager.state = CalendarManager.State.WEEK
        // populateLayout rebuilds the rows after the state change; the count is then read from the
        // same weeks layout.
        view.populateLayout()
        assertEquals(1, view.findViewById<LinearLayout>(R.id.weeks).childCount)
    }
}
