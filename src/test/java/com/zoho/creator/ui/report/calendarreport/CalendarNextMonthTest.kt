/*
 * Drives a calendar report on the dashboard screen to the next month with a tap on its arrow. It
 * wraps the inherited MockWebServer dispatcher so that only the records request for next month
 * gets a changed copy of the usual answer. In that copy, today's date moves to the 15th of next
 * month and the record's title changes; every other request gets the usual answer. The test then
 * polls the grid until the 15th's cell shows its event marker, taps that cell, and waits for the
 * changed title in the list.
 */
package com.zoho.creator.ui.report.calendarreport

import android.view.View
import com.examples.android.calendar.CalendarAdapter
import com.zoho.creator.FingerTap
import com.zoho.creator.a.AppSectionsOpenTest
import com.zoho.creator.a.CreatorProgram
import com.zoho.creator.ui.report.DashboardReports
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Test
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * A calendar report's next arrow tapped by a finger on a phone: the next month's grid is shown
 * with the day of that month's record marked, and the day tapped lists the record.
 */
@Config(manifest = CreatorProgram.MANIFEST, sdk = [35], qualifiers = "w360dp-h640dp-xxhdpi", instrumentedPackages = ["com.zoho.creator.ui.report.program.calendarnext"])
class CalendarNextMonthTest : DashboardReports() {

    @Test
    fun theNextArrowShowsTheNextMonthWithItsRecordMarkedAndListed() {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val today = format.format(Calendar.getInstance().time)
        // Moving to the 1st before adding a month keeps the day valid while the month changes; the
        // 15th exists in every month.
        val next = Calendar.getInstance().apply { set(Calendar.DATE, 1); add(Calendar.MONTH, 1); set(Calendar.DATE, 15) }
        val day = format.format(next.time)
        // the next month's records request gets Cara's visit on the 15th
        val month = Regex("month=${next[Calendar.MONTH]}(&|$)")
        val base = server.dispatcher
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val answer = base.dispatch(request)
                // The month may come in the query or in the form body, so both are searched;
                // clone() reads the body without draining the recorded request.
                return if (request.path!!.contains("/view/Visits/viewrecords") && month.containsMatchIn(request.path + "&" + request.body.clone().readUtf8()))
                    MockResponse().setBody(answer.getBody()!!.readUtf8().replace(today, day).replace("Ann", "Cara"))
                else answer
            }
        }
        val screen = open(AppSectionsOpenTest.openApp("CRM"), "Visits")
        // Waiting for this month's record makes sure the first load has finished before the arrow
        // is tapped.
        AppSectionsOpenTest.waitFor(activity, "Ann")
        FingerTap.tap(activity, screen.requireView().findViewById(R.id.nextMnth))

        var cell: View? = null
        waitFor("the next month's grid with the 15th marked") {
            val grid = screen.requireView().findViewById<CustomGridView?>(R.id.gridview)
            val at = (grid?.adapter as? CalendarAdapter)?.dayString?.indexOf(day) ?: -1
            // getChildAt counts only the visible children, so the adapter position is shifted by
            // firstVisiblePosition.
            cell = if (at >= 0) grid!!.getChildAt(at - grid.firstVisiblePosition) else null
            cell?.findViewById<View>(R.id.eventIndicat)?.visibility == View.VISIBLE
        }
        FingerTap.tap(activity, cell!!)
        AppSectionsOpenTest.waitFor(activity, "Cara")
    }
}
