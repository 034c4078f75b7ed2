/*
 * Opens the CRM app's Deals Board and checks it against the server's kanban answer. The two
 * columns, "New" and "Won", become two tabs in that order, and the "New" column's cards are
 * records 1 and 2. Each check first polls with waitFor, because the board fills in only as the
 * main looper runs.
 */
package com.zoho.creator.ui.report

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.zoho.creator.a.AppSectionsOpenTest
import com.zoho.creator.a.CreatorProgram
import com.zoho.creator.ui.report.base.quickview.RecordListAdapter
import com.zoho.creator.ui.report.kanban.KanbanColumnFragment
import com.zoho.creator.ui.report.kanban.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config

/**
 * The kanban board opened from the dashboard shows the server's columns as tabs, and the first
 * column's cards are the records the server put in it.
 */
@Config(manifest = CreatorProgram.MANIFEST, sdk = [35], instrumentedPackages = ["com.zoho.creator.ui.report.program.kanban"])
class KanbanBoardScreenTest : DashboardReports() {

    @Test
    fun theBoardShowsItsColumnsAsTabsAndTheirCards() {
        val board = open(AppSectionsOpenTest.openApp("CRM"), "Deals Board")
        val tabs = board.requireView().findViewById<TabLayout>(R.id.kanban_tabLayout)
        // The tab count is polled rather than read once, since the columns appear only after the
        // records request is answered.
        waitFor("columns") { tabs.tabCount == 2 }
        assertEquals(listOf("New", "Won"), (0 until 2).map { tabs.getTabAt(it)!!.text.toString() })
        val pager = board.requireView().findViewById<ViewPager>(R.id.kanbanviewpager)
        var cards: RecyclerView? = null
        waitFor("cards") {
            // Until the "New" fragment and its adapter exist, this lookup gives null, so the wait
            // keeps polling.
            cards = board.childFragmentManager.fragments.filterIsInstance<KanbanColumnFragment>().firstOrNull { it.zcKanbanColumn.kanbanColumntitle == "New" }?.recyclerView
            (cards?.adapter as? RecordListAdapter)?.getItemCountForSection(-1) == 2
        }
        // The pager stays on its first tab.
        assertEquals(0, pager.currentItem)
        assertEquals(listOf("1", "2"), (0 until 2).map { (cards!!.adapter as RecordListAdapter).getItem(-1, it).recordId })
    }
}
