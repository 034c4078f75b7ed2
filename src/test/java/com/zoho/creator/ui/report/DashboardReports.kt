package com.zoho.creator.ui.report

import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import com.zoho.creator.a.AppSectionsOpenTest
import com.zoho.creator.a.CreatorProgram
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.framework.model.components.report.type.ZCKanbanReport
import com.zoho.creator.framework.model.components.report.type.ZCListReport
import com.zoho.creator.framework.model.components.report.type.ZCMapReport
import com.zoho.creator.ui.report.base.ReportActivity
import com.zoho.creator.ui.report.base.ReportBaseFragment
import com.zoho.creator.ui.report.base.detailview.DetailViewListActivity
import com.zoho.creator.ui.report.base.quickview.RecordListAdapter
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The program signed in with the stand-in server, whose CRM app has a section with a report of each
 * view type the report screen dispatches on (list, kanban, calendar, timeline, map, pivot); a test
 * opens a report from the app's sections as the user does. The application registers its modules
 * once per process, so each test class runs in a sandbox of its own (@Config instrumentedPackages).
 */
@RunWith(RobolectricTestRunner::class)
abstract class DashboardReports {

    protected lateinit var server: MockWebServer
    /** The stand-in's address, read once it has started: its getters wait on the lock that shutdown() holds. */
    private lateinit var address: okhttp3.HttpUrl

    private val day = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().time)

    private val columns = """[{"labelname":"Name","displayname":"Name","type":"1","in_quick_view":true},{"labelname":"Stage","displayname":"Stage","type":"11"},
        {"labelname":"Starts","displayname":"Starts","type":"22"},{"labelname":"Ends","displayname":"Ends","type":"22"}]"""
    private val records = """[{"ID":"1","Name":"Ann","Stage":"New","Starts":"$day 09:00:00","Ends":"$day 10:00:00","start-time":"$day 09:00:00","end-time":"$day 10:00:00"},
        {"ID":"2","Name":"Bob","Stage":"New","Starts":"$day 15:00:00","Ends":"$day 16:00:00","start-time":"$day 15:00:00","end-time":"$day 16:00:00"}]"""

    /** The report of each link name, as the stand-in server answers its records request. */
    private fun reportBody(linkName: String, viewType: Int): String {
        val meta = """"meta":{"view_type":$viewType,"linkname":"$linkName","displayname":"$linkName","totalrecords":2,"kanbanGroupField":"Stage","columns":$columns}"""
        return when (viewType) {
            10 -> """{"code":3000,$meta,"kanbanCategories":[{"title":"New","key":"New","valType":1},{"title":"Won","key":"Won","valType":1}],
                      "kanbanData":[{"key":"New","count":2,"records":[{"data":$records}]},{"key":"Won","count":0,"records":[]}]}"""
            8 -> """{"code":3000,$meta,"url":"${address.resolve("/pivot/$linkName")}"}"""
            2, 11 -> """{"code":3000,$meta,"calendar_configuration":{"start_date":"Starts","end_date":"Ends","title":"Name","default_date":"$day"},"data":$records}"""
            // the list's quick view layout: tapping a record opens its summary (action type 12), whose
            // detail view shows the record's fields in a table
            else -> """{"code":3000,"layouts":"<layouts><quickview><datablocks><datablock identifier='q' viewlinkname='$linkName' viewid='1'><ontap><item type='12'/></ontap></datablock></datablocks></quickview>""" +
                """<detailview><datablocks><datablock identifier='d' viewlinkname='$linkName' viewid='1' layouttype='-2' blocktype='1'><zml><layoutfields><field>Name</field><field>Stage</field></layoutfields></zml></datablock></datablocks></detailview></layouts>",$meta,"data":$records}"""
        }
    }

    private val reports = linkedMapOf("All_Contacts" to 1, "Deals_Board" to 10, "Visits" to 2, "Plans" to 11, "Sites" to 9, "Sales_Pivot" to 8)

    @Before
    fun setUp() {
        server = AppSectionsOpenTest.signedInWithStandInServer()
        address = server.url("/")
        val app = server.dispatcher
        // the CRM app's section holds a report of each kind; the rest is the program's stand-in server
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path!!
                val report = reports.keys.firstOrNull { path.contains("/view/$it/viewrecords") }
                return when {
                    path.startsWith("/api/v2/jack/crm/space/") -> MockResponse().setBody("""{"code":3000,"space":{"id":"41","link_name":"main","display_name":"Main","sections":[
                        {"id":"21","type":1,"link_name":"contacts","display_name":"Contacts","components":[""" +
                        reports.entries.mapIndexed { i, (link, type) -> """{"id":"${50 + i}","type":2,"report_type":$type,"link_name":"$link","display_name":"${link.replace('_', ' ')}"}""" }.joinToString(",") +
                        "]}]}}")
                    report != null -> MockResponse().setBody(reportBody(report, reports[report]!!))
                    path.contains("autofilter") || path.contains("count") -> MockResponse().setBody("""{"code":3000,"count":2,"autofilters":[]}""")
                    else -> app.dispatch(request)
                }
            }
        }
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    protected fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue("timed out: $what", condition())
    }

    protected lateinit var activity: ReportActivity

    /** Taps the report in the sections and returns the screen of its kind that ReportActivity shows. */
    protected fun open(sections: android.app.Activity, name: String): Fragment {
        AppSectionsOpenTest.tap(AppSectionsOpenTest.waitFor(sections, name))
        val intent: Intent = AppSectionsOpenTest.next(sections)
        assertEquals(ReportActivity::class.java.name, intent.component!!.className)
        activity = Robolectric.buildActivity(ReportActivity::class.java, intent).setup().get()
        var screen: Fragment? = null
        waitFor(name) {
            screen = activity.supportFragmentManager.findFragmentById(R.id.fragment_place)
            screen != null && screen!!.javaClass != com.zoho.creator.ui.report.base.ReportFragment::class.java
        }
        return screen!!
    }

    /** The record ids of the report the screen was handed, or the pivot's URL. */
    protected fun shown(screen: Fragment): String = when (val report = (screen as? ReportBaseFragment<*>)?.reportToLoad) {
        is ZCKanbanReport -> report.kanbanColumns.flatMap { it.records }.joinToString { it.recordId }
        is ZCListReport -> report.records.joinToString { it.recordId }
        is ZCMapReport -> report.records.joinToString { it.recordId }
        else -> screen.requireArguments().getString("URL_STRING")!!.substringAfter("/pivot/")
    }

    /** The list's rows once the records are in, laid out on a phone screen. */
    protected fun rows(screen: Fragment): List<android.view.View> {
        val list = screen.requireView().findViewById<RecyclerView>(com.zoho.creator.ui.report.listreport.R.id.list_report_recyclerview)
        waitFor("records") { (list.adapter as? RecordListAdapter)?.getItemCountForSection(-1) == 2 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { list.getChildViewHolder(it).javaClass.simpleName == "RecordListAdapterViewHolder" }
    }

}
