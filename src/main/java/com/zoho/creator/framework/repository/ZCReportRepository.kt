/*
 * Fetches report definitions and record pages, choosing between a local cache and a remote source.
 * The public entry points first turn a missing or client-supplied query into a concrete one (page
 * range, cursor, calendar month, map area or single-record summary). Each fetch then follows the
 * same path: read the cache when offline or when asked, if the component is cached; otherwise call
 * the remote source. On success the result is stored when cachable; on a network-unavailable
 * failure it falls back to the cache. With no local source, nothing is cached and every call goes
 * to the network.
 */
package com.zoho.creator.framework.repository

import com.zoho.creator.framework.dagger.UserScope
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn
import com.zoho.creator.framework.model.components.report.type.ZCBaseReport
import com.zoho.creator.framework.model.components.report.type.ZCCalendarReport
import com.zoho.creator.framework.model.components.report.type.ZCKanbanReport
import com.zoho.creator.framework.model.components.report.type.ZCListReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.repository.datasource.local.report.ZCReportLocalDataSource
import com.zoho.creator.framework.repository.datasource.remote.ZCReportRemoteDataSource
import com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report.CalendarQuery
import com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report.ClientRequestQuery
import com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report.CursorBasedListReportQuery
import com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report.IndexedListReportQuery
import com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report.MapReportQuery
import com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report.RecordSummaryQuery
import com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report.ReportRequestQuery
import com.zoho.creator.framework.utils.NetworkResponse
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel

import java.util.Calendar

import javax.inject.Inject

/**
 * One instance per user scope. localDataSource may be null, in which case
 * componentAvailableInCache is always false and results come straight from the network.
 */
