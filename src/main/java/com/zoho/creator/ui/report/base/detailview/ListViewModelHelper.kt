/*
 * Declares the contract a list-backed helper must meet: reloading or paging records in coroutines,
 * exposing the loaded records, their total count and completion state, clearing them, and binding
 * to a ReportBaseViewModel.
 */
package com.zoho.creator.ui.report.base.detailview

import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel
import com.zoho.creator.ui.report.base.viewmodels.ReportBaseViewModel

interface ListViewModelHelper {
    suspend fun reloadRecords(
        isNetworkAvailable: Boolean,
        isFromCached: Boolean,
        uptoPosition: Int
    )

    suspend fun loadMoreRecords(
        isNetworkAvailable: Boolean,
        isFromCached: Boolean
    ): ReportDataParsedModel?

    fun updateLoadMoreRecords(dataModel: ReportDataParsedModel?)

    fun getRecords(): MutableList<ZCRecord>

    fun getTotalRecordsCount(): Int

    fun isAllRecordsLoaded(): Boolean

    fun clearRecords()

    fun attachToViewModelReport(baseViewModel: ReportBaseViewModel<*>)

    /**
     * Takes the same inputs as reloadRecords but returns the parsed model, which may be null.
     */
    suspend fun getReloadRecords(
        isNetworkAvailable: Boolean,
        isFromCached: Boolean,
        upToPosition: Int
    ): ReportDataParsedModel?

    fun getReportViewModel(): ReportBaseViewModel<*>
}
