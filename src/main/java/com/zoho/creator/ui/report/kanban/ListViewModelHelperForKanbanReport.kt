/*
 * Serves the records of the kanban report's current column to a list view model. getRecords copies
 * the column's records into one reused list and copies them again only after loadMoreRecords or
 * reloadRecords has marked the list stale. Both of those methods load into the report model itself
 * and return null instead of a parsed model. attachToViewModelReport must be called before any
 * other method, because every access reads the report through the attached view model.
 */
package com.zoho.creator.ui.report.kanban

import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCKanbanReport
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel
import com.zoho.creator.ui.report.base.detailview.ListViewModelHelper
import com.zoho.creator.ui.report.base.viewmodels.ReportBaseViewModel

class ListViewModelHelperForKanbanReport : ListViewModelHelper {

    private lateinit var baseViewModel: ReportBaseViewModel<ZCKanbanReport>
    private val zcReport: ZCKanbanReport
        get() = baseViewModel.requireReportFromLiveData()
    /**
     * Every call returns this same list, which is cleared and refilled in place, so callers
     * holding it see later refreshes.
     */
    private val zcRecords = ArrayList<ZCRecord>(1)
    private var isNeedToUpdateRecords: Boolean = true

    override fun attachToViewModelReport(baseViewModel: ReportBaseViewModel<*>) {
        this.baseViewModel = baseViewModel as ReportBaseViewModel<ZCKanbanReport>
    }

    override fun getReportViewModel(): ReportBaseViewModel<*> {
        return baseViewModel
    }

    override fun getRecords(): MutableList<ZCRecord> {
        if (isNeedToUpdateRecords) {
            zcRecords.clear()
            val currentKanbanColumn = zcReport.currentKanbanColumn
            if (currentKanbanColumn != null) {
                val newRecords = currentKanbanColumn.records
                if (newRecords != null) {
                    zcRecords.addAll(newRecords)
                }
            }
            isNeedToUpdateRecords = false
        }
        return zcRecords
    }

    override fun isAllRecordsLoaded(): Boolean {
        // With no current column there is nothing more to load, so this reports true.
        return zcReport.currentKanbanColumn?.isLastReached ?: true
    }

    /**
     * Returns the server total when record counts are enabled and that total is not negative.
     * Otherwise it returns the fetched count once the last page is reached, or -1 when neither is
     * known. For example, counts disabled with 40 records fetched and the last page reached gives
     * 40.
     */
    override fun getTotalRecordsCount(): Int {
        val currentKanbanColumn = zcReport.currentKanbanColumn
        if (currentKanbanColumn != null) {
            if (zcReport.isKanbanColumnRecordCountEnabled &&
                currentKanbanColumn.kanbanColumnTotalRecordsCount >= 0
            ) {
                return currentKanbanColumn.kanbanColumnTotalRecordsCount
            } else if (currentKanbanColumn.isLastReached) {
                return currentKanbanColumn.fetchedColumnRecordsCount
            }
        }
        return -1
    }

    override suspend fun loadMoreRecords(isNetworkAvailable: Boolean, isFromCached: Boolean): ReportDataParsedModel? {
        val currentKanbanColumn = zcReport.currentKanbanColumn ?: return null
        zcReport.loadMoreKanbanColumnRecords(
            baseViewModel.zcComponent!!,
            currentKanbanColumn,
            isNetworkAvailable,
            isFromCached
        )
        isNeedToUpdateRecords = true
        return null
    }

    override suspend fun getReloadRecords(isNetworkAvailable: Boolean, isFromCached: Boolean, upToPosition: Int): ReportDataParsedModel? {
        // upToPosition is not used, and the whole current column is reloaded.
        reloadRecords(isNetworkAvailable, isFromCached, -1)
        return null
    }

    override suspend fun reloadRecords(isNetworkAvailable: Boolean, isFromCached: Boolean, uptoPosition: Int) {
        zcReport.reloadRecords(
            isNetworkAvailable,
            baseViewModel.zcComponent!!,
            zcReport.currentKanbanColumn
        )
        val currentKanbanColumn = zcReport.currentKanbanColumn
        if (currentKanbanColumn != null) {
            // After the reload the current column is looked up again by its key, so it refers to
            // the column object the report now holds under that key.
            val newColumnWithKey = zcReport.getKanbanColumnWithKey(currentKanbanColumn.kanbanColumnKey)
            zcReport.currentKanbanColumn = newColumnWithKey
        }
        isNeedToUpdateRecords = true
    }

    override fun clearRecords() {
        // Not applicable for Kanban
    }

    override fun updateLoadMoreRecords(dataModel: ReportDataParsedModel?) {
        // Not applicable for Kanban
    }
}
