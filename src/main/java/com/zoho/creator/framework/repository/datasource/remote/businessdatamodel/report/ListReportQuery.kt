package com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report

import com.zoho.creator.framework.model.components.report.type.ZCListReport
import com.zoho.creator.framework.model.components.report.type.ZCReport

/**
 * This is used for list reports.
 * TO check if more records available.
 * To fetch next set of list records data.
 */
sealed class ListReportQuery : ReportRequestQuery(){
    /**
     * Using this when not require for new query to execute,check it required or not.
     */
    fun isLoadMoreFetch() : Boolean {
        // A fromIndex of 1 means the first set of records, so it is not a load more fetch
        if(this is IndexedListReportQuery){
            // For example, with 50 records loaded the next fromIndex is 51, which counts as a
            // load-more fetch.
            return this.fromIndex != 1
        }else if(this is CursorBasedListReportQuery){
            // A cursor is only built after the first page, so it is always a load-more fetch.
            return true
        }
        return false
    }

    companion object {
        /**
         * Zero loaded records gives fromIndex 1 on every path, and never a cursor query.
         */
        fun getFirstSetOfRecords(report : ZCReport?, pageSize : Int?) : ListReportQuery{
            return getNextSetOfRecords(report,0, pageSize)
        }

        fun getNextSetOfRecords(report : ZCListReport, pageSize : Int?) : ListReportQuery{
            // Uses the count of records held in memory as the offset, so the list must match what
            // the server returned.
            return getNextSetOfRecords(report,report.records.size, pageSize)
        }

        /**
         * Builds the query for the next set of records from the given count of already loaded records
         * instead of the records held by the report.
         */
        fun getNextSetOfRecordsQuery(report : ZCReport?,loadedRecords : Int, pageSize: Int?): ListReportQuery{
            return getNextSetOfRecords(report,loadedRecords,pageSize)
        }

        /**
         * Integration forms page by cursor after the first page. Other reports page by a 1-based
         * index, with a limit of 50 when none is given.
         */
        private fun getNextSetOfRecords(report: ZCReport?, loadedRecords: Int, limit: Int?) : ListReportQuery{
            if(report != null && report.isIntegrationForm){
                if(loadedRecords == 0) {
                    return IndexedListReportQuery(
                        fromIndex = 1,
                        limit = limit ?: 50
                    )
                }else{
                    if(report.nextRecordSetCursor != null) {
                        return CursorBasedListReportQuery(report.nextRecordSetCursor!!)
                    }else{
                        // Throws when no cursor is left, so callers must check for more records
                        // before asking for them.
                        throw IllegalStateException("All records loaded in the report")
                    }
                }
            }else{
                // For example, 100 records loaded with no limit gives fromIndex 101 and limit 50.
                return IndexedListReportQuery(
                    fromIndex = (loadedRecords) + 1,
                    limit = limit?:50
                )
            }
        }

    }
}
