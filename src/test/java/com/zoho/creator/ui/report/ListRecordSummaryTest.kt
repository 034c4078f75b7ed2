package com.zoho.creator.ui.report

import com.zoho.creator.a.AppSectionsOpenTest
import com.zoho.creator.a.CreatorProgram
import com.zoho.creator.ui.report.base.detailview.DetailViewListActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

/** A record tapped in a list report opened from the dashboard opens its summary. */
@Config(manifest = CreatorProgram.MANIFEST, sdk = [35], instrumentedPackages = ["com.zoho.creator.ui.report.program.summary"])
class ListRecordSummaryTest : DashboardReports() {

    @Test
    fun aRecordTappedInTheListOpensItsSummary() {
        val screen = open(AppSectionsOpenTest.openApp("CRM"), "All Contacts")
        rows(screen)[1].performClick()

        val intent = AppSectionsOpenTest.next(activity)
        assertEquals(DetailViewListActivity::class.java.name, intent.component!!.className)
        assertEquals(1, intent.getIntExtra("POSITION", -1))
        val summary = Robolectric.buildActivity(DetailViewListActivity::class.java, intent).setup().get()
        // the summary pager opens on the tapped record, the second of the two
        AppSectionsOpenTest.waitFor(summary, "2 of 2")
        // and shows its fields in the summary's table
        AppSectionsOpenTest.waitFor(summary, "Bob")
    }
}
