package com.zoho.creator.ui.report

import android.app.Activity
import com.zoho.creator.a.AppSectionsOpenTest
import com.zoho.creator.a.CreatorProgram
import com.zoho.creator.framework.model.components.report.ZCCondition
import com.zoho.creator.framework.model.components.report.type.ZCListReport
import com.zoho.creator.ui.report.base.ReportBaseFragment
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.quickview.RecordListAdapter
import com.zoho.creator.ui.report.base.viewmodels.ReportActionViewModel
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import com.zoho.creator.ui.report.base.actions.ui.ReportActionContainerActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Searching a list report opened from the dashboard: the search screen's condition (Name contains
 * "Bob") is applied to the report, and the list, told the search was applied, asks the server for
 * the matching records and shows only those.
 */
@Config(manifest = CreatorProgram.MANIFEST, sdk = [35], instrumentedPackages = ["com.zoho.creator.ui.report.program.search"])
class ListSearchTest : DashboardReports() {

    @Test
    fun theListAsksTheServerForTheMatchingRecordsAndShowsThem() {
        val screen = open(AppSectionsOpenTest.openApp("CRM"), "All Contacts")
        rows(screen)
        // the search button under the list opens the search screen, which lists the report's columns
        AppSectionsOpenTest.tap(AppSectionsOpenTest.waitFor(activity, "Search"))
        val intent = AppSectionsOpenTest.next(activity)
        assertEquals(ReportActionContainerActivity::class.java.name, intent.component!!.className)
        AppSectionsOpenTest.waitFor(Robolectric.buildActivity(ReportActionContainerActivity::class.java, intent).setup().get(), "Name")
        val asked = java.util.Collections.synchronizedList(ArrayList<String>())
        val app = server.dispatcher
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // the report's records are asked for with a POST whose form carries the criteria
                val form = request.path!! + " " + request.body.clone().readUtf8()
                asked.add(form)
                val answer = app.dispatch(request)
                if (!form.contains("/viewrecords") || !form.contains("searchCrit=true")) return answer
                // the server answers the records whose name contains "Bob"
                val body = JSONObject(answer.getBody()!!.readUtf8())
                return MockResponse().setBody(body.put("data", JSONArray(listOf(body.getJSONArray("data").get(1)))).toString())
            }
        }
        // the search screen lists the report's searchable columns as working copies and applies them
        val report = (screen as ReportBaseFragment<*>).reportToLoad as ZCListReport
        val search = ReportActionViewModel(RuntimeEnvironment.getApplication())
        search.init(report.zcApp, report)
        val columns = ZCViewUtil.getSearchColumns(report)!!
        report.zcColumnsTemp = columns
        val name = columns.single { it.fieldName == "Name" }
        name.condition = ZCCondition(listOf("Bob"), ZCCondition.getDefaultSearchOperator(name))
        search.applyCriteria(com.zoho.creator.framework.model.components.report.ZCActionType.SEARCH)
        // the search screen closes with its result (request code 11)
        screen.onActivityResult(11, Activity.RESULT_OK, null)

        val list = screen.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(com.zoho.creator.ui.report.listreport.R.id.list_report_recyclerview)
        waitFor("searched") { (list.adapter as RecordListAdapter).getItemCountForSection(-1) == 1 }
        assertEquals("2", (list.adapter as RecordListAdapter).getItem(-1, 0).recordId)
        assertTrue(asked.toString(), asked.any { it.contains("/view/All_Contacts/viewrecords") && it.contains("Name=%5B%22Bob%22%5D") })
    }
}
