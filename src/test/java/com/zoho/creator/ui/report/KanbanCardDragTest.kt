package com.zoho.creator.ui.report

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.google.android.material.tabs.TabLayout
import com.zoho.creator.a.AppSectionsOpenTest
import com.zoho.creator.a.CreatorProgram
import com.zoho.creator.ui.report.base.quickview.RecordListAdapter
import com.zoho.creator.ui.report.kanban.KanbanColumnFragment
import com.zoho.creator.ui.report.kanban.KanbanView
import com.zoho.creator.ui.report.kanban.OkHttpUrlConnections
import com.zoho.creator.ui.report.kanban.R
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config

/** A long press on a kanban card picks it up for dragging, and dropping it on another column's tab asks the server to update the record. */
@Config(manifest = CreatorProgram.MANIFEST, sdk = [35], instrumentedPackages = ["com.zoho.creator.ui.report.program.kanbandrag"])
class KanbanCardDragTest : DashboardReports() {

    @Test
    fun aCardDraggedToAnotherColumnIsUpdatedOnTheServer() {
        // the record's update is a PATCH, which the JVM's HttpURLConnection refuses and a device's sends
        OkHttpUrlConnections.install()
        val asked = java.util.Collections.synchronizedList(ArrayList<String>())
        val base = server.dispatcher
        server.dispatcher = object : Dispatcher() {
            // the board lets the user edit its records
            override fun dispatch(request: RecordedRequest): MockResponse {
                asked.add(request.method + " " + request.path + " " + request.body.clone().readUtf8())
                val answer = base.dispatch(request)
                if (!request.path!!.contains("/view/Deals_Board/viewrecords")) return answer
                return MockResponse().setBody(answer.getBody()!!.readUtf8().replace("\"meta\":{", "\"meta\":{\"permissions\":{\"edit\":true},"))
            }
        }
        val board = open(AppSectionsOpenTest.openApp("CRM"), "Deals Board")
        var column: KanbanColumnFragment? = null
        waitFor("cards") {
            column = board.childFragmentManager.fragments.filterIsInstance<KanbanColumnFragment>().firstOrNull { it.zcKanbanColumn.kanbanColumntitle == "New" }
            (column?.recyclerView?.adapter as? RecordListAdapter)?.getItemCountForSection(-1) == 2 && column!!.recyclerView.childCount > 0
        }
        val kanbanView = board.requireView() as KanbanView
        val card = column!!.recyclerView.getChildAt(0)
        card.performLongClick()
        waitFor("the card picked up") { kanbanView.isInDragMode() && card.visibility == View.INVISIBLE }
        // the finger moves onto the "Won" tab and lets go there
        val tabs = board.requireView().findViewById<TabLayout>(R.id.kanban_tabLayout)
        val won = tabs.getTabAt(1)!!.view
        val at = IntArray(2).also { won.getLocationInWindow(it) }
        val origin = IntArray(2).also { kanbanView.getLocationInWindow(it) }
        val x = (at[0] - origin[0] + won.width / 2).toFloat()
        val y = (at[1] - origin[1] + won.height / 2).toFloat()
        val now = SystemClock.uptimeMillis()
        kanbanView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0))
        kanbanView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
        // the server is asked to move record 1 into "Won"
        waitFor("the record's update") { asked.any { it.startsWith("PATCH /api/v2/jack/crm/report/Deals_Board/1?") && it.contains("Won") } }
        assertEquals(View.VISIBLE, card.visibility)
    }
}
