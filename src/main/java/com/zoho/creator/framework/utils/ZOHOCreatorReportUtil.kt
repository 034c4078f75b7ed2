/*
 * Gathers report operations on one object. It loads report objects through the report repository,
 * pages records and kanban columns, and turns report state (filters, sort, group, column
 * conditions, hidden columns) into request name-value pairs. It also builds default record actions
 * and listing layouts, and calls the record, comment, file, export and AR model endpoints. Most
 * network methods build a URL pair through ReportAPI.V2 or FormAPI.V2, send it with NetworkUtil
 * and hand the response text to a JSON parser. Linked and related reports are resolved by walking
 * baseLookupField and baseReport links to the owning report, and that same walk feeds the linked
 * view info sent with file, AR and subform requests.
 */
package com.zoho.creator.framework.utils

import com.zoho.creator.framework.api.ReportAPI
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.type.ZCBaseReport
import com.zoho.creator.framework.model.components.report.type.ZCCalendarReport
import com.zoho.creator.framework.model.components.report.type.ZCKanbanReport
import com.zoho.creator.framework.model.components.report.type.ZCListReport
import com.zoho.creator.framework.model.components.report.type.ZCMapReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report.ClientRequestQuery
import com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report.RecordSummaryQuery
import com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report.ReportRequestQuery
import org.json.JSONException
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCCondition
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel
import org.json.JSONObject
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn
import org.json.JSONArray
import com.zoho.creator.framework.api.APILayerVersion
import com.zoho.creator.framework.api.FormAPI
import com.zoho.creator.framework.configuration.app.PortalAppConfig
import com.zoho.creator.framework.model.components.form.FormActionResult
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCCell
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordAction
import com.zoho.creator.framework.model.components.report.ZCRecordActionType
import com.zoho.creator.framework.utils.api.ApiLayerUtil
import com.zoho.creator.framework.model.components.page.ZCHtmlTag
import com.zoho.creator.framework.model.components.report.ZCColumnAggregateData
import android.util.Log
import com.zoho.creator.framework.model.conversation.ZCComment
import com.zoho.creator.framework.model.conversation.ZCCommentContent
import com.zoho.creator.framework.model.conversation.ZCCommentFetchType
import com.zoho.creator.framework.model.conversation.ZCCommentsUrlParams
import com.zoho.creator.framework.model.conversation.ZCConversation
import com.zoho.creator.framework.model.conversation.ZCUser
import com.zoho.creator.framework.model.components.report.type.ZCRelatedReport
import com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report.IndexedListReportQuery
import com.zoho.creator.framework.utils.parser.components.report.ReportDataParser
import com.zoho.creator.framework.utils.parser.components.report.ReportMetaDataParser
import com.zoho.creator.framework.utils.parser.components.report.model.ReferencedViewDataState
import com.zoho.creator.framework.utils.parser.components.report.model.RelatedDatablockViewDataState
import com.zoho.creator.framework.utils.parser.components.report.model.RequestQueryState
import java.util.Calendar
import com.zoho.creator.framework.model.components.report.ExportConfig
import com.zoho.creator.framework.model.components.report.SubFormReportProperties
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.type.ZCPivotReport
import java.util.ArrayList
import java.util.Collections
import android.util.Base64
import com.zoho.creator.framework.model.ar.ARModel
import com.zoho.creator.framework.model.components.report.ZCFilePreviewInfo
import com.zoho.creator.framework.model.components.report.ZCFilter
import com.zoho.creator.framework.utils.constants.APIHeaderConstants

// Loads reports and records, builds report objects for components, and duplicates or deletes records.
object ZOHOCreatorReportUtil {

    /**
     * Returns the ZCReport instance for the given component.
     * @param isNetworkAvailable Whether the network is available.
     * @param zcComponent The component of the report.
     * @param pageSize The page size requested by the client.
     * @return The ZCReport instance.
     */
    @Throws(ZCException::class, CloneNotSupportedException::class)
    suspend fun getReport(isNetworkAvailable: Boolean, zcComponent: ZCComponent, pageSize: Int = -1): ZCReport {
        // Delegates with cache loading off and no criteria. The cast to ZCReport throws
        // ClassCastException when the component resolves to a base report that is not a ZCReport.
        return getReportNew(isNetworkAvailable, zcComponent, pageSize, false) as ZCReport
    }

    /**
     * Loads a report of any kind through the private getReport, then applies the offline form and
     * offline view settings below to ZCReport results only. criteriaParams go into the client
     * request query. The cache is read only when the app allows caching and
     * loadFromCacheIfAvailable is true.
     */
    @Throws(ZCException::class, CloneNotSupportedException::class)
    suspend fun getReportNew(
        isNetworkAvailable: Boolean,
        zcComponent: ZCComponent,
        pageSize: Int = -1,
        loadFromCacheIfAvailable: Boolean = false,
        criteriaParams: List<BasicNameValuePair>? = null
    ): ZCBaseReport {
        try {
            val zcBaseReport = getReport(zcComponent, isNetworkAvailable, null, false, pageSize, loadFromCacheIfAvailable, criteriaParams)
            if (zcBaseReport is ZCReport) {
                // An offline view needs both no network and a report the repository did not mark
                // as cached. For example, an offline load served from cache is not treated as an
                // offline view, so its offline flags stay untouched.
                val isOfflineView = !isNetworkAvailable && !zcBaseReport.isCachedReport
                // When the component has an offline form link name, that name replaces the
                // report's base form link name and offline record actions are added, whether or
                // not the network is up.
                if (zcComponent.offlineFormLinkName != null) {
                    zcBaseReport.offlineFormLinkName = zcComponent.offlineFormLinkName
                    zcBaseReport.baseFormLinkName = zcComponent.offlineFormLinkName?:""
                    zcBaseReport.addExtraRecordActionsForOffline()
                }
                if (isOfflineView) {
                    zcBaseReport.setUserViewingOfflineView(ZOHOCreatorReportUtil.isUserViewingOfflineView(zcBaseReport))
                    zcBaseReport.setShowingOfflineView(true)
                    zcBaseReport.isStoredInOffline = true
                }
            }
            return zcBaseReport
        } catch (ex: ZCException) {
            // For a failure with type code 1 on a component that has an offline form link name, a
            // bare report object is built with getReportObjectForComponent and given the offline
            // form names and actions. The original exception is then rethrown in every case.
            if (zcComponent.offlineFormLinkName != null && ex.type == 1) {
                val zcBaseReport = getReportObjectForComponent(zcComponent.zcApp, zcComponent.type!!,
                    zcComponent.componentLinkName, zcComponent.componentName, null)

                zcBaseReport.offlineFormLinkName = (zcComponent.offlineFormLinkName)
                zcBaseReport.baseFormLinkName = (zcComponent.offlineFormLinkName?:"")
                zcBaseReport.addExtraRecordActionsForOffline()
            }
            throw ex
        }
    }

    /**
     * Creates an empty report object of the class that matches the component type, without any
     * network call. KANBAN, CALENDAR and MAP get their own classes, and every other type, for
     * example GRID or TIMELINE, becomes a ZCListReport. The query string is stored as given, null
     * included.
     */
    fun getReportObjectForComponent(
        zcApp: ZCApplication,
        type: ZCComponentType,
        componentLinkName: String,
        componentDisplayName: String,
        queryString: String?
    ): ZCReport {
        var zcReport: ZCReport
        when (type) {
            ZCComponentType.KANBAN -> zcReport = ZCKanbanReport(zcApp, type, componentDisplayName, componentLinkName)
            ZCComponentType.CALENDAR -> zcReport = ZCCalendarReport(zcApp, type, componentDisplayName, componentLinkName)
            ZCComponentType.MAP -> zcReport = ZCMapReport(zcApp, type, componentDisplayName, componentLinkName)
            else -> zcReport = ZCListReport(zcApp, type, componentDisplayName, componentLinkName)
        }
        zcReport.queryString = queryString
        return zcReport
    }

    @Throws(ZCException::class)
    suspend fun duplicateRecords(zcReport: ZCReport, recordIDs: List<String>):ZCActionResult {
        // The record ids are copied into a new mutable list before they are passed to the
        // duplicate call.
        return ZOHOCreatorNew.performDuplicateRecords(zcReport, recordIDs.toMutableList())
    }

    /**
     * Returns the content of the print template or record summary for the specified record ids.
     * @param zcReport The zcReport.
     * @param recordIDs The record ids to be merged.
     * @param isPrint Boolean value specifies whether to get print content or view content.
     * @return The response content as a String object.
     */
    @Throws(ZCException::class)
    suspend fun getCustomRecordSummaryContent(zcReport: ZCReport, recordIDs: List<String>, isPrint: Boolean): String {
        // The print template is used only when printing was requested and the report has one; only
        // then is the action type PRINT, otherwise no action type is sent. For example,
        // isPrint=true on a report without a print template fetches the ordinary summary content.
        // The fifth argument is false here and true in getRecordPDFDownloadURL.
        val isPrintTemplate = isPrint && zcReport.isPrintTemplate
        val viewURLInfo = ReportAPI.V2.printViewURL(zcReport.zcApp, zcReport.componentLinkName, recordIDs, isPrintTemplate, false, if(isPrintTemplate) ZCActionType.PRINT else null)
        return NetworkUtil.postURL(viewURLInfo.url, viewURLInfo.nvPair)
    }


    /**
     * Deletes the records.
     * @param zcReport The report holding the records.
     * @param recordIDs The ids of the records to be deleted.
     * @param isNetworkAvailable Whether the network is available; if not, deletions are stored offline when possible.
     * @return The ZCActionResult.
     */
    @Throws(ZCException::class, JSONException::class)
    suspend fun deleteRecords(zcReport: ZCReport, recordIDs: List<String>, isNetworkAvailable: Boolean
    ): ZCActionResult {
        // With network, the delete goes straight to ZOHOCreatorNew.performDeleteRecords. Without
        // network, deletes are queued locally only when a record DB helper exists and the table
        // zc_<appLinkName>_<appOwner>_<componentLinkName> is present; for app a, owner o and
        // report r that table is zc_a_o_r. If either is missing, the network delete is attempted
        // anyway.
        val recordDBHelper = ZOHOCreator.getRecordDBHelper()
        if (isNetworkAvailable) {
            return ZOHOCreatorNew.performDeleteRecords(zcReport, recordIDs)
        } else {
            if (recordDBHelper != null && recordDBHelper.isTableAvailable("zc_" + zcReport.appLinkName + "_" + zcReport.appOwner
                            + "_" + zcReport.componentLinkName)) {

                var count: Int = recordIDs.size
                // Each id gets one DELETE row in the report's table and one DELETE entry in the
                // offline table. The XML string for every entry is built from the whole id list,
                // so three ids create three entries that each carry all three ids. zcApp.appName
                // must be non-null or the assertion throws.
                for (i in 0 until count) {
                    recordDBHelper.insertValuesIntoTable("zc_" + zcReport.appLinkName + "_" + zcReport.appOwner
                            + "_" + zcReport.componentLinkName, null, recordIDs.get(i), "DELETE")
                    recordDBHelper.insertValueIntoOfflineTable(zcReport.componentLinkName, recordIDs.get(i),
                            "DELETE", zcReport.getRecordIDXMLString(recordIDs, "delete"),
                            zcReport.componentName, 0, zcReport.componentLinkName, zcReport.appOwner,
                            zcReport.appLinkName, zcReport.componentID, zcReport.zcApp.appName!!, "0")


                }
                // After queuing, an empty ZCActionResult is returned and no request is sent.
                return ZCActionResult()
            }
            return ZOHOCreatorNew.performDeleteRecords(zcReport, recordIDs)
        }
    }

    /**
     * Returns ZCReport instance with all the records of the given component.
     * @param comp The component.
     * @param isNetworkAvailable Whether the network is available.
     * @return The ZCReport instance.
     * @throws ZCException
     */
    @Throws(ZCException::class, CloneNotSupportedException::class)
    suspend fun getReportWithAllRecords(comp: ZCComponent, isNetworkAvailable: Boolean): ZCReport{
        // Loads the first page, then keeps calling getRecords with a page size of 200 until
        // isLastReached becomes true. Non-list reports are returned after the first load without
        // paging. Fetched records are appended only when the report type is not 2, but the loop
        // still ends only through isLastReached, so that flag must be set by the fetch or by
        // addRecords.
        var zcReport = getReport(comp, isNetworkAvailable, null, false)
        if (zcReport !is ZCListReport) {
            return zcReport
        }
        var rowLimit = 200
        while (!zcReport.isLastReached) {
            val jsonReportModel = getRecords(zcReport, isNetworkAvailable, comp, rowLimit)
            if (jsonReportModel != null && zcReport.getReportType() != 2) {
                zcReport.addRecords(jsonReportModel)
            }
        }
        return zcReport
    }

    /**
     * Returns the report of the given component.
     *
     * @param comp The component.
     * @param isNetworkAvailable Whether the network is available.
     * @param recordId The record id to load the summary of, when opened from a push notification.
     * @param isFromPushNotification Whether the report is opened from a push notification.
     * @return The ZCReport instance.
     * @throws ZCException
     */
    @Throws(ZCException::class, CloneNotSupportedException::class)
    suspend fun getReport(comp: ZCComponent, isNetworkAvailable: Boolean, recordId: String?, isFromPushNotification: Boolean): ZCReport{
       // Passes page size -1 with no cache and no criteria. The result is cast to ZCReport, so a
       // report kind outside ZCReport throws ClassCastException.
       return getReport(comp, isNetworkAvailable, recordId, isFromPushNotification, -1, false, null) as ZCReport
    }

    /**
     * Chooses the request query. A push-notification open with a record id asks for that record's
     * summary through RecordSummaryQuery and never reads the cache. Every other call builds a
     * ClientRequestQuery that carries the criteria params and the client page size.
     */
    @Throws(ZCException::class, CloneNotSupportedException::class)
    private suspend fun getReport(
        comp: ZCComponent,
        isNetworkAvailable: Boolean,
        recordId: String?,
        isFromPushNotification: Boolean,
        pageSize: Int,
        loadFromCacheIfAvailable: Boolean,
        criteriaParams: List<BasicNameValuePair>? = null
    ): ZCBaseReport {
        val requestQuery: ReportRequestQuery
        if (isFromPushNotification && recordId != null) {
            requestQuery = RecordSummaryQuery(recordId)
        } else {
            requestQuery = ClientRequestQuery().apply {
                this.criteriaParams = criteriaParams
                pageSizeFromClient = pageSize
            }
        }
        if (requestQuery is ClientRequestQuery) {
            // The cache is used only when the app allows caching and the caller asks for it
            return getReportRevamped(comp, isNetworkAvailable, comp.zcApp.isCachingAllowed() && loadFromCacheIfAvailable, requestQuery)
        }
        return getReportRevamped(comp, isNetworkAvailable, false, requestQuery)
    }

    /**
     * Fetches the report through the repository taken from the dependency graph; comp must be
     * non-null. A null result becomes a ZCException with type code 2 and the localized generic
     * error text, so callers get either a report or an exception.
     */
    private suspend fun getReportRevamped(
        comp: ZCComponent?,
        isNetworkAvailable: Boolean,
        fetchFromCache: Boolean,
        reportRequestQuery: ReportRequestQuery?
    ): ZCBaseReport {
        val report = ZOHOCreator.getDaggerAppComponent().getReportRepository()
            .getReport(comp!!, isNetworkAvailable, fetchFromCache, reportRequestQuery)
        if (report == null) {
            val errorMsg = ZOHOCreator.getResourceString().getString("an_error_has_occured")
            throw ZCException(errorMsg, 2, "ZC Report is null")
        }
        return report
    }

    /**
     * Returns true when the report has any criteria: a selected custom filter, sort or group
     * columns, a condition on any column or sub-column, or a selected value in any filter. Both
     * loaded values and preselected values not yet loaded count. The checks run in that order and
     * stop at the first hit; in the worst case every column, sub-column and filter value is
     * scanned.
     */
    @Deprecated("May be too costly")
    internal fun isCriteriaApplied(zcReport: ZCReport): Boolean {
        return zcReport.getSelectedCustomFilter() != null || !zcReport.sortByColumns.isNullOrEmpty()
                || !zcReport.groupByColumns.isNullOrEmpty() || run {
            for (column in zcReport.getColumns()) {
                if (column.condition != null) {
                    return@run true
                }
                // A column with null subColumns moves straight to the next column through the
                // elvis continue.
                for (subColumn in column.subColumns ?: continue) {
                    if (subColumn.condition != null) {
                        return@run true
                    }
                }
            }
            false
        } || run {
            for (filter in zcReport.getFilters()) {
                for (filterValue in filter.values) {
                    if (filterValue.isSelected) {
                        return@run true
                    }
                }
                // Preselected values that are not loaded yet count as applied criteria when they
                // are selected, just like loaded values.
                for (filterValue in filter.preselectedValuesNotLoaded) {
                    if (filterValue.isSelected) {
                        return@run true
                    }
                }
            }
            false
        }
    }

