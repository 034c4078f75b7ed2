/*
 * Declares the suspending remote calls for reports. getReport loads a report for a component,
 * getRecords and loadKanbanColumnRecords fetch record data into ReportDataParsedModel, and
 * getLookupFilters returns a report's filters. The ReportRequestQuery subtype passed in carries
 * the paging or view-specific parameters.
 */
package com.zoho.creator.framework.repository.datasource.remote

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.ZCFilter
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn
import com.zoho.creator.framework.model.components.report.type.ZCBaseReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report.ReportRequestQuery
import com.zoho.creator.framework.utils.NetworkResponse
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel
import org.json.JSONException

interface ZCReportRemoteDataSource {

    @Throws(CloneNotSupportedException::class)
    suspend fun getReport(componentModel: ZCComponent, requestQuery: ReportRequestQuery): NetworkResponse<ZCBaseReport>

    /**
     * Takes the already loaded report together with its component and the query.
     */
    suspend fun getRecords(application: ZCComponent, report: ZCReport, requestQuery: ReportRequestQuery): NetworkResponse<ReportDataParsedModel>

    /**
     * Returns the list directly rather than a NetworkResponse, and may return null.
     */
    @Throws(ZCException::class)
    suspend fun getLookupFilters(report: ZCReport): List<ZCFilter>?

    @Throws(JSONException::class)
    suspend fun loadKanbanColumnRecords(
        comp: ZCComponent, zcReport: ZCReport, zcKanbanColumns: List<ZCKanbanColumn>,
        isLoadMoreRecords: Boolean, isReloadKanbanColumns: Boolean,
        isLoadMoreKanbanColumn: Boolean, reportRequestQuery: ReportRequestQuery
    ): NetworkResponse<ReportDataParsedModel>
}
