/*
 * Builds report models from data stored on the device, so records can be shown without a network
 * call. Form-based offline lists come from per-record rows in the form's offline table. Each row
 * is wrapped in delegates bound to a list report whose name and link name carry an "_Offline"
 * suffix. Downloaded report data comes from column-oriented table reads, which
 * readAndSetValuesToRecordsObjectFromDb turns into records that are then grouped or split per
 * kanban column. All reads go through ZOHOCreator.recordDBHelper, and helpers at the end turn a
 * report's criteria and group-by columns into strings.
 */
package com.zoho.creator.framework.utils.components.report

import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.recordValue.ZCRecordValueNew
import com.zoho.creator.framework.model.components.report.RecordValueDelegateForFormRecordValue
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCGroup
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.ZCReportRecordValueImpl
import com.zoho.creator.framework.model.components.report.type.ZCCalendarReport
import com.zoho.creator.framework.model.components.report.type.ZCListReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.model.general.Barcode
import com.zoho.creator.framework.model.general.BarcodeList
import com.zoho.creator.framework.utils.BasicNameValuePair
import com.zoho.creator.framework.utils.JSONParserKt
import com.zoho.creator.framework.utils.ZCOfflineUtil
import com.zoho.creator.framework.utils.ZCURL
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.framework.utils.components.form.FormRecordValueHelperForOffline
import com.zoho.creator.framework.utils.offline.CommonOfflineUtil
import com.zoho.creator.framework.utils.offline.RecordValueHelper
import com.zoho.creator.framework.utils.parser.components.report.ReportDataParser
import com.zoho.creator.framework.utils.parser.components.report.ReportParserUtil
import com.zoho.creator.framework.utils.parser.components.report.model.KanbanColumnParsedRecordInfo
import com.zoho.creator.framework.utils.parser.components.report.model.KanbanReportRecordsParsedModel
import com.zoho.creator.framework.utils.parser.components.report.model.NormalReportRecordsParsedModel

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Stateless holder: every method works only from its arguments and the record database helper, and
 * keeps nothing between calls.
 */
object ReportOfflineUtilNew {
    /**
     * Builds a list report over the records saved offline for the given form; isFailedEntries
     * selects which id list the helper returns. Edit and delete are always allowed. The report is
     * marked as last reached because every matching record is read in one pass.
     */
    fun getFormOfflinedRecords(
        zcForm: ZCForm,
        isFailedEntries: Boolean
    ): ZCListReport {
        val tableName = ZOHOCreator.getOfflineTableName(zcForm)
        val recordDBHelper = ZOHOCreator.recordDBHelper!!
        // Only ids are read here; getAllOfflinedRecords reads their rows later, so an empty id
        // list yields a report with columns but no records.
        val recordIds = recordDBHelper.getOfflineEntriesRecIdList(tableName, isFailedEntries)

        val zcFieldList = zcForm.getFields()
        val offlineColumnList = ArrayList<ZCColumn>()
        // Each field except NOTES gets a column. NOTES values are also skipped when values are
        // built, so every remaining value finds a column by name in the rebinding loop below.
        for (zcField in zcFieldList) {
            if (zcField.type == ZCFieldType.NOTES) {
                continue
            }
            val zcColumn = ZCColumn(
                zcField.getFieldName(),
                zcField.type,
                zcField.displayName!!
            )
            zcColumn.numberFormat = zcField.numberFormat
            // Subform fields get their base field set on the subform. Auto-number fields are
            // hidden on both the column and the form field itself, while section fields are hidden
            // only on the column.
            if (zcField.type == ZCFieldType.SUB_FORM) {
                val subForm = zcField.subForm!!
                subForm.setBaseSubFormField(zcField)
            } else if (zcField.type == ZCFieldType.AUTO_NUMBER) {
                zcColumn.isHidden = true
                zcField.isHidden = true
            } else if (zcField.type == ZCFieldType.SECTION) {
                zcColumn.isHidden = true
            }
            offlineColumnList.add(zcColumn)
        }
        // A form linked as "orders" yields a report linked as "orders_Offline", while the base
        // form link and display names set below keep the form's own values.
        val zcReport = ZCListReport(zcForm.getZCApp(), ZCComponentType.REPORT, zcForm.componentName + "_Offline", zcForm.componentLinkName + "_Offline")
        zcReport.setEditAllowed(true) // Always set true for offline report
        zcReport.setDeleteAllowed(true)
        zcReport.setBaseFormLinkName(zcForm.componentLinkName)
        zcReport.setBaseFormDisplayName(zcForm.componentName)
        zcReport.addColumns(offlineColumnList)
        val recordList: List<ZCRecord> =
            getAllOfflinedRecords(
                recordIds,
                tableName,
                zcFieldList,
                zcForm,
                zcReport
            )
        // Values arrive bound to form fields; each is rebound to the report column of the same
        // name, and that column's recordValue points at it, so after the loop each column holds
        // the last record's value. buildRecordValueMap runs only after all of that record's values
        // are rebound.
        for (zcRecord in recordList) {
            for (valuesField in zcRecord.getValues()) {
                if (valuesField.field.type == ZCFieldType.NOTES) {
                    continue
                }
                // The !! relies on the column list above holding every non-NOTES field name of the
                // form.
                val zcColumn = zcReport.getColumn(valuesField.field.fieldName)!!
                zcColumn.recordValue = valuesField
                valuesField.field=zcColumn
            }
            zcRecord.buildRecordValueMap()
        }
        zcReport.addRecords(recordList)
        zcReport.setTotalNoOfRecords(recordList.size)
        // Record actions and tabs are set before display criteria are applied to the records. A
        // CloneNotSupportedException from the criteria step is only printed, and the report is
        // still returned.
        ZOHOCreatorReportUtil.setRecordActionAndTabsInView(zcReport,false, true)
        try {
            ReportParserUtil.setActionDisplayCriteriaToRecords(zcReport, zcReport.records)
        } catch (e: CloneNotSupportedException) {
            e.printStackTrace()
        }
        zcReport.isLastReached = true
        return zcReport
    }

