package com.zoho.creator.framework.utils

import com.google.gson.stream.JsonReader
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.report.type.ZCReport
import java.io.StringReader
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.recordValue.ZCRecordValueNew
import com.zoho.creator.framework.model.components.form.recordValue.choice.ChoiceRecordValue
import com.zoho.creator.framework.model.components.form.recordValueModels.ZCRecordForm
import com.zoho.creator.framework.utils.components.form.FormRecordValueHelperForOffline
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Helpers of the offline store: the cache table of a report and the conversions between the
 * date and time texts of a report and the epoch milliseconds the offline tables keep.
 */
object ZCOfflineUtil {

    private const val TIME_FORMAT = "HH:mm:ss"

    /*
     * The auto cache of a report: its last unfiltered response in the file "<table>.json" of the
     * user's private directory (what shouldLoadFromCache looks for) and its records in a table of
     * the record database, registered in the view cache details.
     */

    private fun cacheFile(tableName: String) = File(ZCFileUtil.getUserPrivateDirectory(), "$tableName.json")

    /** Registers the cache table of a report and creates it with the report's columns. */
    @JvmStatic
    fun createTableForCache(comp: ZCComponent, zcReport: ZCReport, tableName: String) {
        val recordDBHelper = ZOHOCreator.getRecordDBHelper() ?: return
        recordDBHelper.insertViewCacheDetails(tableName, zcReport, comp.zcApp.appName ?: comp.appLinkName)
        recordDBHelper.createTable(tableName, zcReport, zcReport.getColumns())
    }

    /**
     * Stores a records response of a report in its cache: with writeResponseFile the response is
     * kept as the cached copy the report loads from; with isFreshLoad the rows of an earlier load
     * are dropped, otherwise the records are added after them (load more).
     */
    @JvmStatic
    fun storeReportForCache(response: String?, comp: ZCComponent, writeResponseFile: Boolean, isFreshLoad: Boolean, tableName: String, zcReport: ZCReport) {
        if (response == null) {
            return
        }
        if (writeResponseFile) {
            ZOHOCreator.writeResponseToFile(response, cacheFile(tableName))
        }
        val recordDBHelper = ZOHOCreator.getRecordDBHelper() ?: return
        if (isFreshLoad && recordDBHelper.isTableAvailable(tableName)) {
            recordDBHelper.dropTable(tableName)
            recordDBHelper.createTable(tableName, zcReport, zcReport.getColumns())
        }
        val startIndex = if (isFreshLoad) 1 else recordDBHelper.getRowsCount(tableName) + 1
        ReportOfflineStreamResponseParserUtil.parseAndInsertRecordForOffline(
            JsonReader(StringReader(response)), zcReport,
            ReportOfflineUtil.ReportPropertyParams(zcReport.dateFormat ?: "dd-MMM-yyyy", zcReport.timeZone ?: TimeZone.getDefault().id),
            tableName, startIndex, -1, -1, false
        )
    }

    /** Records when the cached copy of a report was last refreshed. */
    @JvmStatic
    fun updateReportForCache(comp: ZCComponent, zcReport: ZCReport, tableName: String) {
        val recordDBHelper = ZOHOCreator.getRecordDBHelper() ?: return
        recordDBHelper.insertViewCacheDetails(tableName, zcReport, comp.zcApp.appName ?: comp.appLinkName)
        recordDBHelper.insertLastFetchedTime(comp, System.currentTimeMillis().toString(), "cache")
    }

    /** Drops the cached copy of a report: its table, its registration and its response file. */
    @JvmStatic
    fun deleteReportFromCache(comp: ZCComponent, zcReport: ZCReport, tableName: String) {
        cacheFile(tableName).delete()
        val recordDBHelper = ZOHOCreator.getRecordDBHelper() ?: return
        if (recordDBHelper.isTableAvailable(tableName)) {
            recordDBHelper.dropTable(tableName)
        }
        recordDBHelper.deleteEntriesFromTableWithCondition("TABLE_NAME", tableName, "view_details")
    }

