/*
 * Reads and writes reports kept on the device, in two stores: the auto-cache, whose table name is
 * looked up from the app link name, owner and component link name, and saved-offline reports,
 * which use the component's offlineStoredTableName. In both stores the report definition sits in a
 * "<table name>.json" file in the user private directory, and the records sit in a database table
 * reached through the record DB helper. getReport removes the "data" object from that JSON, parses
 * the rest into a report, then fills it with records through getRecords. getRecords keeps only the
 * filters that match columns, restores the saved group-by and criteria from the view details, and
 * reads the records from the table. saveReportInCache and storeRecordsInOffline write network
 * responses into those tables through ZCOfflineUtil.
 */
package com.zoho.creator.framework.repository.datasource.local.file

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCFilter
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn
import com.zoho.creator.framework.model.components.report.type.ZCBaseReport
import com.zoho.creator.framework.model.components.report.type.ZCKanbanReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.repository.datasource.local.report.ZCReportLocalDataSource
import com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report.ReportRequestQuery
import com.zoho.creator.framework.utils.APIVersion
import com.zoho.creator.framework.utils.NetworkResponse
import com.zoho.creator.framework.utils.NetworkResponseParserUtil
import com.zoho.creator.framework.utils.ZCFileUtil
import com.zoho.creator.framework.utils.ZCOfflineUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.framework.utils.components.report.ReportOfflineUtilNew
import com.zoho.creator.framework.utils.parser.components.report.model.CreatorReportDataParsedModel
import com.zoho.creator.framework.utils.parser.components.report.model.CreatorReportRecordsParsedModel
import com.zoho.creator.framework.utils.parser.components.report.model.KanbanReportRecordsParsedModel
import com.zoho.creator.framework.utils.parser.components.report.model.KanbanRequestQueryDataState
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel
import com.zoho.creator.framework.utils.parser.components.report.model.RequestQueryState
import java.io.File
import java.util.Locale

class ZCReportFileLocalDataSourceImpl : ZCReportLocalDataSource {

    /**
     * Returns true only when all of these hold: the record DB helper exists, a cache table name is
     * saved for this app, owner and component, and a JSON file with that name exists. If any of
     * them is missing, the result is false.
     */
    fun isReportAutoCacheAvailable(comp: ZCComponent): Boolean {
        val zcRecordDBHelper = ZOHOCreator.getRecordDBHelper() ?: return false
        val viewLinkNameForCache =
            zcRecordDBHelper.getSavedViewTableNameForCache(
                comp.appLinkName, comp.appOwner, comp.componentLinkName
            ) ?: return false
        return File(ZCFileUtil.userPrivateDirectory, "$viewLinkNameForCache.json").exists()
    }

    /**
     * Checks the component's stored-offline flag, then the JSON file, then the database table.
     * Because && short-circuits, the table lookup with the non-null assertion runs only after the
     * first two checks pass.
     */
    fun isReportSavedOffline(comp: ZCComponent): Boolean {
        val zcRecordDBHelper = ZOHOCreator.getRecordDBHelper() ?: return false
        val offlineStoredTableName = comp.offlineStoredTableName
        val file = File(ZCFileUtil.userPrivateDirectory, "$offlineStoredTableName.json")
        return comp.isStoredInOffline && file.exists() && zcRecordDBHelper.isTableAvailable(
            offlineStoredTableName!!
        )
    }

    /**
     * Picks one of the two stores and does nothing else; getReport makes the same choice.
     */
    override fun isAvailableInCache(
        isSaveOfflineReport: Boolean,
        comp: ZCComponent
    ): Boolean {
        return if (isSaveOfflineReport) {
            isReportSavedOffline(comp)
        } else {
            isReportAutoCacheAvailable(comp)
        }
    }

