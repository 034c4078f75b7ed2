/*
 * Downloads a report for offline use: it can first fetch the report's metadata with a one-record
 * request, save that JSON to a private file and create the local records table, and then it
 * requests a page of records and streams them into that table. storeRecordsOffline is the entry
 * point and runs the metadata step before the records step, because the table and its view_details
 * row are created in the metadata step. fetchAndStoreMeta passes the response to
 * parseAndStoreMeta, which merges auto-filter values and calls createTableForReport.
 * fetchAndStoreRecords pages by index or by cursor, as Configuration decides, and
 * parseAndStoreRecordsFromStream turns JSON parsing failures into ZCException.
 */
package com.zoho.creator.framework.utils

import com.google.gson.JsonParseException
import com.google.gson.stream.JsonReader
import com.google.gson.stream.MalformedJsonException
import com.zoho.creator.framework.api.APILayerVersion
import com.zoho.creator.framework.api.ReportAPI
import com.zoho.creator.framework.exception.ReportOfflineNotSupportedException
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.components.types.UserComponent
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.network.NetworkResponseModel
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.utils.api.ApiLayerUtil
import com.zoho.creator.framework.utils.parser.AbstractJsonObjectParser
import com.zoho.creator.framework.utils.parser.components.report.ReportDataParser
import com.zoho.creator.framework.utils.parser.components.report.ReportMetaDataParser

