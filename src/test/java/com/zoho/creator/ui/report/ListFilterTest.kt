package com.zoho.creator.ui.report

import com.zoho.creator.a.AppSectionsOpenTest
import com.zoho.creator.a.CreatorProgram
import com.zoho.creator.ui.report.base.actions.ui.ReportActionContainerActivity
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

/** The filter button under a list report opened from the dashboard opens the filter screen on the report's filters and their choices. */
@Config(manifest = CreatorProgram.MANIFEST, sdk = [35], instrumentedPackages = ["com.zoho.creator.ui.report.program.filter"])
class ListFilterTest : DashboardReports() {

    @Test
    fun theFilterScreenListsTheReportsFiltersAndTheirChoices() {
        // the report's meta carries one filter, Stage, with its choices
        val base = server.dispatcher
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = if (!request.path!!.contains("/view/All_Contacts/viewrecords")) base.dispatch(request)
                else MockResponse().setBody(base.dispatch(request).getBody()!!.readUtf8()
                    .replace("\"totalrecords\":2,", "\"totalrecords\":2,\"autofilters\":[{\"labelname\":\"Stage\",\"displayname\":\"Stage\",\"values\":[\"New\",\"Won\"]}],"))
        }
        val screen = open(AppSectionsOpenTest.openApp("CRM"), "All Contacts")
        rows(screen)
        AppSectionsOpenTest.tap(AppSectionsOpenTest.waitFor(activity, "Filter"))
        val filters = Robolectric.buildActivity(ReportActionContainerActivity::class.java, AppSectionsOpenTest.next(activity)).setup().get()
        // the lone filter's row shows its name and, opened, its choices
        AppSectionsOpenTest.waitFor(filters, "Stage")
        AppSectionsOpenTest.waitFor(filters, "Won")
    }
}
