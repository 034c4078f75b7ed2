/*
 * Turns the JSON text returned for a report request into parsed record models, and can also write
 * them back onto the report object. Every entry point first checks the response for a server error
 * (a message plus a code) and throws a ZCException if one is found. It then branches by report
 * kind: pivot reports with a "url" yield only that URL, kanban reports parse categories and
 * per-column records, and all other reports parse a "data" array that may be flat or grouped.
 * Single records go through parseAndSetRecord, which turns each key into a typed ZCRecordValue
 * using the report's column metadata, and postProcessData then attaches actions and conditional
 * formatting. Parsing also writes each column's recordValue, so the report's ZCColumn objects are
 * shared, changing state during a parse.
 */
package com.zoho.creator.framework.utils.parser.components.report

import android.text.Html
import android.util.Log

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCSubField
import com.zoho.creator.framework.model.components.report.InternalGroupingSupportedReport
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCColumnAggregateData
import com.zoho.creator.framework.model.components.report.ZCGroup
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.ZCReportRecordValueImpl
import com.zoho.creator.framework.model.components.report.type.ZCBaseReport
import com.zoho.creator.framework.model.components.report.type.ZCCalendarReport
import com.zoho.creator.framework.model.components.report.type.ZCKanbanReport
import com.zoho.creator.framework.model.components.report.type.ZCPivotReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.model.general.Barcode
import com.zoho.creator.framework.model.general.BarcodeList
import com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report.IndexedListReportQuery
import com.zoho.creator.framework.utils.JSONParserKt.getDateValue
import com.zoho.creator.framework.utils.JSONParserKt.getLongFromJsonObject
import com.zoho.creator.framework.utils.NumberFormattingUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.framework.utils.components.report.ReportModelHelperUtil
import com.zoho.creator.framework.utils.parser.components.report.model.CreatorReportDataParsedModel
import com.zoho.creator.framework.utils.parser.components.report.model.CreatorReportRecordsParsedModel
import com.zoho.creator.framework.utils.parser.components.report.model.DataState
import com.zoho.creator.framework.utils.parser.components.report.model.KanbanColumnParsedRecordInfo
import com.zoho.creator.framework.utils.parser.components.report.model.KanbanReportRecordsParsedModel
import com.zoho.creator.framework.utils.parser.components.report.model.NormalReportRecordsParsedModel
import com.zoho.creator.framework.utils.parser.components.report.model.OfflineReportDataParserModel
import com.zoho.creator.framework.utils.parser.components.report.model.PivotReportDataParsedModel
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel
import com.zoho.creator.framework.utils.parser.components.report.model.RequestQueryState
import com.zoho.creator.framework.utils.parser.components.report.model.SubMetaInfo

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no fields of its own; the only state a call touches is the passed report, its columns
 * (whose recordValue is overwritten for each parsed field) and the models it returns.
 */
object ReportDataParser {

    /**
     * Entry point for a raw response string that never reloads kanban categories, because
     * isReloading is fixed to false. The cast throws ClassCastException if the report is not a
     * ZCBaseReport, and JSONObject throws JSONException if the text is not a JSON object.
     */
    @Throws(ZCException::class)
    fun parseAndGetRecords(response: String, toReturn: ZCReport, dataState: DataState): ReportDataParsedModel? {
        val json = JSONObject(response)
        return parseReportData(json, toReturn as ZCBaseReport, false, dataState)
    }

    /**
     * Same as parseAndGetRecords but lets the caller pass isReloading, which for kanban reports
     * makes "kanbanCategories" mandatory in the response. The result is never null, because the
     * private overload either returns a model or throws.
     */
    fun parseReportData(
        response: String,
        toReturn: ZCReport,
        isReloading: Boolean,
        dataState: DataState
    ): ReportDataParsedModel {
        val responseJsonObject = JSONObject(response)
        return parseReportData(responseJsonObject, toReturn as ZCBaseReport, isReloading, dataState)
    }

    /**
     * Parses first and only then hands the model to ReportModelHelperUtil.setDataFromDataModel, so
     * the helper is called only when parsing finishes without throwing.
     */
    @Throws(ZCException::class, CloneNotSupportedException::class, JSONException::class)
    fun parseAndSetReportData(
        responseJsonObject: JSONObject,
        toReturn: ZCBaseReport,
        isReloading: Boolean,
        dataState: DataState
    ) {
        val model = parseReportData(responseJsonObject, toReturn, isReloading, dataState)
        ReportModelHelperUtil.setDataFromDataModel(toReturn, model)
    }

    /**
     * Central dispatcher, and the order of its steps matters. The error check runs first, so an
     * error payload is never read as data. A pivot report whose response carries "url" returns
     * before any submeta or record parsing. Any ZCReport gets submeta and then records, combined
     * with the dataState into a CreatorReportDataParsedModel. A ZCBaseReport that is neither a
     * pivot-with-url nor a ZCReport ends in a ZCException with code 2.
     */
    @Throws(ZCException::class, CloneNotSupportedException::class, JSONException::class)
    private fun parseReportData(
        responseJsonObject: JSONObject,
        toReturn: ZCBaseReport,
        isReloading: Boolean,
        dataState: DataState
    ): ReportDataParsedModel {
        checkAndParseCommonErrorResponse(responseJsonObject)
        if (responseJsonObject.has("url") && toReturn is ZCPivotReport) {
            val pivotURL = responseJsonObject.getString("url")
            return PivotReportDataParsedModel(pivotURL)
        }
        if (toReturn is ZCReport) {
            val subMetaInfo = parseSubMeta(responseJsonObject, toReturn)
            val recordsModel = parseData(responseJsonObject, toReturn, isReloading, subMetaInfo, dataState)
            return CreatorReportDataParsedModel(subMetaInfo, recordsModel, dataState)
        }
        val errorMsg = ZOHOCreator.getResourceString().getString("an_error_has_occured")
        throw ZCException(
            errorMsg,
            2,
            "Unknown report object"
        )
    }

    /**
     * Reads the message from the first key present among "Description", "message" and
     * "description", in that order. It reads the code from "Error Code", else from "code", and
     * only when some message key exists. Nothing is thrown unless a code was found, so a response
     * with a message but no code passes through as data. getString and getInt throw JSONException
     * when a value cannot be coerced, for example a non-numeric "code".
     */
    @Throws(JSONException::class)
    private fun checkAndParseCommonErrorResponse(responseJsonObject: JSONObject) {
        var responseMessage = ""
        var responseCode: Int? = null

        if (responseJsonObject.has("Description") || responseJsonObject.has("message") || responseJsonObject.has("description")) {
            if (responseJsonObject.has("Description")) {
                responseMessage = responseJsonObject.getString("Description")
            } else if (responseJsonObject.has("message")) {
                responseMessage = responseJsonObject.getString("message")
            } else if (responseJsonObject.has("description")) {
                responseMessage = responseJsonObject.getString("description")
            }

            if (responseJsonObject.has("Error Code")) {
                responseCode = responseJsonObject.getInt("Error Code")
            } else if (responseJsonObject.has("code")) {
                responseCode = responseJsonObject.getInt("code")
            }
        }
        // Delegates to the public overload, which ignores the code when the message is empty; for
        // example {"code": 2893, "message": ""} returns normally.
        responseCode?.let {
            checkAndParseCommonErrorResponse(it, responseMessage)
        }
    }

