/*
 * Extends DashboardReports and uses its server and waitFor to open a ZML page from the CRM app's
 * sections and check that the list report it embeds loads. The dispatcher is wrapped so the page
 * fetch gets a one-report ZML body and the section listing gains a Home Page entry; every other
 * request keeps the base answer. The app is then opened through AppSectionsOpenTest, the entry
 * tapped, and the started intent used to build PageActivity.
 */
package com.zoho.creator.ui.page

import com.zoho.creator.a.AppSectionsOpenTest
import com.zoho.creator.a.CreatorProgram
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.ui.report.DashboardReports
import com.zoho.creator.ui.report.base.quickview.RecordListAdapter
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

/** A ZML page of the app's section that embeds a list report shows the report's records under the report's title bar. */
@Config(manifest = CreatorProgram.MANIFEST, sdk = [35], instrumentedPackages = ["com.zoho.creator.ui.report.program.embed"])
class PageEmbeddedReportTest : DashboardReports() {

    @Test
    fun aPageShowsTheRecordsOfTheReportItEmbeds() {
        // the section also holds the Home page, whose ZML embeds the All Contacts report
        val base = server.dispatcher
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                request.path!!.contains("Home_Page") -> MockResponse().setBody("""<zml><layout><row><column><report linkName="All_Contacts"/></column></row></layout></zml>""")
                // Space requests are first answered by the base dispatcher; the Home Page
                // component is then spliced in as the first element of the components array, so
                // the other components stay listed.
                request.path!!.startsWith("/api/v2/jack/crm/space/") -> MockResponse().setBody(base.dispatch(request).getBody()!!.readUtf8()
                    .replace("\"components\":[", "\"components\":[{\"id\":\"49\",\"type\":4,\"link_name\":\"Home_Page\",\"display_name\":\"Home Page\"},"))
                else -> base.dispatch(request)
            }
        }
        val sections = AppSectionsOpenTest.openApp("CRM")
        AppSectionsOpenTest.tap(AppSectionsOpenTest.waitFor(sections, "Home Page"))
        val page = Robolectric.buildActivity(PageActivity::class.java, AppSectionsOpenTest.next(sections)).setup().get()
        AppSectionsOpenTest.waitFor(page, "All Contacts")
        // Polls until the list report's adapter exists and counts two items for section -1; the
        // safe calls keep the check false while the view or adapter is still missing.
        waitFor("records") { (page.findViewById<RecyclerView>(com.zoho.creator.ui.report.listreport.R.id.list_report_recyclerview)?.adapter as? RecordListAdapter)?.getItemCountForSection(-1) == 2 }
    }
}
