package com.zoho.creator.framework.utils.parser.components.report

import com.zoho.creator.framework.model.ar.ARModel
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCConditionalFormatting
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCGroup
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.ZCReportRecordValueImpl
import com.zoho.creator.framework.model.components.report.recordvalue.model.FileValue
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.model.components.report.recordvalue.model.MultiFileValueModel
import com.zoho.creator.framework.utils.JSONParserKt
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Calendar
import java.util.Date

/**
 * Builds the record values of report fields with structured values (address, AR, multiple files)
 * and files records into calendar days and conditional formattings.
 */
object ReportParserUtil {

    /**
     * Gives every record the actions the report shows for a record: the tap, long press, swipe
     * and menu actions of the quick view layout and the actions of the record summary. Records
     * share the report's action objects; a record whose criteria rule out a custom action gets
     * its own trimmed copy later (ZOHOCreatorReportUtil.setRecordSpecificCustomActionsInRecordActions).
     */
    fun setActionDisplayCriteriaToRecords(report: ZCReport, records: List<ZCRecord>) {
        val quickViewActions = report.quickViewDatablocksList.firstOrNull()?.datablockActionsMap
        for (record in records) {
            if (quickViewActions != null) {
                record.onTapRecordAction = quickViewActions[ZCDatablock.ON_TAP_ACTION]
                record.onLongPressRecordAction = quickViewActions[ZCDatablock.ON_LONG_PRESS_ACTION]
                record.onLeftSwipeRecordAction = quickViewActions[ZCDatablock.ON_LEFT_SWIPE_ACTION]
                record.onRightSwipeRecordAction = quickViewActions[ZCDatablock.ON_RIGHT_SWIPE_ACTION]
                record.recordMenuAction = quickViewActions[ZCDatablock.RECORD_ACTION]
            }
            record.onTapRecordActionInSummary = report.onTapRecordActionInSummary
            record.onLongPressRecordActionInSummary = report.onLongPressRecordActionInSummary
            record.navigationTitleActionInSummary = report.navigationTitleActionInSummary
            record.navigationMenuActionInSummary = report.navigationMenuActionInSummary
            record.headerMenuActionInSummary = report.headerMenuActionInSummary
            record.footerMenuActionInSummary = report.footerMenuActionInSummary
        }
    }

    /**
     * Files the record under every day (at midnight) from its start to its end; a record without
     * an end lies on its start day only, one without a start on none.
     */
    fun addRecordToGroupForCalendar(group: ZCGroup, record: ZCRecord) {
        val startTime = record.startTime ?: return
        val day = Calendar.getInstance()
        day.time = startTime
        day.set(Calendar.HOUR_OF_DAY, 0)
        day.set(Calendar.MINUTE, 0)
        day.set(Calendar.SECOND, 0)
        day.set(Calendar.MILLISECOND, 0)
        val endTime = record.endTime ?: startTime
        val eventRecordsMap = group.eventRecordsMap
        do {
            val dayKey = Date(day.timeInMillis)
            val dayRecords = eventRecordsMap[dayKey]?.toMutableList() ?: ArrayList()
            dayRecords.add(record)
            eventRecordsMap[dayKey] = dayRecords
            day.add(Calendar.DAY_OF_MONTH, 1)
        } while (!day.time.after(endTime))
    }

    /**
     * An address value comes as one address object or an array of them; more than one address
     * marks the value as multiple addresses, and the first one is shown.
     */
    fun parseAndGetAddressFieldValue(field: ZCColumn, addressObject: Any): ZCRecordValue {
        var addressJson: JSONObject? = null
        var addressCount = 0
        if (addressObject is JSONArray) {
            addressCount = addressObject.length()
            if (addressCount > 0) {
                addressJson = addressObject.optJSONObject(0)
            }
        } else if (addressObject is JSONObject) {
            addressCount = 1
            addressJson = addressObject
        }
        if (addressJson == null) {
            return ZCReportRecordValueImpl(field, if (addressObject is String) addressObject else "")
        }
        val recordValue = ZCReportRecordValueImpl(
            field,
            addressJson.optString("address_line_1"),
            addressJson.optString("address_line_2"),
            addressJson.optString("district_city"),
            addressJson.optString("state_province"),
            addressJson.optString("postal_code"),
            addressJson.optString("country"),
            addressJson.optString("latitude"),
            addressJson.optString("longitude")
        )
        recordValue.isMultipleAddress = addressCount > 1
        return recordValue
    }

