package com.zoho.creator.ui.report

import com.zoho.creator.a.AppSectionsOpenTest
import com.zoho.creator.a.CreatorProgram
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.actions.ui.ReportActionContainerActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.util.Date

/** A list report's past search, picked from the search screen's history, opens its details: the searched field and condition. */
@Config(manifest = CreatorProgram.MANIFEST, sdk = [35], instrumentedPackages = ["com.zoho.creator.ui.report.program.searchhistory"])
class ListSearchHistoryTest : DashboardReports() {

    @Test
    fun aPastSearchOpensItsDetailsFromTheHistory() {
        val screen = open(AppSectionsOpenTest.openApp("CRM"), "All Contacts")
        rows(screen)
        // the user searched the report's names for Bob before: the search screen stores the condition as "Name<TAB><operator label> "Bob""
        val contains = activity.getString(R.string.recordlisting_customsearch_label_contains)
        ZOHOCreator.recordDBHelper!!.insertSearchFilterHistoryInTable("crm", "jack", "All_Contacts", "Name\t$contains \"Bob\"", "", SimpleDateFormat("dd MMM yyyy HH:mm:ss").format(Date()))
        AppSectionsOpenTest.tap(AppSectionsOpenTest.waitFor(activity, "Search"))
        val search = Robolectric.buildActivity(ReportActionContainerActivity::class.java, AppSectionsOpenTest.next(activity)).setup().get()
        AppSectionsOpenTest.waitFor(search, "Name")
        search.findViewById<android.view.View>(R.id.floating_btn).performClick()
        val history = Robolectric.buildActivity(ReportActionContainerActivity::class.java, AppSectionsOpenTest.next(search)).setup().get()
        // the history lists today's searches under their day
        AppSectionsOpenTest.waitFor(history, "Today")
        // the past search's row reads its criteria
        AppSectionsOpenTest.tap(AppSectionsOpenTest.waitFor(history, "Name ${contains.lowercase()} Bob"))
        val details = Robolectric.buildActivity(ReportActionContainerActivity::class.java, AppSectionsOpenTest.next(history)).setup().get()
        AppSectionsOpenTest.waitFor(details, "$contains Bob")
    }

    @Test
    @Config(instrumentedPackages = ["com.zoho.creator.ui.report.program.subfieldsearch"])
    fun aPastSearchWithSubFieldConditionsReadsEachClauseApart() {
        val screen = open(AppSectionsOpenTest.openApp("CRM"), "All Contacts")
        rows(screen)
        // the user searched a composite field's City sub-field and the names before: sub-field conditions sit inside <zc_subcolumns> on the first line
        val contains = activity.getString(R.string.recordlisting_customsearch_label_contains)
        ZOHOCreator.recordDBHelper!!.insertSearchFilterHistoryInTable("crm", "jack", "All_Contacts", "Address\t<zc_subcolumns>City\t$contains \"Paris\"</zc_subcolumn></zc_subcolumns>\nName\t$contains \"Bob\"", "", SimpleDateFormat("dd MMM yyyy HH:mm:ss").format(Date()))
        AppSectionsOpenTest.tap(AppSectionsOpenTest.waitFor(activity, "Search"))
        val search = Robolectric.buildActivity(ReportActionContainerActivity::class.java, AppSectionsOpenTest.next(activity)).setup().get()
        AppSectionsOpenTest.waitFor(search, "Name")
        search.findViewById<android.view.View>(R.id.floating_btn).performClick()
        val history = Robolectric.buildActivity(ReportActionContainerActivity::class.java, AppSectionsOpenTest.next(search)).setup().get()
        // the sub-field's clause and the next line's clause are joined by "and"
        AppSectionsOpenTest.waitFor(history, "Address.City ${contains.lowercase()} Paris and Name ${contains.lowercase()} Bob")
    }
}