    /**
     * Checks availability again and looks the table name up again before reading the file. The
     * "data" object is removed so that only the report definition is parsed. A result that is not
     * a ZCReport is returned without records.
     */
    private fun getAutoCachedReport( comp: ZCComponent): ZCBaseReport? {
        if (!isReportAutoCacheAvailable(comp)) {
            return null
        }
        val zcRecordDBHelper = ZOHOCreator.getRecordDBHelper() ?: return null
        val viewLinkNameForCache =
            zcRecordDBHelper.getSavedViewTableNameForCache(
                comp.appLinkName, comp.appOwner, comp.componentLinkName
            )
        val file = File(ZCFileUtil.userPrivateDirectory, "$viewLinkNameForCache.json")
        val responseStringFromFile = ZOHOCreator.readResponseFromFile(file)
        val fileReadModifiedString = ZOHOCreatorReportUtil.removeObjectFromViewJSONString(responseStringFromFile, "data")
        val zcBaseReport = NetworkResponseParserUtil.parseZCReportNetworkResponseWithoutData(
            APIVersion.V2, comp, fileReadModifiedString, 2
        )

        if (zcBaseReport is ZCReport) {
            // saveReportInCache skips any report with this flag set, so a report loaded from the
            // cache is never written back over its own table.
            zcBaseReport.isCachedReport = true
            // Passing false makes getRecords read from the report's cached table name, not from an
            // offline table.
            val zcReportDataParsedModel = getRecords(false, comp, zcBaseReport, null)
            if (zcReportDataParsedModel != null) {
                zcBaseReport.addRecords(zcReportDataParsedModel)
            }
            // The return value is thrown away; the call is made only to clear the report's removed
            // search criteria list once the cached records are in place.
            zcBaseReport.getAndResetRemovedSearchCriteriaList()
        }
        return zcBaseReport
    }


    /**
     * Follows the same steps as the auto-cache path, with three differences: the file name comes
     * from offlineStoredTableName, the report is not flagged as cached, and records are read with
     * the offline flag set.
     */
    private fun getOfflineReport(comp: ZCComponent): ZCBaseReport? {

        if (!isReportSavedOffline(comp)) {
            return null
        }
        val offlineStoredTableName = comp.offlineStoredTableName
        val file = File(ZCFileUtil.userPrivateDirectory, "$offlineStoredTableName.json")
        val responseString = ZOHOCreator.readResponseFromFile(file)
        val fileReadModifiedString = ZOHOCreatorReportUtil.removeObjectFromViewJSONString(responseString, "data")
        val zcBaseReport = NetworkResponseParserUtil.parseZCReportNetworkResponseWithoutData(
            APIVersion.V2, comp, fileReadModifiedString, 3
        )
        if (zcBaseReport is ZCReport) {
            val zcReportDataParsedModel = getRecords(true, comp, zcBaseReport, null)
            if (zcReportDataParsedModel != null) {
                zcBaseReport.addRecords(zcReportDataParsedModel)
            }
        }

        return zcBaseReport
    }

    override fun getReport(isOfflineReport : Boolean, comp : ZCComponent): ZCBaseReport? {
        return if (isOfflineReport) {
            getOfflineReport(comp)
        } else {
            getAutoCachedReport(comp)
        }
    }

    /**
     * Writes only when the response body is present, the value is a ZCReport, the app allows
     * caching and the report was not itself loaded from the cache. Field names are lowercased into
     * a set. If two columns differ only by case, for example "Name" and "name", the set holds 1
     * entry for 2 columns, so nothing is cached and the method returns false.
     */
    override fun saveReportInCache(
        comp: ZCComponent,
        networkRes: NetworkResponse<ZCBaseReport>
    ): Boolean {

        val zcBaseReport = networkRes.value
        if (networkRes.response != null && zcBaseReport is ZCReport && zcBaseReport.getZCApp()
                .isCachingAllowed() && !zcBaseReport.isCachedReport
        ) {
            val zcReport = zcBaseReport
            val alreadyFoundNames: MutableSet<String> = LinkedHashSet()
            for (zcColumn in zcReport.getColumns()) {
                alreadyFoundNames.add(zcColumn.fieldName.lowercase(Locale.getDefault()))
            }
            if (alreadyFoundNames.size == zcReport.getColumns().size) {
                // With no query string, the previous cache table is deleted and a new table is
                // made. For app "crm", owner "owner1" and component "tasks", the new table is
                // "zcViewCache_crm_owner1_tasks". This is the only path that returns true.
                val filter = comp.queryString
                if (filter == null || filter.isEmpty()) {
                    val prevRecordsTableName =
                        ZCOfflineUtil.getSavedViewTableNameForCache(zcBaseReport as ZCComponent)
                    if (prevRecordsTableName != null && prevRecordsTableName.isNotEmpty()) {
                        ZCOfflineUtil.deleteReportFromCache(comp, zcReport, prevRecordsTableName)
                    }
                    val recordsTableName = "zcViewCache_" + comp.appLinkName +
                            "_" + comp.appOwner +
                            "_" + comp.componentLinkName
                    ZCOfflineUtil.createTableForCache(comp, zcReport, recordsTableName)
                    ZCOfflineUtil.storeReportForCache(networkRes.response,comp, true, true, recordsTableName,
                        zcReport)
                    return true
                } else if (ZCOfflineUtil.getSavedViewTableNameForCache(zcBaseReport as ZCComponent) != null &&
                    ZCOfflineUtil.getSavedViewTableNameForCache(
                        zcBaseReport
                    )!!.isNotEmpty()
                ) {
                    // When a query string is set, the response is not stored. Any table already
                    // cached for the report is deleted instead, and the method returns false.
                    ZCOfflineUtil.deleteReportFromCache(
                        comp, zcReport,
                        ZCOfflineUtil.getSavedViewTableNameForCache(zcBaseReport)!!
                    )
                }
            }
        }
        return false
    }


