/*
 * Connects a map report held in a ReportBaseViewModel to the ListViewModelHelper list interface.
 * attachToViewModelReport must run before any other method, because baseViewModel is lateinit.
 * Every other method then reads the current report from the view model's live data. Record reads
 * go through ZCViewUtil. Reloads and page merges are handed to the report, passing the view
 * model's zcComponent. loadMoreRecords always returns null.
 */
package com.zoho.creator.ui.report.map

import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCMapReport
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.detailview.ListViewModelHelper
import com.zoho.creator.ui.report.base.viewmodels.ReportBaseViewModel

internal class ListViewModelImplForMapReport : ListViewModelHelper {
    private lateinit var baseViewModel: ReportBaseViewModel<ZCMapReport>
    override fun attachToViewModelReport(baseViewModel: ReportBaseViewModel<*>) {
        // Unchecked cast, so the caller must attach a view model whose report type is ZCMapReport.
        this.baseViewModel = baseViewModel as ReportBaseViewModel<ZCMapReport>
    }

    override fun getReportViewModel(): ReportBaseViewModel<*> {
        return baseViewModel
    }

    override fun clearRecords() {
        // Throws if no report is in the live data yet.
        baseViewModel.getReportFromLiveData()!!.clearRecords()
    }

    override fun getRecords(): MutableList<ZCRecord> {
        // Nulls are dropped here but still counted by getTotalRecordsCount. For example, five
        // entries with one null give four records and a total of five.
        return ZCViewUtil.getRecords(baseViewModel.requireReportFromLiveData()).filterNotNull().toMutableList()
    }

    override fun isAllRecordsLoaded(): Boolean {
        return baseViewModel.requireReportFromLiveData().isLastReached
    }

    override fun getTotalRecordsCount(): Int {
        return ZCViewUtil.getRecords(baseViewModel.requireReportFromLiveData()).size
    }

    override suspend fun reloadRecords(
        isNetworkAvailable: Boolean,
        isFromCached: Boolean,
        upToPosition: Int,
    ) {

        // zcComponent must be set, or the !! throws before the report reloads.
        baseViewModel.requireReportFromLiveData().reloadRecords(
            isNetworkAvailable,
            isFromCached, baseViewModel.zcComponent!!
        )
    }

    override suspend fun getReloadRecords(
        isNetworkAvailable: Boolean,
        isFromCached: Boolean,
        upToPosition: Int,
    ): ReportDataParsedModel {
        // Returns the report's freshly parsed model to the caller.
        return baseViewModel.requireReportFromLiveData().getReloadRecords(
            isNetworkAvailable,
            isFromCached, baseViewModel.zcComponent!!
        )
    }

    override fun updateLoadMoreRecords(recordsParsedModel: ReportDataParsedModel?) {
        // Skips a null model, and skips one equal to the report's current records, so the same
        // data is not appended twice.
        if (recordsParsedModel != null && recordsParsedModel != baseViewModel.requireReportFromLiveData().records
        ) {
            baseViewModel.requireReportFromLiveData()
                .addRecords(recordsParsedModel)
        }
    }

    /**
     * Always returns null without loading anything.
     */
    override suspend fun loadMoreRecords(
        isNetworkAvailable: Boolean,
        isFromCached: Boolean,
    ): ReportDataParsedModel? {
        return null
    }
}
