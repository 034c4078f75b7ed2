/*
 * Parses one page of a report's server response into local offline rows and records the download's
 * progress for that table in view_details. It first loads the stored details for the table; if
 * there are none, it marks the report as finished and stops. It then saves the cursor and criteria
 * and takes one of three branches: a "data" array of plain records or groups, a kanban
 * "kanbanData" array, or an error. Each record is turned into ContentValues by JSONParserKt and
 * written with insert-by-replace. Counts run on from startIndex, so successive pages must be
 * passed in order.
 */
package com.zoho.creator.framework.utils.components.report

import android.content.ContentValues

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.type.ZCKanbanReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.JSONParserKt
import com.zoho.creator.framework.utils.ZCOfflineUtil
import com.zoho.creator.framework.utils.ZOHOCreator

import org.json.JSONObject

/**
 * Holds no state; every call works only on its arguments and the shared record DB helper.
 */
class ReportOfflineDataParser {

    /**
     * startIndex is the 1-based position of this page's first record, and recordLimit is an
     * absolute cap where -1 means no cap. pageSize and isRecordCursorFlow decide how the end of
     * the server data is detected. No exception reaches the caller, because all of them are caught
     * at the end.
     */
    public fun parseAndInsertRecordForOffline(responseObj: JSONObject, zcReport: ZCReport, tableName: String, startIndex: Int, pageSize: Int, recordLimit: Int, isRecordCursorFlow: Boolean) {
        var recordLimit = recordLimit
        try {
            // Kanban reports are never capped: -1 turns off every recordLimit check below.
            if(zcReport.type == ZCComponentType.KANBAN) {
                recordLimit = -1
            }
            // With no DB helper there is nowhere to store rows, so the call does nothing.
            var zcRecordDBHelper: ZCRecordsDBHelper = ZOHOCreator.getRecordDBHelper() ?: return
            var receivedRecordCount = 0
            var reportDetails = zcRecordDBHelper.getDownloadedReportDetails(tableName)

            // A table with no downloaded-report details is not tracked for offline use, so the
            // report is marked as at its end and nothing is parsed.
            if(null == reportDetails){
                zcReport.let {
                    it.setIsLastReachedForReport(true)
                }
                return
            }

            // Both values come from the stored details and drive the conversion of group values
            // into epoch numbers below.
            var serverDateFormatType = reportDetails["DATE_FORMAT"]
            var serverTimeZone = reportDetails["TIME_ZONE"]
            // The cursor is stored on the report and, at the end of the data branch, in
            // view_details, as an empty value when it is null.
            var recordCursor = responseObj.opt("record_cursor") as String?
            zcReport.nextRecordSetCursor = recordCursor
            // The criteria is written before any records are parsed. A null criteria throws here,
            // and the catch at the end swallows it, so nothing else is written.
            val criteria = ReportOfflineUtilNew.getReportCriteriaForOffline(zcReport)
            zcRecordDBHelper.updateColumnInViewDetailsTable(tableName, "CRITERIA", criteria!!)
            if (responseObj.has("data")) {
                // Starting one below startIndex makes the count equal each record's absolute
                // position, e.g. startIndex 51 gives 50, and after 10 records it is 60, which is
                // compared directly with recordLimit.
                var recordCount = startIndex - 1
                val reportArray = responseObj.getJSONArray("data")

                // Grouped reports are skipped here because the array length counts groups, not
                // records. For the others, e.g. with pageSize 50, a page of 37 items (or a null
                // cursor in cursor flow) is the last.
                if(!zcReport.isGrouped && (isRecordCursorFlow && null==recordCursor || (!isRecordCursorFlow && (reportArray.length() < pageSize)))){
                    zcReport.setIsLastReachedForReport(true)
                }
                var contentValuesList = ArrayList<ContentValues>()
                var hasBrokeLimit = false
                var  arrayCount = 0
                var arrLength=0
                arrLength = reportArray.length()
                // Each element is either a group with "titleordered" and nested "records", or a
                // single record.
                while(arrayCount<arrLength){

                    var currentRecord = reportArray.getJSONObject(arrayCount)
                    // Every object in "titleordered" maps column names to group values and becomes
                    // one ordered map in the report's offline groups map; key order is kept by
                    // LinkedHashMap.
                    if(currentRecord.has("titleordered")){
                        var grpCombinedHashMap = LinkedHashMap<String, String>()
                        var grpOrderArray = currentRecord.getJSONArray("titleordered")
                        var grpJsonArrLen= grpOrderArray.length()
                        for(grpOrderCount in 0 until grpJsonArrLen){
                            var indvGrpComponent = grpOrderArray.getJSONObject(grpOrderCount)
                            val keysIterator = indvGrpComponent.keys()

                            while(keysIterator.hasNext()) {
                                var grpColumnName = keysIterator.next()

                                var currentColumn = zcReport.getColumn(grpColumnName)
                                var columnValue = indvGrpComponent.getString(grpColumnName)
                                if(null != currentColumn){
                                    // With no stored date format, group values are kept as the raw
                                    // server strings.
                                    if(serverDateFormatType.isNullOrEmpty()){

                                    } else {
                                        if(currentColumn.type == ZCFieldType.DATE){
                                            // A time of midnight is appended so the date-time
                                            // converter can also parse plain dates.
                                            columnValue += " 00:00:00"
                                            columnValue = "".plus(ZCOfflineUtil.convertDateTimeStringToLong(columnValue,serverDateFormatType,serverTimeZone!!))
                                        } else if(currentColumn.type == ZCFieldType.DATE_TIME){
                                            columnValue =  "".plus(ZCOfflineUtil.convertDateTimeStringToLong(columnValue,serverDateFormatType,serverTimeZone!!))
                                        } else if(grpColumnName == "Modified_Time" || grpColumnName == "Added_Time"){
                                            columnValue =  "".plus(ZCOfflineUtil.convertDateTimeStringToLong(columnValue,serverDateFormatType,serverTimeZone!!))
                                        } else if(currentColumn.type == ZCFieldType.TIME){
                                            // Times are converted using only the time zone, not
                                            // the date format.
                                            columnValue =  ZCOfflineUtil.convertTimeStringToLong(columnValue,serverTimeZone!!).toString()
                                        }
                                    }
                                }
                                grpCombinedHashMap.put(grpColumnName,columnValue)
                            }
                            zcReport.addToOfflineGroupsMap(grpCombinedHashMap)
                        }
                        if(currentRecord.has("records")){
                            var recordsArray = currentRecord.getJSONArray("records")
                            var recordsLen = recordsArray.length()
                            for(recordIndex in 0 until recordsLen){
                                var record = recordsArray.getJSONObject(recordIndex)
                                recordCount++
                                receivedRecordCount++
                                val cupVal = JSONParserKt.parseAndInsertRecordForOffline(record,zcRecordDBHelper,tableName,zcReport,serverDateFormatType,serverTimeZone)
                                contentValuesList.add(cupVal)
                                // Reaching the cap stops this group's records, and hasBrokeLimit
                                // then stops the loop over groups at the check below.
                                if (recordLimit != -1 && recordCount == recordLimit) {
                                    hasBrokeLimit = true
                                    break
                                }
                                // Rows are flushed in batches of 100 to bound memory; replace
                                // semantics let a re-downloaded record overwrite its earlier row.
                                if (contentValuesList.size == 100) {
                                    zcRecordDBHelper.insertBulkValuesIntoTableByReplace(tableName, contentValuesList)
                                    contentValuesList.clear()
                                }
                            }
                        }
                        if(hasBrokeLimit){
                            break
                        }
                    } else {
                        recordCount++
                        receivedRecordCount++
                        val cupVal = JSONParserKt.parseAndInsertRecordForOffline(
                            currentRecord, zcRecordDBHelper, tableName,
                            zcReport,serverDateFormatType,serverTimeZone
                        )
                        contentValuesList.add(cupVal)
                        // A plain record at the cap leaves the whole loop at once.
                        if (recordLimit != -1 && recordCount == recordLimit) {
                            break
                        }
                        if (contentValuesList.size == 100) {
                            zcRecordDBHelper.insertBulkValuesIntoTableByReplace(tableName, contentValuesList)
                            contentValuesList.clear()
                        }
                    }
                    arrayCount++
                }
                // Writes the final partial batch, e.g. the last 37 rows of a 237-record page.
                if (contentValuesList.size > 0) {
                    zcRecordDBHelper.insertBulkValuesIntoTableByReplace(tableName, contentValuesList)
                }

                // These are the same end tests as the earlier one, but they use
                // receivedRecordCount, which counts nested records, so they also apply to grouped
                // reports.
                var isRecordCountLimit = false

                if(isRecordCursorFlow && null==recordCursor){
                    isRecordCountLimit = true
                }else if(!isRecordCursorFlow && receivedRecordCount < pageSize){
                    isRecordCountLimit = true
                }

                // More data remains and the cap is not reached, so only the progress count is
                // saved; otherwise the download is finalised below.
                if (!isRecordCountLimit && (recordLimit == -1 || recordCount != recordLimit)) {
                    zcRecordDBHelper.updateValuesInOfflineViewsDetailTable("view_details", recordCount.toString() + "", "DOWNLOADED_COUNT", tableName)
                } else {

                    // Save view group values
                    if(tableName.startsWith("zcViewCache_")){

                        val groupByColumnsInDbList = HashMap<String,String>()

                        val groupedColumnsArrayList = arrayListOf<String>()
                        val combinedGroupMaps = zcReport.offlineGroupsMap

                        // The group columns are taken from the keys of the first group map, in
                        // server order.
                        if(combinedGroupMaps.size > 0){
                            val firstGroupMap = combinedGroupMaps[0]
                            val firstEntryKey = firstGroupMap!!.entries

                            for(grpEntryVal in firstEntryKey){
                                groupedColumnsArrayList.add(grpEntryVal.key)
                            }

                            val firstMapVal = combinedGroupMaps[0]
                            var grpToColVal = HashMap<String,String>()

                            // A group column is descending if any later group has a smaller value than the first group
                            loop@ for(grpElement in groupedColumnsArrayList){
                                var currentGrpColumnVal = firstMapVal!![grpElement]
                                var orderOfGrp:String = "ASC"
                                for(count in 1 until combinedGroupMaps.size ){
                                    var grpValues = combinedGroupMaps[count]
                                    var currentGrpColByVal = grpValues!![grpElement]

                                    // Values are compared as strings. For example, a first value
                                    // "b" and a later value "a" give DESC; for numbers, "9"
                                    // against "10" also gives DESC.
                                    if(currentGrpColumnVal!!.compareTo(currentGrpColByVal!!) > 0){
                                        orderOfGrp = "DESC"
                                        break
                                    }
                                }

                                grpToColVal.put(grpElement,orderOfGrp)
                            }

                            var groupByStringBuffer = StringBuffer()
                            for(elementCnt in 0 until groupedColumnsArrayList.size){
                                var grpColElement = groupedColumnsArrayList[elementCnt]
                                // This builds entries such as "Status@@zcGrpVal@@ASC", joined with
                                // "@@zcgrpSep@@" and with no separator after the last one.
                                var grpRep = grpColElement + "@@zcGrpVal@@" + grpToColVal[grpColElement]
                                groupByStringBuffer.append(grpRep)

                                if(elementCnt != groupedColumnsArrayList.size-1){
                                    groupByStringBuffer.append("@@zcgrpSep@@")
                                }
                            }
                            var combinedGrpString = groupByStringBuffer.toString()
                            zcRecordDBHelper.updateValuesInOfflineViewsDetailTable("view_details", combinedGrpString, "GROUP_BY_COLUMNS", tableName)
                        }
                    }
                    // When the report declares group-by columns, their own sort flags are written
                    // over any GROUP_BY_COLUMNS value stored above.
                    val groupByCols = zcReport.groupByColumns
                    if(null != groupByCols && groupByCols.size > 0){
                        var groupByStringBuffer = StringBuffer()
                        for(elementCnt in 0 until groupByCols.size){

                            var grpColElement = groupByCols[elementCnt]
                            var grpRep = grpColElement.fieldName

                            groupByStringBuffer.append(grpRep)
                            groupByStringBuffer.append("@@zcGrpVal@@")

                            if(grpColElement.isSortOrderForGroupByAscending){
                                groupByStringBuffer.append("ASC")
                            }else{
                                groupByStringBuffer.append("DESC")
                            }

                            if(elementCnt != groupByCols.size-1){
                                groupByStringBuffer.append("@@zcgrpSep@@")
                            }
                        }
                        var combinedGrpString = groupByStringBuffer.toString()
                        zcRecordDBHelper.updateValuesInOfflineViewsDetailTable("view_details", combinedGrpString, "GROUP_BY_COLUMNS", tableName)
                    }
                    // Only the end of the server data marks the report as finished; stopping at
                    // recordLimit alone does not.
                    if(isRecordCountLimit) {
                        zcReport.setIsLastReachedForReport(true)
                    }
                    // STATUS 1 marks the download as complete. The final count is the table's real
                    // row count, so records that replaced existing rows are not counted twice.
                    zcRecordDBHelper.updateValuesInOfflineViewsDetailTable("view_details", "1", "STATUS", tableName)
                    val rowCount = zcRecordDBHelper.getRowsCount(tableName)
                    zcRecordDBHelper.updateValuesInOfflineViewsDetailTable("view_details", rowCount.toString() + "", "DOWNLOADED_COUNT", tableName)
                }
                zcRecordDBHelper.updateValuesInOfflineViewsDetailTable("view_details", recordCursor ?: "", "NEXT_RECORD_SET_CURSOR", tableName)
            } else if (zcReport is ZCKanbanReport && responseObj.has("kanbanData")) {
                var recordCount = startIndex - 1
                var contentValuesList = ArrayList<ContentValues>()
                val kanbanResponseArray = responseObj.getJSONArray("kanbanData")
                var hasBrokeLimit = false
                for (count in 0 until kanbanResponseArray.length()) {
                    val kanbanArray = kanbanResponseArray.getJSONObject(count)
                    val currGrpName = kanbanArray.getString("key")
                    val kanbanMainArray = kanbanArray.getJSONArray("records")
                    for(count in 0 until kanbanMainArray.length()) {
                        val recordObj = kanbanMainArray.getJSONObject(count)
                        val recordArr = recordObj.getJSONArray("data")
                        for (count in 0 until recordArr.length()) {
                            val record = recordArr.getJSONObject(count)
                            // Kanban records are not added to receivedRecordCount, and
                            // last-reached is never set in this branch.
                            recordCount++
                            val cupVal = JSONParserKt.parseAndInsertRecordForOffline(
                                record, zcRecordDBHelper,
                                tableName, zcReport,serverDateFormatType,serverTimeZone
                            )
                            // Records missing the kanban group field are given the lane key, so
                            // every stored row can be placed in a lane; a null result is skipped.
                            cupVal?.let {
                                if (!it.containsKey(zcReport.kanbanGroupFieldLinkName)) {
                                    it.put(zcReport.kanbanGroupFieldLinkName, currGrpName)
                                }
                                contentValuesList.add(it)
                            }
                            if (recordLimit != -1 && recordCount == recordLimit) {
                                hasBrokeLimit = true
                                break
                            }
                        }
                        if (hasBrokeLimit) {
                            break
                        }
                    }
                    if (hasBrokeLimit) {
                        break
                    }
                }
                // Kanban rows are all inserted together at the end, with no batches of 100.
                if (contentValuesList.size > 0) {
                    zcRecordDBHelper.insertBulkValuesIntoTableByReplace(tableName, contentValuesList)
                }
                // Only the progress count is saved for kanban; STATUS and the cursor are left
                // unchanged.
                zcRecordDBHelper.updateValuesInOfflineViewsDetailTable("view_details", recordCount.toString() + "", "DOWNLOADED_COUNT", tableName)
            } else {
                // A response with neither array throws, but the catch below only logs it.
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, "Invalid response")
            }
        } catch (e: Exception) {
            // JSON, database and conversion errors all end here; batches that were already
            // inserted and details that were already updated stay in place.
            e.printStackTrace()
        }
    }
}
