package com.zoho.creator.ui.report

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.Fragment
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
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

/**
 * The Deals board's first "New" card (Ann), picked up by a long press and dropped on the "Won" tab; once record 1 is moved,
 * the server lists each asked column's records as they now are, a little slowly.
 */
abstract class KanbanCardDrop : DashboardReports() {

    protected val asked: MutableList<String> = java.util.concurrent.CopyOnWriteArrayList<String>()
    protected lateinit var board: Fragment
    /** The "New" column, and its card picked up. */
    protected var column: KanbanColumnFragment? = null
    protected lateinit var card: View

    protected fun dropAnnOnWon() {
        // the record's update is a PATCH, which the JVM's HttpURLConnection refuses and a device's sends
        OkHttpUrlConnections.install()
        val base = server.dispatcher
        server.dispatcher = object : Dispatcher() {
            // the board lets the user edit its records; once record 1 is moved, the server lists each asked column's records as they now are
            override fun dispatch(request: RecordedRequest): MockResponse {
                val form = java.net.URLDecoder.decode(request.body.clone().readUtf8(), "UTF-8")
                asked.add(request.method + " " + request.path + " " + form)
                val answer = base.dispatch(request)
                if (!request.path!!.contains("/view/Deals_Board/viewrecords")) return answer
                val body = JSONObject(answer.getBody()!!.readUtf8().replace("\"meta\":{", "\"meta\":{\"permissions\":{\"edit\":true},"))
                if (asked.none { it.startsWith("PATCH") }) return MockResponse().setBody(body.toString())
                val records = body.getJSONArray("kanbanData").getJSONObject(0).getJSONArray("records").getJSONObject(0).getJSONArray("data")
                val ann = JSONObject(records.getJSONObject(0).toString()).put("Stage", "Won")
                val page = if (form.contains("fromIDX=1&")) mapOf("New" to JSONArray(listOf(records.get(1))), "Won" to JSONArray(listOf(ann))) else mapOf("New" to JSONArray(), "Won" to JSONArray())
                val columns = JSONArray(form.substringAfter("categoriesArray=").substringBefore("&"))
                body.put("kanbanData", JSONArray((0 until columns.length()).map { val key = columns.getJSONObject(it).getString("key")
                    JSONObject().put("key", key).put("count", 1).put("records", JSONArray(listOf(JSONObject().put("data", page[key])))) }))
                return MockResponse().setBody(body.toString()).setHeadersDelay(1500, TimeUnit.MILLISECONDS)
            }
        }
        board = open(AppSectionsOpenTest.openApp("CRM"), "Deals Board")
        waitFor("cards") {
            column = board.childFragmentManager.fragments.filterIsInstance<KanbanColumnFragment>().firstOrNull { it.zcKanbanColumn.kanbanColumntitle == "New" }
            (column?.recyclerView?.adapter as? RecordListAdapter)?.getItemCountForSection(-1) == 2 && column!!.recyclerView.childCount > 0
        }
        val kanbanView = board.requireView() as KanbanView
        card = column!!.recyclerView.getChildAt(0)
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
    }

    protected fun won() = board.childFragmentManager.fragments.filterIsInstance<KanbanColumnFragment>().first { it.zcKanbanColumn.kanbanColumntitle == "Won" }

    /**
     * Whether the board asked for the columns again after the record's update: the drop moves the card between the columns at
     * once, and the board clears both columns just before it asks, so only the server's answer fills them again.
     */
    protected fun columnsAskedAgain() = asked.toList().dropWhile { !it.startsWith("PATCH") }.any { it.contains("/view/Deals_Board/viewrecords") }
}

/**
 * A long press on a kanban card picks it up for dragging, and dropping it on another column's tab asks the server to update the record;
 * the board then lists both columns afresh, each card once.
 */
@Config(manifest = CreatorProgram.MANIFEST, sdk = [35], instrumentedPackages = ["com.zoho.creator.ui.report.program.kanbandrag"])
class KanbanCardDragTest : KanbanCardDrop() {

    @Test
    fun aCardDraggedToAnotherColumnIsUpdatedOnTheServer() {
        dropAnnOnWon()
        // the server is asked to move record 1 into "Won"
        waitFor("the record's update") { asked.any { it.startsWith("PATCH /api/v2/jack/crm/report/Deals_Board/1?") && it.contains("Won") } }
        assertEquals(View.VISIBLE, card.visibility)
        // the board then shows both columns as the server now has them: Bob alone in "New", Ann in "Won"
        val wonColumn = won().zcKanbanColumn
        waitFor("the columns refreshed") { columnsAskedAgain() && wonColumn.records.isNotEmpty() && column!!.zcKanbanColumn.records.isNotEmpty() }
        // any further answer the board asked for lands meanwhile
        repeat(20) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(25) }
        assertEquals(listOf("1"), wonColumn.records.map { it.recordId })
        assertEquals(listOf("2"), column!!.zcKanbanColumn.records.map { it.recordId })
        assertEquals(1, (column!!.recyclerView.adapter as RecordListAdapter).getItemCountForSection(-1))
    }
}