    /**
     * The value of an AR field is a JSON array of models (or one model object); models that fail
     * to parse are left out. The model names, joined, are the display value.
     */
    fun parseARFieldValueString(field: ZCColumn, value: String): ZCRecordValue {
        val arModels = ArrayList<ARModel>()
        try {
            val trimmedValue = value.trim()
            val modelsArray = if (trimmedValue.startsWith("{")) JSONArray("[$trimmedValue]") else JSONArray(trimmedValue)
            for (i in 0 until modelsArray.length()) {
                val modelJson = modelsArray.optJSONObject(i) ?: continue
                JSONParserKt.parseARModelValueJson(modelJson)?.let { arModels.add(it) }
            }
        } catch (e: JSONException) {
            return ZCReportRecordValueImpl(field, value)
        }
        return ZCReportRecordValueImpl(field, arModels, arModels.joinToString(", ") { it.name })
    }

    /**
     * The value of a multiple-file field is a JSON array of file objects, or of such arrays (one
     * per entry); text that is no JSON array gives a value without files.
     */
    fun parseMultipleFileValue(field: ZCColumn, value: String): ZCRecordValue {
        val fileValueModels = ArrayList<MultiFileValueModel>()
        try {
            val valueArray = JSONArray(value)
            val looseFiles = ArrayList<FileValue>()
            for (i in 0 until valueArray.length()) {
                val entry = valueArray.get(i)
                if (entry is JSONArray) {
                    val entryFiles = ArrayList<FileValue>()
                    for (j in 0 until entry.length()) {
                        entry.optJSONObject(j)?.let { entryFiles.add(parseFileValue(it)) }
                    }
                    fileValueModels.add(MultiFileValueModel(entryFiles))
                } else if (entry is JSONObject) {
                    looseFiles.add(parseFileValue(entry))
                }
            }
            if (looseFiles.isNotEmpty()) {
                fileValueModels.add(MultiFileValueModel(looseFiles))
            }
        } catch (e: JSONException) {
            // Not a JSON array: no files
        }
        return ZCReportRecordValueImpl(field, fileValueModels, true)
    }

    private fun parseFileValue(fileJson: JSONObject): FileValue {
        val filePath = fileJson.optString("filepath")
        val fileName = fileJson.optString("file_name", filePath.substringAfterLast('/'))
        val relatedRecordId = if (fileJson.has("related_record_id")) fileJson.optString("related_record_id") else null
        return FileValue(filePath, fileName, relatedRecordId)
    }

    /**
     * Applies the report's conditional formattings to its records. A formatting with criteria
     * applies only to records whose restricted list (sent by the server) holds its rule id.
     */
    fun setConditionalFormattingForRecords(records: List<ZCRecord>, conditionalFormattings: List<ZCConditionalFormatting>) {
        if (conditionalFormattings.isEmpty()) {
            return
        }
        for (record in records) {
            for (conditionalFormatting in conditionalFormattings) {
                if (conditionalFormatting.isCriteria &&
                    record.restrictedConditionalFormattingsIDWithCriteria?.contains(conditionalFormatting.ruleId) != true
                ) {
                    continue
                }
                when (conditionalFormatting.formatType) {
                    ZCConditionalFormatting.TYPE_CALENDAR_EVENT -> {
                        record.eventTitleBgColor = conditionalFormatting.bgColor
                        record.eventTitleTextColor = conditionalFormatting.textColor
                        record.formattingAppliedForEvent = true
                    }
                    ZCConditionalFormatting.TYPE_MAP_MARKER -> {
                        record.setMapMarkerColor(conditionalFormatting.bgColor)
                        record.mapIconName = conditionalFormatting.mapIconName
                    }
                    else -> {
                        for (recordValue in record.getValues()) {
                            if (conditionalFormatting.linkNameList.contains(recordValue.field.fieldName)) {
                                recordValue.setConditionalFormatting(conditionalFormatting)
                            }
                        }
                    }
                }
            }
        }
    }
}
