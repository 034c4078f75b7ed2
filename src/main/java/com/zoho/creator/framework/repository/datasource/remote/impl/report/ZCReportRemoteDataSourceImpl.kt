/*
 * Fetches report definitions and report records from the server and wraps each outcome in a
 * NetworkResponse stamped with the time the request started. getParamsForRequestQuery builds the
 * query-specific parameters, which getParamsToFetchReport (viewmeta=true) or
 * getParamsToFetchRecords (viewmeta=false) extend before CreatorNetworkUtil.getReportResponse is
 * called with API version V2. getReport then merges lookup filter options into the parsed report
 * and applies the component's query string and criteria to it. Record fetches, including kanban
 * columns, share getRecordsInternal, which can take a custom parser in place of the default one.
 */
package com.zoho.creator.framework.repository.datasource.remote.impl.report

import com.zoho.creator.framework.api.APILayerVersion
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.report.ZCFilter
import com.zoho.creator.framework.model.components.report.ZCFilterValue
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn
import com.zoho.creator.framework.model.components.report.type.ZCBaseReport
import com.zoho.creator.framework.model.components.report.type.ZCCalendarReport
import com.zoho.creator.framework.model.components.report.type.ZCListReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.repository.datasource.remote.ZCReportRemoteDataSource
import com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report.CalendarQuery
import com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report.CursorBasedListReportQuery
import com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report.IndexedListReportQuery
import com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report.ListReportQuery
import com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report.MapReportQuery
import com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report.RecordSummaryQuery
import com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report.ReportRequestQuery
import com.zoho.creator.framework.utils.APIVersion
import com.zoho.creator.framework.utils.BasicNameValuePair
import com.zoho.creator.framework.utils.CreatorNetworkUtil
import com.zoho.creator.framework.utils.NetworkResponse
import com.zoho.creator.framework.utils.NetworkResponseParserUtil
import com.zoho.creator.framework.utils.ZCURL
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.framework.utils.api.ApiLayerUtil
import com.zoho.creator.framework.utils.components.report.ReportQueryStringParser
import com.zoho.creator.framework.utils.parser.components.report.ReportDataParser
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel
import com.zoho.creator.framework.utils.parser.components.report.model.RequestQueryState

import javax.inject.Inject

import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds no fields, so each call works only on its arguments and the parameter list it builds.
 */
class ZCReportRemoteDataSourceImpl @Inject constructor() : ZCReportRemoteDataSource {
    /**
     * Only ZCException is converted into a failure response; any other exception propagates to the
     * caller.
     */
    override suspend fun getReport(
        zcComponent: ZCComponent,
        reportRequestQuery: ReportRequestQuery
    ): NetworkResponse<ZCBaseReport> {
        var mRequestPerformedAt: Long
        var networkResponse: NetworkResponse<ZCBaseReport>? = null
        // The same version is passed to both the request and the parser, so the two must stay in
        // step.
        val megaListingAPIVersion = APIVersion.V2
        // Taken before the parameters are built and reported in both the success and the failure
        // response.
        mRequestPerformedAt = System.currentTimeMillis()
        // When criteriaParams is non-null, getParamsToFetchReport appends it together with
        // setCriteria=true.
        val params = getParamsToFetchReport(
            zcComponent, reportRequestQuery,
            reportRequestQuery?.criteriaParams
        )
        try {
            // The last argument is passed as false here, while getRecordsInternal passes the
            // report's isIntegrationForm in this slot.
            val response = CreatorNetworkUtil.getReportResponse(
                megaListingAPIVersion,
                zcComponent, params, false
            )
            var report = NetworkResponseParserUtil.parseZCReportNetworkResponseWithData(
                megaListingAPIVersion,
                zcComponent, response, RequestQueryState(reportRequestQuery)
            )
            // A null parse result is raised as a ZCException with code 2, which the catch below
            // turns into a failure response.
            if (report == null) {
                val zcException = ZCException(
                    ZOHOCreator.getResourceString()
                        .getString("an_error_has_occured"), 2, ""
                )
                throw zcException.setApiDetails("Fetch Report", null)
            }
            report!! // making non null explicitly
            if (report is ZCReport) {
                // A record summary query asks for a single record (fromIDX=1, toIDX=1), so when 0
                // or 1 records come back, that count becomes the total; for example, one record
                // sets totalNoOfRecords to 1.
                if (reportRequestQuery is RecordSummaryQuery && report is ZCListReport) {
                    if (report.records.size <= 1) {
                        report.totalNoOfRecords =
                            report.records.size
                    }
                }
                // Record summary fetches skip the extra network call that refreshes lookup filter
                // options.
                if (reportRequestQuery !is RecordSummaryQuery) {
                    loadLookupFilters(report)
                }
                if (report is ZCCalendarReport) {
                    ZOHOCreatorReportUtil.setDefaultDateFromQueryParams(zcComponent)
                }
                // Combines the component's query string with the encoded criteria; for example,
                // "a=1" plus criteria gives "a=1&" followed by the encoded criteria. If the query
                // string is empty, only the encoded criteria are used. If there are no criteria, a
                // trailing "&" remains after a non-empty query string.
                val queryString = zcComponent.queryString
                var params =
                    if (queryString.isNullOrEmpty().not()) queryString else null
                if (reportRequestQuery != null) {
                    if (params != null) {
                        params += "&"
                    }
                    if (reportRequestQuery.criteriaParams?.isNotEmpty() == true) {
                        if (params.isNullOrEmpty().not())
                            params += ZCURL.getEncodedParamsToString(reportRequestQuery.criteriaParams)
                        else
                            params = ZCURL.getEncodedParamsToString(reportRequestQuery.criteriaParams)
                    }
                }
                // The query string parser is applied to the report only when there is something to
                // parse.
                if (params.isNullOrEmpty().not()) {
                    ReportQueryStringParser().parseQueryString(report, params)
                }
                report.shouldStoredInOffline = zcComponent.shouldStoredInOffline
            }
            return NetworkResponse.success(
                valueObj = report,
                response = response,
                networkInitiatedTime = mRequestPerformedAt
            )
        } catch (e: ZCException) {
            // The failure keeps the same start time as a success would, so callers can compare the
            // timing of both outcomes.
            networkResponse = NetworkResponse.failure<ZCBaseReport>(
                exception = e,
                networkInitiatedTime = mRequestPerformedAt

            )
        }
        // Reached only through the catch block, so networkResponse has been assigned by this
        // point.
        return networkResponse!!
    }

