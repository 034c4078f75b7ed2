/*
 * Holds a paged list report's records and groups in memory and fetches them from the report
 * repository in pages. loadMore requests the next page after what is already loaded. reloadRecords
 * clears the local cache and refetches until a given position is covered. getReloadRecords instead
 * builds one merged parsed model from skip/limit requests. The lastReached flag is set when a
 * batch smaller than 50 arrives and reset by internalObjectCacheClear, and it stops further
 * paging; a report whose type is MAP always reads as fully loaded.
 */
package com.zoho.creator.framework.model.components.report.type

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.report.InternalGroupingSupportedReport
import com.zoho.creator.framework.model.components.report.ZCGroup
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report.ListReportQuery
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.components.report.ReportModelMergeHelperUtil
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel

open class ZCListReport : ZCReport, InternalGroupingSupportedReport {

    /**
     * The same mutable list is handed out by getGroups, and internalObjectCacheClear empties it.
     */
    private val groups = ArrayList<ZCGroup>()

    override fun getGroups(): ArrayList<ZCGroup> {
        return groups
    }

    /**
     * Records in load order: addRecords appends to this list, and both internalObjectCacheClear
     * and clearRecords empty it.
     */
    val records = ArrayList<ZCRecord>()

    private var lastReached = false

    var isLastReached: Boolean
        get() {
            // A MAP-typed report always counts as fully loaded, so loadMore returns null for it
            // without querying.
            if (type == ZCComponentType.MAP) {
                return true
            }
            return lastReached
        }
        set(value) {
            lastReached = value
        }

    constructor(
        zcApp: ZCApplication,
        componentType: ZCComponentType,
        componentName: String,
        componentLinkName: String,
    ) : super(zcApp, componentType, componentName, componentLinkName)

    constructor(
        zcApp: ZCApplication,
        componentType: ZCComponentType,
        componentName: String,
        componentLinkName: String,
        queryString: String,
    ) : super(zcApp, componentType, componentName, componentLinkName, queryString)

    @JvmOverloads
    @Throws(ZCException::class, CloneNotSupportedException::class)
    suspend fun loadMore(
        isNetworkAvailable: Boolean, isFromCached: Boolean,
        component: ZCComponent, pageSize: Int = -1
    ): ReportDataParsedModel? {
        var effectivePageSize = pageSize
        // Zero or negative sizes fall back to 50, so the default of -1 requests 50 records.
        if (effectivePageSize <= 0) {
            effectivePageSize = 50
        }
        return if (!isLastReached) {
            // The component is flagged as a load-more fetch before the query is built and sent.
            component.isFetchForLoadMore = true
            val query = ListReportQuery.getNextSetOfRecords(this, effectivePageSize)
            ZOHOCreator.getDaggerAppComponent().getReportRepository()
                .getRecords(component, this, query, isNetworkAvailable, isFromCached)
        } else {
            null
        }
    }

    @Throws(ZCException::class, CloneNotSupportedException::class)
    suspend fun reloadRecords(
        isNetworkAvailable: Boolean, isFromCached: Boolean,
        zcComponent: ZCComponent, currentPos: Int
    ) {
        // Records, groups and lastReached are reset first, so the loop below counts added records
        // from zero.
        internalObjectCacheClear()
        // Round up to the next multiple of the page size
        var pageSize = currentPos + 50
        // For example, currentPos 120 gives 170, minus 20 is 150; currentPos 100 gives 150, which
        // stays 150.
        pageSize -= pageSize % 50
        do {
            // Each request asks for at most 200 records, so a target of 450 is requested as 200,
            // 200 and then 50.
            val limit: Int = if (pageSize > 200) {
                200
            } else {
                pageSize
            }
            val query = ListReportQuery.getNextSetOfRecords(this, limit)
            val parsedModel = ZOHOCreator.getDaggerAppComponent().getReportRepository()
                .getRecords(zcComponent, this, query, isNetworkAvailable, isFromCached)
            val sizeBefore = records.size
            addRecords(parsedModel)
            // Only records actually added count against the target. The loop ends once currentPos
            // is covered, the last page is reached or the target is used up.
            pageSize -= (records.size - sizeBefore)
        } while (records.size <= currentPos && !isLastReached && pageSize > 0)
    }