    /**
     * Detects criteria from the request pairs alone. The first pair with one of the four criteria
     * names returns true; an empty list, or one with only other names, returns false.
     */
    private fun isCriteriaApplied(namevaluepairs: ArrayList<BasicNameValuePair>): Boolean {
        namevaluepairs.forEach {
            if (it.name == "searchCrit"
                || it.name == "sortBy"
                || it.name == "groupBy"
                || it.name == "filterVal"
            ) {
                return true
            }
        }
        return false
    }

    // Reads "key=value" and "key_op=operator" pairs from the component's query string
    // and sets them as conditions on the matching report columns.
    internal fun setQueryParamsToZCConditionIfAvailable(
        component: ZCComponent?,
        zcReport: ZCReport?
    ) {
        // Nothing happens when there is no component query string, when it is empty, or when there
        // is no report. Pairs are split on '&' and each pair is split on its first '='; pairs
        // without '=' are ignored.
        val queryString = component?.queryString ?: return
        if (queryString.isEmpty()) {
            return
        }
        if (zcReport != null) {
            try {
                // dropLastWhile removes only trailing empty pieces. For example, a=1&&b=2& yields
                // a=1, an empty piece and b=2; the empty middle piece has no '=' and is skipped.
                val queryStringArray = queryString.split("&").dropLastWhile { it.isEmpty() }.toTypedArray()
                for (query in queryStringArray) {
                    val index = query.indexOf("=")
                    if (index != -1) {
                        var key = query.substring(0, index)
                        val value = query.substring(index + 1)
                        var is_op_defined = false
                        // A key ending in _op gives the operator for the field named before the
                        // first _op. For example, Status_op=3 targets column Status with operator
                        // 3.
                        if (key.endsWith("_op")) {
                            key = key.substring(0, key.indexOf("_op"))
                            is_op_defined = true
                        }
                        var column: ZCColumn? = zcReport.getColumn(key)
                        // A dotted key that matches no column is read as parent.sub and resolved
                        // to that sub-column, but only when the parent column allows sub-field
                        // search. Parts after the second are ignored, so Addr.City.x looks up City
                        // under Addr.
                        if (column == null && key.contains(".")) {
                            val keyParts = key.split(".").dropLastWhile { it.isEmpty() }.toTypedArray()
                            if (keyParts.size >= 2) {
                                val parentColumn = zcReport.getColumn(keyParts[0])
                                if (parentColumn != null && parentColumn.isSubfieldSearchEnabled()) {
                                    column = parentColumn.getSubColumn(keyParts[1])
                                }
                            }
                        }
                        // A column that already has a condition is left alone, so the first pair
                        // that reaches a field wins. For Name=abc&Name_op=3, the first pair sets
                        // Name's condition with operator 3, found by scanning for Name_op=. The
                        // later Name_op pair is then skipped because the condition is already set.
                        if (column != null && column.condition == null) {
                            var params: String
                            var _operator_id: Int = -1
                            // For an operator pair, a non-numeric value skips the pair. The
                            // condition value is taken from the last pair that starts with key=,
                            // found by scanning all pairs.
                            if (is_op_defined) {
                                try {
                                    _operator_id = value.toInt()
                                } catch (nfe: NumberFormatException) {
                                    nfe.printStackTrace()
                                    continue
                                }
                                params = ""
                                for (param in queryStringArray) {
                                    // The last pair whose name is exactly the key supplies the
                                    // value.
                                    if (param.startsWith("$key=")) {
                                        params = param.substring(param.indexOf("=") + 1)
                                    }
                                }
                            } else {
                                // For a value pair, the operator comes from a matching key_op
                                // pair. A non-numeric operator there prints its stack trace and
                                // leaves the operator at -1.
                                params = value
                                for (param in queryStringArray) {
                                    val operator_suffix = key + "_op"
                                    if (param.startsWith("$operator_suffix=")) {
                                        val operator_value =
                                            param.substring(param.indexOf("=") + 1)
                                        try {
                                            _operator_id = operator_value.toInt()
                                        } catch (nfe: NumberFormatException) {
                                            nfe.printStackTrace()
                                        }
                                    }
                                }
                            }
                            val operator_id = _operator_id
                            val searchFieldType = column.searchFieldType!!
                            // When no operator was found, or ZOHOCreator.isValidOperator rejects
                            // it for the column's search field type, a default is derived from the
                            // field type and the value. If that also yields -1, the pair is
                            // dropped. searchFieldType must be non-null here.
                            if (operator_id == -1 || !ZOHOCreator.isValidOperator(searchFieldType, operator_id)) {
                                _operator_id = ZCCondition.getDefaultSearchOperatorForQueryString(
                                    searchFieldType,
                                    params
                                )
                                if (_operator_id == -1) {
                                    continue
                                }
                            }
                            // Multi-value operators accept a bracketed list: [a,b,c] loses its
                            // brackets, is split on commas and each piece is decoded, giving a, b
                            // and c. Any text without both brackets becomes a single decoded
                            // value.
                            val condition: ZCCondition?
                            if (ZCCondition.isMultipleValueSupportedOperator(_operator_id)) {
                                val value_list = ArrayList<String>()
                                if (params.startsWith("[") && params.endsWith("]")) {
                                    params = params.substring(1, params.length - 1)
                                    val valueArray = params.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
                                    val valueList = listOf(*valueArray)
                                    val decodedValues = ZOHOCreator.decodeValueList(valueList.toMutableList())
                                    condition = ZCCondition(decodedValues, _operator_id)
                                } else {
                                    value_list.add(params)
                                    val decodedValues = ZOHOCreator.decodeValueList(value_list)
                                    condition = ZCCondition(decodedValues, _operator_id)
                                }
                            } else if (58 == _operator_id) {
                                // Operator 58 takes a start and an end value split at the first
                                // ';', and both are decoded, so 10;20 gives start 10 and end 20.
                                // Without ';' the condition is null and the column stays without
                                // one.
                                var startvalue = ""
                                var endvalue = ""
                                if (params.contains(";")) {
                                    val separatorIndex = params.indexOf(";")
                                    startvalue = params.substring(0, separatorIndex)
                                    startvalue = ZOHOCreator.decodeValue(startvalue)
                                    endvalue = params.substring(separatorIndex + 1, params.length)
                                    endvalue = ZOHOCreator.decodeValue(endvalue)
                                    condition = ZCCondition(startvalue, endvalue, _operator_id)
                                } else {
                                    condition = null
                                }
                            } else {
                                condition = ZCCondition("", _operator_id)
                            }
                            column.condition = condition
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception stops the remaining pairs, but conditions already set on columns
                // are kept.
                e.printStackTrace()
            }
        }
    }

    /**
     * JvmOverloads generates Java overloads for the defaulted cache flag. The next page of records
     * comes from the repository with a ClientRequestQuery that holds only the page size; comp must
     * be non-null. After an offline load, a report with an offline form gets its offline record
     * actions added before the parsed model is returned.
     */
    @JvmOverloads
    @Throws(ZCException::class)
    suspend fun getRecords(
        zcReport: ZCReport,
        isNetworkAvailable: Boolean,
        comp: ZCComponent?,
        pageSize: Int,
        loadFromCacheIfAvailable: Boolean = false
    ): ReportDataParsedModel {
        val clientRequestQuery = ClientRequestQuery()
        clientRequestQuery.pageSizeFromClient = pageSize
        val reportData = ZOHOCreator.getDaggerAppComponent().getReportRepository().getRecords(
            comp!!,
            zcReport,
            isNetworkAvailable,
            loadFromCacheIfAvailable,
            clientRequestQuery
        )
        if (zcReport.offlineFormLinkName != null && !isNetworkAvailable) {
            zcReport.addExtraRecordActionsForOffline()
        }
        return reportData
    }

    /**
     * Parses the text as a JSON object, removes the named top-level key and returns the rest
     * serialized. A missing key leaves the object unchanged. Text that is not a JSON object prints
     * a stack trace and returns an empty string.
     */
    internal fun removeObjectFromViewJSONString(
        responseFromFile: String?,
        objectToBeRemoved: String
    ): String {
        try {
            val textRecordJSONObject = JSONObject(responseFromFile)
            textRecordJSONObject.remove(objectToBeRemoved)
            return textRecordJSONObject.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return ""
    }
    /**
     * Appends filter, search-condition and column-visibility pairs in an older value format.
     * filterVal starts with CustomFilter:<id>; when a custom filter is selected, followed by
     * name:values groups. Only loaded filter values count here. The list must be non-null whenever
     * a pair is appended, because each append asserts it.
     */
    private fun addSearchAndFilterCriteriaParams(reqParamsList: MutableList<BasicNameValuePair>?, zcReport: ZCReport) {
        val zcColumns = zcReport.columns
        val filterStringBuff = StringBuffer()
        val selectedCustomFilter = zcReport.selectedCustomFilter
        if (selectedCustomFilter != null) {
            filterStringBuff.append("CustomFilter:")
            filterStringBuff.append(selectedCustomFilter.id)
            filterStringBuff.append(";")
        }
        val filters = zcReport.filters
        if (filters.isNotEmpty()) {
            // Selected values are grouped by filter link name, with an empty name when the link
            // name is null, in a HashMap. The filter order in filterVal therefore follows hash
            // order, not the report's filter order. Values of one filter are joined with a
            // placeholder separator token rather than a comma.
            val filterMap = HashMap<String, MutableList<String?>>()
            val filtersSize = filters.size
            for (filtersCount in 0 until filtersSize) {
                val currentFilter = filters[filtersCount]
                val filterValues = currentFilter.values
                val filterValuesSize = filterValues.size
                for (filterValuesCount in 0 until filterValuesSize) {
                    val zcFilterValue = filterValues[filterValuesCount]
                    if (zcFilterValue.isSelected) {
                        val filterKey = currentFilter.filterLinkName ?: ""
                        var filterValuesList = filterMap[filterKey]
                        if (filterValuesList == null) {
                            filterValuesList = ArrayList()
                            filterMap[filterKey] = filterValuesList
                        }
                        filterValuesList.add(zcFilterValue.value ?: "")
                    }
                }
            }

            for (filterMapEntry in filterMap) {
                val filterName = filterMapEntry.key
                val filterValues = filterMapEntry.value
                filterStringBuff.append(filterName).append(":")
                for (filterValuesCount in filterValues.indices) {
                    filterStringBuff.append(filterValues[filterValuesCount])
                    if (filterValuesCount != filterValues.size - 1) {
                        filterStringBuff.append("@zohocomma@")
                    }
                }
                filterStringBuff.append(";")
            }
        }
        if (filterStringBuff.isNotEmpty()) {
            reqParamsList!!.add(BasicNameValuePair("filterVal", filterStringBuff.toString()))
        }

        val hideFieldsStringBuff = StringBuffer()
        val showFieldsStringBuff = StringBuffer()
        var isInitialSearchCriteriaAdded = false
        var isHiddenFieldsExist = false
        val zcColumnsSize = zcColumns.size
        for (zcColumnsCount in 0 until zcColumnsSize) {
            val zcColumn = zcColumns[zcColumnsCount]
            val fieldName = zcColumn.fieldName
            val fieldCondition = zcColumn.condition
            // searchCrit=true is appended once, just before the pairs of the first column that has
            // a condition.
            if (fieldCondition != null) {
                if (!isInitialSearchCriteriaAdded) {
                    reqParamsList!!.add(BasicNameValuePair("searchCrit", "true"))
                    isInitialSearchCriteriaAdded = true
                }
                // Operators that need no values send only name_op. Otherwise each value is quoted.
                // Multi-value operators join the quoted values with the placeholder separator, so
                // a and b become ["a"<sep>"b"], while a single value v becomes ["v"].
                // websearchcriteria=true is appended again with every such field.
                if (!ZCCondition.isDateFieldWithoutValues(fieldCondition.operator)) {
                    val value: String
                    if (ZCCondition.isMultipleValueSupportedOperator(fieldCondition.operator)) {
                        val conditionValues = fieldCondition.values
                        val conditionValuesSize = conditionValues.size
                        var conditionValueStr = ""
                        for (conditionValuesCount in 0 until conditionValuesSize) {
                            conditionValueStr = if (conditionValuesCount != conditionValues.size - 1) {
                                "$conditionValueStr\"${conditionValues[conditionValuesCount]}\"@zohocomma@"
                            } else {
                                "$conditionValueStr\"${conditionValues[conditionValuesCount]}\""
                            }
                        }
                        value = conditionValueStr
                    } else {
                        value = "\"${fieldCondition.value}\""
                    }
                    reqParamsList!!.add(BasicNameValuePair(fieldName, "[$value]"))
                    reqParamsList.add(BasicNameValuePair("websearchcriteria", "true"))
                }
                reqParamsList!!.add(BasicNameValuePair("${fieldName}_op", "${fieldCondition.operator}"))
            }

            // Every column goes into either the hidden list or the shown list as name;. Both lists
            // are sent only when at least one column is hidden, so columns A hidden and B, C shown
            // send hideColumns A; and showColumns B;C;.
            if (zcColumn.isHidden) {
                isHiddenFieldsExist = true
                hideFieldsStringBuff.append(fieldName)
                hideFieldsStringBuff.append(";")
            } else {
                showFieldsStringBuff.append(fieldName)
                showFieldsStringBuff.append(";")
            }
        }

        if (isHiddenFieldsExist) {
            reqParamsList!!.add(BasicNameValuePair("hideColumns", hideFieldsStringBuff.toString()))
            reqParamsList.add(BasicNameValuePair("showColumns", showFieldsStringBuff.toString()))
        }
    }

    /**
     * Offline calls return with no change. Loads one column's records with the network flag true
     * and every load, reload and cache flag false, calls resetObjects on the column, and only then
     * adds the records to the report. zcReport must be a ZCKanbanReport, or the cast throws.
     */
    suspend fun reloadKanbanColumn(zcComponent: ZCComponent, zcReport: ZCReport?, kanbanColumn: ZCKanbanColumn, isNetworkAvailable: Boolean) {
        if (!isNetworkAvailable) {
            return
        }
        val appComponent = ZOHOCreator.getDaggerAppComponent()
        val reportRepository = appComponent.getReportRepository()
        val recordList = reportRepository.loadKanbanColumnRecords(zcComponent, zcReport as ZCKanbanReport, listOf(kanbanColumn), true, false, false, false, false)
        kanbanColumn.resetObjects()
        zcReport.addRecords(recordList)
    }


    /**
     * Shared worker for the kanban loaders below. It returns without doing anything when offline
     * or when no columns are given; otherwise it passes the flags to the repository and adds the
     * returned records to the report. The three flags ask for more records, a reload, or more
     * columns, and each public wrapper sets at most one of them. zcReport must be a
     * ZCKanbanReport.
     */
    @Throws(ZCException::class)
    internal suspend fun loadKanbanColumnRecords(zcComponent: ZCComponent, zcReport: ZCReport?, zcKanbanColumns: List<ZCKanbanColumn>?, isNetworkAvailable: Boolean, isLoadMoreRecords: Boolean,
                                        isReloadKanbanColumns: Boolean, isLoadMoreKanbanColumn: Boolean, loadFromCacheIfAvailable: Boolean = false) {
        if (!isNetworkAvailable) {
            return
        }
        if (zcKanbanColumns == null) {
            return
        }
        val appComponent = ZOHOCreator.getDaggerAppComponent()
        val reportRepository = appComponent.getReportRepository()
        val recordList = reportRepository.loadKanbanColumnRecords(zcComponent, zcReport as ZCKanbanReport, zcKanbanColumns, isNetworkAvailable, isLoadMoreRecords, isReloadKanbanColumns, isLoadMoreKanbanColumn, loadFromCacheIfAvailable)
        zcReport.addRecords(recordList)
    }

    /**
     * Appends the report's current criteria to params in this order: filterVal, groupBy, sortBy,
     * per-field search pairs with one searchCrit=true, hideColumns and showColumns, and finally
     * clear=true. clear is added only when the caller asked for it and no custom filter, filter
     * value, group, sort or search condition was added; hidden columns alone do not cancel it. The
     * list is only appended to, so existing pairs stay and duplicates are possible.
     */
    fun addCriteriaParamsForRecordsFetch(zcReport: ZCReport, isClearParamNeed: Boolean, params: MutableList<BasicNameValuePair>) {
        var isClearParamNeed = isClearParamNeed
        val reqParamsList = params
        val zcColumns = zcReport.columns
        val filterStringBuff = StringBuffer()
        var selectedCustomFilter = zcReport.selectedCustomFilter
        if (selectedCustomFilter != null) {
            filterStringBuff.append("CustomFilter:")
            filterStringBuff.append(selectedCustomFilter.id)
            filterStringBuff.append(";")
            isClearParamNeed = false
        }
        val filters = zcReport.filters
        if (filters.isNotEmpty()) {
            // Both loaded values and preselected values not yet loaded count. Selected values are
            // grouped by filter link name in a HashMap, so filter order follows hash order. Values
            // of one filter are joined with a placeholder token that differs from the one in
            // addSearchAndFilterCriteriaParams.
            val filterMap = HashMap<String, MutableList<String?>>()
            var filterValuesSize = 0
            val filtersSize = filters.size
            for (filtersCount in 0 until filtersSize) {
                val currentFilter = filters[filtersCount]
                var currentFilterValues = currentFilter.values
                filterValuesSize = currentFilterValues.size
                for (filterValuesCount in 0 until filterValuesSize) {
                    val zcFilterValue = currentFilterValues[filterValuesCount]
                    if (zcFilterValue.isSelected) {
                        val filterKey = currentFilter.filterLinkName ?: ""
                        var filterValuesList = filterMap[filterKey]
                        if (filterValuesList == null) {
                            filterValuesList = ArrayList()
                            filterMap[filterKey] = filterValuesList
                        }
                        filterValuesList.add(zcFilterValue.value ?: "")
                    }
                }
                currentFilterValues = currentFilter.preselectedValuesNotLoaded
                filterValuesSize = currentFilterValues.size
                for (filterValuesCount in 0 until filterValuesSize) {
                    val zcFilterValue = currentFilterValues[filterValuesCount]
                    if (zcFilterValue.isSelected) {
                        val filterKey = currentFilter.filterLinkName ?: ""
                        var filterValuesList = filterMap[filterKey]
                        if (filterValuesList == null) {
                            filterValuesList = ArrayList()
                            filterMap[filterKey] = filterValuesList
                        }
                        filterValuesList.add(zcFilterValue.value ?: "")
                    }
                }
            }

            for (filterMapEntry in filterMap) {
                val filterName = filterMapEntry.key
                val filterValues = filterMapEntry.value
                filterStringBuff.append(filterName).append(":")
                for (filterValuesCount in filterValues.indices) {
                    filterStringBuff.append(filterValues[filterValuesCount])
                    if (filterValuesCount != filterValues.size - 1) {
                        filterStringBuff.append("@#zoho-comma#@")
                    }
                }
                filterStringBuff.append(";")
            }
        }
        if (filterStringBuff.isNotEmpty()) {
            reqParamsList.add(BasicNameValuePair("filterVal", filterStringBuff.toString()))
            isClearParamNeed = false
        }

        // Group and sort columns are each written as fieldName:ascendingFlag;. For example, Region
        // grouped ascending gives groupBy Region:true;, and Date sorted descending gives sortBy
        // Date:false;.
        val groupByColumns = zcReport.groupByColumns
        if (groupByColumns != null && groupByColumns.isNotEmpty()) {
            val groupByColumnsStrBuff = StringBuffer()
            val groupByColumnsSize = groupByColumns.size
            for (groupByColumnsCount in 0 until groupByColumnsSize) {
                val groupByColumn = groupByColumns[groupByColumnsCount]
                groupByColumnsStrBuff.append(groupByColumn.fieldName).append(":").append(groupByColumn.isSortOrderForGroupByAscending).append(";")
            }
            reqParamsList.add(BasicNameValuePair("groupBy", groupByColumnsStrBuff.toString()))
            isClearParamNeed = false
        }
        val sortByColumns = zcReport.sortByColumns
        if (sortByColumns != null && sortByColumns.isNotEmpty()) {
            val sortByColumnsStrBuff = StringBuffer()
            val sortByColumnsSize = sortByColumns.size
            for (sortByColumnsCount in 0 until sortByColumnsSize) {
                val sortByColumn = sortByColumns[sortByColumnsCount]
                sortByColumnsStrBuff.append(sortByColumn.fieldName).append(":").append(sortByColumn.isSortOrderForSortByAscending).append(";")
            }
            reqParamsList.add(BasicNameValuePair("sortBy", sortByColumnsStrBuff.toString()))
            isClearParamNeed = false
        }

        val hideFieldsStringBuff = StringBuffer()
        val showFieldsStringBuff = StringBuffer()
        var isInitialSearchCriteriaAdded = false
        var isHiddenFieldsExist = false
        val zcColumnsSize = zcColumns.size
        for (zcColumnsCount in 0 until zcColumnsSize) {
            val zcColumn = zcColumns[zcColumnsCount]
            val fieldName = zcColumn.fieldName
            var isSearchConditionAdded = false

            // Conditions on a column and on each of its sub-columns are all sent. searchCrit=true
            // is appended once, right after the pairs of the first column that had any condition,
            // not before them.
            if (zcColumn.condition != null) {
                addSearchConditionParams(zcColumn, reqParamsList)
                isSearchConditionAdded = true
            }

            val subColumns = zcColumn.subColumns
            subColumns?.forEach { subColumn ->
                if (subColumn.condition != null) {
                    addSearchConditionParams(subColumn, reqParamsList)
                    isSearchConditionAdded = true
                }
            }
            if (isSearchConditionAdded && !isInitialSearchCriteriaAdded) {
                reqParamsList.add(BasicNameValuePair("searchCrit", "true"))
                isClearParamNeed = false
                isInitialSearchCriteriaAdded = true
            }
            if (zcColumn.isHidden) {
                isHiddenFieldsExist = true
                hideFieldsStringBuff.append(fieldName)
                hideFieldsStringBuff.append(";")
            } else {
                showFieldsStringBuff.append(fieldName)
                showFieldsStringBuff.append(";")
            }
        }

        if (isHiddenFieldsExist) {
            reqParamsList.add(BasicNameValuePair("hideColumns", hideFieldsStringBuff.toString()))
            reqParamsList.add(BasicNameValuePair("showColumns", showFieldsStringBuff.toString()))
        }
        if (isClearParamNeed) {
            reqParamsList.add(BasicNameValuePair("clear", "true"))
        }
    }

    /**
     * Encodes one condition as request pairs; a column without a condition adds nothing. A
     * sub-field is named parent.field, so City under Address becomes Address.City. Unless the
     * operator needs no values, the values go under the field name as a JSON array string, such as
     * ["a","b"] for multi-value operators or ["v"] for one value. The operator always goes under
     * name_op.
     */
    private fun addSearchConditionParams(zcColumn: ZCColumn, reqParamsList: MutableList<BasicNameValuePair>) {
        val fieldCondition = zcColumn.condition ?: return
        var fieldName = zcColumn.fieldName
        val parentZCColumn = zcColumn.parentZCColumn
        val fieldType = zcColumn.type
        if (fieldType == ZCFieldType.SUB_FIELD && parentZCColumn != null) {
            fieldName = "${parentZCColumn.fieldName}.$fieldName"
        }
        if (!ZCCondition.isDateFieldWithoutValues(fieldCondition.operator)) {
            val valuesJsonArray = JSONArray()
            if (ZCCondition.isMultipleValueSupportedOperator(fieldCondition.operator)) {
                fieldCondition.values.forEach { conditionValue ->
                    valuesJsonArray.put(conditionValue)
                }
            } else {
                valuesJsonArray.put(fieldCondition.value)
            }
            reqParamsList.add(BasicNameValuePair(fieldName, valuesJsonArray.toString()))
        }
        reqParamsList.add(BasicNameValuePair("${fieldName}_op", "${fieldCondition.operator}"))
    }

    /**
     * Loads further kanban columns by setting only the load-more-columns flag.
     */
    @Throws(ZCException::class)
    suspend fun loadMoreKanbanColumns(zcComponent: ZCComponent, zcReport: ZCReport, neededColumnsToLoad: List<ZCKanbanColumn>, isNetworkAvailable: Boolean, loadFromCacheIfAvailable: Boolean) {
        loadKanbanColumnRecords(zcComponent, zcReport, neededColumnsToLoad, isNetworkAvailable, false, false, true, loadFromCacheIfAvailable)
    }

    /**
     * A null column is ignored. Otherwise the column is wrapped in a one-item list and loaded with
     * only the load-more-records flag set.
     */
    @Throws(ZCException::class)
    suspend fun loadMoreKanbanColumnRecords(zcComponent: ZCComponent, zcReport: ZCReport, zcKanbanColumn: ZCKanbanColumn?, isNetworkAvailable: Boolean, loadFromCacheIfAvailable: Boolean) {
        if (zcKanbanColumn == null) {
            return
        }
        val kanbanColumns = ArrayList<ZCKanbanColumn>()
        kanbanColumns.add(zcKanbanColumn)
        loadKanbanColumnRecords(zcComponent, zcReport, kanbanColumns, isNetworkAvailable, true, false, false, loadFromCacheIfAvailable)
    }

    /**
     * Reloads the given columns by setting only the reload flag; the cache is never read.
     */
    @Throws(ZCException::class)
    suspend fun reloadKanbanColumns(zcComponent: ZCComponent, zcReport: ZCReport, kanbanColumns: List<ZCKanbanColumn>, isNetworkAvailable: Boolean) {
        loadKanbanColumnRecords(zcComponent, zcReport, kanbanColumns, isNetworkAvailable, false, true, false, false)
    }


    /**
     * Moves a record to another kanban column by PATCHing the record with the group field set to
     * the target column key. Returns null without a request when the report is not a kanban report
     * or there is no network. For record 42 the body is {"data":{<group field>:<column
     * key>},"criteria":"(ID == 42)","result":{"message":..,"tasks":..}}.
     */
    @Throws(ZCException::class, JSONException::class)
    suspend fun updateRecordInKanbanReport(
        zcReport: ZCReport,
        zcRecord: ZCRecord,
        toColumn: ZCKanbanColumn,
        networkAvailable: Boolean,
    ): FormActionResult? {
        if (zcReport !is ZCKanbanReport || !networkAvailable) {
            return null
        }
        val recordId = zcRecord.recordId
        val requestBodyJSON = JSONObject()

        val dataJSON = JSONObject()
        dataJSON.put(
            zcReport.kanbanGroupFieldLinkName,
            toColumn.kanbanColumnKey,
        )
        requestBodyJSON.put(
            "data",
            dataJSON
        )
        requestBodyJSON.put(
            "criteria",
            "(ID == " + recordId + ")"
        )

        val atsActionResultJSON = JSONObject()
        // message and tasks are requested as true from API layer V2_2_0 on, and as false on older
        // layers.
        if (ApiLayerUtil.sinceVersion(APILayerVersion.V2_2_0)) {
            atsActionResultJSON.put(
                "message",
                true
            )
            atsActionResultJSON.put(
                "tasks",
                true
            )
        } else {
            atsActionResultJSON.put(
                "message",
                false
            )
            atsActionResultJSON.put(
                "tasks",
                false
            )
        }
        requestBodyJSON.put(
            "result",
            atsActionResultJSON
        )

        val queryList = ArrayList<BasicNameValuePair>()
        queryList.add(
            BasicNameValuePair(
                "formAccessType",
                "3"
            )
        )
        queryList.add(
            BasicNameValuePair(
                "baseAccessType",
                "3"
            )
        )
        queryList.add(
            BasicNameValuePair(
                "recType",
                "3"
            )
        )
        val urlPair = FormAPI.V2.editRecordURL(
            zcReport.getAppOwner(),
            zcReport.getAppLinkName(),
            zcReport.getComponentLinkName(),
            recordId,
            queryList,
            zcReport.getZCApp()
        )
        val responseBody =
            NetworkUtil.postURLUsingPatchMethod(
                urlPair,
                "Kanban report update record",
                requestBodyJSON.toString()
            )
        // The PATCH response is parsed as a form action result in the report's application.
        return JSONParserNew.parseForZCActionResultV2(responseBody, zcReport.getZCApp())
    }



    /**
     * Builds the default actions for a report and stores them on it. These are the listing
     * navigation and header menus and a quick-view datablock whose display formats map record
     * gestures to actions. Outside global search it also builds the record-summary menu and the
     * detail-view datablock. Each action depends on the report's permission flags, on
     * ZCReport.canAddZCAction for its HTML tag, on the component type and on the offline flow.
     * Each call assigns fresh menus and datablock lists.
     */
    fun setRecordActionAndTabsInView(
        zcReport: ZCReport,
        isGlobalSearchView: Boolean,
        isOfflineFlow: Boolean
    ) {
        val customActionLIst = ArrayList<ZCAction>()

        val detailMenuCustomActionList = ArrayList<ZCAction>()

        val customActions = HashMap<Int, ZCRecordAction>()
        val customActionsInSummary = HashMap<Int, ZCRecordAction>()

        val headerCustomActionList = zcReport.headerCustomActions
        val recordCustomActionList = zcReport.recordCustomActions

        // Header custom actions are copied only for types other than CALENDAR and TIMELINE, and
        // only when custom actions are allowed for the HTML tag. Each copy gets an id made of a
        // fixed prefix and its 1-based index, so the first is 78920000000001, and it keeps the
        // source's customActionId.
        if (zcReport.type !== ZCComponentType.CALENDAR && zcReport.type !== ZCComponentType.TIMELINE &&
            ZCReport.canAddZCAction(zcReport.zcHtmlTag, ZCActionType.CUSTOM_ACTION)
        ) {
            for (i in headerCustomActionList.indices) {
                val actionID = "7892000000000" + (i + 1)
                val sourceAction = headerCustomActionList.get(i)

                val action = ZCAction(
                    ZCActionType.CUSTOM_ACTION,
                    sourceAction.actionDisplayName, actionID
                )
                action.customActionId = sourceAction.customActionId
                customActionLIst.add(action)
            }
        }

        // Record custom actions are copied for every report type, with ids from another prefix;
        // the second, for example, is 78930000000002. They are used only in the record-summary
        // menu further down.
        for (i in recordCustomActionList.indices) {
            val actionID = "7893000000000" + (i + 1)
            val sourceAction = recordCustomActionList.get(i)

            val action = ZCAction(
                ZCActionType.CUSTOM_ACTION,
                sourceAction.actionDisplayName, actionID
            )
            action.customActionId = sourceAction.customActionId

            detailMenuCustomActionList.add(action)
        }

        val datablockDisplayFormats1 = HashMap<Int, ZCRecordAction>()
        var navigationRecordAction: ZCRecordAction =
            ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        var navigationMenuAction: ZCRecordAction =
            ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        var rightItemCustomAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        var headerMenuAction: ZCRecordAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        var footerMenuAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        var itemTapAction: ZCRecordAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)

        //Adding Actions to ZCReport Object and generate Datablock - start
        zcReport.setisPadding(false)
        // A report type of 2 is left as it is; any other value becomes 1.
        if (zcReport.reportType == 2) {
        } else {
            zcReport.reportType = 1
        }

        //Record summary action
        if (ZCReport.canAddZCAction(zcReport.zcHtmlTag, ZCActionType.RECORD_SUMMARY)) {
            // When the HTML tag allows record summary, the right-item gesture gets a one-action
            // list that shows a header or performs Go to Record Summary; otherwise it stays
            // DO_NOTHING.
            val summaryAction = ZCAction(ZCActionType.RECORD_SUMMARY, "Go to Record Summary", "78900000000001")
            val summaryMenuAction = ArrayList<ZCAction>()
            summaryMenuAction.add(summaryAction)
            rightItemCustomAction = ZCRecordAction(summaryMenuAction)
            rightItemCustomAction.recordActionType = ZCRecordActionType.SHOW_HEADER_OR_PERFORM_ACTION
        }

        //Navigation and header menu actions
        if (!isGlobalSearchView && zcReport.type !== ZCComponentType.CALENDAR &&
            zcReport.type !== ZCComponentType.KANBAN && zcReport.type !== ZCComponentType.TIMELINE
        ) {
            // Standard listings outside global search get a popup menu that reveals its first
            // action. It holds Add, bulk Edit, Delete, Duplicate and Print in that order, each
            // only when both the report flag and canAddZCAction allow it. Print is also dropped in
            // the offline flow. Header custom actions follow, then Export, which is left out under
            // PortalAppConfig.
            val detailMenuAction = ArrayList<ZCAction>()

            if (zcReport.isAddAllowed && ZCReport.canAddZCAction(
                    zcReport.zcHtmlTag,
                    ZCActionType.ADD
                )
            ) {
                detailMenuAction.add(
                    ZCAction(
                        ZCActionType.ADD, "Add",
                        "78900000000101"
                    )
                )
            }
            if (zcReport.isBulkEditAllowed && ZCReport.canAddZCAction(
                    zcReport.zcHtmlTag,
                    ZCActionType.BULK_EDIT
                )
            ) {
                detailMenuAction.add(
                    ZCAction(
                        ZCActionType.BULK_EDIT, "Edit",
                        "78900000000102"
                    )
                )
            }
            if (zcReport.isDeleteAllowed && ZCReport.canAddZCAction(
                    zcReport.zcHtmlTag,
                    ZCActionType.DELETE
                )
            ) {
                detailMenuAction.add(
                    ZCAction(
                        ZCActionType.DELETE, "Delete",
                        "78900000000103"
                    )
                )
            }
            if (zcReport.isDuplicateAllowed && ZCReport.canAddZCAction(
                    zcReport.zcHtmlTag,
                    ZCActionType.DUPLICATE
                )
            ) {
                detailMenuAction.add(
                    ZCAction(
                        ZCActionType.DUPLICATE, "Duplicate",
                        "78900000000104"
                    )
                )
            }
            if (!isOfflineFlow && zcReport.isPrintAllowed && ZCReport.canAddZCAction(
                    zcReport.zcHtmlTag,
                    ZCActionType.PRINT, true
                )
            ) {
                detailMenuAction.add(
                    ZCAction(
                        ZCActionType.PRINT, "Print",
                        "78900000000108"
                    )
                )
            }
            detailMenuAction.addAll(customActionLIst)

            if (zcReport.isExportAllowed && ZOHOCreator.appConfig !is PortalAppConfig) {
                if (ZCReport.canAddZCAction(zcReport.zcHtmlTag, ZCActionType.EXPORT)) {
                    detailMenuAction.add(
                        ZCAction(
                            ZCActionType.EXPORT, "Export",
                            "78900000000106"
                        )
                    )
                }
            }
            navigationRecordAction = ZCRecordAction(detailMenuAction)
            navigationRecordAction.recordActionType = ZCRecordActionType.SHOW_LIST_OF_ACTIONS_IN_POPUP
            navigationRecordAction.isRevealFirstAction = true

            val headerMenuCustomActions = ArrayList<ZCAction>()

            // The header menu offers Search only when there are columns, Filter only when there
            // are filters, and Group by and Sort only when a non-encrypted column in a
            // non-integration form supports them. None of these appear in the offline flow.
            if (ZCReport.canAddZCAction(
                    zcReport.zcHtmlTag, ZCActionType.SEARCH
                ) && !isOfflineFlow && zcReport.columns != null
                && zcReport.columns.size > 0
            ) {
                headerMenuCustomActions.add(
                    ZCAction(
                        ZCActionType.SEARCH, "Search",
                        "78900000000201"
                    )
                )
            }
            if (zcReport.filters.size > 0 && ZCReport.canAddZCAction(
                    zcReport.zcHtmlTag,
                    ZCActionType.FILTER
                ) && !isOfflineFlow
            ) {
                headerMenuCustomActions.add(
                    ZCAction(
                        ZCActionType.FILTER, "Filter",
                        "78900000000202"
                    )
                )
            }

            if (ZCReport.canAddZCAction(zcReport.zcHtmlTag, ZCActionType.GROUP_BY) &&
                !isOfflineFlow && isViewHasGroupSupportedFields(zcReport)
            ) {
                headerMenuCustomActions.add(
                    ZCAction(
                        ZCActionType.GROUP_BY, "Group by",
                        "78900000000203"
                    )
                )
            }

            if (ZCReport.canAddZCAction(
                    zcReport.zcHtmlTag, ZCActionType.SORT
                ) && !isOfflineFlow && ZOHOCreatorReportUtil.isViewHasSortSupportedFields(zcReport)
            ) {
                headerMenuCustomActions.add(
                    ZCAction(
                        ZCActionType.SORT, "Sort",
                        "78900000000204"
                    )
                )
            }

            headerMenuAction = ZCRecordAction(headerMenuCustomActions)
        } else if (zcReport.type !== ZCComponentType.CALENDAR &&
            zcReport.type !== ZCComponentType.TIMELINE
        ) {
            // A kanban report gets only Add in its navigation menu, whose type ends as
            // SHOW_HEADER_OR_PERFORM_ACTION. Its header menu holds Search, Filter when filters
            // exist and Sort when supported, without checking canAddZCAction or the offline flag.
            // Other types that reach this branch in global search keep DO_NOTHING menus.
            if (zcReport.type === ZCComponentType.KANBAN) {
                val actionMenuCustomActions = ArrayList<ZCAction>()
                if (zcReport.isAddAllowed && ZCReport.canAddZCAction(
                        zcReport.zcHtmlTag,
                        ZCActionType.ADD
                    )
                ) {
                    actionMenuCustomActions.add(
                        ZCAction(
                            ZCActionType.ADD, "Add",
                            "78900000000101"
                        )
                    )
                }

                navigationRecordAction =
                    ZCRecordAction(actionMenuCustomActions)
                navigationRecordAction.recordActionType = ZCRecordActionType.SHOW_LIST_OF_ACTIONS_IN_POPUP
                navigationRecordAction.isRevealFirstAction = true

                val searchAndFilterMenuActions = ArrayList<ZCAction>()
                val action = HashMap<Int, ZCRecordAction>()
                searchAndFilterMenuActions.add(
                    ZCAction(
                        ZCActionType.SEARCH, "Search",
                        "78900000000201"
                    )
                )
                if (zcReport.filters.size > 0) {
                    searchAndFilterMenuActions.add(
                        ZCAction(
                            ZCActionType.FILTER,
                            "Filter", "78900000000202"
                        )
                    )
                }
                if (ZOHOCreatorReportUtil.isViewHasSortSupportedFields(zcReport)) {
                    searchAndFilterMenuActions.add(
                        ZCAction(
                            ZCActionType.SORT,
                            "Sort", "78900000000204"
                        )
                    )
                }
                headerMenuAction = ZCRecordAction(searchAndFilterMenuActions)

                navigationRecordAction.recordActionType = ZCRecordActionType.SHOW_HEADER_OR_PERFORM_ACTION
                zcReport.headerMenuAction = headerMenuAction
            }
        } else {
            // Calendar and timeline reports land here, including in global search. The helpers add
            // Add, Search and Filter directly into the DO_NOTHING actions created above.
            ZOHOCreatorReportUtil.addCalendarNavigationActions(
                zcReport, navigationRecordAction
            )
            addCalendarHeaderActions(zcReport, headerMenuAction)
        }
        // The listing layout is rebuilt on every call, and always in its non-global-search form
        // here.
        setLinkNameInRecordListingXML(zcReport, false)

        //Creating Datablock with Actions
        val editActionMenuAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        val deleteActionMenuAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        // Keys are record display types
        val datablockDisplayFormats: HashMap<Int, ZCRecordAction> = datablockDisplayFormats1
        // Display format keys 1, 2 and 6 get the right-item, tap and footer actions. Keys 3 and 4
        // get DO_NOTHING actions online. In the offline flow both get an action that shows a
        // header or performs Delete, built from one shared list.
        datablockDisplayFormats.put(
            1,
            rightItemCustomAction
        )
        datablockDisplayFormats.put(2, itemTapAction)
        if (!isOfflineFlow) {
            datablockDisplayFormats.put(
                3,
                deleteActionMenuAction
            )
            datablockDisplayFormats.put(4, editActionMenuAction)
        } else {
            val editOfflineAction = ArrayList<ZCAction>()
            editOfflineAction.add(ZCAction(ZCActionType.DELETE, "Delete", "78900000000302"))
            val editAction = ZCRecordAction(editOfflineAction)
            val moveAction = ZCRecordAction(editOfflineAction)
            editAction.recordActionType = ZCRecordActionType.SHOW_HEADER_OR_PERFORM_ACTION
            moveAction.recordActionType = ZCRecordActionType.SHOW_HEADER_OR_PERFORM_ACTION

            datablockDisplayFormats.put(
                3,
                editAction
            )
            datablockDisplayFormats.put(4, moveAction)
        }

        datablockDisplayFormats.put(
            6,
            footerMenuAction
        )

        zcReport.navigationMenuAction = navigationRecordAction
        zcReport.headerMenuAction = headerMenuAction
        // The quick-view datablock uses fixed constructor values with the display formats above
        // and is the only entry in quickViewDatablocksList.
        val datablock = ZCDatablock(
            "sample_quickview_c4",
            zcReport.getAppLinkName(), zcReport.getComponentLinkName(),
            "",
            zcReport.componentID, -2,
            1, datablockDisplayFormats
        )
        val quickViewDatablocksList = ArrayList<ZCDatablock>()
        quickViewDatablocksList.add(datablock)
        zcReport.quickViewDatablocksList = quickViewDatablocksList

        val fieldNamesList = ArrayList<String>()
        var defaultSortField: String? = null

        val cells = ArrayList<ZCCell?>()
        // The field names of all columns, in column order, later become the detail-view
        // datablock's field list; with no columns that list stays empty.
        if (zcReport.columns.size > 0) {
            defaultSortField = zcReport.columns.get(0).fieldName

            for (zcColumn in zcReport.columns) {
                var cell: ZCCell? = null
                if (zcColumn.type != null) {
                    cell = ZCCell(
                        zcColumn.type.getFieldTypeIntegerConstant(),
                        zcColumn.displayName!!, zcColumn.fieldName
                    )
                } else {
                    cell = ZCCell(-1, zcColumn.displayName!!, zcColumn.fieldName)
                }
                fieldNamesList.add(zcColumn.fieldName)
                cells.add(cell)
            }
        }


        // All summary gestures are reset to DO_NOTHING first, so in global search view the summary
        // keeps no actions. Page numbers are enabled in every case.
        zcReport.onTapRecordActionInSummary = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        zcReport.onLongPressRecordActionInSummary = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        zcReport.navigationTitleActionInSummary = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        zcReport.setNavigationMenuActionInSummary(ZCRecordAction(ZCRecordActionType.DO_NOTHING))
        zcReport.headerMenuActionInSummary = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        zcReport.footerMenuActionInSummary = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        zcReport.isPageNumberEnabled = true
        //Datablock for Detail View
        if (!isGlobalSearchView) {
            // The record-summary menu checks only the report's own flags, not canAddZCAction. It
            // holds Edit, Delete and Duplicate when allowed, then every record custom action, then
            // Print unless the flow is offline. Its ids come from a different range than the
            // listing menu's.
            val detailViewMenuActions = ArrayList<ZCAction>()
            if (zcReport.isEditAllowed) {
                detailViewMenuActions.add(
                    ZCAction(
                        ZCActionType.EDIT, "Edit",
                        "78910000000101"
                    )
                )
            }
            if (zcReport.isDeleteAllowed) {
                detailViewMenuActions.add(
                    ZCAction(
                        ZCActionType.DELETE, "Delete",
                        "78910000000102"
                    )
                )
            }
            if (zcReport.isDuplicateAllowed) {
                detailViewMenuActions.add(
                    ZCAction(
                        ZCActionType.DUPLICATE, "Duplicate",
                        "78910000000103"
                    )
                )
            }

            detailViewMenuActions.addAll(detailMenuCustomActionList)

            if (!isOfflineFlow && zcReport.isPrintAllowed) {
                detailViewMenuActions.add(
                    ZCAction(
                        ZCActionType.PRINT, "Print",
                        "78910000000104"
                    )
                )
            }

            navigationMenuAction = ZCRecordAction(detailViewMenuActions)
            navigationMenuAction.recordActionType = ZCRecordActionType.SHOW_LIST_OF_ACTIONS_IN_POPUP

            zcReport.setNavigationMenuActionInSummary(navigationMenuAction)

            // The detail-view datablock gets an empty display-format map and lists every column's
            // field name.
            val quickViewDatablock = ZCDatablock(
                "sample_quickview_c4",
                zcReport.getAppLinkName(), zcReport.getComponentLinkName(),
                "",
                zcReport.componentID, -2,
                1, customActionsInSummary
            )
            quickViewDatablock.datablockFieldsStringList = fieldNamesList
            val detailViewDatablocksList = ArrayList<ZCDatablock>()
            detailViewDatablocksList.add(quickViewDatablock)
            zcReport.detailViewDatablocksList = detailViewDatablocksList
        }
    }


    /**
     * For each custom action with criteria, every record that fails the criteria gets its summary
     * menu replaced by a clone with that action removed. Actions are processed one after another,
     * so a record failing two actions ends with both removed. A null report or null records do
     * nothing. A record with a null summary menu fails the non-null assertion.
     */
    @Throws(CloneNotSupportedException::class)
    fun setRecordSpecificCustomActionsInRecordActions(
        zcReport: ZCReport?,
        zcRecords: List<ZCRecord>?
    ) {
        if (zcReport != null && zcRecords != null) {
            val customActions = zcReport.customActions
            var i = 0
            val size = customActions.size
            while (i < size) {
                val customAction = customActions.get(i)
                if (customAction.isCriteriaSet) {
                    var j = 0
                    val recordCount = zcRecords.size
                    while (j < recordCount) {
                        val zcRecord = zcRecords.get(j)
                        if (!zcRecord.isRecordSatisfyCriteriaForCustomActionsWithCriteria(customAction)) {
                            val navigationAction = zcRecord.navigationMenuActionInSummary!!.clone() as ZCRecordAction
                            val actions = navigationAction.actions
                            var removeAction: ZCAction? = null
                            var k = 0
                            val actionCount = actions.size
                            while (k < actionCount) {
                                val action = actions.get(k)
                                // If several actions carry the same customActionId, only the last
                                // one found is removed.
                                if (action.customActionId == customAction.customActionId) {
                                    removeAction = action
                                }
                                k++
                            }
                            if (removeAction != null) {
                                navigationAction.removeAction(removeAction.id)
                            }
                            zcRecord.navigationMenuActionInSummary = navigationAction
                        }
                        j++
                    }
                }
                i++
            }
        }
    }

    /**
     * Returns false only when the column's field name matches a group-by column; a null or empty
     * group-by list gives true.
     */
    private fun isColumnNotGrouped(column: ZCColumn, zcReport: ZCReport): Boolean {
        val groupByColumns = zcReport.groupByColumns
        if (groupByColumns != null) {
            if (!groupByColumns.isEmpty()) {
                var i = 0
                val size = groupByColumns.size
                while (i < size) {
                    if (column.fieldName == groupByColumns[i].fieldName) {
                        return false
                    }
                    i++
                }
            }
        }

        return true
    }

    // Builds the default listing layout from the report's primary, secondary, exceptional or image fields
    internal fun setLinkNameInRecordListingXML(
        zcReport: ZCReport,
        isGlobalSearchView: Boolean
    ) {
        val linkName2StringList: MutableList<String?>
        var xml: String
        var primaryLinkName: String? = null
        // The default listing shows a primary field on its first line and up to three secondary
        // fields, comma-separated, on its second. In global search view no field is picked, so
        // both lines are blank. Columns in groupedListLinkNames, group-by columns and columns
        // hidden from the listing are never picked.
        if (!zcReport.columns.isEmpty()) {
            linkName2StringList = ArrayList<String?>()
            if (!isGlobalSearchView) {
                val groupedListLinkNames = zcReport.groupedListLinkNames
                val columns = zcReport.columns
                val size = columns.size
                // Calendar reports always use the event title field as primary; other reports take
                // the first eligible column of a primary field type.
                if (zcReport is ZCCalendarReport) {
                    primaryLinkName = zcReport.eventTitleLinkName
                } else {
                    loopElement@ for (i in 0 until size) {
                        val column = columns.get(i)
                        if (groupedListLinkNames != null) {
                            var j = 0
                            val groupedNameCount = groupedListLinkNames.size
                            while (j < groupedNameCount) {
                                if (column.fieldName == groupedListLinkNames[j]) {
                                    continue@loopElement
                                }
                                j++
                            }
                        }
                        if (this.isColumnNotGrouped(column, zcReport) && ZCFieldType.isPrimaryFieldType(column.type) && !column.isHiddenFromRecordListing) {
                            primaryLinkName = column.fieldName
                            break@loopElement
                        }
                    }
                }
                // Secondary fields are the first three eligible secondary-type columns other than
                // the primary. For example, columns Name of a primary type and Email, Phone and
                // Notes of secondary types give primary Name and secondaries Email, Phone and
                // Notes; a fourth secondary column would be ignored.
                loopElement@ for (i in 0 until size) {
                    val column = columns.get(i)
                    if (groupedListLinkNames != null) {
                        var groupedNameIndex = 0
                        val groupedNameCount = groupedListLinkNames.size
                        while (groupedNameIndex < groupedNameCount) {
                            if (column.fieldName == groupedListLinkNames[groupedNameIndex]) {
                                continue@loopElement
                            }
                            groupedNameIndex++
                        }
                    }
                    if (primaryLinkName == null || column.fieldName != primaryLinkName) {
                        if (this.isColumnNotGrouped(column, zcReport) && ZCFieldType.isSecondaryFieldType(column.type) && !column.isHiddenFromRecordListing) {
                            linkName2StringList.add(column.fieldName)
                        }
                        if (linkName2StringList.size == 3) {
                            break@loopElement
                        }
                    }
                }
                // Only when no primary was found and there are no grouped list link names does the
                // first eligible exceptional-type column become primary. If no secondaries were
                // found either, up to two more exceptional-type columns fill the second line.
                if (primaryLinkName == null && (groupedListLinkNames == null || groupedListLinkNames.size == 0)) {
                    loopElement@ for (i in 0 until size) {
                        val column = columns.get(i)
                        if (groupedListLinkNames != null) {
                            var j = 0
                            val groupedNameCount = groupedListLinkNames.size
                            while (j < groupedNameCount) {
                                if (column.fieldName == groupedListLinkNames[j]) {
                                    continue@loopElement
                                }
                                j++
                            }
                        }
                        if (this.isColumnNotGrouped(column, zcReport) && ZCFieldType.isExceptionalFieldType(column.type) && !column.isHiddenFromRecordListing) {
                            primaryLinkName = column.fieldName
                            break@loopElement
                        }
                    }
                    if (primaryLinkName != null && linkName2StringList.size == 0) {
                        loopElement@ for (i in 0 until size) {
                            val column = columns.get(i)
                            if (groupedListLinkNames != null) {
                                var j = 0
                                val groupedNameCount = groupedListLinkNames.size
                                while (j < groupedNameCount) {
                                    if (column.fieldName == groupedListLinkNames[j]) {
                                        continue@loopElement
                                    }
                                    j++
                                }
                            }
                            if (primaryLinkName == null || column.fieldName != primaryLinkName) {
                                if (this.isColumnNotGrouped(column, zcReport) && ZCFieldType.isExceptionalFieldType(column.type) && !column.isHiddenFromRecordListing) {
                                    linkName2StringList.add(column.fieldName)
                                }
                                if (linkName2StringList.size == 2) {
                                    break@loopElement
                                }
                            }
                        }
                    }
                }
            }
            // Field references are written as ${name}. For primary Name and secondaries Email and
            // Phone, the first line holds ${Name} and the second holds ${Email}, ${Phone}.
            if (primaryLinkName != null) {
                xml = "\${" + primaryLinkName + "}"
            } else {
                xml = ""
            }
            val secondaryNameCount = linkName2StringList.size
            var i = 0
            var content = ""
            while (i < secondaryNameCount) {
                content = content + "\${" + linkName2StringList.get(i) + "}"
                if (i != linkName2StringList.size - 1) {
                    content = "$content, "
                }
                i++
            }
            val zcRecordListingXML = "<zml><panel><pr id=\"pr1\" width=\"fill\"><pc paddingLeft=\"15px\" paddingRight=\"15px\" width=\"100%\"><pr height=\"auto\" id=\"pr3\" width=\"fill\"><pc hAlign=\"left\" paddingRight=\"50px\"><text color=\"#000000\" id=\"txt10\" marginTop=\"12px\" numOfLines=\"1\" size=\"3\" textAlign=\"left\" type=\"field\" value=\"##DisplayTextFieldLinkName1##\"/></pc></pr><pr height=\"auto\" id=\"pr4\" width=\"fill\"><pc hAlign=\"left\"><text color=\"#505050\" id=\"txt11\" marginBottom=\"13px\" marginTop=\"6px\" numOfLines=\"1\" size=\"1\" textAlign=\"left\" type=\"field\" value=\"##DisplayTextFieldLinkName2##\"/></pc></pr></pc></pr></panel></zml>"
            val zcRecordListingXMLWithLinkName1 = zcRecordListingXML.replace("##DisplayTextFieldLinkName1##", xml, false)
            xml = zcRecordListingXMLWithLinkName1.replace("##DisplayTextFieldLinkName2##", content, false)
            // With no primary and outside global search, a report that has grouped list link names
            // stores the text layout and returns at once. Otherwise the first eligible image
            // column replaces the text layout with a single 64px image layout. Without such a
            // column, the text layout keeps whatever secondaries were found.
            if (primaryLinkName == null) {
                if (!isGlobalSearchView) {
                    if (zcReport.groupedListLinkNames != null) {
                        val groupedListLinkNames = zcReport.groupedListLinkNames!!
                        if (groupedListLinkNames.size != 0) {
                            zcReport.customLayoutXML = xml
                            val type = zcReport.type
                            val compType: ZCComponentType = ZCComponentType.KANBAN
                            if (type == compType) {
                            }

                            return
                        }
                    }
                    var primaryImageFieldName: String? = null
                    val groupedListLinkNames = zcReport.groupedListLinkNames
                    val columns = zcReport.columns
                    val size = columns.size
                    loopElement@ for (k in 0 until size) {
                        val column = columns.get(k)
                        if (groupedListLinkNames != null) {
                            val groupedNameCount = groupedListLinkNames.size
                            var j = 0
                            while (j < groupedNameCount) {
                                if (column.fieldName == groupedListLinkNames[j]) {
                                    continue@loopElement
                                }
                                j++
                            }
                        }
                        if (this.isColumnNotGrouped(column, zcReport) && ZCFieldType.isImageField(column.type) && !column.isHiddenFromRecordListing) {
                            primaryImageFieldName = column.fieldName
                            break@loopElement
                        }
                    }
                    if (primaryImageFieldName != null) {
                        xml = "<zml><panel><pr id=\"pr1\" width=\"fill\"><pc hAlign=\"left\" vAlign=\"middle\" paddingLeft=\"15px\" paddingRight=\"15px\" width=\"100%\">\t<image height=\"64px\" id=\"image\" marginBottom=\"13px\" marginTop=\"12px\" type=\"field\" value=\"##DisplayImageFieldLinkName1##\" width=\"64px\"/></pc></pr></panel></zml>".replace(
                            "##DisplayImageFieldLinkName1##", "\${$primaryImageFieldName}", false
                        )
                    }
                }
            }
        } else {
            // With no columns at all, the text layout is stored with both lines blank.
            xml = "<zml><panel><pr id=\"pr1\" width=\"fill\"><pc paddingLeft=\"15px\" paddingRight=\"15px\" width=\"100%\"><pr height=\"auto\" id=\"pr3\" width=\"fill\"><pc hAlign=\"left\" paddingRight=\"50px\"><text color=\"#000000\" id=\"txt10\" marginTop=\"12px\" numOfLines=\"1\" size=\"3\" textAlign=\"left\" type=\"field\" value=\"##DisplayTextFieldLinkName1##\"/></pc></pr><pr height=\"auto\" id=\"pr4\" width=\"fill\"><pc hAlign=\"left\"><text color=\"#505050\" id=\"txt11\" marginBottom=\"13px\" marginTop=\"6px\" numOfLines=\"1\" size=\"1\" textAlign=\"left\" type=\"field\" value=\"##DisplayTextFieldLinkName2##\"/></pc></pr></pc></pr></panel></zml>"
                .replace("##DisplayTextFieldLinkName1##", "", false)
                .replace("##DisplayTextFieldLinkName2##", "", false)
        }
        zcReport.customLayoutXML = xml
        val type = zcReport.type
        val compType = ZCComponentType.KANBAN
        if (type == compType) {
        }
    }

    /**
     * Filters the summary menu in place, removing each action that canAddZCActionInSummary rejects
     * for the HTML tag. The index advances only when an action is kept, so the action that shifts
     * into a removed slot is still checked. For [Edit, Delete, Print] with Delete rejected, Print
     * moves to index 1 and is tested next. A null tag, action or action list changes nothing.
     */
    fun updateNavigationMenuActionInSummaryWithParams(
        htmlTag: ZCHtmlTag?,
        zcRecordAction: ZCRecordAction?
    ) {
        if ((zcRecordAction?.actions) != null && htmlTag != null) {
            val allActions = zcRecordAction.actions!!
            var i = 0
            while (i < allActions.size) {
                val zcAction = allActions.get(i)
                if (!ZCReport.canAddZCActionInSummary(htmlTag, zcAction.type)) {
                    allActions.removeAt(i)
                } else {
                    i++
                }
            }
        }
    }

    /**
     * Does the same in-place filtering for listing menus with canAddZCAction. For MAP reports
     * every action other than ADD is removed as well.
     */
    fun updateNavigationMenuActionsWithParams(
        htmlTag: ZCHtmlTag?,
        zcRecordAction: ZCRecordAction?,
        compType: ZCComponentType
    ) {
        if ((zcRecordAction?.actions) != null && htmlTag != null) {
            val allActions = zcRecordAction.actions!!
            var i = 0
            while (i < allActions.size) {
                val canAddZCAction = ZCReport.canAddZCAction(
                    htmlTag,
                    allActions[i].type
                )
                if (!canAddZCAction || (compType == ZCComponentType.MAP && allActions[i].type != ZCActionType.ADD)) {
                    allActions.removeAt(i)
                } else {
                    i++
                }
            }
        }
    }

    /**
     * Changes the given navigation action: it reveals its first action and gains Add when both the
     * HTML tag and the report allow adding.
     */
    fun addCalendarNavigationActions(
        toReturn: ZCReport,
        navigationMenuAction: ZCRecordAction
    ) {
        navigationMenuAction.isRevealFirstAction = true

        if (ZCReport.canAddZCAction(toReturn.zcHtmlTag, ZCActionType.ADD)) {
            if (toReturn.isAddAllowed()) {
                val addAction =
                    ZCAction(ZCActionType.ADD, "Add", "78900000000101")
                navigationMenuAction.addAction(addAction)
            }
        }
    }

    /**
     * Changes the given header action: it gains Search when the tag allows it, and Filter when the
     * tag allows it and the report has filters. Each action is named by its enum's toString.
     */
    private fun addCalendarHeaderActions(
        toReturn: ZCReport,
        headerMenuAction: ZCRecordAction
    ) {
        headerMenuAction.isRevealFirstAction = true

        if (ZCReport.canAddZCAction(toReturn.zcHtmlTag, ZCActionType.SEARCH)) {
            headerMenuAction.addAction(
                ZCAction(
                    ZCActionType.SEARCH,
                    ZCActionType.SEARCH.toString(),
                    "78900000000201"
                )
            )
        }

        if (ZCReport.canAddZCAction(toReturn.zcHtmlTag, ZCActionType.FILTER)) {
            if (!toReturn.filters.isEmpty()) {
                headerMenuAction.addAction(
                    ZCAction(
                        ZCActionType.FILTER,
                        ZCActionType.FILTER.toString(),
                        "78900000000202"
                    )
                )
            }
        }
    }

    /**
     * Reloads the given columns with every load, reload and cache flag false.
     */
    @Throws(ZCException::class)
    suspend fun refreshKanbanColumns(
        zcComponent: ZCComponent,
        zcReport: ZCReport,
        neededColumnsToLoad: List<ZCKanbanColumn>,
        networkAvailable: Boolean
    ) {
        ZOHOCreatorReportUtil.loadKanbanColumnRecords(
            zcComponent,
            zcReport,
            neededColumnsToLoad,
            networkAvailable,
            false,
            false,
            false,
            false
        )
    }

    /**
     * Fetches one field's decrypted value with a GET and parses it from the JSON response. A null
     * report returns an empty string without any request.
     */
    @Throws(ZCException::class)
    suspend fun getDecryptedFieldValue(
        zcReport: ZCReport?,
        recordID: String,
        fieldLinkName: String
    ): String {
        if (zcReport == null) {
            return ""
        }
        val zcUrl = ReportAPI.V2.decryptedFieldValueURL(
            zcReport.zcApp,
            zcReport.componentLinkName,
            recordID,
            fieldLinkName
        )
        val decryptedFieldJsonResString =
            NetworkUtil.postURLUsingGETMethod(zcUrl, "EncryptedFieldAPI")
        return JSONParserKt.parseDecryptedFieldValue(decryptedFieldJsonResString)
    }

    /**
     * Builds the same criteria as a record fetch, without clear. Query params are added only for
     * internal components or those that always include their query, and only under names not
     * already present. A JSONException while parsing becomes a ZCException with type code 2 that
     * carries the API details; a null parse result gives null.
     */
    @Throws(ZCException::class)
    suspend fun getAggregateSummaryForReport(
        zcReport: ZCReport,
        zcComponent: ZCComponent?
    ): MutableList<ZCColumnAggregateData>? {
        val criteriaParams = ArrayList<BasicNameValuePair>()
        this.addCriteriaParamsForRecordsFetch(zcReport, false, criteriaParams)

        if (zcComponent != null) {
            if (zcComponent.isInternalComponent || zcComponent.isNeedToIncludeQueryAlways) {
                this.checkAndAddQueryParamsToParams(zcComponent, criteriaParams)
            }
        }

        val reportAggregateSummaryUrl = ReportAPI.V2.getReportAggregateSummaryUrl(
            zcReport.zcApp,
            zcReport.componentLinkName,
            criteriaParams
        )
        val reportAggregateSummaryString = NetworkUtil.postURLUsingGETMethod(
            reportAggregateSummaryUrl,
            "Report Aggregate Summary Api"
        )

        try {
            return JSONParserKt.parseReportAggregateSummary(reportAggregateSummaryString)?.toMutableList()
        } catch (exp: JSONException) {
            throw ZCException(
                ZOHOCreator.resourceString.getString("an_error_has_occured"), 2,
                "Error occured while fetching aggregate data summary for report."
            ).setApiDetails("Fetch aggregate summary", reportAggregateSummaryUrl.zcApi)
        }
    }




	/**
	 * Fetches comments for record
	 * @param reportComponent reportComponent
	 * @param zcRecord zcRecord
	 * @param zcConversation Conversation object
	 * @param parentComment Parent comment. Pass this parameter only if reply comments are to be fetched
	 */
	@Throws(ZCException::class)
	suspend fun getCommentsForRecord(reportComponent : ZCComponent,zcRecord : ZCRecord,zcConversation: ZCConversation,parentComment: ZCComment?,commentsUrlParams: ZCCommentsUrlParams) : List<ZCComment> {
		val urlPair: URLPair
		val commentId = parentComment?.commentId ?: -1L
		// On these older layers, a DEFAULT fetch anchored on a comment id other than -1, or any
		// PREVIOUS fetch, throws a ZCException with type code 2.
		if (!ApiLayerUtil.sinceVersion(APILayerVersion.V1_0_5)) {
			// Older API layers can only fetch the next page of comments
			if (commentsUrlParams.commentId != null && !(ZCCommentFetchType.DEFAULT != commentsUrlParams.fetchType || commentsUrlParams.commentId == -1L) || ZCCommentFetchType.PREVIOUS == commentsUrlParams.fetchType) {
				throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"),2,"Comment list fetch using comment id not supported")
			}
			// Offsets are 1-based and one past what was already fetched. With 20 comments fetched,
			// the next call starts at 21 and asks for 50. Replies use the parent's fetched reply
			// count, and a parent whose id is -1 counts as no parent.
			val offset = if (parentComment == null || commentId == -1L) {
				zcConversation.fetchedCommentsCount+1
			} else {
				parentComment.fetchedRepliesCount+1
			}
			urlPair = ReportAPI.V2.getCommentsFetchURLForRecord(
				reportComponent,
				zcRecord.recordId,
				commentId,
				offset,
				50
			)
		} else {
			urlPair = ReportAPI.V2.getCommentsFetchURLForRecord2(
				reportComponent,
				zcRecord.recordId,
				commentId,
				commentsUrlParams
			)
		}
		val responseJSONString = NetworkUtil.postURLUsingGETMethod(urlPair,"Record comments fetch api")
		// The parser result is asserted non-null, so a null parse throws.
		return JSONParserKt.parseAndGetComments(zcConversation, parentComment, responseJSONString)!!
	}

	/**
	 * Adds comment to record
	 * @param zcReport reportComponent
	 * @param content Comment content
	 */
	@Throws(ZCException::class)
	suspend fun addCommentToRecord(zcReport: ZCReport, zcRecord : ZCRecord, content : ZCCommentContent?, parentCommentId : Long) : ZCComment? {
		// ZCComment.isReplyComment on parentCommentId picks either the reply URL under that
		// comment or the top-level add URL. The body comes from getRequestStringForComment, so
		// null content fails the non-null assertion before any request is sent.
		val urlPair: URLPair
		if (ZCComment.isReplyComment(parentCommentId)) {
			urlPair = ReportAPI.V2.getAddReplyCommentURLForRecord(zcReport.zcApp, zcReport.componentLinkName, zcRecord.recordId, parentCommentId)
		} else {
			urlPair = ReportAPI.V2.getAddCommentURLForRecord(zcReport.zcApp, zcReport.componentLinkName, zcRecord.recordId)
		}
		val requestString = getRequestStringForComment(content)
		val responseJSONString = NetworkUtil.postURLUsingPostMethod(urlPair,"Record - add comment api",requestString!!,false)
		return JSONParserKt.parseAndGetCommentToAdd(responseJSONString)
	}

	/**
	 * Deletes a comment from record
	 * @param zcReport reportComponent
	 */
	@Throws(ZCException::class)
	suspend fun deleteCommentFromRecord(zcReport: ZCReport,zcRecord : ZCRecord,comment : ZCComment) : Boolean {
		// Sends a DELETE for the comment and returns the parser's Boolean result.
		val urlPair = ReportAPI.V2.getDeleteCommentURLForRecord(zcReport.zcApp, zcReport.componentLinkName, zcRecord.recordId, comment.commentId)
		val responseJSONString = NetworkUtil.postURLUsingDeleteMethod(urlPair,"Record - delete comment api")
		return JSONParserKt.parseAndGetCommentActionResult(responseJSONString)
	}

	/**
	 * Fetches users allowed to mention in comments
	 * @param zcReport reportComponent
	 */
	@Throws(ZCException::class)
	suspend fun getUsersForCommentMention(zcReport: ZCReport, query : String) : List<ZCUser> {
		// The query text becomes part of the URL, and the parsed user list is asserted non-null.
		val urlPair = ReportAPI.V2.getUsersListURLForCommentMention(zcReport.zcApp, zcReport.componentLinkName, query)
		val responseJSONString = NetworkUtil.postURLUsingGETMethod(urlPair,"Record - comment userlist api")
		return JSONParserKt.parseAndGetUsersForMentions(responseJSONString)!!
	}

	/**
	 * Constructs request string for adding comment (in JSON format)
	 * @return JSON string as shown below <br></br>
	 * {"data":{"comment":"<br></br>
	 * "string content of the comment"})<br></br>
	 * When mention is enabled, the comment needs to be formatted to use user id for mentioned users<br></br>
	 * e.g <br></br>
	 * Original Comment - "@XXXXX YYYYYYY"<br></br>
	 * After formatting - "@{userid} YYYYY"<br></br>
	 * <br></br>
	 * Value of id is taken from mention.user.userId<br></br>
	 * Offset is used as start index. All content from start index to start index + length is replaced<br></br>
	 * **/
	private fun getRequestStringForComment(zcComment : ZCCommentContent?) : String? {
		if(zcComment == null) {
			return null
		}
		try {
			var commentString: String = zcComment.value
			val mentions = zcComment.mentions
			if (!mentions.isNullOrEmpty()) {
				val originalContent = StringBuilder(commentString)
				var deltaLength = 0
				// Replacements run in list order, and deltaLength carries the length change caused
				// by earlier ones, so mentions must be sorted by ascending offset. For @Ann hi
				// @Bob with Ann at 0 (length 4, id 11) and Bob at 8 (length 4, id 12), @{11} grows
				// the text by 1. Bob is then replaced at 9..13, giving @{11} hi @{12}.
				for (mention in zcComment.mentions!!) {
					val replaceString = "@{" + mention.user.userId + "}"
					originalContent.replace(
						mention.offset + deltaLength,
						mention.offset + deltaLength + mention.length,
						replaceString
					)
					deltaLength += replaceString.length - mention.length
				}
				commentString = originalContent.toString()
			}
			val data = JSONObject()
			data.put("comment", commentString)
			val jsonObject = JSONObject()
			jsonObject.put("data", data)
			return jsonObject.toString()
		} catch (e: JSONException) {
			Log.e("AddCommentJsonGen",e.message?:"")
		}
		return null
	}

	/**
	 * Counts the report's records using it as both component and report. Query params are not
	 * considered, and isWithCriteria decides whether the current criteria apply.
	 */
	suspend fun getRecordsCountForReport(zcReport: ZCReport, isWithCriteria: Boolean) : Int {
		return getRecordCountForReport(zcReport.zcApp, zcReport, zcReport, false, isWithCriteria)
	}

	/**
	 * Counts records for a component with no report object, using the defaults: query params not
	 * considered and criteria included.
	 */
	suspend fun getRecordsCountForReport(
		zcComp: ZCComponent,
		additionalParams: MutableList<BasicNameValuePair>?
	): Int {
		return getRecordCountForReport(zcComp.zcApp, zcComp, null as ZCReport?)
	}


    /**
     * Pairs the base report found for a report with that base report's record link id, which may
     * be null. The related-datablock loaders prefer this id over their own record link id.
     */
    class BaseReportPair(
        val baseReport: ZCReport,
        val baseReportRecLinkId: String?
    )


    /**
     * Loads a subform's report, metadata and data, in one POST. It sends the view URL params plus
     * isoffline=true, the record id resolved through baseLookupField, the linked view info built
     * from that field's base view, and viewmeta=true for inline subforms. A null zcReport returns
     * null before any request. baseApp, baseLookupField.baseView and subformViewURL must be
     * non-null.
     */
    suspend fun getReportForSubformRecord(baseApp: ZCApplication?, subformAppLinkName: String, subformViewLinkName: String?, subformViewComponentId: Long, subformViewURL:String?, isLinkedSubform: Boolean, isNetworkAvailable: Boolean, subformBaseViewLinkName: String?, zcReport: ZCReport?, isInlineSubform:Boolean, baseFormRecId: String?, subformBaseAppLinkName: String?, baseLookupField: ZCColumn): ZCReport? {
        val postURLParams = ArrayList<BasicNameValuePair>()
        if(zcReport==null) {
            return null
        }
        val urlWithHeader = ReportAPI.V2.viewURL(baseApp!!,zcReport)
        if (urlWithHeader.nvPair != null) {
            postURLParams.addAll(urlWithHeader.nvPair!!)
        }
        postURLParams.add(BasicNameValuePair("isoffline", "true"))
        /**
         * Starting from -1, getBaseRecordId resolves the id from the lookup chain. It uses the
         * field's own baseLookupRecID when that is not -1, or the id held by the last lookup field
         * or related report on the way up.
         */
        val baseRecordId = getBaseRecordId("-1", baseLookupField)
        val name = "recordId"
        postURLParams.add(BasicNameValuePair(name, baseRecordId))
        val additionalURLParams = getNewAdditionalParamsForFetchingNewReport(baseLookupField.baseView!!, baseLookupField, subformAppLinkName, subformViewLinkName, subformViewURL!!)
        addAdditionalParamsToURL(postURLParams, additionalURLParams)
        if(isInlineSubform){
            postURLParams.add(BasicNameValuePair("viewmeta", "true"))
        }
        val responseData = NetworkUtil.postURL(urlWithHeader.url, postURLParams, urlWithHeader.headers)
        val cal = Calendar.getInstance()

        // The subform may belong to another application of the same owner
        val app = if (zcReport.zcApp.appLinkName != subformAppLinkName) {
            ZCApplication(zcReport.zcApp.appOwner!!, subformAppLinkName, subformAppLinkName, false, null).apply {
                currentEnvironment = zcReport.zcApp.currentEnvironment
            }
        } else {
            zcReport.zcApp
        }

        /**
         * The response is parsed against the device calendar's current month and year, with a
         * ReferencedViewDataState holding the resolved record id, and the result is cast to
         * ZCReport.
         */
        return ReportMetaDataParser.parseNetworkResponseWithData(responseData,app,zcReport,cal[Calendar.MONTH],cal[Calendar.YEAR],null, ReferencedViewDataState(baseRecordId)) as ZCReport
    }

    /**
     * Loads a related datablock's report, metadata included, through the base report's
     * related-view URL. The record link id sent is the base pair's id when present, else
     * recordLinkId, which must then be non-null. Linked view info is added only when the parent
     * report has a baseLookupField.
     */
    suspend fun getReportForRelatedDatablock(parentReport:ZCReport, relatedViewId: String?, recordLinkId:String?, blockIdentifier:String?, isNetworkAvailable: Boolean) : ZCRelatedReport? {
        val baseReportPair = ZOHOCreator.getBaseReportFromCurrentReport(parentReport)
        val parentBaseReport = baseReportPair.baseReport // Base report of the parentReport
        val postURLParams = ArrayList<BasicNameValuePair>()
        val urlWithHeader = ReportAPI.V2.relatedViewUrl(parentBaseReport.zcApp,parentBaseReport.componentLinkName)

        if (urlWithHeader.nvPair != null) {
            postURLParams.addAll(urlWithHeader.nvPair!!)
        }

        postURLParams.add(BasicNameValuePair("viewmeta", "true"))
        postURLParams.add(BasicNameValuePair("relatedViewId", relatedViewId))
        postURLParams.add(BasicNameValuePair("blockIdentifier", blockIdentifier))
        postURLParams.add(BasicNameValuePair("recLinkID", baseReportPair.baseReportRecLinkId ?: recordLinkId))
        if(parentReport.baseLookupField!=null){
            val additionalURLParams = getNewAdditionalParamsForReport(parentReport, recordLinkId!!)
            addAdditionalParamsToURL(postURLParams, additionalURLParams)
        }
        val dataState = RelatedDatablockViewDataState(baseReportPair.baseReportRecLinkId ?: recordLinkId!!)
        val responseData = NetworkUtil.postURL(urlWithHeader.url, postURLParams, urlWithHeader.headers)
        val cal = Calendar.getInstance()

        // After parsing, 0 or 37 records mark the report as last reached, while 50 or 100 records
        // leave it open for more.
        val report = ReportMetaDataParser.parseNetworkResponseWithData(responseData,parentReport.zcApp,parentReport,cal[Calendar.MONTH],cal[Calendar.YEAR],null, dataState) as ZCRelatedReport?
        if(report!=null){
            // A full page of 50 records means more may follow
            report.isLastReached = report.records.size==0||(report.records.size%50!=0)
        }
        return report
    }

    /**
     * Loads the next page of a related report without metadata. Returns null unless baseReport is
     * given and relatedReport is a ZCRelatedReport. The start index is one past the records
     * already held, so 50 loaded records give fromIDX 51. 50 is sent as toIDX and used as the
     * IndexedListReportQuery count. baseRecordID, baseReport and parentRecordId must be non-null.
     */
    suspend fun getReleatedViewRecords(relatedReport: ZCReport, baseReport:ZCReport?, datablockViewID:String?, baseRecordID:String?, datablockIdentifier:String?, isNetworkAvailable:Boolean) : ReportDataParsedModel?{
        if(baseReport==null||(relatedReport !is ZCRelatedReport)){
            return null
        }

        val baseReportPair = ZOHOCreator.getBaseReportFromCurrentReport(relatedReport)
        val parentBaseReport = baseReportPair.baseReport
        val recordsStartIndex = relatedReport.records.size+1
        val postURLParams = ArrayList<BasicNameValuePair>()
        val urlWithHeader = ReportAPI.V2.relatedViewUrl(parentBaseReport.zcApp,parentBaseReport.componentLinkName)

        if (urlWithHeader.nvPair != null) {
            postURLParams.addAll(urlWithHeader.nvPair!!)
        }
        postURLParams.add(BasicNameValuePair("viewmeta", "false"))
        postURLParams.add(BasicNameValuePair("relatedViewId", datablockViewID))
        postURLParams.add(BasicNameValuePair("blockIdentifier", datablockIdentifier))
        postURLParams.add(BasicNameValuePair("recLinkID", baseRecordID))
        postURLParams.add(BasicNameValuePair("fromIDX", recordsStartIndex.toString()))
        postURLParams.add(BasicNameValuePair("toIDX", "50"))
        val additionalURLParams = getNewAdditionalParamsForReport(relatedReport.baseReport!!, relatedReport.parentRecordId!!)
        addAdditionalParamsToURL(postURLParams, additionalURLParams)

        val response = NetworkUtil.postURL(urlWithHeader.url,postURLParams,urlWithHeader.headers)
        val requestQuery = IndexedListReportQuery(recordsStartIndex, 50)
        val dataState = RelatedDatablockViewDataState(baseRecordID!!, RequestQueryState(requestQuery))
        return ReportDataParser.parseAndGetRecords(response,relatedReport,dataState)
    }

    /**
     * Returns true at the first column whose type supports sorting and that is not encrypted;
     * integration-form reports always give false.
     */
    fun isViewHasSortSupportedFields(zcReport: ZCReport) : Boolean {
        var hasSortableFields = false
        if(!zcReport.isIntegrationForm) {
            val columns = zcReport.columns
            for (i in 0 until columns.size) {
                if (ZCFieldType.isSortBySupportedField(columns[i].type) && !columns[i].isEncryptedField) {
                    hasSortableFields = true
                    break
                }
            }
        }
        return hasSortableFields
    }

    /**
     * Returns true at the first column whose type supports grouping and that is not encrypted;
     * integration-form reports always give false.
     */
    fun isViewHasGroupSupportedFields(zcReport: ZCReport) : Boolean {
        var hasGroupableFields = false
        if(!zcReport.isIntegrationForm) {
            val columns = zcReport.columns
            for (i in 0 until columns.size) {
                if (ZCFieldType.isGroupBySupportedField(columns[i].type) && !columns[i].isEncryptedField) {
                    hasGroupableFields = true
                    break
                }
            }
        }
        return hasGroupableFields
    }

    /**
     * A lighter check than isCriteriaApplied. Only the selected custom filter, top-level column
     * conditions and selected loaded filter values count; sort, group, sub-column conditions and
     * preselected values not yet loaded are ignored.
     */
    internal fun isSearchFilterAppliedInView(zcReport:ZCReport) : Boolean {
        if (zcReport.selectedCustomFilter != null)
            return true
        for (columnField in zcReport.columns) {
            if (columnField.condition != null)
                return true
        }
        for (filter in zcReport.filters) {
            for (filterValue in filter.values) {
                if (filterValue.isSelected)
                    return true
            }
        }
        return false
    }

	/**
	 * Always loads as if the network is available and returns the pivot report's URL string; a
	 * non-pivot component throws.
	 */
	@Throws(ZCException::class)
	suspend fun getPivotReportURL(zcComponent: ZCComponent): String {
		val report = getPivotReport(zcComponent, true)
		return report.urlString
	}

	/**
	 * Loads through getReportNew with the default page size and no cache. Any other report kind
	 * throws a ZCException with type code 5.
	 */
	@Throws(ZCException::class)
	suspend fun getPivotReport(zcComponent: ZCComponent, isNetworkAvailable: Boolean): ZCPivotReport {
		val report = getReportNew(isNetworkAvailable, zcComponent)
		if (report is ZCPivotReport) {
			return report
		} else {
			throw ZCException("Not a Pivot report", 5)
		}
	}

	/**
	 * Runs the workflow named by workflowLinkName on the given records through ZOHOCreatorNew.
	 */
	@Throws(ZCException::class)
	suspend fun executeCustomAction(zcReport: ZCReport, customActionId: Long, workflowLinkName: String, recordIDs: MutableList<String>): ZCActionResult {
		return ZOHOCreatorNew.executeCustomAction(zcReport, workflowLinkName, recordIDs)
	}

	/**
	 * Builds the export URL string. The API's own pairs come first, then the report's current
	 * criteria without clear, and both are joined onto the URL by ZOHOCreator.getURLString.
	 */
	fun getReportExportURLV2(zcReport: ZCReport, fileType: String, selectedRecordsId: MutableList<String>?, query: MutableList<BasicNameValuePair>?): String {
		val exportReportAPIV2 = ReportAPI.V2.getExportReportAPIV2(zcReport.zcApp, zcReport.componentLinkName, fileType, selectedRecordsId, query)
		val paramsList: ArrayList<BasicNameValuePair> = arrayListOf()
		if (exportReportAPIV2.nvPair != null) {
			(paramsList as ArrayList<BasicNameValuePair>).addAll(0, exportReportAPIV2.nvPair!!)
		}
		addCriteriaParamsForRecordsFetch(zcReport, false, paramsList)
		return ZOHOCreator.getURLString(exportReportAPIV2.url, paramsList)
	}

	/**
	 * zcApp.appLinkName must be non-null. The URL pair comes from ZCURLNew with the view link
	 * name, file type, selected ids, query and export config.
	 */
	fun getReportExportURL(zcApp: ZCApplication,
						   fileType: String,
						   viewLinkName: String,
						   recordsCount: Int,
						   startIndex: Int,
						   selectedRecordsId: List<String>?,
						   query: MutableList<BasicNameValuePair>?,
						   exportConfig: ExportConfig? = null): URLPair {
		val appLinkName = zcApp.appLinkName!!
		return getReportExportURLPair(zcApp, fileType, viewLinkName, recordsCount, startIndex, appLinkName, selectedRecordsId, query,exportConfig)
	}

	private fun getReportExportURLPair(zcApp: ZCApplication,
									   fileType: String,
									   viewLinkName: String,
									   recordsCount: Int,
									   startIndex: Int,
									   appLinkName: String,
									   selectedRecordsId: List<String>?,
									   query: MutableList<BasicNameValuePair>?,
									   exportConfig: ExportConfig? = null): URLPair {
		return ZCURLNew.getExportReportAPIV2(zcApp, viewLinkName, fileType, selectedRecordsId, query, exportConfig)
	}

	// Maps a report action event to the analytics event id for the report's type
	fun addReportJAnalyticsEvent(zcReport: ZCReport, eventId: Int) {
		// Translates report action events 18000 to 18005 into an analytics id chosen by report
		// type. Calendar and timeline share one id, kanban has its own, and REPORT, GRID,
		// SPREADSHEET, SUMMARY and RECORD_SUMMARY share another. MAP is mapped only for 18001 to
		// 18003, and any other type or event id records nothing. For example, event 18001 on a
		// KANBAN report records 13020.
		when (eventId) {
			18000 -> when (zcReport.type) {
				ZCComponentType.CALENDAR, ZCComponentType.TIMELINE -> ZOHOCreator.addJAnalyticsEvent(3028)
				ZCComponentType.KANBAN -> ZOHOCreator.addJAnalyticsEvent(13025)
				ZCComponentType.REPORT,
				ZCComponentType.GRID,
				ZCComponentType.SPREADSHEET,
				ZCComponentType.SUMMARY,
				ZCComponentType.RECORD_SUMMARY -> ZOHOCreator.addJAnalyticsEvent(15036)
				else -> {
				}
			}

			18001 -> when (zcReport.type) {
				ZCComponentType.CALENDAR, ZCComponentType.TIMELINE -> ZOHOCreator.addJAnalyticsEvent(3023)
				ZCComponentType.KANBAN -> ZOHOCreator.addJAnalyticsEvent(13020)
				ZCComponentType.MAP -> ZOHOCreator.addJAnalyticsEvent(1013)
				ZCComponentType.REPORT,
				ZCComponentType.GRID,
				ZCComponentType.SPREADSHEET,
				ZCComponentType.SUMMARY,
				ZCComponentType.RECORD_SUMMARY -> ZOHOCreator.addJAnalyticsEvent(15031)
				else -> {
				}
			}

			18002 -> when (zcReport.type) {
				ZCComponentType.CALENDAR, ZCComponentType.TIMELINE -> ZOHOCreator.addJAnalyticsEvent(3024)
				ZCComponentType.KANBAN -> ZOHOCreator.addJAnalyticsEvent(13021)
				ZCComponentType.MAP -> ZOHOCreator.addJAnalyticsEvent(1014)
				ZCComponentType.REPORT,
				ZCComponentType.GRID,
				ZCComponentType.SPREADSHEET,
				ZCComponentType.SUMMARY,
				ZCComponentType.RECORD_SUMMARY -> ZOHOCreator.addJAnalyticsEvent(15032)
				else -> {
				}
			}

			18003 -> when (zcReport.type) {
				ZCComponentType.CALENDAR, ZCComponentType.TIMELINE -> ZOHOCreator.addJAnalyticsEvent(3025)
				ZCComponentType.KANBAN -> ZOHOCreator.addJAnalyticsEvent(13022)
				ZCComponentType.MAP -> ZOHOCreator.addJAnalyticsEvent(1015)
				ZCComponentType.REPORT,
				ZCComponentType.GRID,
				ZCComponentType.SPREADSHEET,
				ZCComponentType.SUMMARY,
				ZCComponentType.RECORD_SUMMARY -> ZOHOCreator.addJAnalyticsEvent(15033)
				else -> {
				}
			}

			18004 -> when (zcReport.type) {
				ZCComponentType.CALENDAR, ZCComponentType.TIMELINE -> ZOHOCreator.addJAnalyticsEvent(3026)
				ZCComponentType.KANBAN -> ZOHOCreator.addJAnalyticsEvent(13023)
				ZCComponentType.REPORT,
				ZCComponentType.GRID,
				ZCComponentType.SPREADSHEET,
				ZCComponentType.SUMMARY,
				ZCComponentType.RECORD_SUMMARY -> ZOHOCreator.addJAnalyticsEvent(15047)
				else -> {
				}
			}

			18005 -> when (zcReport.type) {
				ZCComponentType.CALENDAR, ZCComponentType.TIMELINE -> ZOHOCreator.addJAnalyticsEvent(3027)
				ZCComponentType.KANBAN -> ZOHOCreator.addJAnalyticsEvent(13024)
				ZCComponentType.REPORT,
				ZCComponentType.GRID,
				ZCComponentType.SPREADSHEET,
				ZCComponentType.SUMMARY,
				ZCComponentType.RECORD_SUMMARY -> ZOHOCreator.addJAnalyticsEvent(15046)
				else -> {
				}
			}

			else -> {
			}
		}
	}


	/**
	 * Builds the print URL for one record, with the fifth argument true; actionType defaults to
	 * null.
	 */
	fun getRecordPDFDownloadURL(zcApp: ZCApplication, viewLinkName: String, isPrintTemplate: Boolean, recordId: String, actionType: ZCActionType? = null): URLPair {
		return ReportAPI.V2.printViewURL(zcApp, viewLinkName, Collections.singletonList(recordId), isPrintTemplate, true, actionType)
	}

	// The file name is the last path segment of the stored value
	fun getFileValueFromRecordValue(recordValue: ZCRecordValue): String {
		// The value must be a String. It is split on '/' and the last piece is returned, so
		// a/b/report.pdf gives report.pdf and a value without '/' comes back whole.
		val urlParts = (recordValue.value as String).split("/")
		return urlParts[urlParts.size - 1]
	}

	/**
	 * Delegates to the file download helper and asserts that its result is non-null.
	 */
	fun getFileDownloadURLPair(baseReport: ZCReport, dataBlock : ZCDatablock?, recordID: String,subFormReportProperties: SubFormReportProperties?, recordValue: ZCRecordValue): URLPair {
		return ZOHOCreator.fileDownloadApiHelper.getFileDownloadURLPair(baseReport, dataBlock, recordID, subFormReportProperties, recordValue)!!
	}

	/**
	 * Returns only the record id half of getBaseReportAndRecordId.
	 */
	internal fun getBaseRecordId(currentRecordId: String, toFetchColumn: ZCColumn): String {
		val baseReportAndRecordId = getBaseReportAndRecordId(toFetchColumn, currentRecordId)
		return baseReportAndRecordId.second
	}

	/**
	 * Builds the file-download JSON for the record that owns the file. The record id is resolved
	 * through the column's lookup chain, and fieldLinkName overrides the column's field name when
	 * given. The linked view info from getNewAdditionalParamsForReport is copied in, replacing any
	 * key with the same name.
	 */
	internal fun getJSONForFileDownload(baseReport: ZCReport, currentRecordId: String, toFetchDataBlock : ZCDatablock?, toFetchColumn: ZCColumn, fieldLinkName:String?, filepath: String?, relatedRecordID : String?): JSONObject {
		val recordId = getBaseRecordId(currentRecordId, toFetchColumn)
		val fileFieldLinkName = fieldLinkName?: toFetchColumn.fieldName
		val fileDownloadJson = getJSONForFileDownload(baseReport.appOwner, baseReport.appLinkName, baseReport.componentLinkName, recordId, fileFieldLinkName, filepath, relatedRecordID)
		val additionalParamsList = getNewAdditionalParamsForReport(currentRecordId, toFetchColumn)
		for (key in additionalParamsList.keys()) {
			fileDownloadJson.put(key, additionalParamsList.get(key))
		}
		return fileDownloadJson
	}

	/**
	 * org.json's put with a null value removes the key, so a null owner, name, record id, field or
	 * file path leaves that key out; relatedrecordid is written only when non-null.
	 */
	@Throws(JSONException::class)
	internal fun getJSONForFileDownload(appOwnerName: String?, appLinkName: String?, viewLinkName: String?, recordId: String?, fieldLinkName: String?, filepath: String?, relatedRecordId: String?): JSONObject {
		return JSONObject().apply {
			put("scopename", appOwnerName)
			put("applinkname", appLinkName)
			put("viewlinkname", viewLinkName)
			put("recordid", recordId)
			relatedRecordId?.let { put("relatedrecordid", it) }
			put("fieldlinkname", fieldLinkName)
			put("filepath", filepath)
			put("authorizedmodule", "report")
		}
	}

	/**
	 * Adds one pair per top-level key with the value's toString, so a nested object such as
	 * linkedviewinfo is sent as its JSON text; an empty object adds nothing.
	 */
	internal fun addAdditionalParamsToURL(params: MutableList<BasicNameValuePair>, additionalParamsList: JSONObject) {
		for (key in additionalParamsList.keys()) {
			val value = additionalParamsList.get(key).toString()
			params.add(BasicNameValuePair(key, value))
		}
	}

	/**
	 * For a related report, the linking is computed from its base report and parent record id, and
	 * recordId becomes the related datablock's record id. For any other report, recordId is the
	 * record to fetch.
	 */
	internal fun getNewAdditionalParamsForReport(currentReport: ZCReport, recordId: String): JSONObject {
		if(currentReport is ZCRelatedReport) {
			return getNewAdditionalParamsForReport(currentReport.baseReport!!, currentReport.parentRecordId!!, currentReport.parentDataBlockObject, recordId)
		}
		else
			return getNewAdditionalParamsForReport(currentReport, recordId, null,null)
	}


	/**
	 * Uses the field's base view as the last-level report; baseView must be non-null.
	 */
	internal fun getNewAdditionalParamsForReport(recordId: String, field: ZCColumn): JSONObject {
		val lastLevelReport = field.baseView!!
		return getNewAdditionalParamsForReport(lastLevelReport, recordId)
	}

	private fun getNewAdditionalParamsForReport(lastLevelReport: ZCReport, toFetchRecordId: String, toFetchDataBlock : ZCDatablock?, toFetchDataBlockRecordId : String?): JSONObject {
		return getNewAdditionalParamsForReportInternal(lastLevelReport, null, lastLevelReport.appLinkName, lastLevelReport.componentLinkName, toFetchRecordId, toFetchDataBlock, toFetchDataBlockRecordId)
	}

	/**
	 * Used when the report to fetch may differ from currentReport; in that case linkingColumn
	 * becomes the first link level.
	 */
	internal fun getNewAdditionalParamsForFetchingNewReport(currentReport: ZCReport, linkingColumn: ZCColumn, toFetchAppLinkName: String?, toFetchViewLinkName: String?, toFetchRecordId: String): JSONObject {
		return getNewAdditionalParamsForReportInternal(currentReport, linkingColumn, toFetchAppLinkName, toFetchViewLinkName, toFetchRecordId, null, null)
	}

    /**
     * Builds up to two objects: linkedviewinfo, which describes the chain of lookup links from the
     * report to fetch up to the root, and relatedblockinfo for related datablocks. When the app or
     * view to fetch differs from lastLevelReport, the linking column is added first and must be
     * non-null. An empty chain with no related datablock gives an empty JSON object.
     */
    private fun getNewAdditionalParamsForReportInternal(lastLevelReport: ZCReport, nextLevelLinkingColumn: ZCColumn?, toFetchAppLinkName: String?, toFetchViewLinkName: String?, toFetchRecordId: String, toFetchDataBlock: ZCDatablock?, toFetchDataBlockRecordId: String?): JSONObject {
        val additionalParamsForReport = JSONObject()

        val keyJSONArr = ArrayList<ZCColumn>()
        if (toFetchAppLinkName != lastLevelReport.appLinkName || toFetchViewLinkName != lastLevelReport.componentLinkName) {
            keyJSONArr.add(nextLevelLinkingColumn!!)
        }
        var tempReport = lastLevelReport
        var baseLookupField: ZCColumn?

        // Walk up the chain of base lookup fields to the root report
        while (true) {
            baseLookupField = tempReport.baseLookupField
            if (baseLookupField == null) {
                break
            }
            keyJSONArr.add(baseLookupField)
            tempReport = baseLookupField.baseView!!
        }
        // Worked example: C links to B through f2, and B links to root A through f1, fetching
        // within C itself. The list is [f2, f1], so linklevelcount is 2 and basefieldlinkname is
        // f1, which is then removed. f2 becomes level 1 with B's app and view, f2's field name and
        // f2's baseLookupRecID.
        val keyArraySize = keyJSONArr.size
        if (keyArraySize > 0) {
            val baseFieldColumn = keyJSONArr[keyArraySize - 1]
            val linkedViewInfoJSON = JSONObject()
            linkedViewInfoJSON.put("linklevelcount", keyArraySize)
            linkedViewInfoJSON.put("basefieldlinkname", baseFieldColumn.fieldName)
            keyJSONArr.removeAt(keyArraySize - 1)

            // Levels are numbered from the root side, starting at 1
            for (i in keyJSONArr.size - 1 downTo 0) {
                val column = keyJSONArr[i]
                val baseAppendName = "_level_" + (keyJSONArr.size - i).toString()
                val parentViewId = column.baseView!!
                linkedViewInfoJSON.put("applinkname$baseAppendName", parentViewId.appLinkName)
                linkedViewInfoJSON.put("viewlinkname$baseAppendName", parentViewId.componentLinkName)
                linkedViewInfoJSON.put("linkingfieldlinkname$baseAppendName", column.fieldName)
                linkedViewInfoJSON.put("linkedrecordid$baseAppendName", column.baseLookupRecID)
            }

            // The dest keys name the app, view and record being fetched.
            linkedViewInfoJSON.put("destapplinkname", toFetchAppLinkName)
            linkedViewInfoJSON.put("destviewlinkname", toFetchViewLinkName)
            linkedViewInfoJSON.put("destrecordid", toFetchRecordId)
            additionalParamsForReport.put("linkedviewinfo", linkedViewInfoJSON)
        }

        // relatedblockinfo is added only for datablocks whose blockType is 2. It carries the
        // related record id, the device type and the block identifier.
        if (toFetchDataBlock != null && toFetchDataBlock.blockType == 2) {
            val relatedViewInfo = JSONObject()
            relatedViewInfo.put("relatedrecordid", toFetchDataBlockRecordId)
            relatedViewInfo.put("devicetype", ZOHOCreator.deviceType.toString())
            relatedViewInfo.put("blockidentifier", toFetchDataBlock.baseIdentifier)
            additionalParamsForReport.put("relatedblockinfo", relatedViewInfo)
        }

        return additionalParamsForReport
    }

    fun getDashManifestUrlForFilePreview(fileId: String, isVideoPlayer: Boolean): String {
        return ZCURL.getURLString(ReportAPI.V2.getDashManifestUrlForFilePreview(fileId, isVideoPlayer))
    }

    /**
     * Fetches preview metadata for a file value with a GET, using the record value's field and
     * file path, and parses it into ZCFilePreviewInfo.
     */
    suspend fun getFilePreviewInfoDetails(baseReport: ZCReport, recordId: String, dataBlock: ZCDatablock?, zcRecordValue: ZCRecordValue, filepath: String): ZCFilePreviewInfo {
        val filePreviewInfoUrl = ReportAPI.V2.getFilePreviewInfoUrl(baseReport, recordId, dataBlock, zcRecordValue.field, filepath)
        val filePreviewInfoResponseBody = NetworkUtil.postURLUsingGETMethod(filePreviewInfoUrl, "File Preview Info API")
        return JSONParserNew.parseFilePreviewInfoResponse(filePreviewInfoResponseBody)
    }

    /**
     * Builds request headers for a file preview. Authorization holds the access token after its
     * fixed prefix. x-cli-msg holds the file-download JSON encoded as URL-safe Base64 without line
     * breaks. x-auth-path holds owner/appLinkName, for example owner1/app1.
     */
    suspend fun getHeadersForPreviewUrl(baseReport: ZCReport, currentRecordId: String, dataBlock: ZCDatablock?, toFetchColumn: ZCColumn, filePath: String): Map<String, String> {
        val headersList = HashMap<String, String>()
        headersList["Authorization"] = "Zoho-oauthtoken " + ZOHOCreator.getZCOAuthHelper()?.getAccessToken()
        val jsonObject = getJSONForFileDownload(baseReport, currentRecordId, dataBlock, toFetchColumn, null, filePath, null)
        headersList["x-cli-msg"] = Base64.encodeToString(jsonObject.toString().toByteArray(), Base64.NO_WRAP or Base64.URL_SAFE)
        headersList["x-auth-path"] = baseReport.appOwner + "/" + baseReport.appLinkName
        return headersList
    }

    /**
     * Executes a blueprint transition for one record. The POST body looks like
     * {"data":{"ID":"42","blueprint_link_name":..,"transition_link_name":..}}, and the response is
     * parsed as a custom action result.
     */
    suspend fun executeBlueprintTransition(zcReport: ZCReport, blueprintLinkName: String, transitionLinkName: String, recordId: String): ZCActionResult? {
        val blueprintExecutionUrl = ReportAPI.V2.getBlueprintExecuteURL(zcReport.getZCApp(), zcReport.componentLinkName)
        val parentJsonObject = JSONObject()
        val dataJsonObject = JSONObject()
        dataJsonObject.put("ID", recordId)
        dataJsonObject.put("blueprint_link_name", blueprintLinkName)
        dataJsonObject.put("transition_link_name", transitionLinkName)
        parentJsonObject.put("data", dataJsonObject)
        val responseBody = NetworkUtil.postURLUsingPostMethod(blueprintExecutionUrl, "Blueprint Execution API", parentJsonObject.toString())
        return JSONParserNew.parseCustomActionResponse(responseBody, zcReport.getZCApp())
    }

    /**
     * Builds the thumbnail URL against the report and record that own the AR field, found by
     * getBaseReportAndRecordId, then appends the linked view params to the pair's list. nvPair
     * must be a mutable list or the cast fails.
     */
    fun getARModelThumbnailDownloadUrl(zcReport: ZCReport, recordId: String, field: ZCColumn, arModel: ARModel): URLPair {
        val baseReportAndId = getBaseReportAndRecordId(field, recordId)
        val baseReport = baseReportAndId.first
        val baseReportRecordId = baseReportAndId.second

        val arModelThumbnailUrlPair = ReportAPI.V2.getARModelThumbnailDownloadUrlPair(baseReport.appOwner, baseReport.appLinkName,
                baseReport.componentLinkName, baseReportRecordId, field.fieldName, arModel.thumbnailFileKey,
                arModel.relatedRecordId, zcReport.getZCApp())
        addAdditionalParamsToURL(arModelThumbnailUrlPair.nvPair as MutableList<BasicNameValuePair>, getNewAdditionalParamsForReport(recordId, field))
        return arModelThumbnailUrlPair
    }

    /**
     * Same resolution as the thumbnail URL, but uses the model file key and the component's
     * application.
     */
    fun getARModelDownloadUrl(reportComponent: ZCComponent, recordId: String, field: ZCColumn, arModel: ARModel): URLPair {
        val baseReportAndId = getBaseReportAndRecordId(field, recordId)
        val baseReport = baseReportAndId.first
        val baseReportRecordId = baseReportAndId.second

        val arModelUrlPair = ReportAPI.V2.getARModelDownloadUrlPair(baseReport.appOwner, baseReport.appLinkName,
                baseReport.componentLinkName, baseReportRecordId, field.fieldName, arModel.modelFileKey,
                arModel.relatedRecordId, reportComponent.getZCApp())
        addAdditionalParamsToURL(arModelUrlPair.nvPair as MutableList<BasicNameValuePair>, getNewAdditionalParamsForReport(recordId, field))
        return arModelUrlPair
    }

    /**
     * Fetches render details with a GET on the owning report and record, then lets the parser
     * write them into arModel in place; nothing is returned.
     */
    suspend fun getARModelRenderDetailsAndUpdate(reportComponent: ZCComponent, recordId: String, field: ZCColumn, arModel: ARModel) {
        val baseReportAndId = getBaseReportAndRecordId(field, recordId)
        val baseReport = baseReportAndId.first
        val baseReportRecordId = baseReportAndId.second

        val arModelRenderDetailUrlPair = ReportAPI.V2.getARModelDetailsUrlPair(baseReport.appOwner, baseReport.appLinkName,
                baseReport.componentLinkName, baseReportRecordId, field.fieldName, arModel.relatedRecordId, reportComponent.getZCApp())
        addAdditionalParamsToURL(arModelRenderDetailUrlPair.nvPair as MutableList<BasicNameValuePair>, getNewAdditionalParamsForReport(recordId, field))
        val dataResponse = NetworkUtil.postURLUsingGETMethod(arModelRenderDetailUrlPair, "Report - AR set details api")
        JSONParserNew.parseAndSetARModelDetailsForReport(dataResponse, arModel)
    }

    // Follows the lookup fields and related reports up to the report that owns the record
    private fun getBaseReportAndRecordId(field: ZCColumn, recordId: String): Pair<ZCReport, String> {
        // The field's own baseLookupRecID replaces recordId unless it is -1.
        var baseRecordId = recordId
        if (field.baseLookupRecID != "-1") {
            baseRecordId = field.baseLookupRecID
        }
        var currentField = field
        var lookupField: ZCColumn? = null
        // Walks up one lookup field per pass. A base view with no lookup that is not related
        // returns that view with the current id. A related base view returns its base report with
        // the related report's parentRecordId, or keeps walking when that base report has a lookup
        // field. After one or more lookups, the id is the last lookup field's baseLookupRecID.
        // Every baseView, baseReport and parentRecordId on the path must be non-null.
        while (true) {
            var baseView: ZCReport = currentField.baseView!!
            var baseLookupField = baseView.baseLookupField
            if (baseLookupField == null) {
                if (baseView is ZCRelatedReport) {
                    baseRecordId = baseView.parentRecordId!!
                    baseView = baseView.baseReport!!
                    lookupField = baseView.baseLookupField
                    baseLookupField = lookupField
                }
                if (baseLookupField == null) {
                    val resultRecordId = if (lookupField != null) lookupField.baseLookupRecID else baseRecordId
                    return Pair(baseView, resultRecordId)
                }
            }
            lookupField = baseLookupField
            currentField = baseLookupField
        }
    }

    /**
     * Fetches the raw JSON for all auto-filter options of a report with a GET.
     */
    @Throws(ZCException::class)
    internal suspend fun getAllAutoFilterOptionsResponse(zcApp: ZCApplication, reportLinkName: String): String {
        val reportUrl = ReportAPI.V2.getAllAutoFilterOptionsUrl(zcApp, reportLinkName)
        return NetworkUtil.postURLUsingGETMethod(reportUrl, "All Autofilter Options API")
    }

    @Throws(ZCException::class)
    suspend fun getAllLookupAutoFilterOptions(
        zcApp: ZCApplication,
        report: ZCReport
    ): List<ZCFilter>? {
        val jsonString = getAllAutoFilterOptionsResponse(zcApp, report.componentLinkName)
        return JSONParserNew.parseAutoFilterOptions(jsonString)
    }

    /**
     * Asks for more options of one filter, starting one past the values already loaded (10 loaded
     * values give start 11) and sending the filter's options digest. Returns the first parsed
     * filter, or null when parsing gives null. The filter link name must be non-null.
     */
    suspend fun getLookupAutoFilterOptionsForField(
        zcApp: ZCApplication,
        report: ZCReport,
        filter: ZCFilter
    ): ZCFilter? {
        val reportUrl = ReportAPI.V2.getAutoFilterOptionsForFieldUrl(
            zcApp,
            report.componentLinkName,
            filter.getFilterLinkName()!!,
            filter.values.size + 1,
            filter.optionsDigest
        )
        val jsonString = NetworkUtil.postURLUsingGETMethod(
            reportUrl,
            "Field Autofilter Options API"
        )
        val filterList = JSONParserNew.parseAutoFilterOptions(jsonString)
        return if (filterList != null) {
            filterList[0]
        } else null
    }

    /**
     * Builds the count URL from the app, the component and the optional report;
     * considerQueryParams defaults to false and includeCriteria to true. The GET response is
     * parsed to an Int in the app's context.
     */
    @Throws(ZCException::class)
    suspend fun getRecordCountForReport(
        zcApp: ZCApplication,
        zcComponent: ZCComponent,
        zcReport: ZCReport?,
        considerQueryParams: Boolean = false,
        includeCriteria: Boolean = true
    ): Int {
        val reportUrl = ReportAPI.V2.getRecordsCountUrl(
            zcApp,
            zcComponent,
            zcReport,
            considerQueryParams,
            includeCriteria
        )
        val responseJsonObject = NetworkUtil.postURLUsingGETMethod(reportUrl, "Records Count API")
        return JSONParserNew.parseRecordsCountResponse(responseJsonObject,zcApp)
    }

    /**
     * Returns null when the model file URL is null or blank. Otherwise it builds a JSON params
     * string: module reports, the owner as sharedBy, and the owning app, view and record found
     * through getBaseReportAndRecordId. It also adds the field name, relatedRecId when not blank,
     * the linked view info keys, and the environment header value for the app's current
     * environment.
     */
    fun getStratusDownloadUrlForARModel(
        reportComponent: ZCComponent,
        recordId: String,
        field: ZCColumn,
        arModel: ARModel
    ): URLPair? {
        val modelFileUrl = arModel.getModelFileUrl()
        if (!modelFileUrl.isNullOrBlank()) {
            val (baseReport, baseRecordId) = getBaseReportAndRecordId(field, recordId)
            val params = JSONObject()
            params.put("module", "reports")
            params.put("sharedBy", baseReport.appOwner)
            params.put("applinkname", baseReport.appLinkName)
            params.put("viewlinkname", baseReport.componentLinkName)
            params.put("fieldlinkname", field.fieldName)
            params.put("recordid", baseRecordId)
            if (arModel.getRelatedRecordId().isNotBlank()) {
                params.put("relatedRecId", arModel.getRelatedRecordId())
            }
            val newParams = getNewAdditionalParamsForReport(recordId, field)
            val paramsKeys = newParams.keys()
            var paramsKey: String
            while (paramsKeys.hasNext()) {
                paramsKey = paramsKeys.next() as String
                params.put(paramsKey, newParams.get(paramsKey))
            }
            val environment = reportComponent.zcApp.currentEnvironment
            val environmentValue =
                APIHeaderConstants.ZCEnvironmentValues.getValue(environment)
            params.put(
                "environment",
                environmentValue
            )
            val paramsString = params.toString()
            return ZCURLNew.getStratusDownloadUrlForARModel(modelFileUrl, paramsString)
        } else {
            return null
        }
    }

    /**
     * Returns false when there is no record DB helper or the component has no offline table name;
     * otherwise asks the helper for the flag stored for that table.
     */
    fun isUserViewingOfflineView(zcComponent: ZCComponent): Boolean {
        val recordsDBHelper = ZOHOCreator.getRecordDBHelper() ?: return false
        val tableName = zcComponent.offlineStoredTableName ?: return false
        return recordsDBHelper.getIsUserViewingOfflineView(tableName)
    }

    /**
     * Adds the component's query-string params only under names not yet present. The check
     * includes pairs added during this call, so with an existing sortBy and the query
     * sortBy=x&a=1&a=2, only a=1 is added.
     */
    fun checkAndAddQueryParamsToParams(
        zcComponent: ZCComponent,
        params: MutableList<BasicNameValuePair>
    ) {
        val queryParamsList =
            ZOHOCreator.getQueryStringParams(zcComponent.queryString)
        for (queryParam in queryParamsList) {
            var paramPresentInPredefParams = false
            for (param in params) {
                if (param.name == queryParam.name) {
                    paramPresentInPredefParams = true
                    break
                }
            }
            if (!paramPresentInPredefParams) {
                params.add(queryParam)
            }
        }
    }

    /**
     * Sets the default date (year-month-day) of the component from its "month" and "year" query parameters.
     *
     * @param zcComponent -> Component object
     */
    fun setDefaultDateFromQueryParams(zcComponent: ZCComponent) {//No I18N
        // The reference calendar is set to the component's default date when there is one, and
        // stays at the current time otherwise.
        val calendar = Calendar.getInstance()
        if (zcComponent.getDefaultDate() != null) {//No I18N
            calendar.time = zcComponent.getDefaultDate()!!
        }
        var monthStr = "" //No I18N
        var yearStr = "" //No I18N
        var dayStr = "1" //No I18N
        // A month value is stored one higher, so month=4 becomes 5, and a non-numeric month is
        // ignored. When only the year is given, the reference calendar's month is used.
        val queryParams = ZOHOCreator.getQueryStringParams(zcComponent.queryString)
        for (param in queryParams) {
            if (param.name == "month" && param.value != null) { //No I18N
                try {// The month parameter starts from 0, the date string needs it starting from 1
                    monthStr = (param.value.toInt() + 1).toString() //No I18N
                } catch (ignore: NumberFormatException) {
                }
            } else if (param.name == "year" && param.value != null) {//No I18N
                yearStr = param.value
            }
        }
        if (monthStr.isEmpty() && yearStr.isNotEmpty()) {
            monthStr = (calendar[Calendar.MONTH] + 1).toString()//No I18N
        } else if (yearStr.isEmpty() && monthStr.isNotEmpty()) { //No I18N
            // If Month not empty Then add the current Year to it
            yearStr = calendar[Calendar.YEAR].toString()//No I18N
        }
        if (monthStr.isNotEmpty() && yearStr.isNotEmpty()) {//No I18N
            try {
                val monthInt = monthStr.toInt()
                val yearInt = yearStr.toInt()
                // The day is 1 unless the month and year equal the reference calendar's; then its
                // day of month is used, so a reference on day 17 of the same month gives day 17.
                // The string is built unpadded as year-month-day, such as <year>-5-1.
                if (monthInt - 1 == calendar[Calendar.MONTH] && yearInt == calendar[Calendar.YEAR]) {
                    dayStr = calendar[Calendar.DAY_OF_MONTH].toString()//No I18N
                }
            } catch (ignore: NumberFormatException) {
            }
        }
        val defaultDateString = "$yearStr-$monthStr-$dayStr"//No I18N
        zcComponent.setDefaultDate(defaultDateString)
    }

    fun getPrintPDFDownloadURLForMultipleRecords(
        zcApp: ZCApplication,
        reportLinkName: String,
        recordIDs: MutableList<String>
    ): URLPair? {
        val reportUrl = ReportAPI.V2.getPrintURL(
            zcApp,
            reportLinkName,
            recordIDs
        )
        return reportUrl
    }

    /**
     * The first argument goes into the isNetworkAvailable position of getReport, with page size 0.
     */
    @Throws(ZCException::class, CloneNotSupportedException::class)
    suspend fun getReport(
        userInitiated: Boolean,
        component: ZCComponent
    ): ZCReport? {
        return getReport(userInitiated, component, 0)
    }

    /**
     * The first argument goes into the isNetworkAvailable position, with page size 0, cache off
     * and no criteria.
     */
    @Throws(ZCException::class, CloneNotSupportedException::class)
    suspend fun getReportNew(
        userInitiated: Boolean,
        component: ZCComponent
    ): ZCBaseReport? {
        return getReportNew(userInitiated, component, 0, false, null)
    }

    /**
     * fetchType is passed on as the page size, with cache off and no criteria.
     */
    @Throws(ZCException::class, CloneNotSupportedException::class)
    suspend fun getReportNew(
        userInitiated: Boolean,
        component: ZCComponent,
        fetchType: Int
    ): ZCBaseReport? {
        return getReportNew(userInitiated, component, fetchType, false, null)
    }

    /**
     * fetchType is passed on as the page size and forceUpdate as loadFromCacheIfAvailable.
     */
    @Throws(ZCException::class, CloneNotSupportedException::class)
    suspend fun getReportNew(
            userInitiated: Boolean,
            component: ZCComponent,
            fetchType: Int,
            forceUpdate:Boolean
    ): ZCBaseReport? {
        return getReportNew(userInitiated, component, fetchType, forceUpdate, null)
    }


}