    /**
     * Maps a server code and message to a thrown ZCException, using the message as the exception
     * message and always an empty third argument. Codes 3300, 7110 and 7170 keep their own value,
     * 2892 becomes 8, 2893 becomes 7, and every other code becomes 5. With an empty message the
     * method returns without throwing for any code, so a caller that needs a failure must supply a
     * non-empty message.
     */
    fun checkAndParseCommonErrorResponse(responseCode: Int, responseMessage: String) {
        if (responseMessage.length > 0) {
            when (responseCode) {
                3300 ->
                    throw ZCException(
                        responseMessage,
                        3300, ""
                    )
                7110, 7170 ->
                    throw ZCException(
                        responseMessage,
                        responseCode, ""
                    )
                2892 ->
                    throw ZCException(
                        responseMessage, 8,""
                    )
                2893 ->
                    throw ZCException(
                        responseMessage,
                        7, ""
                    )
                else -> throw ZCException(responseMessage, 5, "")
            }
        }
    }

    /**
     * Offline variant that applies only metadata to the report, never records. isGrouped is copied
     * only for reports that support internal grouping, removed search columns only when the list
     * is present, and kanban columns only when the categories parsed and the report is a kanban
     * report. A missing "submeta" leaves all of these untouched.
     */
    @Throws(JSONException::class)
    internal fun parseAndSetDataForOffline(responseJsonObject: JSONObject, toReturn: ZCReport) {
        val offlineReportModel = parseDataForOffline(responseJsonObject, toReturn)
        offlineReportModel.run {
            if (subMetaInfo != null) {
                if (toReturn is InternalGroupingSupportedReport) {
                    toReturn.setIsGrouped(subMetaInfo.isGrouped)
                }
                if (subMetaInfo.removedSearchColumnList != null) {
                    toReturn.removedSearchColumnList = subMetaInfo.removedSearchColumnList
                }
            }
            if (kanbanCategories != null && toReturn is ZCKanbanReport) {
                toReturn.kanbanColumns = kanbanCategories
            }
        }
    }

    /**
     * Always parses submeta. For kanban reports it also reads "kanbanCategories", which yields
     * null rather than an exception when the key is missing or malformed, because
     * parseAndSetKanbanCategories catches JSONException.
     */
    @Throws(JSONException::class)
    private fun parseDataForOffline(responseJsonObject: JSONObject, toReturn: ZCReport): OfflineReportDataParserModel {
        val meta = parseSubMeta(responseJsonObject, toReturn)
        if (toReturn is ZCKanbanReport) {
            val kanbanCategories = parseAndSetKanbanCategories(responseJsonObject)
            return OfflineReportDataParserModel(meta, kanbanCategories)
        }
        return OfflineReportDataParserModel(meta)
    }

    /**
     * Returns null when the response has no "submeta", and callers then fall back to the report's
     * own isGrouped flag. Otherwise recordcount defaults to -1 when absent. isGrouped is forced to
     * false for reports that do not implement InternalGroupingSupportedReport, even if the server
     * sends true.
     */
    @Throws(JSONException::class)
    private fun parseSubMeta(responseJsonObject: JSONObject, toReturn: ZCReport): SubMetaInfo? {
        if (responseJsonObject.has("submeta")) {
            val removedColumnsList = arrayListOf<ZCColumn>()
            val removedColumnsNameList = arrayListOf<String>()

            val submeta = responseJsonObject.getJSONObject("submeta")
            var recordsCount = -1
            if (submeta.has("recordcount")) {
                recordsCount = submeta.getInt("recordcount")
            }
            val isGrouped =
                if (submeta.has("isGrouped") && toReturn is InternalGroupingSupportedReport) {
                    submeta.getBoolean("isGrouped")
                } else {
                    false
                }
            // "removedsearchcrit" is an array of field names whose search criteria were dropped.
            // The names are collected first and resolved to column objects in the next block.
            if (submeta.has("removedsearchcrit")) {
                val removedSearchCriteriaJsonArray =
                    submeta.getJSONArray("removedsearchcrit")

                for (i in 0 until removedSearchCriteriaJsonArray.length()) {
                    val removedSearchCriteriaId = removedSearchCriteriaJsonArray.getString(i)
                    removedColumnsNameList.add(removedSearchCriteriaId)
                }
            }
            // Each name is matched against columnsWithSameReference, first as a whole field name.
            // If that fails and the name contains a dot, it is split at the first dot into main
            // and sub: "Items.Qty" looks up the column "Items" and then its sub column "Qty".
            // Names that match neither way are dropped silently, and a name listed twice is added
            // twice.
            if (removedColumnsNameList.isNotEmpty()) {
                for (name in removedColumnsNameList) {
                    val nonSubFormColumn = toReturn.columnsWithSameReference
                        .firstOrNull { it.fieldName == name }
                    if (nonSubFormColumn != null) {
                        removedColumnsList.add(nonSubFormColumn)
                        continue
                    }
                    if (name.contains(".")) {
                        val i = name.indexOf(".")
                        val mainName = name.substring(0, i)
                        val subName = name.substring(i + 1)
                        val mainColumn = toReturn.columnsWithSameReference
                            .firstOrNull { it.fieldName == mainName }
                        if (mainColumn != null) {
                            val subColumn = mainColumn.subColumns?.firstOrNull { it.fieldName == subName }
                            if (subColumn != null) {
                                removedColumnsList.add(subColumn)
                            }
                        }
                    }
                }
            }
            // The removed column list may be empty but is never null here.
            return SubMetaInfo(recordsCount,isGrouped,removedColumnsList)
        }
        return null
    }

    /**
     * Kanban reports take their own path; every other ZCReport kind, including calendar, expects a
     * top-level "data" array.
     */
    @Throws(ZCException::class, CloneNotSupportedException::class)
    private fun parseData(
        responseJsonObject: JSONObject, toReturn: ZCReport, isReloading: Boolean,
        subMetaInfo: SubMetaInfo?,
        dataState: DataState
    ): CreatorReportRecordsParsedModel? {
        if (toReturn is ZCKanbanReport) {
            return parseForKanbanReport(responseJsonObject, toReturn, isReloading, subMetaInfo, dataState)
        }
        return parseForOtherReports(responseJsonObject, toReturn, subMetaInfo, dataState)
    }

    /**
     * When reloading, the board's columns must be re-read, so a missing "kanbanCategories" throws
     * with code 5 instead of returning a partial model. When not reloading, columns stay null in
     * the returned model. "kanbanData" is optional, and without it the per-column record info is
     * null as well.
     */
    @Throws(ZCException::class, CloneNotSupportedException::class)
    private fun parseForKanbanReport(
        responseJsonObject: JSONObject,
        toReturn: ZCKanbanReport,
        isReloading: Boolean,
        subMetaInfo: SubMetaInfo?,
        dataState: DataState
    ): KanbanReportRecordsParsedModel {

        var columns: List<ZCKanbanColumn>? = null
        if (isReloading) {
            if (responseJsonObject.has("kanbanCategories")) {
                columns = parseAndSetKanbanCategories(responseJsonObject)
            } else {
                throw ZCException(
                    ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                    5, "kanbanCategories are missing"
                )
            }
        }
        var kanbanColumnsParsedRecords: List<KanbanColumnParsedRecordInfo>? = null
        // A JSON error anywhere inside kanbanData makes this whole value null rather than a
        // partial list.
        if (responseJsonObject.has("kanbanData")) {
            kanbanColumnsParsedRecords = parseAndSetKanbanData(toReturn, responseJsonObject, subMetaInfo, dataState)
        }
        return KanbanReportRecordsParsedModel(columns, kanbanColumnsParsedRecords)
    }

