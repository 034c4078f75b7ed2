/*
 * Models a report whose records are grouped into kanban columns, with each column paging and
 * refreshing its own records through ZOHOCreatorReportUtil and the report repository.
 * currentKanbanColumn anchors every reload. The private window getter picks that column plus up to
 * three neighbours and marks those neighbours as fetch-initiated, so loadMoreKanbanColumnRecords
 * skips them while that state holds. The report-wide paging hooks are overridden to do nothing or
 * to report the end as reached. Record lookups walk the columns in list order.
 */
package com.zoho.creator.framework.model.components.report.type

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel

class ZCKanbanReport : ZCReport {
    /**
     * Column order here defines which columns are neighbours for the reload window and the order
     * in which lookups search.
     */
    var kanbanColumns: kotlin.collections.List<ZCKanbanColumn> = kotlin.collections.ArrayList()
    var isKanbanColumnRecordCountEnabled: Boolean = false
    var kanbanGroupFieldLinkName: String = ""
    /**
     * Anchor of the reload window; set by reloadRecords and setCurrentKanbanColumn.
     */
    var currentKanbanColumn: ZCKanbanColumn? = null

    // The current column followed by its neighbours on both sides, up to KANBAN_COLUMN_MAX_FETCH_COUNT columns.
    private val kanbanColumnsToReload: kotlin.collections.List<ZCKanbanColumn>
        private get() {
            var fetchKanbanColumn: ZCKanbanColumn?
            var sideKanbanColumn: ZCKanbanColumn?
            var position: Int
            var offset: Int
            // With no current column, indexOf gives -1, so the loop below takes only right-hand
            // indices 0, 1 and 2, which are the first three columns.
            position = this.kanbanColumns.indexOf(this.currentKanbanColumn)
            val kanbanColumnsToFetch: kotlin.collections.MutableList<ZCKanbanColumn> = java.util.ArrayList()
            val currentColumn = this.currentKanbanColumn
            if (currentColumn != null) {
                kanbanColumnsToFetch.add(currentColumn)
            }
            offset = 1
            // Offsets run 1 to 3, and at each distance the right neighbour is added before the
            // left. With six columns and the current one at index 2, the result is [c2, c3, c1,
            // c4], and the loop stops at offset 2 when c0 finds the list full.
            while (offset < KANBAN_COLUMN_MAX_FETCH_COUNT) {
                sideKanbanColumn = if (position - offset >= 0) this.kanbanColumns.get(position - offset) else null
                fetchKanbanColumn = if (position + offset < this.kanbanColumns.size) this.kanbanColumns.get(position + offset) else null
                if (fetchKanbanColumn != null) {
                    // Every read of this property marks neighbours as fetch-initiated; the current
                    // column itself is not marked.
                    fetchKanbanColumn.columnFetchState = ZCKanbanColumn.COLUMN_FETCH_INITIATED
                    if (kanbanColumnsToFetch.size < KANBAN_COLUMN_MAX_FETCH_COUNT) {
                        kanbanColumnsToFetch.add(fetchKanbanColumn)
                    } else {
                        break
                    }
                }
                if (sideKanbanColumn != null) {
                    sideKanbanColumn.columnFetchState = ZCKanbanColumn.COLUMN_FETCH_INITIATED
                    if (kanbanColumnsToFetch.size < KANBAN_COLUMN_MAX_FETCH_COUNT) {
                        kanbanColumnsToFetch.add(sideKanbanColumn)
                    } else {
                        break
                    }
                }
                ++offset
            }
            return kanbanColumnsToFetch
        }

    constructor(zcApp: ZCApplication, componentType: ZCComponentType, componentName: String, componentLinkName: String) : super(zcApp, componentType, componentName, componentLinkName) {
    }

    constructor(zcApp: ZCApplication, componentType: ZCComponentType, componentName: String, componentLinkName: String, queryString: String) : super(zcApp, componentType, componentName, componentLinkName, queryString) {
    }

    @Throws(ZCException::class, CloneNotSupportedException::class)
    suspend fun loadMoreKanbanColumnRecords(zcComponent: ZCComponent, zcKanbanColumn: ZCKanbanColumn, isNetworkAvailable: Boolean, isFromCached: Boolean) {
        // Once a column reports that its last record was reached, no further page is requested for
        // it; nor while the column is fetched afresh (7011, as after a drop), since its records are
        // cleared then and a page counted from them would repeat the first.
        if (zcKanbanColumn.isLastReached || zcKanbanColumn.columnFetchState == ZCKanbanColumn.COLUMN_FETCH_INITIATED) {
            return
        }
        // The utility gets this report so the fetched page can be applied to this column.
        ZOHOCreatorReportUtil.loadMoreKanbanColumnRecords(zcComponent, this, zcKanbanColumn, isNetworkAvailable, isFromCached)
    }