    fun saveReportInOffline() {

    }


    /**
     * Needs caching allowed on the app, a response body, a report that is not a map, and a
     * non-empty cached table name; otherwise it returns false and writes nothing.
     */
    override fun storeRecordsInOffline(
        comp: ZCComponent, report: ZCReport,
        networkRes: NetworkResponse<ReportDataParsedModel>
    ): Boolean {

        if (report.getZCApp().isCachingAllowed()) {
            val tableNameForStoringRecords = report.getCachedTableName()
            if (networkRes.response != null && report.getType() !== ZCComponentType.MAP
                && tableNameForStoringRecords != null && tableNameForStoringRecords.isNotEmpty()
            ) {

                if (comp.isFetchForLoadMore) {
                    // A load-more fetch is stored into the existing table without calling
                    // updateReportForCache first.
                    ZCOfflineUtil.storeReportForCache(networkRes.response,comp, false, false, tableNameForStoringRecords, report)
                    // Clearing the flag sends the next fetch down the update-then-store path
                    // unless a caller sets the flag again.
                    comp.isFetchForLoadMore = false;
                } else {
                    // A normal fetch updates the cached report first, then stores the response
                    // with the fourth argument set to true.
                    ZCOfflineUtil.updateReportForCache(comp, report, tableNameForStoringRecords)
                    ZCOfflineUtil.storeReportForCache(networkRes.response, comp, false, true, tableNameForStoringRecords, report)
                }

                return true
            }
        }
        return false
    }