    /**
     * A missing "data" key is treated as a malformed response and throws with code 2. A "data" key
     * that is present but cannot be parsed instead comes back as null from parseAndSetRecords.
     */
    @Throws(ZCException::class, CloneNotSupportedException::class)
    private fun parseForOtherReports(
        responseJsonObject: JSONObject, toReturn: ZCReport,
        subMetaInfo: SubMetaInfo?,
        dataState: DataState
    ): CreatorReportRecordsParsedModel? {
        if (responseJsonObject.has("data")) {
            return parseAndSetRecords(toReturn, responseJsonObject, subMetaInfo, dataState)
        } else {
            throw ZCException(
                ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                2,
                "View - data tag is missing"
            )
        }
    }

    /**
     * Builds one KanbanColumnParsedRecordInfo for each kanbanData entry that has a "key"; entries
     * without a key are skipped, so the result can be shorter than the array. Any JSONException,
     * for example a non-object entry, discards the whole list and returns null after logging.
     * ZCExceptions from record parsing, such as a group missing its title or records, are not
     * caught and propagate.
     */
    @Throws(ZCException::class, CloneNotSupportedException::class)
    private fun parseAndSetKanbanData(
        zcReport: ZCKanbanReport,
        responseJsonObject: JSONObject,
        subMetaInfo: SubMetaInfo?,
        dataState: DataState
    ): List<KanbanColumnParsedRecordInfo>? {
        val kanbanColumnParsedRecordInfoList: MutableList<KanbanColumnParsedRecordInfo> = ArrayList()
        try {
            val kanbanDataJsonArray = responseJsonObject.getJSONArray("kanbanData")
            val length = kanbanDataJsonArray.length()
            for (i in 0 until length) {
                val categoryObject = kanbanDataJsonArray.getJSONObject(i)

                var key: String? = null
                if (categoryObject.has("key")) {
                    key = categoryObject.getString("key")
                }
                // The flag values, case by case as coded: no "records" key gives false, and an
                // empty "records" array gives true. A non-empty array in which no element holds
                // "data" gives false. Otherwise the flag is true when the parsed records are null
                // or number fewer than 20, so 20 parsed records give false and 7 give true.
                if (key != null) {
                    var isMoreRecordsAvailable = true
                    var zcRecords: List<ZCRecord>? = null
                    if (categoryObject.has("records")) {
                        val records = categoryObject.getJSONArray("records")
                        val recordsCount = records.length()
                        if (recordsCount == 0) {
                            isMoreRecordsAvailable = true
                        } else {
                            var isRecordsFound = false
                            // Only the first element that carries "data" is parsed; the break
                            // means later elements in the same "records" array are ignored.
                            for (k in 0 until recordsCount) {
                                val zcRecordsObject = records.getJSONObject(k)
                                if (zcRecordsObject.has("data")) {
                                    val model = parseAndSetRecords(
                                        zcReport,
                                        zcRecordsObject,
                                        subMetaInfo,
                                        dataState
                                    )
                                    zcRecords = model?.records
                                    isMoreRecordsAvailable = zcRecords == null || zcRecords.size < 20
                                    isRecordsFound = true
                                    break
                                }
                            }
                            if (!isRecordsFound) {
                                isMoreRecordsAvailable = false
                            }
                        }
                    } else {
                        isMoreRecordsAvailable = false
                    }
                    // The category's "count" is kept exactly as sent, with -1 meaning the response
                    // gave none. It does not depend on how many records were parsed.
                    var recordsCount : Int
                    if(categoryObject.has("count")){
                        recordsCount = categoryObject.getInt("count")
                    }
                    else{
                        recordsCount = -1
                    }
                    val kanbanColumnParsedRecordInfo = KanbanColumnParsedRecordInfo(
                        key,
                        zcRecords,
                        recordsCount,
                        isMoreRecordsAvailable
                    )
                    kanbanColumnParsedRecordInfoList.add(kanbanColumnParsedRecordInfo)
                }
            }
        } catch (e: JSONException) {
            val errorMessage = if (e.message != null) e.message!! else ""
            Log.e("JSONException", errorMessage)
            return null
        }
        return kanbanColumnParsedRecordInfoList
    }

    /**
     * Builds ZCKanbanColumn objects in response order. Absent keys get defaults: an empty title,
     * an empty key and valType 0. A missing "kanbanCategories" array or a non-object entry is
     * logged and turns the whole result into null.
     */
    private fun parseAndSetKanbanCategories(responseJsonObject: JSONObject): List<ZCKanbanColumn>? {

        try {
            val kanbanColumns = arrayListOf<ZCKanbanColumn>()
            val categories = responseJsonObject.getJSONArray("kanbanCategories")
            val length = categories.length()
            for (i in 0 until length) {
                val category = categories.getJSONObject(i)

                var title = ""
                if (category.has("title")) {
                    title = category.getString("title")
                }
                var key = ""
                if (category.has("key")) {
                    key = category.getString("key")
                }
                var valueType = 0
                if (category.has("valType")) {
                    valueType =
                        category.getInt("valType")
                }
                val column = ZCKanbanColumn(title, key, valueType)
                kanbanColumns.add(column)
            }
            return kanbanColumns
        } catch (e: JSONException) {
            val errorMessage = if (e.message != null) e.message!! else ""
            Log.e("JSONException", errorMessage)
            return null
        }
    }