    /*
     * SYNC_STATUS of the rows of the offline tables: entries made offline are pending (0) until
     * sent and failed (1) when the server refused them; entries of a bulk submit form use 2 and 3.
     */
    private const val SYNC_STATUS_PENDING = "0"
    private const val SYNC_STATUS_FAILED = "1"
    private const val SYNC_STATUS_BULK_PENDING = "2"
    private const val SYNC_STATUS_BULK_FAILED = "3"

    private var isBulkSubmitForm = false

    /**
     * The entries of a subform or lookup value as stored offline, a JSON array of
     * {"linkrecid": id, "value": text}: the text by record id (by position when an entry has no
     * id), in stored order.
     */
    @JvmStatic
    fun parseSubFormValueFromDBForReport(columnValue: String): LinkedHashMap<String, String> {
        val values = LinkedHashMap<String, String>()
        try {
            val entries = org.json.JSONArray(columnValue)
            for (i in 0 until entries.length()) {
                val entry = entries.optJSONObject(i) ?: continue
                val key = if (entry.has("linkrecid")) entry.getString("linkrecid") else i.toString()
                values[key] = entry.optString("value")
            }
        } catch (e: org.json.JSONException) {
            e.printStackTrace()
        }
        return values
    }

    /** Chooses the sync status of the entries the given form stores from now on. */
    @JvmStatic
    fun setDBSyncStatus(zcForm: ZCForm) {
        isBulkSubmitForm = zcForm.isAllowBulkSubmit
    }

    @JvmStatic
    fun getDBSyncStatus(): String = if (isBulkSubmitForm) SYNC_STATUS_BULK_PENDING else SYNC_STATUS_PENDING

    @JvmStatic
    fun getFailedDBSyncStatus(): String = if (isBulkSubmitForm) SYNC_STATUS_BULK_FAILED else SYNC_STATUS_FAILED

    /**
     * The entries stored offline for a form ("appLinkName_appOwner_formLinkName"), one record per
     * id, each field holding the value of its column; ids with no row are skipped.
     */
    @JvmStatic
    fun getAllOfflinedRecords(recIdList: List<String>, formKey: String, fields: List<ZCField>, zcForm: ZCForm): MutableList<ZCRecordForm> {
        val records = ArrayList<ZCRecordForm>()
        val recordDBHelper = ZOHOCreator.getRecordDBHelper() ?: return records
        val helper = FormRecordValueHelperForOffline()
        for (recId in recIdList) {
            val row = recordDBHelper.readValueFromTableWithRecId("zc_$formKey", recId)
            if (row.isEmpty()) {
                continue
            }
            val values = ArrayList<ZCRecordValueNew<*>>()
            for (field in fields) {
                val columnValue = row[field.fieldName] ?: continue
                values.add(recordValueFromColumn(helper, zcForm, field, columnValue))
            }
            records.add(ZCRecordForm(recId, values))
        }
        return records
    }

    private fun recordValueFromColumn(helper: FormRecordValueHelperForOffline, zcForm: ZCForm, field: ZCField, columnValue: String): ZCRecordValueNew<*> {
        val type = field.type
        return when {
            ZCFieldType.isSingleChoiceField(type) ->
                helper.createRecordValue(field, columnValue, if (columnValue.isEmpty()) null else ZCChoice(columnValue, columnValue))
            ZCFieldType.isMultiChoiceField(type) ->
                helper.createRecordValue(field, columnValue.split(field.choiceDelimiter).map { it.trim() }.filter { it.isNotEmpty() }.map { ZCChoice(it, it) })
            else -> helper.createRecordValue(field, columnValue)
        }
    }