    /**
     * Delegates to ZOHOCreatorReportUtil with the report's own app; loadLookupFilters treats a
     * null result as "nothing to merge".
     */
    override suspend fun getLookupFilters(report: ZCReport): List<ZCFilter>? {
        return ZOHOCreatorReportUtil.getAllLookupAutoFilterOptions(
            zcApp = report.zcApp,
            report = report
        )
    }

    /**
     * Uses the default records parser, because no custom parse function is passed.
     */
    override suspend fun getRecords(
        zcComponent: ZCComponent,
        zcReport: ZCReport,
        reportRequestQuery: ReportRequestQuery
    ): NetworkResponse<ReportDataParsedModel> {

        return getRecordsInternal(
            zcComponent, zcReport,
            getParamsToFetchRecords(zcComponent, zcReport, reportRequestQuery),
            reportRequestQuery, null
        )
    }

    /**
     * When parseListValues is non-null, it replaces NetworkResponseParserUtil entirely, and
     * reportRequestQuery is then not used for parsing.
     */
    private suspend fun getRecordsInternal(
        zcComponent: ZCComponent,
        zcReport: ZCReport,
        params: List<BasicNameValuePair>,
        reportRequestQuery: ReportRequestQuery?,
        parseListValues: ((String) -> ReportDataParsedModel?)?,
    ): NetworkResponse<ReportDataParsedModel> {
        var mRequestPerformedAt: Long
        var networkResponse: NetworkResponse<ReportDataParsedModel>? = null
        val megaListingAPIVersion = APIVersion.V2
        mRequestPerformedAt = System.currentTimeMillis()
        try {
            // toMutableList hands the network layer a copy, so changes it makes do not alter the
            // caller's list.
            val response = CreatorNetworkUtil.getReportResponse(
                megaListingAPIVersion,
                zcComponent, params.toMutableList(), zcReport.isIntegrationForm
            )
            val data =
                if (parseListValues != null) parseListValues(response) else NetworkResponseParserUtil.parseReportRecordsResponse(
                megaListingAPIVersion,
                zcReport, response, RequestQueryState(reportRequestQuery)
            )
            // Runs only after a successful parse; a ZCException from the request or the parser
            // skips it.
            ZOHOCreatorReportUtil.setLinkNameInRecordListingXML(zcReport, false)
            return NetworkResponse.success(valueObj = data, response = response,
                networkInitiatedTime =  mRequestPerformedAt)
        } catch (e: ZCException) {
            networkResponse = NetworkResponse.failure<ReportDataParsedModel>(
                exception = e,
                networkInitiatedTime = mRequestPerformedAt
            )
        }
        return networkResponse!!
    }