@UserScope
class ZCReportRepository @Inject constructor(
    private val remoteDataSource: ZCReportRemoteDataSource,
    private val localDataSource: ZCReportLocalDataSource?
) {

    suspend fun getReport(
        comp: ZCComponent,
        isNetworkAvailable: Boolean,
        fetchFromCache: Boolean,
        requestQuery: ReportRequestQuery?
    ):ZCBaseReport?{
        // A null query or a ClientRequestQuery is replaced by one derived from the component,
        // which takes only the client's page size and criteria params. Any other query type is
        // passed through unchanged.
        return getReportInternal(
            comp,
            isNetworkAvailable,
            fetchFromCache,
            if (requestQuery == null || requestQuery is ClientRequestQuery) createRequestQueryForComponent(comp,requestQuery) else requestQuery
        )
    }

    private suspend fun getReportInternal(
        comp: ZCComponent,
        isNetworkAvailable: Boolean,
        fetchFromCache: Boolean,
        reportRequestQuery: ReportRequestQuery?
    ): ZCBaseReport? {
        // The offline flag is passed so the local source can decide whether its copy is usable
        // offline. This defaults to false when there is no local source.
        var componentAvailableInCache = localDataSource?.isAvailableInCache(!isNetworkAvailable, comp)
            ?: false
        // The cache is read first only when offline or when the caller asks for it. If nothing is
        // cached, the network is still tried even when offline, so the failure branch below
        // decides the outcome.
        if (!isNetworkAvailable || fetchFromCache) {
            if (componentAvailableInCache) {
                return localDataSource?.getReport(forceUseOfflineCache = !isNetworkAvailable, componentModel = comp)
            }
        }
        val networkResonse = remoteDataSource.getReport(
            componentModel = comp,
            requestQuery = reportRequestQuery ?: ReportRequestQuery()
        )
        if(networkResonse.isFailure()){
            // A failure is rethrown unless it is a network-unavailable error and a cached copy
            // exists. In that case control falls through to the cache read at the end.
            if (!networkResonse.exception.isNetworkUnAvailableException || !componentAvailableInCache) {
                throw networkResonse.exception!!
            }
        } else {
            if(localDataSource == null){
                return networkResonse.value
            }
            // Components with a criteria formula are not stored, so later cache reads never return
            // filtered data as if it were the full report.
            if (isCachable(comp, null, reportRequestQuery)) {
                localDataSource?.saveReportInCache(
                    componentModel = comp,
                    reportFetchedFromNetwork = networkResonse as NetworkResponse<ZCBaseReport>
                )
            }
            return networkResonse.value
        }
        // Reached only after a network-unavailable failure while the component is cached.
        return localDataSource?.getReport(forceUseOfflineCache = !isNetworkAvailable, componentModel = comp)
    }

    suspend fun getRecords(
        comp: ZCComponent,
        report: ZCReport,
        isNetworkAvailable: Boolean,
        fetchFromCache: Boolean,
        requestQuery: ReportRequestQuery?
    ): ReportDataParsedModel {
        // Works like getReport, but the default query is built from the report's current state,
        // such as loaded record count, cursor or calendar month.
        return getRecords(
            comp,
            report,
            if (requestQuery == null || requestQuery is ClientRequestQuery) createRequestQueryForFetchRecords(
                report,
                requestQuery
            ) else requestQuery,
            isNetworkAvailable,
            fetchFromCache
        )
    }

    /**
     * Same cache-or-network flow as getReportInternal, applied to records. reportRequestQuery must
     * be non-null whenever the network is called.
     */
    suspend fun getRecords(
        comp: ZCComponent,
        report: ZCReport,
        reportRequestQuery: ReportRequestQuery?,
        isNetworkAvailable:Boolean,
        fetchFromCache: Boolean,
    ):ReportDataParsedModel{
        var componentAvailableInCache = localDataSource?.isAvailableInCache(!isNetworkAvailable, comp)
            ?: false
        if (!isNetworkAvailable || fetchFromCache) {
            if (componentAvailableInCache) {
                // The cached records are asserted non-null because availability was just
                // confirmed.
                return localDataSource?.getRecords(
                    !isNetworkAvailable,
                    comp,
                    report,
                    reportRequestQuery
                )!!
            }
        }
        val networkResonse = remoteDataSource.getRecords(
            application=comp,
            report=report,
            requestQuery=reportRequestQuery!!
        )
        if(networkResonse.isFailure()){
            if (!networkResonse.exception.isNetworkUnAvailableException || !componentAvailableInCache) {
                throw networkResonse.exception!!
            }
        } else {
            if(localDataSource == null){
                return networkResonse.value
            }
            if (isCachable(comp, report, reportRequestQuery)) {
                localDataSource?.storeRecordsInOffline(
                    application = comp,
                    report=report,
                    recordsFetchedFromNetwork = networkResonse as NetworkResponse<ReportDataParsedModel>
                )
            }
            return networkResonse.value
        }
        return localDataSource?.getRecords(
            !isNetworkAvailable,
            comp,
            report,
            reportRequestQuery
        )!!
    }

    suspend fun loadKanbanColumnRecords(
        zcComponent: ZCComponent,
        report: ZCKanbanReport,
        zcKanbanColumns: List<ZCKanbanColumn>,
        isNetworkAvailable: Boolean,
        isLoadMoreRecords: Boolean,
        isReloadKanbanColumns: Boolean,
        isLoadMoreKanbanColumn: Boolean,
        fetchFromCache: Boolean,
    ): ReportDataParsedModel {
        // Unlike the other fetches, availability is checked without the offline flag. The cache
        // path depends only on fetchFromCache, not on network state.
        var componentAvailableInCache = localDataSource?.isAvailableInCache(false, zcComponent)
            ?: false
        if (fetchFromCache && componentAvailableInCache) {
            return localDataSource!!.loadKanbanColumnRecords(
                zcComponent,
                report,
                zcKanbanColumns,
                isLoadMoreRecords,
                isReloadKanbanColumns,
                isLoadMoreKanbanColumn
            )!!
        }
        // When loading more records, the next page starts after the first column's loaded records.
        // For example, 20 records already shown gives start 21 and count 20. Otherwise the first
        // 20 are requested.
        val indexedListReportQuery: IndexedListReportQuery =
            if (isLoadMoreRecords && zcKanbanColumns.isNotEmpty()) {
                IndexedListReportQuery(
                    zcKanbanColumns[0].records.size + 1,
                    20
                )
            } else {
                IndexedListReportQuery(1, 20)
            }
        val networkResponse = remoteDataSource.loadKanbanColumnRecords(
            zcComponent,
            report,
            zcKanbanColumns,
            isLoadMoreRecords,
            isReloadKanbanColumns,
            isLoadMoreKanbanColumn,
            indexedListReportQuery
        )
        if (networkResponse.isFailure()) {
            if (!networkResponse.exception.isNetworkUnAvailableException || !componentAvailableInCache) {
                throw networkResponse.exception!!
            }
        } else {
            if(localDataSource == null){
                return networkResponse.value as ReportDataParsedModel
            }
            // The query here is always indexed, never a RecordSummaryQuery, so cachability depends
            // only on the component's queryString.
            if (isCachable(zcComponent, report, indexedListReportQuery)) {
                localDataSource?.storeRecordsInOffline(
                    application = zcComponent,
                    report = report,
                    recordsFetchedFromNetwork = networkResponse as NetworkResponse<ReportDataParsedModel>
                )
            }
            return networkResponse.value as ReportDataParsedModel
        }
        // Reached only after a network-unavailable failure with the component cached.
        return localDataSource!!.loadKanbanColumnRecords(
            zcComponent,
            report,
            zcKanbanColumns,
            isLoadMoreRecords,
            isReloadKanbanColumns,
            isLoadMoreKanbanColumn
        )!!
    }

    /**
     * The trailing non-null assertion means a report matching none of the cases below throws
     * instead of returning a query.
     */
    private fun createRequestQueryForFetchRecords(
        report: ZCReport,
        requestQuery: ReportRequestQuery?
    ): ReportRequestQuery {
        return if (report is ZCCalendarReport) {
            val calendar = Calendar.getInstance()
            // Year and month are written into a lenient Calendar and read back, so an out-of-range
            // month rolls over. For example, month 12 of a year is read back as month 0 of the
            // following year.
            calendar[Calendar.YEAR] = report.getRecordsMonthYear()!!.two!!.toInt()
            calendar[Calendar.MONTH] = report.getRecordsMonthYear()!!.one!!.toInt()
            calendar[Calendar.DATE] = calendar.getActualMinimum(Calendar.DATE)
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0
            CalendarQuery(calendar[Calendar.MONTH], calendar[Calendar.YEAR])
        } else if (report.type == ZCComponentType.MAP) {
            MapReportQuery(
                report.latitude,
                report.longitude,
                report.mapRadius,
                report.distanceUnit
            )
        } else if (report.isNotificationView) {
            // A notification view fetches the summary of just the selected record, which must
            // already be set.
            RecordSummaryQuery(report.selectedNotificationRecId!!)
        } else if (report is ZCListReport) {
            // -1 marks "no client page size", in which case 50 is used.
            val pageSize =
                    if (requestQuery is ClientRequestQuery && requestQuery.pageSizeFromClient != -1) requestQuery.pageSizeFromClient else 50
            if (report.nextRecordSetCursor != null) { //nextRecordSetCursor will have some valid value if cursor based pagination is required.
                CursorBasedListReportQuery(report.nextRecordSetCursor!!)
            } else {
                // The next page starts after the records already loaded. For example, 50 loaded
                // gives start 51.
                IndexedListReportQuery(report.records.size + 1, pageSize)
            }
        } else {
            null
        }!!
    }

    /**
     * Builds the first-page query for a component before any report state exists. Paging always
     * starts at index 1 here.
     */
    private fun createRequestQueryForComponent(
        app: ZCComponent,
        requestQuery: ReportRequestQuery?
    ): ReportRequestQuery? {
        val requestQueryForComponent: ReportRequestQuery? =
            if (app.type == ZCComponentType.MAP) {
                // Explicit coordinates are sent only when the location is not custom and at least
                // one coordinate is non-zero. Otherwise latitude and longitude are null, and only
                // the radius and unit are passed.
                if (!app.isCustomLocation && (app.latitude != 0.0 || app.longitude != 0.0)) {
                    MapReportQuery(app.latitude, app.longitude, app.mapRadius, app.distanceUnit)
                } else {
                    MapReportQuery(null, null, app.mapRadius, app.distanceUnit)
                }
            } else {
                if (app.isListReportComponent()) {
                    val pageSize =
                        if (requestQuery is ClientRequestQuery && requestQuery.pageSizeFromClient != -1) requestQuery.pageSizeFromClient else 50
                    IndexedListReportQuery(1, pageSize)
                } else if (app.type == ZCComponentType.KANBAN) {
                    IndexedListReportQuery(1, 20)
                } else {
                    null
                }
            }
        // Client criteria are carried onto whichever concrete query was chosen.
        if (requestQueryForComponent != null && requestQuery is ClientRequestQuery) {
            requestQueryForComponent.criteriaParams = requestQuery.criteriaParams
        }
        // For component types with no specific query, a client query still yields a plain query
        // holding only its criteria. Without a client query, null is returned.
        if (requestQueryForComponent == null && requestQuery is ClientRequestQuery) {
            val reportRequestQuery = ReportRequestQuery()
            reportRequestQuery.criteriaParams = requestQuery.criteriaParams
            return reportRequestQuery
        }
        return requestQueryForComponent
    }

    /**
     * Storing is refused when the component has a non-empty criteria formula. It is also refused
     * for single-record summary requests, so partial results never replace the cached report.
     */
    private fun isCachable(
        componentModel: ZCComponent,
        report: ZCReport?,
        requestQuery: ReportRequestQuery?
    ): Boolean {
        val criteriaFormula = componentModel.queryString
        return !(criteriaFormula != null && criteriaFormula.isNotEmpty()) && requestQuery !is RecordSummaryQuery
    }
}