    /**
     * Reads each id's row from the "zc_"-prefixed table and turns it into a ZCRecord with one
     * value per non-NOTES field, in field order. Each value is wrapped in
     * RecordValueDelegateForFormRecordValue tied to the passed report. Records come back in id
     * order. With no DB helper or no ids, an empty list is returned.
     */
    fun getAllOfflinedRecords(
        recordIds: List<String>,
        tableName: String,
        zcFields: List<ZCField>,
        zcForm: ZCForm,
        report: ZCReport,
    ): List<ZCRecord> {
        val fetechedRecords = ArrayList<ZCRecord>()
        val recordDBHelper = ZOHOCreator.recordDBHelper ?: return fetechedRecords
        if (recordIds.isNotEmpty()) {
            // One helper instance serves every record and field; CommonOfflineUtil uses it to
            // build form record values from the stored strings.
            val formHelper: RecordValueHelper<ZCField, ZCRecordValueNew<*>> = FormRecordValueHelperForOffline()
            for (recordId in recordIds) {
                val colAndValMap =
                    recordDBHelper.readValueFromTableWithRecId("zc_$tableName",
                        recordId)
                val recValueList = ArrayList<ZCRecordValue>()
                for (zcField in zcFields) {
                    if (zcField.type == ZCFieldType.NOTES) {
                        continue
                    }
                    // A column absent from the row is treated as "", so the field still gets an
                    // empty value instead of being left out.
                    var value = colAndValMap[zcField.fieldName]
                    if (value == null) {
                        value = ""
                    }
                    val recData =
                        CommonOfflineUtil.getRecordValueForOfflineValue<ZCRecordValueNew<*>>(
                            value,
                            zcForm,
                            zcField,
                            formHelper
                        ) as ZCRecordValueNew<*>
                    recValueList.add(RecordValueDelegateForFormRecordValue(report, recData))
                }
                val record = ZCRecord(recordId, recValueList)
                // The status lookup uses the table name without the "zc_" prefix used for the
                // value read above.
                val status = recordDBHelper.getStatusOfRecord(tableName, recordId)
                record.syncStatus = status
                fetechedRecords.add(record)
            }
        }
        return fetechedRecords
    }

