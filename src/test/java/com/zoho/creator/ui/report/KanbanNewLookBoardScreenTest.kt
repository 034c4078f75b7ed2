package com.zoho.creator.ui.report

import com.zoho.creator.a.AppSectionsOpenTest
import com.zoho.creator.a.CreatorProgram
import com.zoho.creator.ui.report.base.quickview.RecordListAdapter
import com.zoho.creator.ui.report.kanban.KanbanNewThemeColumnFragment
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The kanban board of an app in the new look, opened from the dashboard, shows its columns side by side with their cards. */
@Config(manifest = CreatorProgram.MANIFEST, sdk = [35], instrumentedPackages = ["com.zoho.creator.ui.report.program.kanbannewlook"])
class KanbanNewLookBoardScreenTest : DashboardReports() {

    @Test
    fun theNewLookBoardShowsItsColumnsAndTheirCards() {
        // the app's info carries a theme, which the new look (switched on in the developer settings) takes over
        RuntimeEnvironment.getApplication().getSharedPreferences("Login", 0).edit().putBoolean("Dev_EnableNewTheme", true).commit()
        val base = server.dispatcher
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                if (request.path!!.startsWith("/api/v2/jack/crm/info")) MockResponse().setBody("""{"code":3000,"app_info":{"layout_type":3,"theme":{"color":1}}}""")
                else base.dispatch(request)
        }
        val board = open(AppSectionsOpenTest.openApp("CRM"), "Deals Board")
        var column: KanbanNewThemeColumnFragment? = null
        waitFor("cards") {
            column = board.childFragmentManager.fragments.filterIsInstance<KanbanNewThemeColumnFragment>().firstOrNull { it.position == 0 && it.view != null }
            (column?.recyclerView?.adapter as? RecordListAdapter)?.getItemCountForSection(-1) == 2
        }
        assertEquals("New", column!!.kanbanColumnTitle.text.toString())
        assertEquals(listOf("1", "2"), (0 until 2).map { (column!!.recyclerView.adapter as RecordListAdapter).getItem(-1, it).recordId })
    }
}
