package com.zoho.creator.ui.report.calendarreport

import android.graphics.Rect
import android.view.View
import com.zoho.creator.a.AppSectionsOpenTest
import com.zoho.creator.a.CreatorProgram
import com.zoho.creator.ui.report.DashboardReports
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/**
 * A calendar report opened from the app's sections on a phone: the month's weeks fill the day grid
 * under the weekday header inside the window, and the title of today's record shows under the month.
 */
@Config(manifest = CreatorProgram.MANIFEST, sdk = [35], qualifiers = "w360dp-h640dp-xxhdpi", instrumentedPackages = ["com.zoho.creator.ui.report.program.calendarmonth"])
class CalendarMonthScreenTest : DashboardReports() {

    @Test
    fun theMonthShowsItsWeeksAndARecordsTitleOnItsDay() {
        val screen = open(AppSectionsOpenTest.openApp("CRM"), "Visits")
        val title = bounds(AppSectionsOpenTest.waitFor(activity, "Ann"))
        val grid = screen.requireView().findViewById<CustomGridView>(R.id.gridview)
        val weeks = grid.count / 7
        // each week is a row of the grid's share of its height, one under another, under the weekday header
        assertEquals(grid.count, grid.childCount)
        val rows = (0 until weeks).map { bounds(grid.getChildAt(it * 7)) }
        rows.zipWithNext().forEach { (a, b) -> assertTrue("$a $b", a.height() >= grid.height / weeks && a.bottom <= b.top) }
        val (first, last) = listOf(R.id.d0_label, R.id.d6_label).map { bounds(screen.requireView().findViewById(it)) }
        assertTrue("$first $last ${rows[0]}", first.top == last.top && first.right <= last.left && first.bottom <= rows[0].top)
        // the month and the record's title under it lie inside the window
        assertTrue("${rows.last()} $title", Rect(0, 0, 1080, 1920).let { it.contains(rows.last()) && it.contains(title) } && rows.last().bottom <= title.top)
    }

    private fun bounds(view: View): Rect {
        val at = IntArray(2)
        view.getLocationInWindow(at)
        return Rect(at[0], at[1], at[0] + view.width, at[1] + view.height)
    }
}