    override fun getRecords(
        isOfflineReport: Boolean,
        zcComp: ZCComponent,
        zcReport: ZCReport,
        requestQuery: ReportRequestQuery?
    ): ReportDataParsedModel? {

        var zcReportRecordsParsedModel: CreatorReportRecordsParsedModel?
        var zcReportDataParsedModel: ReportDataParsedModel? = null

        // Keeps only the filters whose link name equals a column field name, in their original
        // order. For example, filters on "Status" and "Owner" with only a "Status" column leave
        // just the Status filter. The added flag is reset before the kept filters are added.
        val existingFilters = zcReport.getFilters()
        if (existingFilters.isNotEmpty()) {
            val callViewCols = zcReport.getColumns()
            val finalFilters = ArrayList<ZCFilter>()
            for (filterIndex in existingFilters.indices) {
                val filter = existingFilters[filterIndex]
                val filterLinkName = filter.getFilterLinkName()
                for (colIndex in callViewCols.indices) {
                    val column = callViewCols[colIndex]
                    if (column.fieldName == filterLinkName) {
                        finalFilters.add(filter)
                        break
                    }
                }
            }
            zcReport.setFiltersAddedBoolean(false)
            zcReport.addFilters(finalFilters)
        }

        val zcRecordDBHelper : ZCRecordsDBHelper? = ZOHOCreator.getRecordDBHelper()
        if (zcRecordDBHelper == null) return null

        // An offline request for a report stored offline uses the component's offline table. A
        // non-offline request uses the report's cached table name, and falls back to the saved
        // view table name when that is empty. An offline request for a report not stored offline
        // returns null.
        var recordsTableName: String?
        if ((zcReport.isStoredInOffline && isOfflineReport)) {
            recordsTableName = zcComp.offlineStoredTableName
        } else if (!isOfflineReport) {
            recordsTableName = zcReport.getCachedTableName()

            if (recordsTableName == null || recordsTableName.isEmpty()) {
                recordsTableName = ZCOfflineUtil.getSavedViewTableNameForCache(zcReport)
            }
        } else {
            return null
        }

        // A missing table name is logged as a non-fatal analytics event, and no records are read.
        if (recordsTableName == null) {
            ZOHOCreator.addJAnalyticsNonFatalException(
                "Table name is null ::: isOfflineCase: " + (zcReport.isStoredInOffline && isOfflineReport),
                ZCException("", 5)
            )
            return null
        }

        var groupByColumns: ArrayList<ZCColumn>? = null
        val groupString = zcRecordDBHelper.getValueOfColumnFromViewDetails(
            "GROUP_BY_COLUMNS", recordsTableName
        )
        val components = zcReport.getColumns()
        val zcColumns = zcReport.groupByColumns
        // Restores the group-by only when the report's list exists but is empty and a stored
        // string exists. For example, "Status@@zcGrpVal@@DESC@@zcgrpSep@@Owner@@zcGrpVal@@ASC"
        // groups by Status in descending order and then by Owner. Entries whose name matches no
        // column are skipped, and only "DESC" changes a column's sort flag.
        if (zcColumns != null && zcColumns.isEmpty() && groupString != null && groupString.isNotEmpty()) {

            // Each stored entry is "<field name>@@zcGrpVal@@<sort order>"
            val groupSeperatedArr: Array<String> =
                groupString.split("@@zcgrpSep@@".toRegex())
                    .dropLastWhile { it.isEmpty() }.toTypedArray()
            groupByColumns = ArrayList()

            for (indexInGroupBy in groupSeperatedArr.indices) {
                val groupValue = groupSeperatedArr[indexInGroupBy]
                val groupValueArr =
                    groupValue.split("@@zcGrpVal@@".toRegex())
                        .dropLastWhile { it.isEmpty() }.toTypedArray()
                val colLinkName = groupValueArr[0]
                for (cmpindex in components.indices) {
                    val column = components[cmpindex]
                    if (column.fieldName == colLinkName) {
                        if (groupValueArr[1] == "DESC") {
                            column.isSortOrderForGroupByAscending = false
                        }
                        groupByColumns.add(column)
                        break
                    }
                }
            }
            zcReport.setOfflineGroupByColumns(groupByColumns)
        }

        // Criteria saved for the table are applied to the report before the records are read, so
        // the read can use them.
        val savedCriteria = zcRecordDBHelper.getValueOfColumnFromViewDetails(
            "CRITERIA", recordsTableName
        )
        if (savedCriteria != null && savedCriteria.isNotEmpty()) {
            ReportOfflineUtilNew.setReportCriteriaForOffline(zcReport, savedCriteria)
        }

        // Kanban reports load only their first three kanban columns here, with the reload and
        // load-more flags false. loadKanbanColumnRecords fetches any further columns.
        if (zcReport is ZCKanbanReport) {
            zcReportRecordsParsedModel = ReportOfflineUtilNew.readAndSetKanbanRecordsFromDb(
                zcReport, zcReport.kanbanColumns.take(3), false, false
            )
        } else {
            zcReportRecordsParsedModel = ReportOfflineUtilNew.readAndSetRecordsFormDB(
                zcComp,
                zcReport,
                !isOfflineReport
            )
        }


        if (zcReportRecordsParsedModel == null) {
            return null
        }

        // Wraps the records with the request query and the report's total record count; the first
        // argument is null.
        zcReportDataParsedModel = CreatorReportDataParsedModel(
            null,
            zcReportRecordsParsedModel,
            RequestQueryState(requestQuery),
            zcReport.getTotalNoOfRecords()
        )

        return zcReportDataParsedModel
    }

    /**
     * Reads the given kanban columns from the database and passes the reload and load-more-column
     * flags through. The same three flags are then packed into the request state. No total record
     * count is attached, and a failed read returns null.
     */
    override fun loadKanbanColumnRecords(
        zcComponent: ZCComponent,
        report: ZCKanbanReport,
        zcKanbanColumns: List<ZCKanbanColumn>,
        loadMoreRecords: Boolean,
        reloadKanbanColumns: Boolean,
        loadMoreKanbanColumn: Boolean
    ): ReportDataParsedModel? {

        val zcReportRecordsParsedModel: KanbanReportRecordsParsedModel? =
            ReportOfflineUtilNew.readAndSetKanbanRecordsFromDb(
                report, zcKanbanColumns, reloadKanbanColumns, loadMoreKanbanColumn
            )

        if (zcReportRecordsParsedModel == null) return null
        val kanbanRequestQueryDataState =
            KanbanRequestQueryDataState(loadMoreRecords, reloadKanbanColumns, loadMoreKanbanColumn)
        return CreatorReportDataParsedModel(
            null,
            zcReportRecordsParsedModel,
            kanbanRequestQueryDataState
        )
    }
}
