/*
 * Backs the shared list screen with a calendar report kept in the base view model.
 * attachToViewModelReport must run first, since every other method reads the lateinit
 * baseViewModel and would throw before it is set. Records, counts and reloads all go through the
 * report in that view model's live data, and the paging methods do nothing.
 */
package com.zoho.creator.ui.report.calendarreport

import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCCalendarReport
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel
import com.zoho.creator.ui.report.base.detailview.ListViewModelHelper
import com.zoho.creator.ui.report.base.viewmodels.ReportBaseViewModel

/**
 * List helper for the calendar report: the list shows the records of the calendar's current
 * selection (see CalendarReportUtils.getCalendarReportRecords); the report holds one month at a
 * time, so there is no further page to load.
 */
internal class ListViewModelImplForCalendarReport : ListViewModelHelper {
    private lateinit var baseViewModel: ReportBaseViewModel<ZCCalendarReport>
    override fun attachToViewModelReport(baseViewModel: ReportBaseViewModel<*>) {
        // The generic type is erased at runtime, so the cast checks only for ReportBaseViewModel.
        this.baseViewModel = baseViewModel as ReportBaseViewModel<ZCCalendarReport>
    }

    override fun getReportViewModel(): ReportBaseViewModel<*> {
        return baseViewModel
    }

    override fun clearRecords() {
        baseViewModel.getReportFromLiveData()!!.clearRecords()
    }

    /**
     * Builds a new list on each call, so changing the returned list leaves the report's records as
     * they are.
     */
    override fun getRecords(): MutableList<ZCRecord> {
        return CalendarReportUtils.getCalendarReportRecords(baseViewModel.requireReportFromLiveData()).toMutableList()
    }

    override fun isAllRecordsLoaded(): Boolean {
        return true
    }

    override fun getTotalRecordsCount(): Int {
        // Counts by rebuilding the record list, so five records for the selection give 5.
        return getRecords().size
    }

    /**
     * upToPosition is ignored; the loaded month is fetched again.
     */
    override suspend fun reloadRecords(
        isNetworkAvailable: Boolean,
        isFromCached: Boolean,
        uptoPosition: Int,
    ) {
        // The parsed result is dropped; only the reload on the report matters here.
        getReloadRecords(isNetworkAvailable, isFromCached, uptoPosition)
    }

    override suspend fun getReloadRecords(
        isNetworkAvailable: Boolean,
        isFromCached: Boolean,
        upToPosition: Int,
    ): ReportDataParsedModel {
        return baseViewModel.requireReportFromLiveData().getReloadRecords(
            isNetworkAvailable,
            isFromCached, baseViewModel.zcComponent!!
        )
    }

    override fun updateLoadMoreRecords(dataModel: ReportDataParsedModel?) {
    }

    override suspend fun loadMoreRecords(
        isNetworkAvailable: Boolean,
        isFromCached: Boolean,
    ): ReportDataParsedModel? {
        return null
    }
}