    override fun internalObjectCacheClear() {
        super.internalObjectCacheClear()
    }

    /**
     * Records live in each column, so there is no report-level list to clear.
     */
    override fun clearRecords() {

    }

    override fun isLastReachedForReport(): Boolean {
        // Report-level paging is never offered; each column tracks its own isLastReached instead.
        return true
    }

    override fun setIsLastReachedForReport(isLastReached: Boolean) {

    }

    /**
     * Linear scan that returns the first column whose key matches; a null key or no match gives
     * null.
     */
    fun getKanbanColumnWithKey(key: String?): ZCKanbanColumn? {
        if (key != null) {
            for (column in kanbanColumns) {
                if (column.kanbanColumnKey == key) {
                    return column
                }
            }
        }
        return null
    }

    @Throws(ZCException::class, CloneNotSupportedException::class)
    suspend fun refreshKanbanColumnRecordsAfterDragAndDrop(fromColumn: ZCKanbanColumn?, toColumn: ZCKanbanColumn?, networkAvailable: Boolean, zcComponent: ZCComponent) {
        if (fromColumn == null || toColumn == null) return
        // If both arguments are the same column, it appears twice in this list and is reset twice.
        val kanbanColumns: kotlin.collections.MutableList<ZCKanbanColumn> = java.util.ArrayList()
        kanbanColumns.add(fromColumn)
        kanbanColumns.add(toColumn)
        for (i in kanbanColumns.indices) {
            // Clearing records before the fetch means the refreshed columns start from their first
            // page.
            kanbanColumns[i].resetObjects()
            kanbanColumns[i].columnFetchState = ZCKanbanColumn.COLUMN_FETCH_INITIATED
        }
        ZOHOCreatorReportUtil.refreshKanbanColumns(zcComponent, this, kanbanColumns, networkAvailable)
    }

    @Throws(ZCException::class, CloneNotSupportedException::class)
    suspend fun reloadRecords(isNetworkAvailable: Boolean, zcComponent: ZCComponent, currentKanbanColumn: ZCKanbanColumn?) {
        // The cache clear and the load-more flag reset run even when no column is given, in which
        // case nothing is fetched.
        internalObjectCacheClear()
        zcComponent.isFetchForLoadMore = false
        if (currentKanbanColumn == null) return
        this.currentKanbanColumn = currentKanbanColumn
        ZOHOCreatorReportUtil.reloadKanbanColumns(zcComponent, this, kanbanColumnsToReload, isNetworkAvailable)
    }

    override suspend fun reloadRecords(isNetworkAvailable: Boolean, isFromCached: Boolean, zcComponent: ZCComponent) {
        // Reuses the stored anchor, so nothing is loaded until a current column has been set.
        reloadRecords(isNetworkAvailable, zcComponent, currentKanbanColumn)
    }

    override suspend fun getReloadRecords(isNetworkAvailable: Boolean, isFromCached: Boolean, zcComponent: ZCComponent): ReportDataParsedModel {
        // Unlike reloadRecords there is no null guard here, so with no current column the window
        // falls back to the first three columns.
        return ZOHOCreator.getDaggerAppComponent().getReportRepository().loadKanbanColumnRecords(zcComponent, this, kanbanColumnsToReload, isNetworkAvailable, isLoadMoreRecords = false, isReloadKanbanColumns = true, isLoadMoreKanbanColumn = false, fetchFromCache = false)
    }

    override fun getRecord(recordId: String): ZCRecord? {
        // Columns are searched in list order, and the first column holding the id wins; null is
        // returned if no column holds it.
        var record: ZCRecord? = null
        for (kanbanColumn in kanbanColumns) {
            record = ZCReport.getRecordFromList(kanbanColumn.records, recordId)
            if (record != null) {
                return record
            }
        }
        return record
    }

    override fun removeRecord(recordId: kotlin.String) {
        throw UnsupportedOperationException()
    }

    override fun getAllRecords(): MutableList<ZCRecord?> {
        // Records are concatenated column by column in kanbanColumns order; each column's records
        // keep their own order.
        val allRecords = ArrayList<ZCRecord?>()
        for (kanbanColumn in kanbanColumns) {
            allRecords.addAll(kanbanColumn.records)
        }
        return allRecords
    }

    fun setCurrentKanbanColumn(position: Int) {
        // List.get throws IndexOutOfBoundsException for a position outside kanbanColumns.
        currentKanbanColumn = kanbanColumns.get(position)
    }

    companion object {
        /**
         * Caps the reload window at the current column plus three neighbours.
         */
        const val KANBAN_COLUMN_MAX_FETCH_COUNT = 4
    }
}