    /**
     * Loads a downloaded report's records from the local table and then groups them. The
     * component's own offline table is used unless its name is empty or isFromCached is set;
     * otherwise the saved-view cache table of zcReport is used. zcReport is dereferenced with !!
     * further down whatever the branch, so it must not be null.
     */
    @Throws(CloneNotSupportedException::class)
    internal fun readAndSetRecordsFormDB(
        zcComp: ZCComponent,
        zcReport: ZCReport?,
        isFromCached: Boolean = false,
    ): NormalReportRecordsParsedModel? {
        val reportfRecords = ArrayList<ZCRecord>()
        val recordDBHelper = ZOHOCreator.recordDBHelper!!
        var tableName = if (!zcComp.offlineStoredTableName.isNullOrEmpty()
            && !isFromCached)
             zcComp.offlineStoredTableName
        else ZCOfflineUtil.getSavedViewTableNameForCache(zcReport!!)
        if (tableName.isNullOrEmpty()) {
            tableName = ""
        }
        // The table details supply the DATE_FORMAT and TIME_ZONE stored with the data, which are
        // passed down for date, date-time and time conversion. The details must exist even when
        // the table itself does not.
        val dbTblDetail = recordDBHelper.getDownloadedReportDetails(tableName)!!
        val dateFormat = dbTblDetail["DATE_FORMAT"]
        val timeZone = dbTblDetail["TIME_ZONE"]
        // When the table is missing, no rows are read, but the grouping below still runs over the
        // empty list, so an empty model is returned.
        if (recordDBHelper.isTableAvailable(tableName)) {
            val zcColumns: List<ZCColumn> = zcReport!!.getColumns()
            // Columns are requested in this order: REC_ID and FORMAT_OPTIONS_RECORD always, then
            // latitude and longitude for map reports, then one per report column.
            val dbColmns = ArrayList<String>()
            dbColmns.add("REC_ID")
            dbColmns.add("FORMAT_OPTIONS_RECORD")
            if (zcReport.getType() == ZCComponentType.MAP) {
                dbColmns.add("zc-latitude")
                dbColmns.add("zc-longitude")
            }
            var i = 0
            val zcColumnsSize = zcColumns.size
            while (i < zcColumnsSize) {
                dbColmns.add(zcColumns[i].fieldName)
                i++
            }
            // Start and end time are requested only for calendar and timeline reports, and only
            // when the table has a start-time column; end-time is added together with it.
            if (recordDBHelper.isColumnAvailable(
                    tableName,
                    "start-time"
                ) && (zcReport.getType() == ZCComponentType.CALENDAR || zcReport.getType() == ZCComponentType.TIMELINE)
            ) {
                dbColmns.add("start-time")
                dbColmns.add("end-time")
            }
            val dbResultValues: HashMap<String, HashMap<Int, String>>
            // Cached reads name the cached table explicitly and pass -1 for the last two
            // arguments, while other reads pass the component instead. Either way the result maps
            // each column name to its values keyed by row index.
            dbResultValues =
                if (isFromCached) recordDBHelper.readValueFromTable(zcReport, dbColmns,
                    "view_details", zcReport.getCachedTableName()!!, -1, -1)
                else recordDBHelper.readValueFromTable(zcComp, zcReport, dbColmns, "view_details")
            readAndSetValuesToRecordsObjectFromDb(
                dbResultValues,
                reportfRecords,
                zcReport,
                zcColumns,
                dateFormat,
                timeZone
            )
        }
        var isGrouped = false
        // The report's group-by columns win; offline group-by columns are used only when that list
        // is empty. The first getter is dereferenced with !!, and the second is too whenever the
        // first list is empty.
        var groupByColumns = zcReport!!.groupByColumns
        if (groupByColumns!!.isEmpty() && zcReport.getOfflineGroupByColumns()!!
                .isNotEmpty()
        ) {
            groupByColumns = zcReport.getOfflineGroupByColumns()
        }
        var grpLinkNames: MutableList<String>? = null
        val groups = mutableListOf<ZCGroup>()
        if (groupByColumns!!.isNotEmpty()) {
            val groupDataMap = mutableMapOf<String, ArrayList<ZCRecord>>()
            // Each record's key joins its group-by display values with "-amma-", e.g. "Open" and
            // "High" give "Open-amma-High". Records with equal keys share one list. mutableMapOf
            // keeps keys in first-seen order, so groups follow the order of the records.
            for (record in reportfRecords) {
                val grpStrBuff = StringBuffer()
                val size = groupByColumns.size
                for (i in 0 until size) {
                    val groupByColumn = groupByColumns[i]
                    val recordValue = record.getRecordValueWithField(groupByColumn)
                    var reportValue = recordValue!!.displayValue
                    // A phone value stored as an anchor keeps only the text between the first ">"
                    // and the last "<", e.g. "<a href=tel:555>555</a>" gives "555".
                    if (recordValue.field.type == ZCFieldType.PHONE_NUMBER) {
                        reportValue = recordValue.displayValue
                        if (reportValue != null && reportValue.startsWith("<a")) {
                            reportValue = reportValue.substring(
                                reportValue.indexOf(">") + 1,
                                reportValue.lastIndexOf("<")
                            )
                        }
                    }
                    val sortOrderForGroupByAscending = groupByColumn.isSortOrderForGroupByAscending
                    // For lookup columns, the value becomes the entries of
                    // subformEntriesKeyValueList joined with " - " in key order, e.g. entries "X"
                    // and "Y" give "X - Y". An empty map leaves the display value unchanged.
                    if (recordValue.field.isLookup) {
                        val subformEntries = recordValue.subformEntriesKeyValueList
                        var index = 0
                        for (key in subformEntries.keys) {
                            if (index == 0) {
                                reportValue = subformEntries[key]
                            } else {
                                reportValue = reportValue + " - " + subformEntries[key]
                            }
                            index++
                        }
                    }
                    // Empty segments are still appended, so consecutive segments are always split
                    // by one separator, e.g. "" and "High" give "-amma-High".
                    if (reportValue!!.isEmpty()) {
                        reportValue = ""
                    }
                    grpStrBuff.append(reportValue)
                    if (i != groupByColumns.size - 1) {
                        grpStrBuff.append("-amma-")
                    }
                }
                var groupData =  ArrayList<ZCRecord>()
                if (groupDataMap.containsKey(grpStrBuff.toString())) {
                    groupData =  groupDataMap.get(grpStrBuff.toString())!!
                }
                groupData.add(record)
                groupDataMap.put(grpStrBuff.toString(), groupData)
            }
            val entries = groupDataMap.entries.iterator()
            // grpLinkNames lists the group-by field names in column order and is returned with the
            // groups.
            grpLinkNames = ArrayList<String>()
            var i = 0
            val size = groupByColumns.size
            while (i < size) {
                grpLinkNames.add(groupByColumns[i].fieldName)
                i++
            }
            var group: ZCGroup?
            while (entries.hasNext()) {
                val entry = entries.next()
                val key = entry.key as String
                val groupedData = groupDataMap[key]!!
                val grpNames = ArrayList<String>()
                if (key.contains("-amma-")) {
                    // split drops trailing empty pieces, e.g. "Open-amma-" gives just ["Open"],
                    // which the separator count below makes up for.
                    val groupNames = key.split("-amma-".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                    for (grpName in groupNames) {
                        grpNames.add(grpName)
                    }
                    // Inside this branch the key always contains the separator, so the condition
                    // holds only when the key ends with it, the one case where split has dropped
                    // pieces.
                    if (key.lastIndexOf("-amma-") == -1 || key.lastIndexOf("-amma-") + 6 >= key.length) {
                        var position = 0
                        var count = 0
                        // The search restarts just past each match; adding 6, the separator's
                        // length, keeps the same match from being found again, and the -1 from
                        // indexOf ends the loop.
                        while (position >= 0 && position < key.length) {
                            position = key.indexOf("-amma-", position)
                            if (position != -1) {
                                count++
                                position += 6
                            }
                        }
                        // When separators outnumber the split pieces minus one, empty names are
                        // appended so the header list is not shorter than the column list; e.g.
                        // "A-amma-" gives count 1 and one piece, so one "" entry follows "A".
                        if (count != groupNames.size - 1) {
                            val length = count + 1 - groupNames.size
                            for (i in 0 until length) {
                                grpNames.add("")
                            }
                        }
                    }
                } else {
                    grpNames.add(key)
                }
                // The last group created is reused only when its header values, rejoined with the
                // separator, equal the current key; otherwise a new group is started and appended.
                group = if (groups.size > 0) {
                    groups[groups.size - 1]
                } else {
                    null
                }
                val compareStr = StringBuffer()
                if (group != null) {
                    val col_grpHdrValues = group.groupHeaderValues
                    var gi = 0
                    val gs = col_grpHdrValues.size
                    while (gi < gs) {
                        compareStr.append(col_grpHdrValues[gi])
                        if (gi != groupByColumns.size - 1) {
                            compareStr.append("-amma-")
                        }
                        gi++
                    }
                }
                if (group == null || compareStr.toString() != key) {
                    group = ZCGroup(grpNames)
                    groups.add(group)
                }
                var recordIndex = 0
                val recordCount = groupedData.size
                while (recordIndex < recordCount) {
                    // Each record is added to the group and also handed to
                    // addRecordToGroupForCalendar for that same group.
                    group.addRecord(groupedData.get(recordIndex))
                    ReportParserUtil.addRecordToGroupForCalendar(group, groupedData.get(recordIndex))
                    recordIndex++
                }
                // isGrouped turns true once any group is filled, so group-by columns with zero
                // records still return the records as ungrouped.
                isGrouped = true
            }
        } else if (zcReport is ZCCalendarReport
            && zcReport.eventTitleLinkName != null
            && groups.size == 0
        ) {
            // Without group-by columns, a calendar report with an event title field gets one
            // header-less group. It holds only records that have both a start and an end time; if
            // none do, no group is added.
            val group = ZCGroup(ArrayList<String>())
            var count = 0
            for (record in reportfRecords) {
                if (record.startTime == null || record.endTime == null) {
                    continue
                }
                count++
                ReportParserUtil.addRecordToGroupForCalendar(group, record)
            }
            if (count > 0) {
                groups.add(group)
            }
        }
        // Post-processing runs on the full record list after grouping. 50 is the page size here:
        // e.g. 49 records mark the data as last reached, while 50 do not.
        ReportDataParser.postProcessData(zcReport, reportfRecords)
        val isLastReached = reportfRecords.size < 50
        // The fourth argument is the negation of isGrouped, so exactly one of the two flags is
        // true; the last argument is always null.
        return NormalReportRecordsParsedModel(
            groups,
            reportfRecords,
            isGrouped,
            !isGrouped,
            grpLinkNames,
            isLastReached,
            null
        )
    }

    /**
     * Reads a page of records for each requested kanban column from the saved-view cache table.
     * Each page is returned under its column key, with the column's total record count and its own
     * last-reached flag. Returns null when the report has no cache table name. When the table is
     * missing, the model holds an empty list.
     */
    @Throws(CloneNotSupportedException::class)
    fun readAndSetKanbanRecordsFromDb(
        zcReport: ZCReport,
        kanbanColumnsToLoad: List<ZCKanbanColumn>,
        isReloadKanbanColumns: Boolean,
        isForLoadMoreKanbanColumns: Boolean,
    ): KanbanReportRecordsParsedModel? {
        val recordDBHelper = ZOHOCreator.recordDBHelper
        val zcComp: ZCComponent = zcReport
        val tableName = ZCOfflineUtil.getSavedViewTableNameForCache(zcComp)
        if (tableName.isNullOrEmpty()) return null

        // Both the helper and the table details are dereferenced with !!, so they must exist once
        // a table name is known.
        val dbTblDetail = recordDBHelper!!.getDownloadedReportDetails(tableName)!!

        val parsedDbDataForReloadedAndLoadMoreRecords: MutableList<KanbanColumnParsedRecordInfo> = mutableListOf()
        val dateFormat = dbTblDetail["DATE_FORMAT"]
        val timeZone = dbTblDetail["TIME_ZONE"]
        if (recordDBHelper.isTableAvailable(tableName)) {
            val zcColumns: List<ZCColumn> = zcReport.getColumns()
            val dbColmns = ArrayList<String>()
            dbColmns.add("REC_ID")
            dbColmns.add("FORMAT_OPTIONS_RECORD")
            var i = 0
            val zcColumnsSize = zcColumns.size
            while (i < zcColumnsSize) {
                dbColmns.add(zcColumns[i].fieldName)
                i++
            }
            // Each column is read separately, passing the number of records it already holds and
            // 50; the same 50 is the last-reached threshold, e.g. 32 rows read mark that column as
            // last reached.
            for (kanbanColumn in kanbanColumnsToLoad) {
                val dbResultValues = recordDBHelper.readValueFromTable(zcReport,
                    dbColmns, "view_details", tableName, kanbanColumn,
                    kanbanColumn.records.size, 50)

                val reportRecords = ArrayList<ZCRecord>()
                readAndSetValuesToRecordsObjectFromDb(
                    dbResultValues, reportRecords, zcReport, zcColumns, dateFormat, timeZone
                )
                // Post-processing runs on each column's records separately rather than on all
                // columns together.
                ReportDataParser.postProcessData(zcReport, reportRecords)
                val isLastReached = reportRecords.size < 50
                val kanbanColumnParsedRecordInfo = KanbanColumnParsedRecordInfo(
                    kanbanColumn.kanbanColumnKey, reportRecords, kanbanColumn.kanbanColumnTotalRecordsCount,
                    isLastReached
                )
                parsedDbDataForReloadedAndLoadMoreRecords.add(kanbanColumnParsedRecordInfo)
            }
        }
        return KanbanReportRecordsParsedModel(null, parsedDbDataForReloadedAndLoadMoreRecords)
    }

    /**
     * Turns column-oriented rows into ZCRecord objects appended to records. The row count is the
     * size of the REC_ID map, and rows are read by index from 0, so every requested column map
     * must hold those indices. Each report column yields one value converted by its type, and
     * zcColumn.recordValue is overwritten on each row, so it ends with the last row's value.
     */
    private fun readAndSetValuesToRecordsObjectFromDb(
        resultValues: HashMap<String, HashMap<Int, String>>,
        records: ArrayList<ZCRecord>,
        zcReport: ZCReport,
        zcColumns: List<ZCColumn>,
        dateFormat: String?,
        timezone: String?,
    ) {
        val recIDMap = resultValues["REC_ID"]
        var values: HashMap<Int, String>
        var zcRecordValue: ZCRecordValue?
        var zcRecordValues: ArrayList<ZCRecordValue>
        var zcRecord: ZCRecord?
        var recId: String
        var conditionalFormattingFIlterCriteriaMap: HashMap<Int, String>?
        var filterCriteria: String?
        var array: JSONArray

        var endIndex = recIDMap!!.size
        val isCalendarReport = zcReport is ZCCalendarReport
        // Calendar times are parsed with a date-only pattern unless the matching calendar field is
        // DATE_TIME, in which case hours, minutes and seconds are included.
        var startDateFormat = "yyyy-MM-dd"
        var endDateFormat = "yyyy-MM-dd"
        if (isCalendarReport) {
            val calendarReport = zcReport as ZCCalendarReport
            if (calendarReport.startDateField?.type === ZCFieldType.DATE_TIME) {
                startDateFormat = "yyyy-MM-dd HH:mm:ss"
            }
            if (calendarReport.endDateField?.type === ZCFieldType.DATE_TIME) {
                endDateFormat = "yyyy-MM-dd HH:mm:ss"
            }
        }
        var idx = 0
        while (idx < endIndex) {
            zcRecordValues = ArrayList()
            values = recIDMap
            recId = values[idx]!!
            // An empty stored id becomes "0", so every record gets a non-empty id.
            if (recId.isEmpty()) {
                recId = "0"
            }
            // Latitude and longitude stay 0.0 when those columns were not requested or the row has
            // no value for them.
            var latValue = 0.0.toDouble()
            var longValue = 0.0.toDouble()
            conditionalFormattingFIlterCriteriaMap = resultValues["FORMAT_OPTIONS_RECORD"]
            var conditionalFormattingIdsWithCriteria = ArrayList<Long>()

            val latValues = resultValues["zc-latitude"]
            if (latValues != null) {
                latValue = latValues[idx]?.toDouble() ?: 0.0
            }
            val longValues = resultValues["zc-longitude"]
            if (longValues != null) {
                longValue = longValues[idx]?.toDouble() ?: 0.0
            }
            // Start time is null for reports that did not request it, and calendar records get
            // times only when both strings are non-null.
            val strtTime: String? = resultValues["start-time"]?.get(idx)
            // End time falls back to the start time when it is not stored
            val endTime: String? = resultValues["end-time"]?.get(idx) ?: strtTime
            for (i in zcColumns.indices) {
                val choiceList = ArrayList<ZCChoice>()
                val columnName = zcColumns[i].fieldName
                val zcColumn = zcReport.getColumn(columnName)!!
                var columnValues = resultValues[columnName]
                // The "ID" column takes its values from REC_ID rather than from a column of its
                // own name.
                if (columnName == "ID") {
                    columnValues = resultValues["REC_ID"]
                }
                // A null cell is treated as an empty string before any conversion.
                var columnValue = columnValues!![idx]
                if (columnValue == null) {
                    columnValue = ""
                }
                var zcChoice: ZCChoice? = null
                var zcChoices: Array<String>?
                if (ZCFieldType.isMultiChoiceField(zcColumn.type) && !zcColumn.isLookup) {
                    columnValue = "[$columnValue]"
                    try {
                        val multiChoiceArray = JSONArray(columnValue)
                        var j = 0
                        val length = multiChoiceArray.length()
                        while (j < length) {
                            val value = multiChoiceArray.getString(j)
                            zcChoice = ZCChoice(j.toString() + "", value)
                            choiceList.add(zcChoice)
                            j++
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else {
                    // Other values are split on ", ", and each non-empty piece becomes a choice
                    // with the same key and value, e.g. "A, B" gives (A,A) and (B,B).
                    zcChoices = columnValue.split(", ".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                    var choiceIndex = 0
                    val choiceCount = zcChoices.size
                    while (choiceIndex < choiceCount) {
                        if (zcChoices[choiceIndex] != "") {
                            zcChoice = ZCChoice(zcChoices[choiceIndex], zcChoices[choiceIndex])
                            choiceList.add(zcChoice)
                        }
                        choiceIndex++
                    }
                }
                // zcChoice is then reset to the whole raw value, which is what single-choice
                // columns receive below.
                zcChoice = ZCChoice(columnValue, columnValue)
                var subformDispValues: LinkedHashMap<String, String>? = null
                // Date and date-time columns, and Modified_Time and Added_Time by name, hold long
                // values that are converted using the table's date format and time zone. Time
                // columns use only the time zone. Whichever of these values a column uses must be
                // present.
                if (zcColumn.type === ZCFieldType.DATE) {
                    columnValue = "" + ZCOfflineUtil.convertLongtoDateString(
                        columnValue,
                        dateFormat!!,
                        timezone!!
                    )
                } else if (zcColumn.type === ZCFieldType.DATE_TIME) {
                    columnValue =
                        "" + ZCOfflineUtil.convertLongTimetoDateString(columnValue, dateFormat!!,
                            timezone!!)
                } else if (columnName == "Modified_Time" || columnName == "Added_Time") {
                    columnValue =
                        "" + ZCOfflineUtil.convertLongTimetoDateString(columnValue, dateFormat!!,
                            timezone!!)
                } else if (zcColumn.type === ZCFieldType.SUB_FORM || zcColumn.isLookup) {
                    columnValue = "[$columnValue]"
                    subformDispValues =
                        ZCOfflineUtil.parseSubFormValueFromDBForReport(columnValue)
                } else if (zcColumn.type === ZCFieldType.TIME) {
                    columnValue = ZCOfflineUtil.convertLongToTimeString(columnValue, timezone!!)
                } else if (ZCFieldType.isMediaFieldMultiFile(zcColumn.type)) {
                    columnValue = "[$columnValue]"
                }
                // The first matching branch wins, so a lookup column whose type is single-choice
                // gets the single-choice value, not the sub form map.
                if (ZCFieldType.isMultiChoiceField(zcColumn.type) && !zcColumn.isLookup) {
                    zcRecordValue = ZCReportRecordValueImpl(zcColumn, choiceList)
                } else if (ZCFieldType.isSingleChoiceField(zcColumn.type)) {
                    zcRecordValue = ZCReportRecordValueImpl(zcColumn, zcChoice)
                } else if (zcColumn.type === ZCFieldType.URL) {
                    // URL values are JSON with optional urlvalue and urllink keys and become an
                    // anchor built from them, e.g. urlvalue "Home" and urllink "h" give text Home
                    // and link h. An empty value gives an anchor with an empty link and text.
                    var formatedValue = ""
                    var linkUrl = ""
                    try {
                        if (columnValue.isNotEmpty()) {
                            val zcJsObj = JSONObject(columnValue)
                            if (zcJsObj.has("urlvalue"))
                                formatedValue = zcJsObj.getString("urlvalue")
                            try {
                                if (zcJsObj.has("urllink")) linkUrl =
                                    zcJsObj.getString("urllink")
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    columnValue = "<a href=\"" + linkUrl + "\"target = \"_blank\">" + formatedValue + "</a>"
                    zcRecordValue =
                        ZCReportRecordValueImpl(zcColumn, columnValue, formatedValue, linkUrl)
                } else if (zcColumn.type === ZCFieldType.ADDRESS) {
                    // Address values are bracketed into an array for parseAndGetAddressFieldValue;
                    // a value that does not parse becomes an empty one.
                    try {
                        columnValue = "[$columnValue]"
                        array = JSONArray(columnValue)
                        zcRecordValue = ReportParserUtil.parseAndGetAddressFieldValue(zcColumn, array)
                    } catch (je: JSONException) {
                        zcRecordValue = ZCReportRecordValueImpl(zcColumn, "")
                    }
                } else if (zcColumn.type === ZCFieldType.PHONE_NUMBER) {
                    // Phone values may be one object or an array of them. Each entry's value
                    // becomes one line, wrapped in an anchor when it has a non-empty to-tel link,
                    // so two numbers give "111\n222". The flag kept is that of the last entry that
                    // has one, and an empty value gives an empty string.
                    zcRecordValue = null
                    var phoneString = ""
                    var countryFlag = ""
                    try {
                        if (columnValue.isNotEmpty()) {
                            if (columnValue.startsWith("{")) {
                                columnValue = "[$columnValue]"
                            }
                            array = JSONArray(columnValue)
                            for (jsonObjIndex in 0 until array.length()) {
                                if (phoneString.isNotEmpty()) {
                                    phoneString = phoneString + "\n"
                                }
                                val jObj = array.getJSONObject(jsonObjIndex)
                                if (jObj.has("flag")) countryFlag = jObj.getString("flag")
                                var phValue = if (jObj.has("value")) jObj.getString("value")!! else ""
                                if (jObj.has("to-tel")) {
                                    val phLink = jObj.getString("to-tel")
                                    if (phLink != null && phLink.isNotEmpty()) {
                                        phValue = "<a href=$phLink>$phValue</a>"
                                    }
                                }
                                phoneString = phoneString + phValue
                            }
                        }
                        zcRecordValue = ZCReportRecordValueImpl(zcColumn, phoneString)
                        zcRecordValue.countryFlag = countryFlag
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (zcColumn.type === ZCFieldType.BARCODE) {
                    // Barcode values, one object or an array, become Barcode entries. Missing
                    // filepath, pending flag, related record id and value keys give "", false,
                    // null and "" in turn.
                    val barcodeList = ArrayList<Barcode>()
                    try {
                        if (columnValue.startsWith("{")) {
                            columnValue = "[$columnValue]"
                        }
                        val barcodeJsonArray = JSONArray(columnValue)
                        for (jsonObjIndex in 0 until barcodeJsonArray.length()) {
                            val barcodeJsonObject = barcodeJsonArray.getJSONObject(jsonObjIndex)
                            val fileUrl = if (barcodeJsonObject.has("filepath")) barcodeJsonObject.getString(
                                "filepath"
                            ) else ""
                            var isGenerationPending = false
                            if (barcodeJsonObject.has("is_image_yet_to_be_generated")) {
                                isGenerationPending =
                                    barcodeJsonObject.getBoolean("is_image_yet_to_be_generated")
                            }
                            var barcodeRecordId: String? = null
                            if (barcodeJsonObject.has("related_record_id")) {
                                barcodeRecordId = barcodeJsonObject.getString("related_record_id")
                            }
                            val displayValue = if (barcodeJsonObject.has("value")) barcodeJsonObject.getString("value") else ""
                            val barcode = Barcode(
                                isGenerationPending,
                                fileUrl,
                                barcodeRecordId,
                                displayValue
                            )
                            barcodeList.add(barcode)
                        }
                    } catch (e: JSONException) {
                        // Unparsable barcode value: keep the barcodes parsed so far
                    }

                    // The barcodes parsed so far are wrapped as one list value, even when parsing
                    // stopped early.
                    val smartScannerList = BarcodeList(barcodeList)
                    zcRecordValue = ZCReportRecordValueImpl(zcColumn, smartScannerList)
                } else if (zcColumn.type === ZCFieldType.AUDIO || zcColumn.type === ZCFieldType.VIDEO) {
                    var actualValue = columnValue
                    var size = 0f
                    if (columnValue.isNotEmpty()) {
                        try {
                            val valueJsonObj = JSONObject(columnValue)
                            if (valueJsonObj.has("value")) {
                                actualValue = valueJsonObj.getString("value")
                            }

                            if (valueJsonObj.has("size")) {
                                val fileSize = valueJsonObj.getString("size")
                                if (fileSize != null && fileSize.isNotEmpty()) {
                                    try {
                                        // A size that is not a number is reported as a non-fatal
                                        // analytics exception and leaves the size at 0.
                                        size = Math.round(fileSize.toFloat()) / 1024.toFloat()
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        ZOHOCreator.addJAnalyticsNonFatelException(
                                            "Invalid File Size in Record",
                                            e
                                        )
                                    }
                                }
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                    zcRecordValue = ZCReportRecordValueImpl(zcColumn, actualValue)
                    zcRecordValue.size = size
                } else if (zcColumn.type === ZCFieldType.SUB_FORM || zcColumn.isLookup) {
                    // Wraps the display map built in the sub form step above.
                    zcRecordValue = ZCReportRecordValueImpl(zcColumn, subformDispValues!!)
                } else if (ZCFieldType.CURRENCY == zcColumn.type) {
                    zcRecordValue =
                        ZCReportRecordValueImpl(zcColumn,
                            ReportDataParser.getFormattedValue(zcColumn, columnValue))
                } else if (zcColumn.type === ZCFieldType.NUMBER || zcColumn.type === ZCFieldType.DECIMAL) {
                    zcRecordValue =
                        ZCReportRecordValueImpl(zcColumn,
                            ReportDataParser.getFormattedValue(zcColumn, columnValue))
                } else if (zcColumn.type === ZCFieldType.AR_FIELD) {
                    // AR field and multi-file values are parsed by ReportParserUtil helpers from
                    // the string as converted above.
                    zcRecordValue = ReportParserUtil.parseARFieldValueString(zcColumn, columnValue)
                } else if (ZCFieldType.isMediaFieldMultiFile(zcColumn.type)) {
                    zcRecordValue = ReportParserUtil.parseMultipleFileValue(zcColumn, columnValue)
                } else {
                    zcRecordValue = ZCReportRecordValueImpl(zcColumn, columnValue)
                }
                if (zcReport != null) {
                    zcColumn.recordValue = zcRecordValue
                }
                // Conditional formatting ids come from the conditionalFormatings array inside the
                // row's FORMAT_OPTIONS_RECORD JSON. They are appended to the row's list, which
                // becomes restrictedConditionalFormattingsIDWithCriteria, and malformed JSON is
                // only printed.
                filterCriteria = conditionalFormattingFIlterCriteriaMap!![idx]
                if (filterCriteria != null && filterCriteria.isNotEmpty()) {
                    try {
                        val conditionalFormatingObj = JSONObject(filterCriteria)
                        filterCriteria =
                            conditionalFormatingObj.getString("conditionalFormatings")
                        array = JSONArray(filterCriteria)
                        var j = 0
                        val length = array.length()
                        while (j < length) {
                            val `object` = array.get(j)
                            conditionalFormattingIdsWithCriteria.add(JSONParserKt.getLongFromJsonObject(`object`))
                            j++
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                zcRecordValues.add(zcRecordValue!!)
            }
            // Each row becomes one ZCRecord, with its values in report column order and its
            // coordinates set.
            zcRecord = ZCRecord(recId, zcRecordValues)
            zcRecord.latitude = latValue
            zcRecord.longitude = longValue
            // For calendar reports with an event title field, the title comes from one of three
            // sources. Choice fields use the chosen choice, linked lookups join their display
            // values with " - ", and other fields use the plain value; a missing value gives "".
            // Times are set only when both strings exist.
            if (isCalendarReport) {
                val calendarReport = zcReport as ZCCalendarReport
                if (calendarReport.eventTitleLinkName != null) {
                    val zcColumn = zcReport.getColumn(calendarReport.eventTitleLinkName!!)!!
                    zcRecord.eventTitleLinkName = calendarReport.eventTitleLinkName
                    val titleRecVal = zcRecord.getRecordValueWithField(zcColumn)
                    if (titleRecVal != null) {
                        if (ZCFieldType.isChoiceField(titleRecVal.field.type)) {
                            zcRecord.eventTitle = titleRecVal.choiceValue?.value
                        } else if (titleRecVal.field.isLinkedLookup) {
                            zcRecord.eventTitle = titleRecVal.subformEntriesKeyValueList.values.joinToString(" - ")
                        } else {
                            zcRecord.eventTitle = titleRecVal.value
                        }
                    } else {
                        zcRecord.eventTitle = ""
                    }
                    if (strtTime != null && endTime != null) {
                        zcRecord.startTime = JSONParserKt.getDateValue(strtTime, startDateFormat)
                        zcRecord.endTime = JSONParserKt.getDateValue(endTime, endDateFormat)
                    }
                }
            }
            zcRecord.restrictedConditionalFormattingsIDWithCriteria = conditionalFormattingIdsWithCriteria
            records.add(zcRecord)
            idx++
        }
    }

    /**
     * Builds a plain list report from rows of the offline action table, which equalsCondition
     * filters. Only REC_IDs whose COMP_LINK_NAME equals the form's link name are kept. Unlike
     * getFormOfflinedRecords, every field gets a column, including NOTES. Permissions, record
     * actions and value rebinding are not applied.
     */
    fun loadRecordsFromOfflineSubmissions(
        zcForm: ZCForm,
        equalsCondition: Boolean
    ): ZCReport? {
        val recordDBHelper = ZOHOCreator.recordDBHelper!!
        val actionLinkArray = recordDBHelper.getActionCompLinkNameFromOfflineTable(equalsCondition)
        var actionCompId: String?
        var actionLinkName: String?
        var recordID: String?
        val recordIds: MutableList<String> = java.util.ArrayList<String>()
        if (actionLinkArray.size > 0) {
            var i = 0
            val size = actionLinkArray.size
            while (i < size) {
                actionCompId = actionLinkArray[i]!!["COMP_ID"]
                actionLinkName = actionLinkArray[i]!!["COMP_LINK_NAME"]
                recordID = actionLinkArray[i]!!["REC_ID"]
                if (actionLinkName == zcForm.componentLinkName) {
                    recordIds.add(recordID!!)
                }
                i++
            }
        }
        val zcFieldList = zcForm.getFields()
        val offlineColumnList: MutableList<ZCColumn> = java.util.ArrayList()
        var i = 0
        val size = zcFieldList.size
        while (i < size) {
            val zcField = zcFieldList[i]
            val zcColumn = ZCColumn(
                zcField.fieldName,
                zcField.type,
                zcField.displayName!!
            )
            if (zcField.type == ZCFieldType.SUB_FORM) {
            }
            offlineColumnList.add(zcColumn)
            i++
        }
        var zcReport = ZCListReport(
            zcForm.getZCApp(), ZCComponentType.REPORT,
            zcForm.componentName + "_Offline", zcForm.componentLinkName + "_Offline"
        )
        zcReport.addColumns(offlineColumnList)
        // The table name joins app link name, app owner and form link name with "_", e.g. "crm",
        // "owner1" and "leads" give "crm_owner1_leads". getAllOfflinedRecords then reads the rows
        // from "zc_crm_owner1_leads".
        zcReport.addRecords(getAllOfflinedRecords(
            recordIds,
           zcForm.appLinkName + "_" + zcForm.appOwner + "_" + zcForm.componentLinkName
            ,
            zcFieldList,
            zcForm,
            zcReport
        ))
        return zcReport
    }

    /**
     * Collects the report's criteria as name-value pairs via addCriteriaParamsForRecordsFetch,
     * with the flag set to false, and encodes them into one query string.
     * setReportCriteriaForOffline reads such a string back into a report.
     */
    fun getReportCriteriaForOffline(zcReport: ZCReport): String? {
        val criteriaParams: MutableList<BasicNameValuePair> = java.util.ArrayList()
        ZOHOCreatorReportUtil.addCriteriaParamsForRecordsFetch(zcReport, false, criteriaParams)
        return ZCURL.getEncodedParamsToString(criteriaParams)
    }

    /**
     * Applies a stored criteria string by parsing it as a query string into the report; a null or
     * empty string leaves the report unchanged.
     */
    fun setReportCriteriaForOffline(zcReport: ZCReport, criteriaString: String?) {
        if (criteriaString == null || criteriaString.isEmpty()) {
            return
        }
        ReportQueryStringParser().parseQueryString(zcReport, criteriaString)
    }

    fun getGroupByColumnsString(zcReport: ZCReport): String? {
        val groupByColumns = zcReport.groupByColumns
        if (groupByColumns != null && !groupByColumns.isEmpty()) {
            val grpValStrBuff = StringBuffer()
            var i = 0
            val size = groupByColumns.size
            while (i < size) {
                val zcColumn: ZCColumn = groupByColumns[i]
                grpValStrBuff.append(zcColumn.fieldName)
                grpValStrBuff.append("@@zcGrpVal@@")
                if (zcColumn.isSortOrderForGroupByAscending) {
                    grpValStrBuff.append("ASC")
                } else {
                    grpValStrBuff.append("DESC")
                }
                if (i != groupByColumns.size - 1) {
                    grpValStrBuff.append("@@zcgrpSep@@")
                }
                i++
            }
            return grpValStrBuff.toString()
        }
        return null
    }

}