    /**
     * Parses a "data" array, flat or grouped, into records. It returns them together with the
     * groups, the header column names and the paging flag. Grouping is decided by submeta when
     * present, and otherwise by the report's own isGrouped. JSONException and OutOfMemoryError are
     * logged and produce null. ZCExceptions for a group missing "titleordered" or "records"
     * propagate to the caller.
     */
    @Throws(ZCException::class, CloneNotSupportedException::class)
    private fun parseAndSetRecords(
        zcReport: ZCReport,
        dataObject: JSONObject,
        subMetaInfo: SubMetaInfo?,
        dataState: DataState
    ): NormalReportRecordsParsedModel? {
        val records: MutableList<ZCRecord> = ArrayList()
        // Starts from the submeta value and is set to true once any group is parsed, so the
        // returned flag also becomes true when grouped data arrives without submeta.
        var isGroupedRecords = subMetaInfo?.isGrouped ?: false
        val recordColumnList = ArrayList<String>()
        var recordAdapterGroupsList = ArrayList<ZCGroup>()

        try {
            // The cursor is read before "data" so it is available for the paging decision at the
            // end. Integration form reports decide paging by this cursor rather than by page size.
            val recordCursor: String? = if (dataObject.has("record_cursor")) dataObject.getString("record_cursor") else null
            val dataArray = dataObject.getJSONArray("data")
            val length = dataArray.length()
            // Stays true until the first group is parsed; group header column names are taken from that group only
            var isFirstGroup = true
            var groupRecord: ZCGroup? = null
            // Each element is either one record (flat data) or one group object holding
            // "titleordered", "count", "records" and an optional "aggregate_data" (grouped data).
            for (i in 0 until length) {
                val `object` = dataArray.getJSONObject(i)
                var groupHeaderValues: ArrayList<String> = ArrayList()
                // The elvis operator binds tighter than ==, so this reads (submeta isGrouped, else
                // the report's isGrouped) == false. With no submeta and an ungrouped report, every
                // element is parsed as a record.
                if (subMetaInfo?.isGrouped ?: zcReport.isGrouped == false) {
                    // Records that parseAndSetRecord rejects with null, such as a calendar record
                    // without a start time, are skipped and do not count toward the page size
                    // check.
                    val record = parseAndSetRecord(zcReport, `object`)
                    if(record != null) {
                        records.add(record)
                        //For Calendar Report - Grouping Start
                        if (zcReport is ZCCalendarReport) {
                            // Flat calendar data still gets a group: a single group with empty
                            // header values is created for the first record. Every later record is
                            // added to that same group through ReportParserUtil.
                            if (recordAdapterGroupsList.size == 0) {
                                groupHeaderValues = ArrayList()
                                groupRecord = ZCGroup(groupHeaderValues)
                                recordAdapterGroupsList.add(groupRecord)
                            }
                            ReportParserUtil.addRecordToGroupForCalendar(
                                groupRecord!!,
                                record
                            )
                        }
                        //For Calendar Report - Grouping End
                    }
                } else {
                    // Builds the group's header values. Each object in "titleordered" may hold
                    // several keys, and each key becomes one display value, converted according to
                    // its column's type. The order follows JSONObject.keys().
                    if (`object`.has("titleordered")) {
                        val headerValuesJsonArray =
                            `object`.getJSONArray("titleordered")
                        val headerValuesLength = headerValuesJsonArray.length()
                        for (k in 0 until headerValuesLength) {
                            val headerValuesJsonObject = headerValuesJsonArray.getJSONObject(k)
                            val keysIterator: Iterator<String> = headerValuesJsonObject.keys()
                            while (keysIterator.hasNext()){
                                val key = keysIterator.next()
                                val nonSubformColumn = zcReport.getColumn(key)
                                var displayValue = headerValuesJsonObject.getString(key)
                                // URL header values are nested objects. Only "urlvalue" is shown,
                                // and an absent one gives an empty string.
                                if (nonSubformColumn != null && nonSubformColumn.type == ZCFieldType.URL) {
                                    val urlValObj = headerValuesJsonObject.getJSONObject(key)
                                    displayValue = ""
                                    if (urlValObj.has("urlvalue")) {
                                        displayValue = urlValObj.getString("urlvalue")
                                    }
                                } else if (nonSubformColumn != null && nonSubformColumn.type == ZCFieldType.PHONE_NUMBER) {
                                    // Phone header values are JSON text whose "value" is shown, or
                                    // an empty string if it is absent. A parse failure is only
                                    // logged and keeps the raw text.
                                    if (displayValue.isNotEmpty()) {
                                        try {
                                            val phoneObj = JSONObject(displayValue)
                                            displayValue = if (phoneObj.has("value")) {
                                                phoneObj.getString("value")
                                            } else {
                                                ""
                                            }
                                        } catch (ex: JSONException) {
                                            val errorMessage =
                                                if (ex.message != null) ex.message!! else ""
                                            Log.e("JSONException", errorMessage)
                                        }
                                    }
                                } else if (nonSubformColumn != null && nonSubformColumn.type == ZCFieldType.ADDRESS) {
                                    // Unlike the phone branch, a malformed address string throws
                                    // JSONException here. That aborts the whole parse and makes
                                    // this method return null.
                                    if (displayValue.isNotEmpty()) {
                                        val addressObj = JSONObject(displayValue)
                                        if (addressObj.has("address")) {
                                            displayValue = addressObj.getString("address")
                                        }
                                    }
                                } else if (nonSubformColumn != null && nonSubformColumn.type == ZCFieldType.EXTERNAL_FIELD) {
                                    // External field values are HTML, and Html.fromHtml reduces
                                    // them to plain text, so "<b>Open</b>" becomes "Open".
                                    displayValue = headerValuesJsonObject.getString(key)
                                    if (displayValue != null && displayValue.isNotEmpty()) {
                                        displayValue = Html.fromHtml(displayValue).toString()
                                    }
                                } else if (nonSubformColumn != null && nonSubformColumn.type == ZCFieldType.DECISION_CHECK_BOX) {
                                    // Maps the literal strings "true" and "false" to the column's
                                    // configured display labels; any other non-empty value is kept
                                    // unchanged.
                                    val disValue = headerValuesJsonObject.getString(key)
                                    if (disValue != null && disValue.isNotEmpty()) {
                                        if (disValue == "true") {
                                            displayValue =
                                                zcReport.getColumn(key)!!
                                                    .trueDisplayValueofDecisionBox
                                        } else if (disValue == "false") {
                                            displayValue =
                                                zcReport.getColumn(key)!!
                                                    .falseDisplayValueofDecisionBox
                                        }
                                    }
                                } else if (displayValue.isNotEmpty() && nonSubformColumn != null && ((nonSubformColumn.type == ZCFieldType.SUB_FORM && nonSubformColumn.isLinkedSubform) || (nonSubformColumn.isLookup && nonSubformColumn.isLinkedLookup))) {
                                    // Linked sub forms and linked lookups send a JSON object whose
                                    // "value" is shown; without it the raw JSON text stays as the
                                    // display value. Malformed text throws and aborts the parse,
                                    // as in the address case.
                                    val subFormEntryObject = JSONObject(displayValue)
                                    if (subFormEntryObject.has("value")) {
                                        displayValue = subFormEntryObject.getString("value")
                                    }
                                } else if (nonSubformColumn != null && nonSubformColumn.type == ZCFieldType.CURRENCY) {
                                    // Currency prefers the unformatted companion key, for example
                                    // "Price-rawdata" next to "Price", so formatting starts from
                                    // the raw number rather than an already formatted string.
                                    var rawDataObj = headerValuesJsonObject.getString(key)
                                    val key_rawdata = key + "-rawdata"
                                    if (headerValuesJsonObject.has(key_rawdata)) {
                                        rawDataObj =
                                            headerValuesJsonObject.getString(key_rawdata) //No I18N
                                    }
                                    displayValue =
                                        getFormattedValue(
                                            nonSubformColumn,
                                            rawDataObj
                                        )
                                } else if (nonSubformColumn != null && (nonSubformColumn.type == ZCFieldType.DECIMAL || nonSubformColumn.type == ZCFieldType.NUMBER)) {
                                    // Number and decimal headers are reformatted with the column's
                                    // number format through getFormattedValue.
                                    displayValue = headerValuesJsonObject.getString(key)
                                    displayValue =
                                        getFormattedValue(
                                            nonSubformColumn,
                                            displayValue
                                        )
                                } else if (nonSubformColumn == null && key.endsWith("-rawdata")) continue
                                else {
                                    displayValue = headerValuesJsonObject.getString(key)
                                }
                                // Keys skipped by the continue above add neither a header value
                                // nor a column name.
                                if (isFirstGroup && key.isNotEmpty()) recordColumnList.add(key)
                                if (displayValue != null) {
                                    groupHeaderValues.add(displayValue)
                                }
                            }
                        }
                    } else {
                        val msg =
                            ZOHOCreator.getResourceString().getString("an_error_has_occured")
                        throw ZCException(
                            msg,
                            2,
                            "title is missing in group"
                        )
                    }
                    // The server "count" is preferred for the group's size. -1 marks it as absent,
                    // and the code then falls back to the length of "records" when creating the
                    // group.
                    var groupCount = -1
                    if (`object`.has("count")) {
                        groupCount = `object`.getInt("count")
                    }
                    var recordsJsonArray: JSONArray? = null
                    if (`object`.has("records")) {
                        recordsJsonArray = `object`.getJSONArray("records")
                    } else {
                        val msg =
                            ZOHOCreator.getResourceString().getString("an_error_has_occured")
                        throw ZCException(
                            msg,
                            2,
                            "records tag is missing in group"
                        )
                    }
                    // Consecutive elements with equal header values are merged into one group:
                    // their records are appended to the existing ZCGroup, and its recordsCount is
                    // not updated. Only the last group is compared, so equal headers that are not
                    // adjacent still create separate groups; for example headers [A], [A], [B]
                    // give two groups.
                    if (groupRecord == null || groupRecord.groupHeaderValues != groupHeaderValues) {
                        groupRecord = ZCGroup(groupHeaderValues)
                        recordAdapterGroupsList.add(groupRecord)
                        if (groupCount != -1) {
                            groupRecord.recordsCount = groupCount
                        } else {
                            groupRecord.recordsCount = recordsJsonArray.length()
                        }
                    }
                    // Grouped records go both into the flat records list and into their group.
                    // Calendar reports additionally register them through ReportParserUtil.
                    for (j in 0 until recordsJsonArray.length()) {
                        val record = parseAndSetRecord(
                            zcReport,
                            recordsJsonArray.getJSONObject(j)
                        )
                        if (record != null) {
                            records.add(record)
                            if (groupRecord != null) {
                                groupRecord.addRecord(record)
                                if (zcReport is ZCCalendarReport) {
                                    ReportParserUtil.addRecordToGroupForCalendar(
                                        groupRecord,
                                        record
                                    )
                                }
                            }
                        }
                    }
                    // Aggregates (min, max, sum, avg) are stored as strings per column, and
                    // entries without "column_name" are skipped. On a merged group this list
                    // replaces the one set by the earlier element.
                    if (`object`.has("aggregate_data")) {
                        val aggregateDataJSONArray =
                            `object`.getJSONArray("aggregate_data")
                        val aggregateDataList = arrayListOf<ZCColumnAggregateData>()
                        for (j in 0 until aggregateDataJSONArray.length()) {
                            val dataObject = aggregateDataJSONArray.getJSONObject(j)
                            if (dataObject.has("column_name")) {
                                val columnName = dataObject.getString("column_name")
                                val aggregateData = ZCColumnAggregateData(columnName)
                                if (dataObject.has("min")) {
                                    aggregateData.minValue = dataObject.getString("min")
                                }
                                if (dataObject.has("max")) {
                                    aggregateData.maxValue = dataObject.getString("max")
                                }
                                if (dataObject.has("sum")) {
                                    aggregateData.sum = dataObject.getString("sum")
                                }
                                if (dataObject.has("avg")) {
                                    aggregateData.average = dataObject.getString("avg")
                                }
                                aggregateDataList.add(aggregateData)
                            }
                        }
                        groupRecord.aggregateDataList = aggregateDataList
                    }
                    // isFirstGroup turns false after the first grouped element, so it is still
                    // true in the returned model when no group was parsed.
                    isGroupedRecords = true
                    isFirstGroup = false
                }
            }
            // Record actions and conditional formatting are applied before the model is built, so
            // callers receive records that are already prepared.
            postProcessData(zcReport, records)

            // The paging flag, as coded: for integration forms it is true exactly when the
            // response has no record_cursor. Otherwise it is true when no page size is known (-1)
            // or when fewer records than the page size were parsed. For example, with limit 50, 50
            // records give false and 12 records give true.
            val sizeSet = getPageSizeFromDataState(dataState)
            val isMoreRecordsAvailable = if(zcReport.isIntegrationForm){
                recordCursor == null
            }else{
                sizeSet == -1 || records.size < sizeSet
            }

            return NormalReportRecordsParsedModel(
                recordAdapterGroupsList, records,
                isGroupedRecords, isFirstGroup, recordColumnList, isMoreRecordsAvailable, recordCursor
            )
        } catch (e: JSONException) {
            val errorMessage = if (e.message != null) e.message!! else ""
            Log.e("JSONException", errorMessage)
        } catch (e: OutOfMemoryError) {
            val errorMessage = if (e.message != null) e.message!! else ""
            Log.e("OutOfMemoryError", errorMessage)
        }
        return null
    }