    private fun readLookupRows(zcForm: ZCForm, field: ZCField, appLinkName: String): List<ZCChoice> {
        val recordDBHelper = ZOHOCreator.getRecordDBHelper() ?: return emptyList()
        val rows = recordDBHelper.readValueFromOfflineLookup(zcForm, field, appLinkName, "")
        return rows.keys.sorted().mapNotNull { index ->
            val row = rows[index] ?: return@mapNotNull null
            ZCChoice(row["key"] ?: return@mapNotNull null, row["value"] ?: "")
        }
    }

    /** The choices of a lookup field as stored for offline use. */
    @JvmStatic
    fun readAndSetLookUpChoicesFromDB(zcForm: ZCForm?, field: ZCField): MutableList<ZCChoice> {
        val form = zcForm ?: return ArrayList()
        return readLookupRows(form, field, form.appLinkName).toMutableList()
    }

    /**
     * The stored choices of a lookup field that match the search text of its record value (all of
     * them when it has none); they become the record value's choices.
     */
    @JvmStatic
    fun readAndSetLookUpChoicesFromDBNew(zcForm: ZCForm, field: ZCField, recordValue: ChoiceRecordValue<*>, appLinkName: String): MutableList<ZCChoice> {
        val searchString = recordValue.searchString
        val choices = readLookupRows(zcForm, field, appLinkName)
            .filter { searchString.isEmpty() || it.value.contains(searchString, ignoreCase = true) }
            .toMutableList()
        recordValue.addChoices(choices)
        return choices
    }

    /** The stored lookup choice with the given record id, or null. */
    @JvmStatic
    fun readValueFromOfflineLookupByID(zcForm: ZCForm, field: ZCField, appLinkName: String, choiceKey: Long): ZCChoice? {
        return readLookupRows(zcForm, field, appLinkName).firstOrNull { it.key == choiceKey.toString() }
    }

    @JvmStatic
    fun isLookupTableAvailable(zcForm: ZCForm, field: ZCField): Boolean {
        val recordDBHelper = ZOHOCreator.getRecordDBHelper() ?: return false
        return recordDBHelper.isTableAvailable(recordDBHelper.getTableNameForLookUpField(zcForm, field))
    }

    /**
     * Keeps a form for offline entry: its meta (when one came from the server) in the cache file
     * the form loader reads offline, the table its offline entries go to, and the component marked
     * as stored offline.
     */
    @JvmStatic
    fun updateComponentStoredInformationForOffline(
        zcApp: ZCApplication,
        component: ZCComponent,
        metaResponse: String?,
        zcForm: ZCForm,
        lastUsedTime: Long,
        isOfflineComponent: Boolean,
        subForm: ZCForm?
    ) {
        if (metaResponse != null) {
            ZOHOCreator.writeResponseToFile(
                metaResponse,
                File(ZOHOCreator.getFilesDir() + "/" + component.appLinkName + "_" + component.appOwner + "_" + component.componentLinkName + "_meta.json")
            )
        }
        val recordDBHelper = ZOHOCreator.getRecordDBHelper() ?: return
        val tableName = component.appLinkName + "_split_" + component.appOwner + "_split_" + component.componentLinkName
        recordDBHelper.insertTableNames(
            component.appLinkName, component.appOwner, component.componentLinkName, tableName,
            zcApp.appName ?: component.appLinkName, component.componentName, component.componentID,
            lastUsedTime, isOfflineComponent, -1L
        )
        recordDBHelper.createTableForOfflineSubmissions(zcForm, subForm != null, subForm ?: zcForm)
        recordDBHelper.updateComponentOfflineStoringInfo(
            component.appLinkName, component.appOwner, component.componentLinkName, component.componentID, isOfflineComponent
        )
        component.isStoredInOffline = isOfflineComponent
    }

    /**
     * The name of the table (and cache file) that holds a report's cached records; empty when
     * no record store is set up or the report was never cached.
     */
    @JvmStatic
    fun getSavedViewTableNameForCache(zcComponent: ZCComponent): String {
        val recordDBHelper = ZOHOCreator.getRecordDBHelper() ?: return ""
        return recordDBHelper.getSavedViewTableNameForCache(zcComponent.appLinkName, zcComponent.appOwner, zcComponent.componentLinkName) ?: ""
    }

