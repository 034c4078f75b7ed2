/*
 * Checks that ReportActionViewModel applies and resets a list report's filters. A report with one
 * filter of two values is bound to the view model with init. The test marks a value on the copies
 * from copiedFiltersList and stores them as zcFiltersTemp. applyFilter must then copy that
 * selection onto report.filters and empty zcFiltersTemp, and resetFilterCriteria must clear it
 * again. The order matters: init comes before applyFilter, and zcFiltersTemp is set before
 * applying.
 */
package com.zoho.creator.ui.report.base

import android.app.Application

import androidx.test.core.app.ApplicationProvider

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.report.ZCFilter
import com.zoho.creator.framework.model.components.report.ZCFilterValue
import com.zoho.creator.framework.model.components.report.type.ZCListReport
import com.zoho.creator.ui.report.base.viewmodels.ReportActionViewModel

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The filter screen edits working copies of the report's filters; applying the filter writes the
 * chosen values back to the report, and resetting clears them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReportFilterActionTest {

    /**
     * Builds a list report with one filter holding two values, at index 0 and index 1; the test
     * never selects the value at index 0.
     */
    private fun report(): ZCListReport {
        val app = ZCApplication("jack", "CRM", "crm", false, null)
        val report = ZCListReport(app, ZCComponentType.REPORT, "Orders", "Orders_Report")
        val filter = ZCFilter("Status", "Status", false)
        filter.addValues(listOf(ZCFilterValue("1", "Open"), ZCFilterValue("2", "Closed")))
        report.addFilters(listOf(filter))
        return report
    }

    @Test
    fun applyFilterWritesTheEditedSelectionBackAndResetClearsIt() {
        val report = report()
        val viewModel = ReportActionViewModel(ApplicationProvider.getApplicationContext())
        // Binds the view model to the app and report that applyFilter and resetFilterCriteria act
        // on.
        viewModel.init(report.zcApp, report)

        val copies = report.copiedFiltersList
        copies[0].values[1].isSelected = true
        // zcFiltersTemp is the list applyFilter reads the edited selection from.
        report.zcFiltersTemp = copies
        // Editing the copy leaves the report's own filter untouched until the filter is applied.
        assertFalse(report.filters[0].values[1].isSelected)

        viewModel.applyFilter()
        assertTrue(report.filters[0].values[1].isSelected)
        assertFalse(report.filters[0].values[0].isSelected)
        // Applying consumes the working copies, leaving zcFiltersTemp empty.
        assertEquals(0, report.zcFiltersTemp.size)

        viewModel.resetFilterCriteria()
        assertFalse(report.filters[0].values[1].isSelected)
    }
}