    /**
     * Converts one record object into a ZCRecord by walking its keys. Reserved keys (ID,
     * customActions, conditionalFormatings, lat, lon, zc_recordcomments, start-time, end-time,
     * zc_blueprint) fill record metadata. Every other key that names a report column becomes a
     * typed ZCRecordValue, and keys with no matching column, such as a "-rawdata" companion
     * without its own column, are skipped. Only calendar reports can yield null, when "start-time"
     * is missing.
     */
    @Throws(JSONException::class)
    private fun parseAndSetRecord(zcReport: ZCReport, recordObject: JSONObject): ZCRecord? {
        // Defaults used when a key is absent: id "0", coordinates 0.0, zero comments and not a
        // blueprint.
        var id = "0"
        var latitude = 0.0
        var longitude = 0.0
        var startTimeString: String? = null
        var endTimeString: String? = null
        var isBlueprint: Boolean = false
        var commentsCount = 0
        val restrictedCustomActionsIDForCustomActionsWithCriteria = ArrayList<Long>()
        val restrictedConditionalFormattingsIDWithCriteria = ArrayList<Long>()
        val recordValueList = ArrayList<ZCRecordValue>()
        var field: ZCColumn?
        var keysIterator = recordObject.keys()
        while (keysIterator.hasNext()) {
            val key = keysIterator.next()
            if (key == "ID") {
                if (recordObject.getString("ID") != null) id = recordObject.getString("ID")
                else id = recordObject.getLong("ID").toString()
            } else if (key == "customActions") {
                // customActions and conditionalFormatings arrive as JSON array text. Each id is
                // converted to Long by getLongFromJsonObject and listed as restricted for this
                // record.
                val value = recordObject.getString(key)
                val customActionsJsonArray = JSONArray(value)
                for (i in 0 until customActionsJsonArray.length()) {
                    val customActionId: Any? = customActionsJsonArray.get(i)
                    restrictedCustomActionsIDForCustomActionsWithCriteria.add(
                        getLongFromJsonObject(
                            customActionId!!
                        )
                    )
                }
            } else if (key == "conditionalFormatings") {
                val value = recordObject.getString(key)
                val conditionalFormattingsJsonArray = JSONArray(value)
                for (i in 0 until conditionalFormattingsJsonArray.length()) {
                    val conditionalFormattingId: Any? = conditionalFormattingsJsonArray.get(i)
                    restrictedConditionalFormattingsIDWithCriteria.add(
                        getLongFromJsonObject(
                            conditionalFormattingId!!
                        )
                    )
                }
            } else if (key == "lat") {
                latitude = recordObject.getDouble(key)
            } else if (key == "lon") {
                longitude = recordObject.getDouble(key)
            } else if (zcReport.isCommentsEnabled && key == "zc_recordcomments") {
                // The comment count is read only when the report has comments enabled; otherwise
                // this key is treated like any column key.
                val commentsJSONObject = recordObject.optJSONObject("zc_recordcomments")
                if (commentsJSONObject != null) {
                    commentsCount = commentsJSONObject.optInt("count", commentsCount)
                }
            } else if (key == "start-time") {
                startTimeString = recordObject.getString(key)
            } else if (key == "end-time") {
                endTimeString = recordObject.getString(key)
            } else if (key == "zc_blueprint") {
                isBlueprint = recordObject.getBoolean(key)
            } else {
                // For column keys, the report's column metadata decides how the string value is
                // parsed.
                field = zcReport.getColumn(key)
                if (field == null) continue
                var value = recordObject.getString(key)
                // Currency values are formatted from the "-rawdata" companion when present, and
                // number and decimal values from the value itself. This formatting runs before the
                // type branches below, so those branches see the formatted string.
                if (field.type === ZCFieldType.CURRENCY) {
                    var rawDataObj = value
                    val key_rawdata = key + "-rawdata"
                    if(recordObject.has(key_rawdata)){
                        rawDataObj = recordObject.getString(key_rawdata) //No I18N
                    }
                    value =
                        getFormattedValue(
                            field,
                            rawDataObj
                        )
                } else if (field.type === ZCFieldType.NUMBER || field.type === ZCFieldType.DECIMAL) {
                    value = getFormattedValue(field,value)
                }
                var recordValue: ZCRecordValue? = null
                // URL values are JSON objects. With a link, value becomes an anchor:
                // {"urlvalue":"Docs","urllink":"x"} gives <a href="x"target = "_blank">Docs</a>,
                // while displayValue stays "Docs". Without a link, value keeps the raw JSON text.
                // An empty URL value falls through to the plain-value branches.
                if (field.type == ZCFieldType.URL && value.isNotEmpty()) {
                    var displayValue = ""
                    var linkURL = ""
                    val linkObject = JSONObject(value)
                    if (linkObject.has("urlvalue")) {
                        displayValue = linkObject.getString("urlvalue")
                    }
                    if (linkObject.has("urllink")) {
                        linkURL = linkObject.getString("urllink")
                    }
                    if (linkURL.length > 0) {
                        value = "<a href=\"" + linkURL + "\"target = \"_blank\">" + displayValue + "</a>"
                    }
                    recordValue = ZCReportRecordValueImpl(field,value,displayValue,linkURL)
                } else if (field.type !== ZCFieldType.SUB_FORM && !field.isLookup) {
                    // Multi-choice values are a JSON array of strings, and each string becomes a
                    // ZCChoice keyed by its index: ["Red","Blue"] gives ("0","Red") and
                    // ("1","Blue"). Unparsable text yields an empty choice list instead of an
                    // error.
                    if (ZCFieldType.isMultiChoiceField(field.type)) {
                        val choices: MutableList<ZCChoice> = ArrayList()
                        if (value.length > 0) {
                            try {
                                val choiceValue = JSONArray(value)
                                for (i in 0 until choiceValue.length()) {
                                    val key = choiceValue.getString(i)
                                    choices.add(ZCChoice(i.toString() + "", key))
                                }
                            } catch (ignored: JSONException) {
                            }
                        }
                        recordValue = ZCReportRecordValueImpl(field, choices)
                    } else if (ZCFieldType.isSingleChoiceField(field.type)) {
                        // A single choice uses the raw string as both key and value. When that
                        // equals the allow-other key, the free text is copied from the column's
                        // current recordValue. At this point that still holds whatever was
                        // assigned before this field is written at the end of the loop, and the !!
                        // throws if the column has none.
                        val choice = ZCChoice(value, value)
                        recordValue = ZCReportRecordValueImpl(field, choice)
                        if (choice.key == ZCRecordValue.allowOtherChoiceKey) {
                            (recordValue as ZCReportRecordValueImpl).otherChoiceValue =
                                field.recordValue!!.otherChoiceValue
                        }
                    } else if (ZCFieldType.isPhotoFieldSingleFile(field.type) || field.type === ZCFieldType.SIGNATURE) {
                        // Values that do not start with "http" are treated as file ids and also
                        // stored as fileValueId; URLs are kept only as the value.
                        recordValue = ZCReportRecordValueImpl(field,value)
                        if (!value.startsWith("http")) {
                            recordValue.fileValueId = value
                        }
                    } else if (field.type !== ZCFieldType.NAME) {
                        if (field.type === ZCFieldType.ADDRESS) {
                            // Address values are read with get() rather than getString(), so the
                            // helper receives the raw JSON object or string as sent.
                            val addressObject: Any = recordObject.get(key)
                            recordValue =
                                ReportParserUtil.parseAndGetAddressFieldValue(field, addressObject)
                        } else if (field.type === ZCFieldType.AUDIO || field.type === ZCFieldType.VIDEO) {
                            // Audio and video values are JSON text with "value" and "size". The
                            // size string is rounded to a whole number and then divided by 1024,
                            // so "3072.4" becomes 3072 / 1024 = 3.0. A non-numeric size is
                            // reported as non-fatal and leaves size at 0, and malformed JSON keeps
                            // the raw text as the value.
                            var size = 0f
                            if (value.length > 0) {
                                try {
                                    val fileObject = JSONObject(value)
                                    if (fileObject.has("value")) {
                                        value = fileObject.getString("value")
                                    }
                                    if (fileObject.has("size")) {
                                        val sizeStr = fileObject.getString("size")
                                        if (sizeStr.length > 0) {
                                            try {
                                                size = Math.round(sizeStr.toFloat()).toFloat()
                                                size /= 1024
                                            }
                                            catch (e: Exception) {
                                                ZOHOCreator.addJAnalyticsNonFatelException(
                                                    "Invalid File Size in Record",
                                                    e
                                                ) //No I18N
                                            }
                                        }
                                    }
                                } catch (ignored: JSONException) {
                                }
                            }
                            recordValue = ZCReportRecordValueImpl(field,value)
                            (recordValue as ZCReportRecordValueImpl).size = size
                        } else if (field.type === ZCFieldType.PHONE_NUMBER) {
                            var seperatedValue = ""
                            var flag = ""
                            if (value.length > 0) {
                                try {
                                    // A single phone object is wrapped into an array so both
                                    // shapes share one loop. Numbers are joined with newlines, and
                                    // each one is wrapped in an anchor when "to-tel" is non-empty:
                                    // {"value":"555","to-tel":"tel:555"} gives <a
                                    // href=tel:555>555</a>. The flag kept is the one from the last
                                    // entry that has it. On malformed JSON the raw value is kept
                                    // and the partly joined text is discarded.
                                    val phoneNumbersArray = JSONArray(if (value.startsWith("{")) "[$value]" else value)
                                    val phoneNumbersArrayLength = phoneNumbersArray.length()
                                    for (i in 0 until phoneNumbersArrayLength) {
                                        if (seperatedValue.length > 0) {
                                            seperatedValue += "\n" //No I18N
                                        }
                                        val phoneNumberJsonObject = phoneNumbersArray.getJSONObject(i)
                                        if (phoneNumberJsonObject.has("flag")) { //No I18N
                                            flag = phoneNumberJsonObject.getString("flag")
                                        } //No I18N
                                        var phoneNumberValue = ""
                                        if (phoneNumberJsonObject.has("value")) { //No I18N
                                            phoneNumberValue = phoneNumberJsonObject.getString("value")
                                        }
                                        if (phoneNumberJsonObject.has("to-tel")) { //No I18N
                                            val linkValue =
                                                phoneNumberJsonObject.getString("to-tel")
                                            if (linkValue != null && linkValue.isNotEmpty()) {
                                                phoneNumberValue =
                                                    "<a href=" + linkValue + ">" + phoneNumberValue + "</a>"
                                            }
                                        }
                                        seperatedValue += phoneNumberValue
                                    }
                                    value = seperatedValue
                                } catch (ignored: JSONException) {
                                }
                            }
                            recordValue = ZCReportRecordValueImpl(field,value)
                            (recordValue as ZCReportRecordValueImpl).countryFlag = flag
                        } else if (field.type === ZCFieldType.AR_FIELD) {
                            // AR field strings are parsed by
                            // ReportParserUtil.parseARFieldValueString.
                            recordValue = ReportParserUtil.parseARFieldValueString(field, value)
                        } else if (field.type === ZCFieldType.BARCODE) {
                            val barcodeList: MutableList<Barcode> = ArrayList()
                            try {
                                // Barcode values use the same wrapping of a single object into an
                                // array. Each entry becomes a Barcode, with empty filepath and
                                // value, false for image generation and a null related id when
                                // those keys are absent. A JSON error keeps the barcodes parsed
                                // before it and never fails the record.
                                if (value.startsWith("{")) {
                                    value = "[$value]"
                                }
                                val array = JSONArray(value)
                                val length = array.length()
                                for (i in 0 until length) {
                                    val jsonObject = array.getJSONObject(i)
                                    var filepath = ""
                                    if (jsonObject.has("filepath")) {
                                        filepath = jsonObject.getString("filepath")
                                    }
                                    var is_image_yet_to_be_generated = false
                                    if (jsonObject.has("is_image_yet_to_be_generated")) {
                                        is_image_yet_to_be_generated =
                                            jsonObject.getBoolean("is_image_yet_to_be_generated")
                                    }
                                    var related_record_id: String? = null
                                    if (jsonObject.has("related_record_id")) {
                                        related_record_id = jsonObject.getString("related_record_id")
                                    }
                                    // This local shadows the outer value only inside the loop, so
                                    // the field's own value string is not changed here.
                                    var value = ""
                                    if (jsonObject.has("value")) {
                                        value = jsonObject.getString("value")
                                    }
                                    barcodeList.add(
                                        Barcode(
                                            is_image_yet_to_be_generated,
                                            filepath,
                                            related_record_id,
                                            value
                                        )
                                    )
                                }
                            } catch (ignored: JSONException) {
                            }
                            val barcodeListObj = BarcodeList(barcodeList)
                            recordValue = ZCReportRecordValueImpl(field,barcodeListObj)
                        } else if (ZCFieldType.isMediaFieldMultiFile(field!!.type)) {
                            recordValue = ReportParserUtil.parseMultipleFileValue(field, value)
                        } else {
                            recordValue = ZCReportRecordValueImpl(field,value)
                        }
                    } else {
                        // Name fields: a JSON array value is first flattened into a
                        // comma-separated string, so ["Mr","Ann"] gives "Mr, Ann". A value that is
                        // not an array is kept as it is.
                        try {
                            val subFormEntryArray = JSONArray(value)
                            var valueStr: String? = ""
                            for (i in 0 until subFormEntryArray.length()) {
                                if (valueStr!!.length > 0) {
                                    valueStr += ", "
                                }
                                valueStr += subFormEntryArray[i]
                            }
                            value = valueStr
                        } catch (ignored: JSONException) {
                        }
                        val listOfPreviousColumns = field.subColumns
                        // When present, the "<key>_ZCSUBFIELDS" companion overrides that string. A
                        // plain string is used directly, and an array joins the "formattedname" of
                        // its objects with ", ". An object supplies "formattedname" plus the
                        // prefix, first, last and suffix parts, matched by the column's sub column
                        // field names. A JSON error leaves whatever was assigned before it.
                        val nameSubfiledKey = key + "_ZCSUBFIELDS"
                        var prefix = ""
                        var firstName = ""
                        var lastName = ""
                        var suffix = ""
                        if (recordObject.has(nameSubfiledKey)) {
                            run {
                                try {
                                    if (recordObject.get(
                                            nameSubfiledKey
                                        ) is String
                                    ) {
                                        value = recordObject.getString(nameSubfiledKey)
                                    }
                                    if (recordObject.get(
                                            nameSubfiledKey
                                        ) is JSONArray
                                    ) {
                                        val nameSubfieldsJSONArray =
                                            recordObject.getJSONArray(nameSubfiledKey)
                                        value = ""
                                        for (i in 0 until nameSubfieldsJSONArray.length()) {
                                            if (value.length > 0) {
                                                value += ", "
                                            }
                                            val nameSubfieldsJOSNObject =
                                                nameSubfieldsJSONArray.getJSONObject(i)
                                            if (nameSubfieldsJOSNObject.has("formattedname")) {
                                                value += nameSubfieldsJOSNObject.getString("formattedname")
                                            }
                                        }
                                    } else if (recordObject.get(nameSubfiledKey) is JSONObject) {
                                        val nameSubfieldJSONObject =
                                            recordObject.getJSONObject(nameSubfiledKey)
                                        if (nameSubfieldJSONObject.has("formattedname")) {
                                            value = nameSubfieldJSONObject.getString("formattedname")
                                        }
                                        if (listOfPreviousColumns != null) {
                                            for (column in listOfPreviousColumns) {
                                                if (nameSubfieldJSONObject.has(column.fieldName)) {
                                                    val nameSubfieldsValue =
                                                        nameSubfieldJSONObject.getString(column.fieldName)
                                                    if (column.subFieldType == ZCSubField.ZCSubFieldType.PREFIX) {
                                                        prefix = nameSubfieldsValue
                                                    } else if (column.subFieldType == ZCSubField.ZCSubFieldType.FIRST_NAME) {
                                                        firstName = nameSubfieldsValue
                                                    } else if (column.subFieldType == ZCSubField.ZCSubFieldType.LAST_NAME) {
                                                        lastName = nameSubfieldsValue
                                                    } else if (column.subFieldType == ZCSubField.ZCSubFieldType.SUFFIX) {
                                                        suffix = nameSubfieldsValue
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } catch (e: JSONException) {
                                    //no implementation
                                }
                            }
                        }
                        // Name parts default to empty strings when the companion is missing or
                        // supplies none, and setValue then stores the display string built above.
                        recordValue = ZCReportRecordValueImpl(field,prefix, firstName, lastName, suffix)
                        recordValue.setValue(value)
                    }
                } else {
                    // A value is wrapped in brackets only when it neither starts with "[" nor ends
                    // with "]", so a single entry object becomes a one-element array.
                    if (!value.startsWith("[") && !value.endsWith("]")) {
                        value = "[$value]"
                    }
                    val valuesMap: LinkedHashMap<String, String> =
                        LinkedHashMap() //To allow multiple entries may contain the same VALUE, But will belong to the different ID
                    try {
                        val subFormEntryArray = JSONArray(value)
                        var keyName: String
                        // Entries are keyed by "linkrecid" when present, as for lookups, and
                        // otherwise by their index. Insertion order is kept, and two entries with
                        // the same linkrecid leave only the later value. Entries without "value"
                        // map to an empty string.
                        for (i in 0 until subFormEntryArray.length()) {
                            val subFormEntryObject = subFormEntryArray.getJSONObject(i)
                            value = ""
                            if (subFormEntryObject.has("value")) {
                                value = subFormEntryObject.getString("value")
                            }
                            keyName = i.toString()
                            //for Lookup report parsing
                            if (subFormEntryObject.has("linkrecid")) {
                                keyName = subFormEntryObject.getString("linkrecid")
                            }
                            valuesMap[keyName] = value
                        }
                    } catch (e: JSONException) {
                        // On malformed JSON an analytics event is logged, and the map keeps the
                        // entries parsed so far, so the record still gets a value.
                        val errorLog = HashMap<String, String>(2)
                        errorLog["Error Occurred Place"] = "VIEW RECORD PARSING(SUBFORM OR LOOKUP)"
                        val message =
                            e.message ?: "Error while parsing a record"
                        errorLog["Error Message"] = message
                        errorLog["Module"] = "Framework Common - Creator Data"
                        ZOHOCreator.addJAnalyticsEvent(
                            12006,
                            errorLog
                        )
                    }
                    recordValue = ZCReportRecordValueImpl(field,valuesMap)
                }
                // Overwrites the column's shared recordValue for every parsed field, so after a
                // parse each column holds the value from the last record that contained it.
                field.recordValue = recordValue
                recordValueList.add(recordValue)
            }
        }
        // When the report exposes an "ID" column, the id is appended as its own record value after
        // all other fields.
        val column = zcReport.getColumn("ID")
        if (column != null) {
            val recordValue = ZCReportRecordValueImpl(column,"$id") as ZCRecordValue
            recordValueList.add(recordValue)
        }
        val record = ZCRecord(id, recordValueList)
        // Calendar records need a start time; without "start-time" the whole record is dropped by
        // returning null. A missing end time defaults to the start time, which gives a zero-length
        // event.
        if (zcReport is ZCCalendarReport) {
            val startTimeStr: String = startTimeString
                ?: //It should not happen
                return null

            var endTimeStr: String? = endTimeString
            if (endTimeStr == null) {
                endTimeStr = startTimeStr
            }
            var startDateFieldFormat = ""
            var endDateFieldFormat = ""
            val startDateField: ZCColumn? = zcReport.startDateField
            val endDateField: ZCColumn? = zcReport.endDateField

            // The parse format follows each date field's type: date-time fields use "yyyy-MM-dd
            // HH:mm:ss", and anything else, including an absent field, uses "yyyy-MM-dd".
            startDateFieldFormat =
                if (startDateField?.type === ZCFieldType.DATE_TIME) "yyyy-MM-dd HH:mm:ss"
                else "yyyy-MM-dd"
            endDateFieldFormat =
                if (endDateField?.type === ZCFieldType.DATE_TIME) "yyyy-MM-dd HH:mm:ss"
                else "yyyy-MM-dd"
            // Both !! operators throw NullPointerException if the report has no event title link
            // name or no column for it.
            val eventTitleField: ZCColumn = zcReport.getColumn(zcReport.eventTitleLinkName!!)!!
            record.eventTitleLinkName = zcReport.eventTitleLinkName
            // Event title: a choice field shows its choice value, and a linked lookup joins its
            // entry values with " - ", so {a=Alpha, b=Beta} gives "Alpha - Beta". Other fields use
            // the plain value, and a record lacking the field gets an empty title.
            val eventTitleFieldValue = record.getRecordValueWithField(eventTitleField)
            if (eventTitleFieldValue != null) {
                if (ZCFieldType.isChoiceField(eventTitleFieldValue.field.type)) {
                    record.eventTitle = eventTitleFieldValue.choiceValue?.value
                } else if (eventTitleFieldValue.field.isLinkedLookup) {
                    val eventTitleString =
                        eventTitleFieldValue.subformEntriesKeyValueList.values.joinToString(
                            " - "
                        ) //No I18N
                    record.eventTitle = eventTitleString
                } else {
                    record.eventTitle = eventTitleFieldValue.value
                }
            } else {
                record.eventTitle = "" //No I18N
            }
            record.startTime = getDateValue(startTimeStr, startDateFieldFormat)
            record.endTime = getDateValue(endTimeStr, endDateFieldFormat)
        }
        // Metadata collected during the key walk is applied last, after calendar handling, so it
        // is set on every non-null record.
        record.latitude = latitude
        record.longitude = longitude
        record.setRestrictedCustomActionsIDForCustomActionsWithCriteria(
            restrictedCustomActionsIDForCustomActionsWithCriteria)
        record.restrictedConditionalFormattingsIDWithCriteria =
            restrictedConditionalFormattingsIDWithCriteria
        record.commentsCount = commentsCount
        record.isBlueprint = isBlueprint
        return record
    }

    /**
     * Runs over an already parsed list in a fixed order. Action display criteria come first, then
     * record-specific custom actions (only when the report's layouts tag was not found), then
     * conditional formatting from the report's definitions.
     */
    @Throws(CloneNotSupportedException::class)
    fun postProcessData(toReturn: ZCReport, records: List<ZCRecord>) {
        ReportParserUtil.setActionDisplayCriteriaToRecords(toReturn, records)
        if (!toReturn.isLayoutsTagFound) {
            ZOHOCreatorReportUtil.setRecordSpecificCustomActionsInRecordActions(toReturn, records)
        }
        ReportParserUtil.setConditionalFormattingForRecords(
            records,
            toReturn.conditionalFormattings
        )
    }

    /**
     * Only an IndexedListReportQuery carries a page size, its limit; every other data state gives
     * -1.
     */
    private fun getPageSizeFromDataState(dataState: DataState): Int {
        return if (dataState is RequestQueryState && dataState.requestQuery is IndexedListReportQuery) {
            (dataState.requestQuery as IndexedListReportQuery).limit
        } else {
            -1 // -1 means no page size is known for the current request query
        }
    }

    /**
     * Formats currency, decimal and number values with the column's number format and returns
     * other types unchanged. Formatting is skipped, returning the input as it is, for the "ID"
     * field and for columns that are both encrypted and masked. A column that is encrypted but not
     * masked is still formatted.
     */
    fun getFormattedValue(zcColumn: ZCColumn,value :String) : String{
        var formattedValue = value
        if((!zcColumn.isEncryptedField || !zcColumn.isValueMasked) && zcColumn.fieldName != "ID"){
            formattedValue = if (zcColumn.type === ZCFieldType.CURRENCY) {
                NumberFormattingUtil.getFormattedCurrencyValue(value, zcColumn.numberFormat)
            } else if ((zcColumn.type === ZCFieldType.DECIMAL) || (zcColumn.type === ZCFieldType.NUMBER)) {
                NumberFormattingUtil.rawDataToGivenFormatForReport(value, zcColumn.numberFormat)
            }else {
                value
            }
        }
        return formattedValue
    }

}