    /**
     * Sends the given kanban columns as one JSON array and parses the reply with ReportDataParser,
     * which receives isReloadKanbanColumns.
     */
    override suspend fun loadKanbanColumnRecords(
        comp: ZCComponent,
        zcReport: ZCReport,
        zcKanbanColumns: List<ZCKanbanColumn>,
        isLoadMoreRecords: Boolean,
        isReloadKanbanColumns: Boolean,
        isLoadMoreKanbanColumn: Boolean,
        reportRequestQuery: ReportRequestQuery
    ): NetworkResponse<ReportDataParsedModel> {
        val params = getParamsToFetchRecords(comp, zcReport, reportRequestQuery)
        val categoriesArray = JSONArray()
        // Each column becomes an object with title, key and valType; for example, two columns
        // produce an array of two such objects in the same order.
        for (kanbanCol in zcKanbanColumns) {
            val categoriesObject = JSONObject()
            categoriesObject.put("title", kanbanCol.kanbanColumntitle)
            categoriesObject.put("key", kanbanCol.kanbanColumnKey)
            categoriesObject.put("valType", kanbanCol.valueType)
            categoriesArray.put(categoriesObject)
        }
        params.add(BasicNameValuePair("categoriesArray", categoriesArray.toString()))
        // Null is passed as the query because the lambda builds its own RequestQueryState from
        // reportRequestQuery.
        return getRecordsInternal(comp, zcReport, params,
            null, parseListValues = { serverResponse ->
                ReportDataParser.parseReportData(
                    serverResponse,
                    zcReport,
                    isReloadKanbanColumns,
                    RequestQueryState(
                        reportRequestQuery
                    )
                )
            })
    }
    /**
     * Merges freshly fetched lookup filter options into the report's existing filters, and runs
     * only from API layer V2.0.0 onward or when the report has a lookup filter field.
     */
    private suspend fun loadLookupFilters(report: ZCBaseReport) {
        val isSinceV2 =
            ApiLayerUtil.sinceVersion(APILayerVersion.V2_0_0)
        if (report is ZCReport && (isSinceV2 || report.hasLookupFilterField)) {
            val filters = getLookupFilters(report)
            if (filters != null) {
                for (updatedFilter in filters) {
                    // Fetched filters with no existing filter of the same link name are ignored.
                    val oldFilter = report.getFilters()
                        .find { it.filterLinkName == updatedFilter.filterLinkName }
                    // Before V2, only filters flagged as lookup fields are updated.
                    if (oldFilter != null && (isSinceV2 || oldFilter.isLookupField)) {
                        oldFilter.isSaturated = updatedFilter.isSaturated
                        oldFilter.setOptionsDigest(updatedFilter.optionsDigest)
                        // Matches are collected first and removed after the loops, because
                        // removing from preselectedValuesNotLoaded while iterating it would throw
                        // a ConcurrentModificationException.
                        val removableList = ArrayList<ZCFilterValue>()
                        // For example, with pending preselections A and B and fetched values A and
                        // C, fetched A is marked selected, only B stays pending, and A and C are
                        // added to the filter.
                        for (oldPreSelectedValue in oldFilter.preselectedValuesNotLoaded) {
                            for (updatedFilterValue in updatedFilter.values) {
                                if (oldPreSelectedValue.value == updatedFilterValue.value) {
                                    updatedFilterValue.isSelected = true
                                    removableList.add(oldPreSelectedValue)
                                }
                            }
                        }
                        oldFilter.preselectedValuesNotLoaded.removeAll(removableList)
                        oldFilter.addMoreValues(updatedFilter.values)
                    }
                }
            }
        }
    }

    /**
     * Chooses between setCriteria and isoffline from the report type and the query. Calendar and
     * timeline reports always send setCriteria=true, map and record summary queries add neither,
     * and other queries send isoffline=true for load-more fetches, inline components or a
     * non-empty query string, and setCriteria=true otherwise.
     */
    private fun getParamsToFetchRecords(
        comp: ZCComponent,
        zcReport: ZCReport, reportRequestQuery: ReportRequestQuery?
    ): ArrayList<BasicNameValuePair> {
        val params = getParamsForRequestQuery(reportRequestQuery)
        var isCriteriaParamAdded = false
        var shouldAddCriteriaParam =
            zcReport.type == ZCComponentType.CALENDAR || zcReport.type == ZCComponentType.TIMELINE
        if (shouldAddCriteriaParam) {
            params.add(BasicNameValuePair("setCriteria", "true"))
        } else if (reportRequestQuery is MapReportQuery || reportRequestQuery is RecordSummaryQuery) {
            // do nothing
        } else {
            val queryString = comp.queryString
            if ((reportRequestQuery is ListReportQuery && reportRequestQuery.isLoadMoreFetch()) ||
                comp.isInlineComponent ||
                !queryString.isNullOrEmpty()
            ) {
                params.add(BasicNameValuePair("isoffline", "true"))
            } else {
                params.add(BasicNameValuePair("setCriteria", "true"))
                isCriteriaParamAdded = true
            }
        }
        // For calendar and timeline reports the flag passed on stays false, even though
        // setCriteria=true was sent; only the last branch above sets it to true.
        shouldAddCriteriaParam = isCriteriaParamAdded
        ZOHOCreatorReportUtil.addCriteriaParamsForRecordsFetch(
            zcReport,
            shouldAddCriteriaParam, params
        )
        // Unlike report fetches, record fetches add the component's query params only for internal
        // components or those marked to always include them.
        if (comp.isInternalComponent || comp.isNeedToIncludeQueryAlways) {
            ZOHOCreatorReportUtil.checkAndAddQueryParamsToParams(comp, params)
        }
        // Record fetches ask for no view metadata, while getParamsToFetchReport asks for it.
        params.add(BasicNameValuePair("viewmeta", "false"))
        return params
    }

