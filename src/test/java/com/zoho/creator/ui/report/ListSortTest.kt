package com.zoho.creator.ui.report

import android.app.Activity
import com.zoho.creator.a.AppSectionsOpenTest
import com.zoho.creator.a.CreatorProgram
import com.zoho.creator.framework.model.components.report.type.ZCListReport
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.ui.report.base.ReportBaseFragment
import com.zoho.creator.ui.report.base.quickview.RecordListAdapter
import com.zoho.creator.ui.report.base.viewmodels.ReportGroupSortActionViewModel
import okhttp3.mockwebserver.Dispatcher
import org.json.JSONArray
import org.json.JSONObject
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import com.zoho.creator.ui.report.base.actions.ui.ReportActionContainerActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Sorting a list report opened from the dashboard: the sort screen's choice (Name, descending) is
 * applied to the report, and the list, told the sort was applied, fetches the records again in
 * that order from the server and shows them so.
 */
@Config(manifest = CreatorProgram.MANIFEST, sdk = [35], instrumentedPackages = ["com.zoho.creator.ui.report.program.sort"])
class ListSortTest : DashboardReports() {

    @Test
    fun theListFetchesAndShowsItsRecordsInTheChosenOrder() {
        val screen = open(AppSectionsOpenTest.openApp("CRM"), "All Contacts")
        rows(screen)
        // the sort button under the list opens the sort screen, which lists the report's columns
        AppSectionsOpenTest.tap(AppSectionsOpenTest.waitFor(activity, "Sort"))
        val intent = AppSectionsOpenTest.next(activity)
        assertEquals(ReportActionContainerActivity::class.java.name, intent.component!!.className)
        AppSectionsOpenTest.waitFor(Robolectric.buildActivity(ReportActionContainerActivity::class.java, intent).setup().get(), "Name")
        val paths = java.util.concurrent.CopyOnWriteArrayList<String>()
        val app = server.dispatcher
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // the report's records are asked for with a POST whose form carries the criteria
                val asked = request.path!! + " " + request.body.clone().readUtf8()
                paths.add(asked)
                val answer = app.dispatch(request)
                if (!asked.contains("/viewrecords") || !asked.contains("sortBy=")) return answer
                // the server sorts the records by name, descending
                val body = JSONObject(answer.getBody()!!.readUtf8())
                val data = body.getJSONArray("data")
                return MockResponse().setBody(body.put("data", JSONArray(listOf(data.get(1), data.get(0)))).toString())
            }
        }
        val report = (screen as ReportBaseFragment<*>).reportToLoad as ZCListReport
        val sort = ReportGroupSortActionViewModel(RuntimeEnvironment.getApplication())
        sort.init(report.zcApp, report, ZCActionType.SORT)
        sort.setOrderForColumn(sort.supportedColumnsList.single { it.fieldName == "Name" }, 2)
        sort.applyCriteria(ZCActionType.SORT)
        // the sort screen closes with its result (request code 22)
        screen.onActivityResult(22, Activity.RESULT_OK, null)

        val list = screen.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(com.zoho.creator.ui.report.listreport.R.id.list_report_recyclerview)
        val adapter = { list.adapter as RecordListAdapter }
        waitFor("sorted") { adapter().getItem(-1, 0).recordId == "2" }
        assertTrue(paths.toString(), paths.any { it.contains("/view/All_Contacts/viewrecords") && it.contains("sortBy=Name%3Afalse") })
        assertEquals(listOf("2", "1"), (0 until 2).map { adapter().getItem(-1, it).recordId })
    }
}
