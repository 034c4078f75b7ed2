package com.zoho.creator.ui.report

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.a.AppSectionsOpenTest
import com.zoho.creator.a.CreatorProgram
import com.zoho.creator.ui.report.base.quickview.RecordListAdapter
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.annotation.Config

/**
 * Searching a list report opened from the dashboard: on the search screen the user taps Name, types
 * "Bob" into the condition's value box and applies it; the list asks the server for the matching
 * records and shows only those.
 */
@Config(manifest = CreatorProgram.MANIFEST, sdk = [35], instrumentedPackages = ["com.zoho.creator.ui.report.program.search"])
class ListSearchTest : DashboardReports() {

    @Test
    fun theListAsksTheServerForTheMatchingRecordsAndShowsThem() {
        val screen = open(AppSectionsOpenTest.openApp("CRM"), "All Contacts")
        rows(screen)
        // the search button under the list opens the search screen, which lists the report's columns
        AppSectionsOpenTest.tap(AppSectionsOpenTest.waitFor(activity, "Search"))
        val searchStart = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ReportActionContainerActivity::class.java.name, searchStart.intent.component!!.className)
        val search = Robolectric.buildActivity(ReportActionContainerActivity::class.java, searchStart.intent).setup().get()
        // a column tapped opens its condition screen
        AppSectionsOpenTest.tap(AppSectionsOpenTest.waitFor(search, "Name"))
        val conditionIntent = AppSectionsOpenTest.next(search)
        val condition = Robolectric.buildActivity(ReportActionContainerActivity::class.java, conditionIntent).setup().get()
        AppSectionsOpenTest.waitFor(condition, "Name")
        // the value row opens the value box; "Bob" typed in and confirmed is the condition's value
        condition.findViewById<ViewGroup>(R.id.searchValuesList).getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val valueBox = ShadowDialog.getLatestDialog() as AlertDialog
        valueBox.findViewById<EditText>(R.id.searchvalue_edittext)!!.setText("Bob")
        valueBox.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        AppSectionsOpenTest.waitFor(condition, "Bob")
        val asked = java.util.concurrent.CopyOnWriteArrayList<String>()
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
        // Done on the condition screen, then on the search screen, applies the search to the list
        condition.findViewById<View>(R.id.doneActionLayout).performClick()
        assertTrue(condition.isFinishing)
        shadowOf(search).receiveResult(conditionIntent, shadowOf(condition).resultCode, shadowOf(condition).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        search.findViewById<View>(R.id.doneActionLayout).performClick()
        assertTrue(search.isFinishing)
        // the search screen's result goes to the list that opened it (Robolectric's receiveResult
        // matches intents by filter, and the condition screen's intent, of the same screen, took the
        // search screen's place: the result is handed to the activity's registry as
        // ComponentActivity.onActivityResult does)
        activity.activityResultRegistry.dispatchResult(searchStart.requestCode, shadowOf(search).resultCode, shadowOf(search).resultIntent)

        val list = screen.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(com.zoho.creator.ui.report.listreport.R.id.list_report_recyclerview)
        waitFor("searched") { (list.adapter as RecordListAdapter).getItemCountForSection(-1) == 1 }
        assertEquals("2", (list.adapter as RecordListAdapter).getItem(-1, 0).recordId)
        assertTrue(asked.toString(), asked.any { it.contains("/view/All_Contacts/viewrecords") && it.contains("Name=%5B%22Bob%22%5D") })
    }
}
