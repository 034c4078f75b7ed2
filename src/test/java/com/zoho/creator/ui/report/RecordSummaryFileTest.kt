package com.zoho.creator.ui.report

import com.zoho.creator.a.AppSectionsOpenTest
import com.zoho.creator.a.CreatorProgram
import com.zoho.creator.ui.report.base.detailview.DetailViewListActivity
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

/** A record's file upload field, in the summary opened from a list report, shows its file's row. */
@Config(manifest = CreatorProgram.MANIFEST, sdk = [35], instrumentedPackages = ["com.zoho.creator.ui.report.program.summaryfile"])
class RecordSummaryFileTest : DashboardReports() {
    @Test
    fun theSummaryShowsTheRecordsFile() {
        // the report has a file upload field, which Bob's record holds a PDF in
        val base = server.dispatcher
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                request.path!!.contains("/view/All_Contacts/viewrecords") -> MockResponse().setBody(base.dispatch(request).getBody()!!.readUtf8()
                    .replace("<field>Stage</field>", "<field>Stage</field><field>Resume</field>")
                    .replace("{\"labelname\":\"Stage\"", "{\"labelname\":\"Resume\",\"displayname\":\"Resume\",\"type\":\"16\"},{\"labelname\":\"Stage\"")
                    .replace("\"Name\":\"Bob\",", "\"Name\":\"Bob\",\"Resume\":\"/api/v2/jack/crm/report/All_Contacts/2/Resume/download?filepath=cv.pdf\","))
                else -> base.dispatch(request)
            }
        }
        val screen = open(AppSectionsOpenTest.openApp("CRM"), "All Contacts")
        rows(screen)[1].performClick()
        val summary = Robolectric.buildActivity(DetailViewListActivity::class.java, AppSectionsOpenTest.next(activity)).setup().get()
        // the file's row offers its download
        AppSectionsOpenTest.waitFor(summary, "Download")
    }
}