    /**
     * Whether the cached copy of a report was saved with padding (blank rows kept for layout).
     */
    @JvmStatic
    fun isPaddingInCachedReport(zcComponent: ZCComponent): Boolean {
        val recordDBHelper = ZOHOCreator.getRecordDBHelper() ?: return false
        val tableName = getSavedViewTableNameForCache(zcComponent)
        return tableName.isNotEmpty() && recordDBHelper.isPaddingInCachedReport(tableName)
    }

    /**
     * A report loads from its cache when the cache file exists; with checkPadding, a cache saved
     * with padding does not count.
     */
    @JvmStatic
    @JvmOverloads
    fun shouldLoadFromCache(zcComponent: ZCComponent, checkPadding: Boolean = false): Boolean {
        val tableName = getSavedViewTableNameForCache(zcComponent)
        if (tableName.isEmpty() || !File(ZCFileUtil.getUserPrivateDirectory(), "$tableName.json").exists()) {
            return false
        }
        return !checkPadding || !isPaddingInCachedReport(zcComponent)
    }

    private fun format(pattern: String, timeZone: String): SimpleDateFormat {
        val dateFormat = SimpleDateFormat(pattern, Locale.ENGLISH)
        dateFormat.timeZone = TimeZone.getTimeZone(timeZone)
        return dateFormat
    }

    /**
     * A date-time text of the report's format, read in the report's time zone; -1 when it does
     * not parse.
     */
    @JvmStatic
    fun convertDateTimeStringToLong(dateTimeString: String, dateFormat: String, timeZone: String): Long {
        val pattern = if (dateTimeString.trim().contains(' ')) "$dateFormat $TIME_FORMAT" else dateFormat
        return try {
            format(pattern, timeZone).parse(dateTimeString.trim())?.time ?: -1L
        } catch (e: ParseException) {
            -1L
        }
    }

    /**
     * A time of day ("HH:mm:ss") as milliseconds from the start of the day in the time zone.
     */
    @JvmStatic
    fun convertTimeStringToLong(timeString: String, timeZone: String): Long {
        return try {
            format(TIME_FORMAT, timeZone).parse(timeString.trim())?.time ?: -1L
        } catch (e: ParseException) {
            -1L
        }
    }

    @JvmStatic
    fun convertLongtoDateString(millis: String, dateFormat: String, timeZone: String): String {
        val time = millis.toLongOrNull() ?: return millis
        return format(dateFormat, timeZone).format(Date(time))
    }

    @JvmStatic
    fun convertLongTimetoDateString(millis: String, dateFormat: String, timeZone: String): String {
        val time = millis.toLongOrNull() ?: return millis
        return format("$dateFormat $TIME_FORMAT", timeZone).format(Date(time))
    }

    @JvmStatic
    fun convertLongToTimeString(millis: String, timeZone: String): String {
        val time = millis.toLongOrNull() ?: return millis
        return format(TIME_FORMAT, timeZone).format(Date(time))
    }

    /** Whether the report is kept on the device for offline use. */
    @JvmStatic
    fun isZCViewSavedOffline(report: ZCComponent): Boolean = report.isStoredInOffline

    /** Drops the report's offline copy (its saved view table) and marks it as not stored. */
    @JvmStatic
    fun removeSavedZCView(report: ZCComponent) {
        val recordsDBHelper = ZOHOCreator.recordDBHelper ?: return
        val tableName = recordsDBHelper.getSavedViewTableName(report.getAppLinkName(), report.getAppOwner(), report.componentLinkName)
        if (tableName != null) {
            recordsDBHelper.dropTable(tableName)
        }
        report.isStoredInOffline = false
    }
}
