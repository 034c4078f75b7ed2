/*
 * Implements ListViewModelHelper for list reports by forwarding record access, paging and
 * reloading to the ZCListReport held by an attached ReportBaseViewModel. attachToViewModelReport
 * must be called first, since every other method reads the lateinit baseViewModel. Each call
 * fetches the report through getReportFromLiveData() or requireReportFromLiveData(), and the calls
 * that load data also pass the view model's zcComponent.
 */
package com.zoho.creator.ui.report.base

import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCListReport
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel
import com.zoho.creator.ui.report.base.detailview.ListViewModelHelper
import com.zoho.creator.ui.report.base.viewmodels.ReportBaseViewModel

class ListViewModelHelperImplForListReport : ListViewModelHelper {

    private lateinit var baseViewModel: ReportBaseViewModel<ZCListReport>

    override fun attachToViewModelReport(baseViewModel: ReportBaseViewModel<*>) {
        // The type argument is erased, so only the cast to ReportBaseViewModel is checked at
        // runtime.
        this.baseViewModel = baseViewModel as ReportBaseViewModel<ZCListReport>
    }

    override fun getReportViewModel(): ReportBaseViewModel<*> {
        return baseViewModel
    }

    override fun clearRecords() {
        // The !! throws if the live data currently holds no report.
        baseViewModel.getReportFromLiveData()!!.clearRecords()
    }

    override fun getRecords(): MutableList<ZCRecord> = baseViewModel.getReportFromLiveData()!!.records

    override fun isAllRecordsLoaded(): Boolean = baseViewModel.requireReportFromLiveData().isLastReached

    override fun getTotalRecordsCount(): Int {
        // Counts the records currently held in the report's list.
        return baseViewModel.requireReportFromLiveData().records.size
    }

    override suspend fun loadMoreRecords(
        isNetworkAvailable: Boolean,
        isFromCached: Boolean
    ): ReportDataParsedModel? {
        // The parsed page is returned to the caller; updateLoadMoreRecords is the method here that
        // adds a parsed model to the report.
        return baseViewModel.getReportFromLiveData()!!
            .loadMore(isNetworkAvailable, isFromCached, baseViewModel.zcComponent!!)
    }

    override suspend fun reloadRecords(
        isNetworkAvailable: Boolean,
        isFromCached: Boolean,
        uptoPosition: Int
    ) {
        baseViewModel.getReportFromLiveData()!!
            .reloadRecords(isNetworkAvailable, isFromCached, baseViewModel.zcComponent!!, uptoPosition)
    }

    override suspend fun getReloadRecords(
        isNetworkAvailable: Boolean,
        isFromCached: Boolean,
        upToPosition: Int
    ): ReportDataParsedModel? {
        // -1 means no position was given, which selects the overload that takes no position.
        return if (upToPosition != -1) {
            baseViewModel.getReportFromLiveData()!!
                .getReloadRecords(isNetworkAvailable, isFromCached, baseViewModel.zcComponent!!, upToPosition)
        } else {
            baseViewModel.getReportFromLiveData()!!
                .getReloadRecords(isNetworkAvailable, isFromCached, baseViewModel.zcComponent!!)
        }
    }

    override fun updateLoadMoreRecords(dataModel: ReportDataParsedModel?) {
        // A null model leaves the report's records unchanged.
        if (dataModel != null) {
            baseViewModel.getReportFromLiveData()!!.addRecords(dataModel)
        }
    }
}
