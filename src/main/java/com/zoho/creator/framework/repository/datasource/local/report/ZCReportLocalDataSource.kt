/*
 * Contract for reading and writing cached reports and their record pages. In isAvailableInCache,
 * getReport and getRecords, a boolean argument chooses between the automatic cache and the offline
 * copy. The save methods report success as a Boolean, and the read methods may return null. Kanban
 * reports have their own loader, which takes the columns and flags for loading more records,
 * reloading the columns or loading a further column.
 */
package com.zoho.creator.framework.repository.datasource.local.report

import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn
import com.zoho.creator.framework.model.components.report.type.ZCBaseReport
import com.zoho.creator.framework.model.components.report.type.ZCKanbanReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report.ReportRequestQuery
import com.zoho.creator.framework.utils.NetworkResponse
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel

/**
 * Local store of reports and their records: the auto cache of the last loaded copy or the copy a
 * user saved for offline use (isOfflineReport / isSaveOfflineReport choose which).
 */
interface ZCReportLocalDataSource {

    /**
     * The flag comes first here and in getReport; getRecords takes its flag first as well.
     */
    fun isAvailableInCache(isSaveOfflineReport: Boolean, comp: ZCComponent): Boolean

    fun getReport(forceUseOfflineCache: Boolean, componentModel: ZCComponent): ZCBaseReport?

    fun saveReportInCache(componentModel: ZCComponent, reportFetchedFromNetwork: NetworkResponse<ZCBaseReport>): Boolean

    /**
     * Writes records to the offline copy. Its first parameter is typed ZCComponent, the same type
     * as the other methods' component arguments.
     */
    fun storeRecordsInOffline(application: ZCComponent, report: ZCReport, recordsFetchedFromNetwork: NetworkResponse<ReportDataParsedModel>): Boolean

    /**
     * requestQuery is nullable, so records can be requested without a query.
     */
    fun getRecords(isOfflineReport: Boolean, zcComp: ZCComponent, zcReport: ZCReport, requestQuery: ReportRequestQuery?): ReportDataParsedModel?

    fun loadKanbanColumnRecords(
        zcComponent: ZCComponent,
        report: ZCKanbanReport,
        zcKanbanColumns: List<ZCKanbanColumn>,
        loadMoreRecords: Boolean,
        reloadKanbanColumns: Boolean,
        loadMoreKanbanColumn: Boolean
    ): ReportDataParsedModel?
}