import java.io.File
import java.io.Reader
import java.util.ArrayList
import java.util.Calendar
import java.util.LinkedHashMap

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object ReportOfflineUtil {

    /**
     * The paging mode is fixed when the object is built: isRecordCursorFlow is true only when the
     * API layer is at V2_0_0 or later, and then record requests send a cursor instead of
     * fromIDX/toIDX.
     */
    class Configuration(val isDownloadMediaFiles: Boolean) {
        val isRecordCursorFlow: Boolean = ApiLayerUtil.sinceVersion(APILayerVersion.V2_0_0)
    }

    /**
     * Date format and time zone handed to the record stream parser; storeRecordsOffline builds one
     * from the report when the caller passes null.
     */
    class ReportPropertyParams(val dataFormat: String, val timeZone: String)

    const val LOG_TAG = "Report Offline Util"
    const val IN_MEMORY_RECORDS_SIZE = 100

    /**
     * When isStoreMeta is false, zcReport must be non-null or the !! throws. totalRecordsCount
     * becomes the table's TOTAL_RECORDS_COUNT and also the record limit for the stream parser.
     * Returns the report that was used, either freshly parsed or the one passed in.
     */
    suspend fun storeRecordsOffline(
        zcApplication: ZCApplication,
        zcComp: ZCComponent,
        zcReport: ZCReport?,
        reportPropertyParams: ReportPropertyParams?,
        startIndex: Int,
        pageSize: Int,
        tableName: String,
        isStoreMeta: Boolean,
        totalRecordsCount: Int,
        config: Configuration,
        nextRecordSetCursor: String?
    ): ZCReport {

        val zcReportTemp = if (isStoreMeta) {
            fetchAndStoreMeta(
                zcApplication,
                zcComp,
                tableName,
                totalRecordsCount,
                config
            )
        } else {
            zcReport!!
        }

        // With no params given, the report's dateFormat and timeZone must both be non-null,
        // otherwise the !! throws before any records are requested.
        val dataFormatAndTimeZone = reportPropertyParams ?: run {
            ReportPropertyParams(zcReportTemp.dateFormat!!, zcReportTemp.timeZone!!)
        }

        fetchAndStoreRecords(
            zcApplication,
            zcComp,
            zcReportTemp,
            dataFormatAndTimeZone,
            tableName,
            startIndex,
            pageSize,
            totalRecordsCount,
            config,
            nextRecordSetCursor
        )

        return zcReportTemp
    }

    private suspend fun fetchAndStoreMeta(
        zcApplication: ZCApplication,
        zcComp: ZCComponent,
        reportTableName: String,
        recordLimit: Int,
        configuration: Configuration
    ): ZCReport {

        val nvPairs = ArrayList<BasicNameValuePair>()
        nvPairs.add(BasicNameValuePair("isoffline", "true"))
        nvPairs.add(
            BasicNameValuePair(
                "viewmeta",
                "true"
            )
        )
        // A range of 1 to 1 keeps the record part of the metadata request to a single record;
        // records themselves are fetched later by fetchAndStoreRecords.
        nvPairs.add(BasicNameValuePair("fromIDX", "1"))
        nvPairs.add(BasicNameValuePair("toIDX", "1"))

        val reportAPI = ReportAPI.V2
        // Cursor mode is always off for the metadata request. zcComp must be a UserComponent,
        // otherwise the cast throws.
        val apiURLAndParams = reportAPI.viewURL(zcApplication, zcComp as UserComponent, false)
        nvPairs.addAll(apiURLAndParams.nvPair!!)


        // Taken before the request is sent, and stored as LAST_SYNCED_TIME through
        // parseAndStoreMeta and createTableForReport.
        val timeMillis = System.currentTimeMillis()
        val responseString =
            NetworkUtil.postURL(apiURLAndParams.url, nvPairs) as String
        val metaParser =
            object : AbstractJsonObjectParser<ZCReport>() {
                override suspend fun parseObject(responseObject: JSONObject): ZCReport {
                    return parseAndStoreMeta(
                        responseObject,
                        timeMillis,
                        zcApplication,
                        zcComp,
                        reportTableName,
                        recordLimit,
                        configuration
                    )
                }
            }
        return metaParser.parse(responseString)
    }

    private suspend fun fetchAndStoreRecords(
        zcApplication: ZCApplication,
        zcComp: ZCComponent,
        zcReport: ZCReport,
        reportPropertyParams: ReportPropertyParams,
        reportTableName: String,
        startIndex: Int,
        pageSize: Int,
        recordLimit: Int,
        configuration: Configuration,
        nextRecordSetCursor: String?
    ): ZCReport {

        val nvPairs = ArrayList<BasicNameValuePair>()
        nvPairs.add(BasicNameValuePair("isoffline", "true"))
        nvPairs.add(
            BasicNameValuePair(
                "viewmeta",
                "false"
            )
        )
        // Index paging is used only outside cursor mode. For example, startIndex 101 with pageSize
        // 100 sends fromIDX=101 and toIDX=100.
        if (!configuration.isRecordCursorFlow) {
            nvPairs.add(BasicNameValuePair("fromIDX", "" + startIndex))
            nvPairs.add(BasicNameValuePair("toIDX", "" + pageSize))
        }

        val reportAPI = ReportAPI.V2
        val apiURLAndParams = reportAPI.viewURL(zcApplication, zcComp as UserComponent, configuration.isRecordCursorFlow)
        nvPairs.addAll(apiURLAndParams.nvPair!!)
        // A null cursor sends no record_cursor parameter, which is how the first page of a cursor
        // run is requested.
        if (nextRecordSetCursor != null) {
            nvPairs.add(BasicNameValuePair("record_cursor", nextRecordSetCursor))
        }

        val timeMillis = System.currentTimeMillis()

        // The response is streamed straight into the records table
        NetworkUtil.postURL(apiURLAndParams.url, nvPairs) { inputReader: Reader, _: NetworkResponseModel ->
            parseAndStoreRecordsFromStream(
                inputReader,
                zcReport,
                reportPropertyParams,
                reportTableName,
                startIndex,
                pageSize,
                recordLimit,
                configuration
            )
        }

        // Returns the same report object; the records go to the database table and are not added
        // to the report.
        return zcReport
    }


    /**
     * Changes responseJsonObject while it works: "data" and four meta keys are taken out, the
     * report is parsed, auto-filter values are merged in, the meta file is written and the table
     * is created. After that the removed entries are put back, so the caller gets the object with
     * the merged auto-filter values.
     */
    internal suspend fun parseAndStoreMeta(
        responseJsonObject: JSONObject,
        syncedTime: Long,
        zcApplication: ZCApplication,
        zcComp: ZCComponent,
        tableName: String,
        totalRecordsCount: Int,
        config: Configuration
    ): ZCReport {

        // The current month and year are read from this instance and passed to the metadata
        // parser.
        val cal = Calendar.getInstance()

        // Records and these meta keys are left out of the stored meta file and put back afterwards
        val dataJsonArray = responseJsonObject.remove("data")

        val metaJsonObject = responseJsonObject.optJSONObject("meta")

        // LinkedHashMap keeps the keys in insertion order. A value is null when the key was
        // missing, because remove returns null then.
        val metaJsonBackUpMap = LinkedHashMap<String, Any?>()

        if (metaJsonObject != null) {
            metaJsonBackUpMap.put("searchcrit", metaJsonObject.remove("searchcrit"))
            metaJsonBackUpMap.put(
                "appliedfilter",
                metaJsonObject.remove("appliedfilter")
            )
            metaJsonBackUpMap.put("groupby", metaJsonObject.remove("groupby"))
            metaJsonBackUpMap.put("sorting", metaJsonObject.remove("sorting"))
        }

        val adminUserInfoObject = null
        val isStoreLoaded = true

        val zcReport = ReportMetaDataParser.parseForView(
            responseJsonObject,
            zcApplication,
            zcComp,
            cal.get(Calendar.MONTH),
            cal.get(Calendar.YEAR),
            adminUserInfoObject,
            1,
            isStoreLoaded,
            null
        ) as ZCReport?

        if (zcReport == null) {
            // Thrown with code 5 before any file or table exists.
            throw ZCException(
                ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                5,
                "Report object is null"
            )
        }

        // Integration-form reports are rejected here, before the meta file or table is created.
        if (zcReport.isIntegrationForm) {
            throw ReportOfflineNotSupportedException(1)
        }

        ReportDataParser.parseAndSetDataForOffline(responseJsonObject, zcReport)

        // Runs before the file write, so the stored meta JSON carries the merged auto-filter
        // values.
        loadAutoFiltersAndModifyMetaJsonToIncludeIt(
            zcApplication,
            zcReport,
            responseJsonObject
        )

        val reportMetaFileDirectory = ZCFileUtil.getUserPrivateDirectory()
        val reportMetaFileName = "$tableName.json"
        val reportMetaFile = File(reportMetaFileDirectory, reportMetaFileName)
        // The file is written only when it does not exist yet, so an existing meta file for the
        // same table name is kept as it is.
        if (!reportMetaFile.exists()) {
            ZOHOCreator.writeResponseToFile(
                responseJsonObject.toString(),
                reportMetaFile
            )
        }

        createTableForReport(
            zcApplication,
            zcReport,
            tableName,
            totalRecordsCount,
            config.isDownloadMediaFiles,
            syncedTime
        )

        // Under org.json, putting a null value removes the key, so a response that had no "data"
        // still has none.
        responseJsonObject.put("data", dataJsonArray)
        val metaJson = responseJsonObject.optJSONObject("meta")
        // putOpt with a non-null value restores only keys that were present, so keys that were
        // missing from the original meta stay missing.
        metaJson?.let { metaObj ->
            metaJsonBackUpMap.entries.forEach { entry ->
                entry.value?.let { metaObj.putOpt(entry.key, it) }
            }
        }

        return zcReport
    }

    /**
     * Fetches every auto-filter option for the report's componentLinkName. For each auto filter in
     * the response's meta that has a labelname, it copies in the "values" of the matching entry
     * from that lookup. The report response is changed in place and returned, and it stays
     * untouched when the lookup has no "autofilters" array.
     */
    private suspend fun loadAutoFiltersAndModifyMetaJsonToIncludeIt(
        zcApplication: ZCApplication,
        zcReport: ZCReport,
        reportResponseObject: JSONObject
    ): JSONObject {
        val formLinkName = zcReport.componentLinkName
        val loadMetaResponseString = ZOHOCreatorReportUtil.getAllAutoFilterOptionsResponse(
            zcApplication,
            formLinkName
        )
        val lookAutoFiltersResponseParser = object : AbstractJsonObjectParser<JSONObject>() {
            override suspend fun parseObject(responseObject: JSONObject): JSONObject {
                val loadMetaAutoFiltersJsonArray = responseObject.optJSONArray("autofilters")
                    ?: return reportResponseObject
                val reportMetaObject = reportResponseObject.optJSONObject("meta")
                val userPassedAutoFiltersJsonArray = reportMetaObject?.optJSONArray("autofilters")
                userPassedAutoFiltersJsonArray?.let { userPassedAutoFiltersJsonArrayTemp ->

                    val autoFiltersJsonArrayLength =
                        userPassedAutoFiltersJsonArrayTemp.length()

                    for (index in 0 until autoFiltersJsonArrayLength) {
                        val jsonObject = userPassedAutoFiltersJsonArrayTemp.getJSONObject(index)
                        if (jsonObject.has("labelname")) {
                            val filterLinkName = jsonObject.getString("labelname")
                            // When no lookup entry matches, the helper returns null, and under
                            // org.json this removes the filter's "values" key instead of storing
                            // null.
                            jsonObject.put(
                                "values",
                                getValuesJsonFromLookupResponse(
                                    loadMetaAutoFiltersJsonArray,
                                    filterLinkName
                                )
                            )
                        }
                    }
                }
                return reportResponseObject
            }
        }

        return lookAutoFiltersResponseParser.parse(
            loadMetaResponseString
        )
    }

    /**
     * Linear scan in which the first entry whose labelname equals filterLinkName wins. For
     * example, with entries labelled "A" and "B", looking up "B" returns the second entry's
     * "values". The result is null when nothing matches or when the matching entry has no
     * "values".
     */
    internal fun getValuesJsonFromLookupResponse(
        lookupResponseAutoFilterJsonArray: JSONArray,
        filterLinkName: String
    ): Any? {

        val loadMetaAutoFiltersJsonArrayLength = lookupResponseAutoFilterJsonArray.length()
        for (index in 0 until loadMetaAutoFiltersJsonArrayLength) {
            val jsonObject = lookupResponseAutoFilterJsonArray.getJSONObject(index)
            if (jsonObject.has("labelname")) {
                val filterLinkNameFromLoadMetaJson = jsonObject.getString("labelname")
                if (filterLinkNameFromLoadMetaJson == filterLinkName) {
                    return jsonObject.opt("values")
                }
            }
        }
        return null
    }

    private fun parseAndStoreRecordsFromStream(
        inputReader: Reader,
        zcReport: ZCReport,
        reportPropertyParams: ReportPropertyParams,
        reportTableName: String,
        startIndex: Int,
        pageSize: Int,
        recordLimit: Int,
        configuration: Configuration
    ) {
        try {
            // The JsonReader reads the network Reader as a stream, so the whole record page is
            // never held as one string.
            val jsonReader = JsonReader(inputReader)
            ReportOfflineStreamResponseParserUtil.parseAndInsertRecordForOffline(
                jsonReader,
                zcReport,
                reportPropertyParams,
                reportTableName,
                startIndex,
                pageSize,
                recordLimit,
                configuration.isRecordCursorFlow
            )
        } catch (error: Throwable) {
            // Only the four JSON-related error types are wrapped, as code 2 with the class name
            // and message. Every other throwable, including cancellation and I/O errors, is
            // rethrown unchanged.
            when (error) {
                is MalformedJsonException,
                is IllegalStateException,
                is JsonParseException,
                is JSONException -> {
                    throw ZCException(
                        ZOHOCreator.getResourceString()
                            .getString("an_error_has_occured"),
                        2,
                        "Error in parsing json ::: " + error.javaClass.getName() + " ::: " + error.message
                    )
                }

                else -> {
                    throw error
                }
            }
        }
    }

    /**
     * Returns false when no record DB helper exists or when the table is still missing after
     * createTable. Otherwise it inserts the view_details row, sets its counters and timestamp, and
     * returns true.
     */
    private fun createTableForReport(
        zcApplication: ZCApplication,
        zcReport: ZCReport,
        reportTableName: String,
        recordLimit: Int,
        isDownloadMediaFiles: Boolean,
        syncedTime: Long
    ): Boolean {

        // The limit is stored as text, so 500 becomes "500".
        val formRecordsCountString = "$recordLimit"

        val fieldsList = zcReport.columns
        val dbHelper = ZOHOCreator.getRecordDBHelper()
        if (dbHelper == null) {
            return false
        }

        dbHelper.createTable(reportTableName, zcReport, fieldsList)

        // The existence check runs after createTable, and view details are written only for a
        // table that really exists.
        if (dbHelper.isTableAvailable(reportTableName)) {
            dbHelper.insertViewDetails(
                reportTableName,
                zcReport,
                zcApplication
            )
            dbHelper.updateValuesInOfflineViewsDetailTable(
                "view_details",
                "" + formRecordsCountString,
                "TOTAL_RECORDS_COUNT",
                reportTableName
            )

            // A fresh table starts with START_INDEX 0 and NO_OF_FILES_DOWNLOADED 0.
            dbHelper.updateValuesInOfflineViewsDetailTable(
                "view_details",
                "0",
                "START_INDEX",
                reportTableName
            )

            // "0" marks media files as pending download and "-1" marks them as not to be
            // downloaded. For example, isDownloadMediaFiles false stores "-1".
            dbHelper.updateValuesInOfflineViewsDetailTable(
                "view_details",
                if (isDownloadMediaFiles) "0" else "-1",
                "FILES_DOWNLOAD_STATUS",
                reportTableName
            )

            dbHelper.updateValuesInOfflineViewsDetailTable(
                "view_details",
                "0",
                "NO_OF_FILES_DOWNLOADED",
                reportTableName
            )

            dbHelper.updateValuesInOfflineViewsDetailTable(
                "view_details",
                "" + syncedTime,
                "LAST_SYNCED_TIME",
                reportTableName
            )

            return true;

        } else {
            return false;
        }
    }

}
