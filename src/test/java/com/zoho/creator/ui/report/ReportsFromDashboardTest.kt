package com.zoho.creator.ui.report

import com.zoho.creator.a.AppSectionsOpenTest
import com.zoho.creator.a.CreatorProgram
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config

/**
 * Each kind of report opens from the library's dashboard: a tap in the app's sections opens
 * ReportActivity, which fetches the report from the stand-in server and hands it, with its
 * records, to the screen of its kind.
 */
@Config(manifest = CreatorProgram.MANIFEST, sdk = [35], instrumentedPackages = ["com.zoho.creator.ui.report.program.dashboard"])
class ReportsFromDashboardTest : DashboardReports() {

    @Test
    fun eachKindOfReportOpensFromTheSectionsOnItsOwnScreenWithTheServersRecords() {
        val sections = AppSectionsOpenTest.openApp("CRM")
        val screens = linkedMapOf(
            "All Contacts" to "listreport.ListReportFragment 1, 2",
            "Deals Board" to "kanban.KanbanReportFragment 1, 2",
            "Visits" to "calendarreport.CalendarReportFragment 1, 2",
            "Plans" to "calendarreport.CalendarReportFragment 1, 2",
            "Sites" to "map.GoogleMapReportFragment 1, 2",
            "Sales Pivot" to "pivot.PivotReportFragment Sales_Pivot")
        val opened = screens.keys.associateWith { open(sections, it).let { screen -> screen.javaClass.name.removePrefix("com.zoho.creator.ui.report.") + " " + shown(screen) } }
        assertEquals(screens, opened)
    }
}