    suspend fun getReloadRecords(
        isNetworkAvailable: Boolean, isFromCached: Boolean,
        component: ZCComponent, upToPosition: Int
    ): ReportDataParsedModel? {

        var reportDataParsedModel: ReportDataParsedModel? = null

        // Round up to the next multiple of the page size
        var loopCount = upToPosition + 50
        // For example, upToPosition 430 gives 480, minus 30 is 450.
        loopCount -= loopCount % 50

        var skipCount = 0
        while (loopCount > 0) {
            val limit: Int = if (loopCount >= 200) {
                200
            } else {
                loopCount
            }

            // Requests are placed by skip offset, so 450 becomes skip 0 limit 200, skip 200 limit
            // 200, then skip 400 limit 50.
            val query = ListReportQuery.getNextSetOfRecordsQuery(this, skipCount, limit)
            var dataModel = ZOHOCreator.getDaggerAppComponent().getReportRepository()
                .getRecords(component, this, query, isNetworkAvailable, isFromCached)
            // Now merge with the previous model
            reportDataParsedModel?.let {
                // There is nothing to merge on the first pass; after that, each new page is merged
                // into the model accumulated so far.
                dataModel = ReportModelMergeHelperUtil.getMergedReportDataParsedModel(this, it, dataModel)
            }
            reportDataParsedModel = dataModel

            loopCount -= (limit)
            skipCount += limit
        }
        // The result is null only when the rounded count is not positive and no request was made.
        return reportDataParsedModel
    }

    override fun internalObjectCacheClear() {
        super.internalObjectCacheClear()
        // Clearing the flag lets paging start again from an empty list.
        lastReached = false
        getGroups().clear()
        records.clear()
    }

    @Throws(ZCException::class, CloneNotSupportedException::class)
    override suspend fun reloadRecords(
        isNetworkAvailable: Boolean, isFromCached: Boolean,
        zcComponent: ZCComponent,
    ) {
        // Position 50 rounds to a target of 100 records (50 + 50 = 100, and 100 % 50 = 0).
        reloadRecords(isNetworkAvailable, isFromCached, zcComponent, 50)
    }

    @Throws(ZCException::class, CloneNotSupportedException::class)
    override suspend fun getReloadRecords(
        isNetworkAvailable: Boolean, isFromCached: Boolean,
        zcComponent: ZCComponent,
    ): ReportDataParsedModel {
        // Only the first 50 records are requested, and the parsed model is returned without being
        // added to records here.
        val query = ListReportQuery.getFirstSetOfRecords(this, 50)
        return ZOHOCreator.getDaggerAppComponent().getReportRepository()
            .getRecords(zcComponent, this, query, isNetworkAvailable, isFromCached)
    }

    fun addRecords(records: List<ZCRecord>) {
        this.records.addAll(records)
        // A batch under 50 marks the last page; a batch of 50 or more leaves paging open, even
        // when it is smaller than the requested limit.
        if (records.size < 50) {
            lastReached = true
        }
    }

    override fun getRecord(recordId: String): ZCRecord? {
        return getRecordFromList(records, recordId)
    }

    override fun removeRecord(recordId: String) {
        removeRecordFromList(records, recordId)
    }

    override fun getAllRecords(): List<ZCRecord> {
        return records
    }

    override fun isLastReachedForReport(): Boolean {
        return isLastReached
    }

    override fun setIsLastReachedForReport(isLastReached: Boolean) {
        // The value goes through the property setter, so a MAP-typed report still reads back as
        // last reached.
        this.isLastReached = isLastReached
    }

    override fun clearRecords() {
        records.clear()
    }

    override fun setIsGrouped(
        isGrouped: Boolean,
        isEmptyGrouped: Boolean,
        groupedListLinkNames: List<String>?
    ) {
        // Both setIsGrouped overrides pass their arguments to the superclass unchanged.
        super.setIsGrouped(isGrouped, isEmptyGrouped, groupedListLinkNames)
    }

    override fun setIsGrouped(isGrouped: Boolean) {
        super.setIsGrouped(isGrouped)
    }

}