    private fun getParamsToFetchReport(
        comp: ZCComponent,
        reportRequestQuery: ReportRequestQuery?,
        criteriaParams: List<BasicNameValuePair>? = null
    ): ArrayList<BasicNameValuePair> {
        val params = getParamsForRequestQuery(reportRequestQuery)
        // Record summary queries already carry isoffline=true from getParamsForRequestQuery, so it
        // is not added a second time here.
        if (reportRequestQuery !is RecordSummaryQuery) {
            if (comp.isInlineComponent || comp.queryString.isNullOrEmpty().not()) {
                params.add(BasicNameValuePair("isoffline", "true"))
            }
        }
        // A null list adds no setCriteria, while an empty non-null list still adds
        // setCriteria=true with no criteria.
        if (criteriaParams != null) {
            params.addAll(criteriaParams)
            params.add(BasicNameValuePair("setCriteria", "true"))
        }
        ZOHOCreatorReportUtil.checkAndAddQueryParamsToParams(comp, params)
        params.add(BasicNameValuePair("viewmeta", "true"))
        return params
    }

    /**
     * The first matching query type wins, so an IndexedListReportQuery never reaches the cursor
     * check; a null query or any other type yields an empty list.
     */
    private fun getParamsForRequestQuery(reportRequestQuery: ReportRequestQuery?): ArrayList<BasicNameValuePair> {
        val urlParameters: ArrayList<BasicNameValuePair> = ArrayList()
        if(reportRequestQuery is RecordSummaryQuery){
            // fromIDX and toIDX are both 1, so only the record named by recordId is requested.
            urlParameters.add(BasicNameValuePair("fromIDX", "1"))
            urlParameters.add(BasicNameValuePair("toIDX", "1"))
            urlParameters.add(
                BasicNameValuePair(
                    "recordId",
                    reportRequestQuery.recordId
                )
            )
            urlParameters.add(BasicNameValuePair("isoffline", "true"))
        }else if (reportRequestQuery is IndexedListReportQuery) {
            // toIDX carries the limit as it stands; for example, fromIndex 21 with limit 20 sends
            // fromIDX=21 and toIDX=20.
            urlParameters.add(
                BasicNameValuePair(
                    "fromIDX",
                    reportRequestQuery.fromIndex.toString()
                )
            )
            urlParameters.add(
                BasicNameValuePair(
                    "toIDX",
                    reportRequestQuery.limit.toString()
                )
            )
        } else if (reportRequestQuery is MapReportQuery) {
            val latitude = reportRequestQuery.latitude
            val longitude = reportRequestQuery.longitude
            // Coordinates are sent only when both are known, while distance and units are always
            // sent.
            if (latitude != null && longitude != null) {
                urlParameters.add(
                    BasicNameValuePair(
                        "zc-latitude",
                        latitude.toString()
                    )
                )
                urlParameters.add(
                    BasicNameValuePair(
                        "zc-longitude",
                        longitude.toString()
                    )
                )
            }
            urlParameters.add(
                BasicNameValuePair(
                    "zc-distance",
                    reportRequestQuery.radius
                )
            )
            urlParameters.add(
                BasicNameValuePair(
                    "zc-units",
                    reportRequestQuery.units.toString()
                )
            )
        } else if (reportRequestQuery is CalendarQuery) {
            // Month and year are sent exactly as their toString values, with no reformatting.
            urlParameters.add(
                BasicNameValuePair(
                    "month",
                    reportRequestQuery.month.toString()
                )
            )
            urlParameters.add(
                BasicNameValuePair(
                    "year",
                    reportRequestQuery.year.toString()
                )
            )
        } else {
            // Only cursor-based list queries add record_cursor; any other query reaching this
            // branch adds no parameters.
            if (reportRequestQuery is CursorBasedListReportQuery) {
                urlParameters.add(BasicNameValuePair("record_cursor", reportRequestQuery.cursor))
            }
        }
        return urlParameters
    }
}
