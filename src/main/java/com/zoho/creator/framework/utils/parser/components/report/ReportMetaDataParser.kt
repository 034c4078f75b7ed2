/*
 * Turns a report's JSON response into a report model. The meta object picks the report class from
 * its view type and fills in flags, permissions, filters, custom actions, columns, conditional
 * formatting, search criteria, grouping and sorting. The top-level layouts XML then becomes
 * quick-view and detail-view datablocks with their gesture, menu and button actions.
 * postProcessMeta adds navigation actions that depend on the fetch type, and ReportDataParser
 * fills in records unless that step is skipped. Columns must be added before the search criteria,
 * applied filters, grouping, sorting, layouts and calendar settings are read, because all of these
 * look columns up by link name through getColumn.
 */
package com.zoho.creator.framework.utils.parser.components.report

import android.text.Html
import android.util.Log

import com.zoho.creator.framework.api.APILayerVersion
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCSubField
import com.zoho.creator.framework.model.components.page.ZCHtmlTag
import com.zoho.creator.framework.model.components.report.ExportConfig
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCCell
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCColumnSubType
import com.zoho.creator.framework.model.components.report.ZCCondition
import com.zoho.creator.framework.model.components.report.ZCConditionalFormatting
import com.zoho.creator.framework.model.components.report.ZCCustomFilter
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCFilter
import com.zoho.creator.framework.model.components.report.ZCFilterValue
import com.zoho.creator.framework.model.components.report.ZCPair
import com.zoho.creator.framework.model.components.report.ZCRecordAction
import com.zoho.creator.framework.model.components.report.ZCRecordActionType
import com.zoho.creator.framework.model.components.report.type.ZCBaseReport
import com.zoho.creator.framework.model.components.report.type.ZCCalendarReport
import com.zoho.creator.framework.model.components.report.type.ZCKanbanReport
import com.zoho.creator.framework.model.components.report.type.ZCListReport
import com.zoho.creator.framework.model.components.report.type.ZCMapReport
import com.zoho.creator.framework.model.components.report.type.ZCPivotReport
import com.zoho.creator.framework.model.components.report.type.ZCRelatedReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.JSONParserKt
import com.zoho.creator.framework.utils.XMLParserKt
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.framework.utils.api.ApiLayerUtil
import com.zoho.creator.framework.utils.parser.ConnectionParser
import com.zoho.creator.framework.utils.parser.components.report.model.DataState
import com.zoho.creator.framework.utils.parser.components.report.model.RelatedDatablockViewDataState

import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.StringReader

import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.w3c.dom.Node
import org.xml.sax.InputSource
import org.xml.sax.SAXException

object ReportMetaDataParser {

    /**
     * Names the three top-level response keys that parseReportMeta reads besides meta: the layouts
     * XML string, the component-specific properties object and the calendar configuration object.
     */
    val EXTRA_META_KEYS = arrayOf("layouts", "component-specific-properties", "calendar_configuration")

    /**
     * Log tag used only when an applied filter's filterval array cannot be read. Every other JSON
     * error in this object is logged under the tag JSONException.
     */
    private const val JSON_PARSER_TAG = "Report Metadata Parser"

    /**
     * Fallback ZML that is parsed into a DOM node for any datablock outside grid view whose own
     * layout does not start with a panel element. Every such datablock therefore gets a one-row
     * text layout to render.
     */
    private const val DEFAULT_ZML_FOR_RECORDLISTING = "<zml><panel><pr id=\"pr1\" height=\"60px\" width=\"fill\">" +
            "<pc width=\"100%\"><text color=\"#000000\" id=\"txt10\" marginTop=\"12px\" numOfLines=\"1\" size=\"3\"" +
            " textAlign=\"left\" value=\"\"/>\n</pc></pr></panel></zml>"

    /**
     * Marks Int parameters that must hold one of the three FETCH_TYPE constants below. It declares
     * no target or retention, so nothing checks the values at run time.
     */
    annotation class FetchType

    /**
     * A response that came from the server. When skipDataParsing is set, a network response gets
     * no record data parsed at all.
     */
    const val FETCH_TYPE_NETWORK = 1

    /**
     * Cache and offline responses both get offline-style data parsing when skipDataParsing is set.
     */
    const val FETCH_TYPE_CACHE = 2

    /**
     * Only this value makes postProcessMeta switch the view's actions to their offline form.
     */
    const val FETCH_TYPE_OFFLINE = 3

    /**
     * Parses a freshly fetched network response together with its records. Because dataState is
     * non-null here, the force-unwrap in the data step of parseForView cannot fail through this
     * entry point.
     */
    @Throws(ZCException::class, CloneNotSupportedException::class)
    fun parseNetworkResponseWithData(
        response: String,
        zcApp: ZCApplication,
        zcComp: ZCComponent,
        month: Int,
        year: Int,
        zcHtmlTag: ZCHtmlTag?,
        dataState: DataState
    ): ZCBaseReport? {
        return parseForView(
            response = response, zcApp = zcApp, zcComp = zcComp, month = month, year = year,
            zcHtmlTag = zcHtmlTag, fetchType = FETCH_TYPE_NETWORK, skipDataParsing = false, dataState = dataState
        )
    }

    /**
     * Parses a raw response string. Text that is not a JSON object is logged and yields null. The
     * JSONObject overload handles everything else, so a ZCException raised there still reaches the
     * caller.
     */
    @Throws(ZCException::class, CloneNotSupportedException::class)
    fun parseForView(
        response: String,
        zcApp: ZCApplication,
        zcComp: ZCComponent,
        month: Int,
        year: Int,
        zcHtmlTag: ZCHtmlTag?,
        @FetchType fetchType: Int,
        skipDataParsing: Boolean,
        dataState: DataState?
    ): ZCBaseReport? {
        try {
            // The JSONObject constructor throws JSONException for an array, such as [1,2], or for
            // truncated text; the catch below turns either into a null result.
            val responseJsonObject = JSONObject(response)
            return parseForView(
                responseJsonObject = responseJsonObject,
                zcApp = zcApp, zcComp = zcComp, month = month, year = year, zcHtmlTag = zcHtmlTag,
                fetchType = fetchType,
                skipDataParsing = skipDataParsing,
                dataState = dataState
            )
        } catch (jsonException: JSONException) {
            Log.e("JSONException", jsonException.message ?: "")
            return null
        }
    }

    /**
     * Builds the report in three steps: metadata, then post-processing of ZCReport instances, then
     * records. A null result comes from an empty response object, from a JSON error before the
     * report object existed, or from a JSONException in the data step. A JSON failure later in the
     * metadata instead returns whatever partial report parseReportMeta had built.
     */
    @Throws(ZCException::class, CloneNotSupportedException::class)
    fun parseForView(
        responseJsonObject: JSONObject,
        zcApp: ZCApplication,
        zcComp: ZCComponent,
        month: Int,
        year: Int,
        zcHtmlTag: ZCHtmlTag?,
        @FetchType fetchType: Int,
        skipDataParsing: Boolean,
        dataState: DataState?
    ): ZCBaseReport? {
        try {
            val toReturn = parseReportMeta(
                responseJsonObject = responseJsonObject,
                zcApp = zcApp, zcComp = zcComp, zcHtmlTag = zcHtmlTag, dataState = dataState
            )

            // Post-processing runs before records are parsed, so the actions and single-select
            // filter flags it sets are already in place when ReportDataParser fills the report.
            if (toReturn is ZCReport) {
                postProcessMeta(toReturn = toReturn, fetchType = fetchType)
                if (toReturn is ZCCalendarReport) {
                    // Calendar and timeline reports store the caller's month and year as a pair in
                    // that order, unchanged.
                    toReturn.recordsMonthYear = ZCPair(month, year)
                }
            }

            if (toReturn != null) {
                // dataState is force-unwrapped here, so any caller that does not skip data parsing
                // must pass one; a null value throws NullPointerException, which the JSONException
                // handler does not catch.
                if (!skipDataParsing) {
                    ReportDataParser.parseAndSetReportData(responseJsonObject, toReturn, true, dataState!!)
                } else if (toReturn is ZCReport &&
                    (fetchType == FETCH_TYPE_CACHE || fetchType == FETCH_TYPE_OFFLINE)
                ) {
                    // With parsing skipped, only ZCReport results loaded from cache or offline
                    // storage still get their stored records read. A network fetch with
                    // skipDataParsing returns metadata only.
                    ReportDataParser.parseAndSetDataForOffline(responseJsonObject, toReturn)
                }
            }
            return toReturn
        } catch (jsonException: JSONException) {
            Log.e("JSONException", jsonException.message ?: "")
            return null
        }
    }

    /**
     * Reads the meta object into a new report, then the top-level calendar, layouts and
     * component-property keys. Server errors become ZCExceptions that carry the response
     * description. A JSONException anywhere is logged, and the report built so far is returned; it
     * is null if the failure came before the report object was created.
     */
    private fun parseReportMeta(
        responseJsonObject: JSONObject,
        zcApp: ZCApplication,
        zcComp: ZCComponent,
        zcHtmlTag: ZCHtmlTag?,
        dataState: DataState?
    ): ZCBaseReport? {
        var metaResonseObj: JSONObject? = null
        var zcReport: ZCBaseReport? = null
        try {
            // This paper size reaches the report only when pdf_config is present, and then
            // pdf_config's own page_size replaces it. Otherwise the setter is never called.
            var defaultExportPaperSize: String = ExportConfig.PAPER_SIZES[4]
            // Collects parsed columns in meta order. The list is handed to the report in one
            // addColumns call after the column loop.
            var columns: MutableList<ZCColumn> = ArrayList()
            var componentType: ZCComponentType = ZCComponentType.UNKNOWN
            // An empty object yields null without any error, unlike a non-empty response that
            // lacks meta, which throws further down.
            if (responseJsonObject.length() == 0) {
                return null
            }
            if (responseJsonObject.has("meta")) {
                metaResonseObj = responseJsonObject.optJSONObject("meta")
            }
            // Without view_type the type stays UNKNOWN, which later selects ZCListReport unless
            // the related-datablock state applies.
            if (metaResonseObj != null && metaResonseObj.has("view_type")) {
                componentType =
                    ZCComponentType.getComponentType(
                        2, metaResonseObj.getInt("view_type")
                    )
            }

            // Pivot views get their report object here and skip the meta parsing branch, because
            // that branch runs only while zcReport is still null.
            if (componentType == ZCComponentType.PIVOT_CHART || componentType == ZCComponentType.PIVOT_TABLE) {
                zcReport = ZCPivotReport(
                    zcApp, componentType, zcComp.componentName, zcComp.getComponentLinkName(), -1
                )
            }
            // Any of these keys marks the response as an error. If error_detail is the only one
            // present, the description stays empty while the error code is still read.
            val hasErrorDescription = responseJsonObject.has("Description") ||
                    responseJsonObject.has("message") ||
                    responseJsonObject.has("description") || responseJsonObject.has("error_detail")
            var description = ""
            var errorCode: Int? = null
            if (hasErrorDescription) {
                description = if (responseJsonObject.has("Description")) {
                    responseJsonObject.getString("Description")
                } else if (responseJsonObject.has("message")) {
                    responseJsonObject.getString("message")
                } else if (responseJsonObject.has("description")) {
                    responseJsonObject.getString("description")
                } else {
                    ""
                }
                // Both code keys are read with getInt, so a non-numeric value raises
                // JSONException. The outer catch then returns the report built so far, which is
                // null unless a pivot report was created.
                if (responseJsonObject.has("Error Code")) {
                    errorCode = responseJsonObject.getInt("Error Code")
                } else if (responseJsonObject.has("code")) {
                    errorCode = responseJsonObject.getInt("code")
                }
            }

            // Meta is parsed only for non-pivot responses whose error code is not 3300. A 3300
            // code with meta present falls to the error branch and is rethrown with that code.
            if (metaResonseObj != null && zcReport == null && errorCode != 3300) {
                val filterLinkListJsonArray: JSONArray
                // Set to 1 only after pdf_config has been read, so the three export defaults are
                // applied to the report only in that case.
                var isPdfConfigInMeta = 0
                // A meta without linkname is an error, because the report is constructed with this
                // link name and every later section works on that report.
                if (!metaResonseObj.has("linkname")) {
                    throw ZCException(
                        ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                        2,
                        "View link name is null"
                    )
                } else {
                    val formLinkName = metaResonseObj.getString("linkname")
                    val formDisplayName =
                        if (metaResonseObj.has("displayname")) metaResonseObj.getString("displayname") else ""
                    // Date pattern used when the server sends no dateformat; the time zone and the
                    // 24-hour flag default to empty and false.
                    val dateFormat = if (metaResonseObj.has("dateformat")) metaResonseObj.getString("dateformat") else "dd-MMM-yyyy"
                    val timeZone =
                        if (metaResonseObj.has("timezone")) metaResonseObj.getString("timezone") else ""
                    val is24HourFormat =
                        if (metaResonseObj.has("is24hourformat")) metaResonseObj.getBoolean("is24hourformat") else false
                    // Stores -1 when totalrecords is absent; the group-count display flag defaults
                    // to false.
                    val totalNoOfRecords =
                        if (metaResonseObj.has("totalrecords")) metaResonseObj.getInt("totalrecords") else -1
                    val showRecordCount =
                        if (metaResonseObj.has("groupcountdisplay")) metaResonseObj.getBoolean("groupcountdisplay") else false
                    // Export defaults that are replaced only when pdf_config is present.
                    var pdfState = "portrait"
                    var defaultExportMargin: Double = -1.0
                    // All three pdf_config keys are read with getString, so a pdf_config missing
                    // any of them raises JSONException before the report exists, and the call
                    // returns null. A margin such as abc that does not parse becomes -1.0, and any
                    // orientation other than landscape is stored as portrait.
                    if (metaResonseObj.has("pdf_config")) {
                        val pdfConfigJson = metaResonseObj.getJSONObject("pdf_config")
                        val margin = pdfConfigJson.getString("margin")
                        defaultExportMargin = margin.toDoubleOrNull() ?: -1.0
                        pdfState = if (pdfConfigJson.getString("orientation") == "landscape") "landscape" else "portrait"
                        defaultExportPaperSize = pdfConfigJson.getString("page_size")
                        isPdfConfigInMeta = 1
                    }
                    val isCustomRecordSummary =
                        if (metaResonseObj.has("customrecordsummary")) metaResonseObj.getBoolean("customrecordsummary") else false
                    val printTemplate =
                        if (metaResonseObj.has("printTemplate")) metaResonseObj.getBoolean("printTemplate") else false
                    val isIntegrationForm =
                        if (metaResonseObj.has("isintegrationform")) metaResonseObj.getBoolean(
                            "isintegrationform"
                        ) else false
                    val kanbanGroupFieldLinkName =
                        if (metaResonseObj.has("kanbanGroupField")) metaResonseObj.getString(
                            "kanbanGroupField"
                        ) else ""
                    val isKanbanGroupCountEnabled =
                        if (metaResonseObj.has("isKanbanGroupCountEnabled")) metaResonseObj.getBoolean(
                            "isKanbanGroupCountEnabled"
                        ) else false

                    val isAggregateSummaryEnable =
                        if (metaResonseObj.has("isAggregateSummaryEnabled")) metaResonseObj.getBoolean("isAggregateSummaryEnabled") else false
                    // The related-datablock state overrides the view type: even a calendar or
                    // kanban meta yields a ZCRelatedReport in that case.
                    zcReport = if (dataState is RelatedDatablockViewDataState) {
                        ZCRelatedReport(zcApp, componentType, formDisplayName, formLinkName)
                    } else {

                        when (componentType) {
                            ZCComponentType.CALENDAR, ZCComponentType.TIMELINE -> {
                                ZCCalendarReport(zcApp, componentType, formDisplayName, formLinkName)
                            }

                            ZCComponentType.KANBAN -> {
                                ZCKanbanReport(zcApp, componentType, formDisplayName, formLinkName)
                            }

                            ZCComponentType.MAP -> {
                                ZCMapReport(zcApp, componentType, formDisplayName, formLinkName)
                            }

                            else -> {
                                ZCListReport(zcApp, componentType, formDisplayName, formLinkName)
                            }
                        }
                    }

                    val cachedDataExist: Boolean
                    zcReport.zcHtmlTag = zcHtmlTag
                    zcReport.shouldStoredInOffline = zcComp.shouldStoredInOffline
                    zcReport.isStoredInOffline = zcComp.isStoredInOffline
                    // These base settings are copied to every report class before any optional
                    // section is read. A JSON error in a later section therefore still returns a
                    // report that carries them.
                    zcReport.setDateFormat(dateFormat)
                    zcReport.setTimeZone(timeZone)
                    zcReport.set24HourFormat(is24HourFormat)
                    zcReport.setTotalNoOfRecords(totalNoOfRecords)
                    zcReport.setShowRecordCount(showRecordCount)
                    zcReport.setCustomRecordSummary(isCustomRecordSummary)
                    zcReport.setPrintTemplate(printTemplate)
                    zcReport.setIntegrationForm(isIntegrationForm)
                    // Kanban grouping settings are applied only to ZCKanbanReport; other report
                    // classes never receive the parsed values.
                    if (zcReport is ZCKanbanReport) {
                        zcReport.kanbanGroupFieldLinkName = kanbanGroupFieldLinkName
                        zcReport.isKanbanColumnRecordCountEnabled = isKanbanGroupCountEnabled
                    }
                    zcReport.setAggregateSummaryEnabled(isAggregateSummaryEnable)
                    if (isPdfConfigInMeta == 1) {
                        zcReport.setDefaultExportMargin(defaultExportMargin)
                        zcReport.setDefaultExportOrientation(pdfState)
                        zcReport.setDefaultExportPaperSize(defaultExportPaperSize)
                    }
                    // The records database helper may be absent, and then only the component's own
                    // isStoredInOffline value counts. Table names join the app link name, the
                    // owner and the report link name: app inventory, owner owner1 and report
                    // orders give zc_inventory_owner1_orders. An existing table can only switch
                    // the offline flag on, never off.
                    val recordDBHelper: ZCRecordsDBHelper? = ZOHOCreator.getRecordDBHelper()
                    if (recordDBHelper != null) {
                        cachedDataExist =
                            recordDBHelper.isTableAvailable(
                                "zc_" + zcApp.appLinkName
                                        + "_" + zcApp.appOwner
                                        + "_" + zcReport.componentLinkName
                            )
                        if (cachedDataExist) {
                            zcReport.isStoredInOffline = true
                        }
                    }
                    // A missing enable_notification means false. The value is also written back
                    // into the caller's zcComp, so the component and the report agree after
                    // parsing.
                    zcReport.isNotificationEnabled = metaResonseObj.optBoolean("enable_notification", false)
                    zcComp.isNotificationEnabled = zcReport.isNotificationEnabled
                    if (metaResonseObj.has("configuration")) {
                        val configJson = metaResonseObj.getJSONObject("configuration")
                        // Map settings are read only for MAP views. Units, radius, latitude and
                        // longitude fall back to the report's current values when their keys are
                        // missing, while is_custom_location falls back to false.
                        if (componentType == ZCComponentType.MAP) {
                            zcReport.isCustomLocation = configJson.optBoolean("is_custom_location", false)
                            zcReport.distanceUnit = configJson.optInt("units", zcReport.distanceUnit)
                            zcReport.mapRadius = configJson.optString("radius", zcReport.mapRadius)
                            zcReport.latitude = configJson.optDouble("latitude", zcReport.latitude)
                            zcReport.longitude = configJson.optDouble("longitude", zcReport.longitude)
                        }
                    }
                    // A baseform object must carry linkname, or parsing stops with a ZCException.
                    // The display name and the add and edit record titles are optional and are
                    // left unset when absent.
                    if (metaResonseObj.has("baseform")) {
                        val baseFormJsonObject = metaResonseObj.getJSONObject("baseform")
                        if (baseFormJsonObject.has("linkname")) {
                            zcReport.setBaseFormLinkName(baseFormJsonObject.getString("linkname"))
                        } else {
                            throw ZCException(
                                ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                                2,
                                "Baseform Link Name is null in View"
                            )
                        }

                        if (baseFormJsonObject.has("displayname")) {
                            zcReport.setBaseFormDisplayName(baseFormJsonObject.getString("displayname"))
                        }

                        if (baseFormJsonObject.has("add_record_title")) {
                            zcReport.setBaseFormAddRecordTitle(baseFormJsonObject.getString("add_record_title"))
                        }

                        if (baseFormJsonObject.has("edit_record_title")) {
                            zcReport.setBaseFormEditRecordTitle(baseFormJsonObject.getString("edit_record_title"))
                        }
                    }

                    // Autofilters become ZCFilter objects that hold their selectable values. The
                    // applied-filter section further down matches against these values, so this
                    // block has to run first.
                    if (metaResonseObj.has("autofilters")) {
                        val lookUpFilters: MutableList<ZCFilter> = mutableListOf()
                        filterLinkListJsonArray = metaResonseObj.getJSONArray("autofilters")
                        val filterListLen = filterLinkListJsonArray.length()
                        var hasLookupFilterField = false
                        for (i in 0 until filterListLen) {
                            val valuesList: MutableList<ZCFilterValue> = mutableListOf()
                            val filterObj = filterLinkListJsonArray.getJSONObject(i)
                            val filterName =
                                if (filterObj.has("labelname")) filterObj.getString("labelname") else ""
                            val displayName =
                                if (filterObj.has("displayname")) filterObj.getString("displayname") else ""
                            val isLookUpField =
                                if (filterObj.has("islookupfield")) filterObj.getBoolean(
                                    "islookupfield"
                                ) else false
                            if (isLookUpField) {
                                hasLookupFilterField = true
                            }
                            // Values come either as plain strings, used as both id and value, or
                            // as objects whose HTML-encoded value is decoded: {"id":"7","value":"A
                            // &amp; B"} gives id 7 and value A & B. Any other element type, and an
                            // object missing a key, leaves the corresponding id or value empty.
                            if (filterObj.has("values")) {
                                val filterValueslist = filterObj.getJSONArray("values")
                                val size = filterValueslist.length()
                                for (j in 0 until size) {
                                    val `object` = filterValueslist[j]
                                    var id = ""
                                    var value = ""
                                    if (`object` is String) {
                                        id = `object`
                                        value = `object`
                                    } else if (`object` is JSONObject) {
                                        if (`object`.has("id")) {
                                            id = `object`.getString("id")
                                        }
                                        if (`object`.has("value")) {
                                            value = Html.fromHtml(`object`.getString("value")).toString()
                                        }
                                    }
                                    val selectedFilterValue = ZCFilterValue(id, value)
                                    valuesList.add(selectedFilterValue)
                                }
                            }
                            val selectedFilter =
                                ZCFilter(filterName, displayName, isLookUpField)
                            selectedFilter.addValues(valuesList)
                            lookUpFilters.add(selectedFilter)
                        }
                        // Set once after the loop: true if at least one filter had islookupfield
                        // set to true.
                        zcReport.setHasLookupFilterField(hasLookupFilterField)
                        zcReport.addFilters(lookUpFilters)
                    }

                    if (metaResonseObj.has("customfilters")) {
                        // Custom filters are read only when the HTML tag permits the custom filter
                        // action; otherwise the array is ignored and the report gets none.
                        if (ZCReport.canAddZCAction(zcReport.zcHtmlTag, ZCActionType.CUSTOM_FILTER)) {
                            val customFilters: MutableList<ZCCustomFilter> = mutableListOf()
                            val customFilterListJsonArray = metaResonseObj.getJSONArray(
                                "customfilters"
                            )
                            val customFilterListLen = customFilterListJsonArray.length()
                            for (i in 0 until customFilterListLen) {
                                val customFilterObj = customFilterListJsonArray.getJSONObject(i)
                                var filterID = -1L
                                val name: String
                                // criteriaid is mandatory, but a value that is not a whole number,
                                // such as 12a, is only logged and the filter keeps the id -1.
                                if (customFilterObj.has("criteriaid")) {
                                    val filterIDStr = customFilterObj.getString("criteriaid")
                                    try {
                                        filterID = filterIDStr.toLong()
                                    } catch (e: Exception) {
                                        Log.e("Exception", e.message ?: "")
                                    }
                                } else {
                                    throw ZCException(
                                        ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                                        5,
                                        "View - Custom Filter ID is null"
                                    )
                                }

                                if (customFilterObj.has("criterianame")) {
                                    name = customFilterObj.getString("criterianame")
                                } else {
                                    name = ""
                                }

                                customFilters.add(ZCCustomFilter(name, filterID))
                            }
                            zcReport.addCustomFilters(customFilters)
                        }
                    }

                    // Each permission takes whatever JSONParserKt.getBooleanFromJsonObject makes
                    // of its value, and absent keys deny the operation. Print permission is not
                    // sent separately; it copies the export permission, which isPermissionAllowed
                    // later checks for PRINT actions.
                    if (metaResonseObj.has("permissions")) {
                        val permissionsJsonObject = metaResonseObj.getJSONObject("permissions")
                        val isAddAllowed = if (permissionsJsonObject.has("add")) JSONParserKt.getBooleanFromJsonObject(permissionsJsonObject.get("add")) else false
                        val isEditAllowed = if (permissionsJsonObject.has("edit")) JSONParserKt.getBooleanFromJsonObject(permissionsJsonObject.get("edit")) else false
                        val isBulkEditAllowed = if (permissionsJsonObject.has("bulkedit")) JSONParserKt.getBooleanFromJsonObject(permissionsJsonObject.get("bulkedit")) else false
                        val isDuplicateAllowed = if (permissionsJsonObject.has("duplicate")) JSONParserKt.getBooleanFromJsonObject(permissionsJsonObject.get("duplicate")) else false
                        val isDeleteAllowed = if (permissionsJsonObject.has("delete")) JSONParserKt.getBooleanFromJsonObject(permissionsJsonObject.get("delete")) else false
                        val isExportAllowed = if (permissionsJsonObject.has("export")) JSONParserKt.getBooleanFromJsonObject(permissionsJsonObject.get("export")) else false
                        zcReport.isAddAllowed = isAddAllowed
                        zcReport.isEditAllowed = isEditAllowed
                        zcReport.isDeleteAllowed = isDeleteAllowed
                        zcReport.isDuplicateAllowed = isDuplicateAllowed
                        zcReport.isBulkEditAllowed = isBulkEditAllowed
                        zcReport.isExportAllowed = isExportAllowed
                        zcReport.isPrintAllowed = isExportAllowed
                    }

                    if (metaResonseObj.has("customactions")) {
                        val customActionsJsonArray = metaResonseObj.getJSONArray(
                            "customactions"
                        )
                        // These flags and the display name keep their last value for actions that omit the key
                        var isHeaderAction: Boolean
                        var isMenuAction: Boolean
                        var isCriteriaSet: Boolean
                        var isEachRecordAction: Boolean
                        var criteriaId: Long
                        var actionName = "custom action"
                        var singleRecordConfirmMessage: String
                        var singleRecordPositiveButtonLabel: String
                        var singleRecordNegativeButtonLabel: String
                        var bulkRecordConfirmMessage: String
                        var bulkRecordPositiveButtonLabel: String
                        var bulkRecordNegativeButtonLabel: String
                        isHeaderAction = false
                        isMenuAction = false
                        isCriteriaSet = false
                        isEachRecordAction = false
                        // One action can sit in several lists. Every action goes into
                        // customActions, menu and per-record actions also go into
                        // recordCustomActions, and report-header actions also go into
                        // headerCustomActions.
                        val customActions: MutableList<ZCAction> = ArrayList()
                        val headerCustomActions: MutableList<ZCAction> = ArrayList()
                        val recordCustomActions: MutableList<ZCAction> = ArrayList()

                        var actionLinkName: String
                        var zcAction: ZCAction

                        val customActionJsonArrayLen = customActionsJsonArray.length()
                        for (i in 0 until customActionJsonArrayLen) {
                            val jsonObject = customActionsJsonArray.getJSONObject(i)
                            // functionid is required for every custom action. It is read through
                            // getLongFromJsonObject and becomes both the id string and the numeric
                            // id of the ZCAction: 4512 gives 4512 as text and as a number.
                            if (jsonObject.has("functionid")) {
                                criteriaId = JSONParserKt.getLongFromJsonObject(jsonObject.get("functionid"))
                            } else {
                                throw ZCException(
                                    ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                                    5,
                                    "Action ID is null in view for actions"
                                )
                            }

                            actionLinkName = if (jsonObject.has("workflowlinkname")) {
                                jsonObject.getString("workflowlinkname")
                            } else {
                                ""
                            }

                            if (jsonObject.has("displayname")) {
                                actionName = jsonObject.getString("displayname")
                            }

                            if (jsonObject.has("ismenuaction")) {
                                isMenuAction = jsonObject.getBoolean("ismenuaction")
                            }

                            if (jsonObject.has("isreportheader")) {
                                isHeaderAction = jsonObject.getBoolean("isreportheader")
                            }

                            if (jsonObject.has("iscriteria")) {
                                isCriteriaSet = jsonObject.getBoolean("iscriteria")
                            }

                            if (jsonObject.has("successmessage")) {
                                jsonObject.getString("successmessage")
                            }

                            if (jsonObject.has("iseachrecord")) {
                                isEachRecordAction = jsonObject.getBoolean("iseachrecord")
                            }
                            // Unlike the flags, confirmation texts and button labels are reset for
                            // every action, so one action's dialog text never carries over to the
                            // next.
                            singleRecordConfirmMessage = ""
                            singleRecordPositiveButtonLabel = ""
                            singleRecordNegativeButtonLabel = ""
                            if (jsonObject.has("singlerecordconfirmmessage")) {
                                // The confirmation object, its buttons and its message are cast to
                                // JSONObject. A value of another kind raises ClassCastException,
                                // which the JSONException handler does not catch.
                                val singleRecordConfirmMsgJsonObj = jsonObject.get("singlerecordconfirmmessage") as JSONObject
                                if (singleRecordConfirmMsgJsonObj.has("buttons")) {
                                    val buttons = singleRecordConfirmMsgJsonObj.getJSONArray("buttons")
                                    val buttonsLen = buttons.length()
                                    for (j in 0 until buttonsLen) {
                                        val btnObj = buttons.get(j) as JSONObject
                                        if (btnObj.has("type")) {
                                            // Button type 1 supplies the positive label and type 2
                                            // the negative one. Other types are ignored, and a
                                            // later button of the same type overwrites an earlier
                                            // label.
                                            if (btnObj.getInt("type") == 1) {
                                                singleRecordPositiveButtonLabel = btnObj.getString(
                                                    "label"
                                                )
                                            } else if (btnObj.getInt("type") == 2) {
                                                singleRecordNegativeButtonLabel = btnObj.getString(
                                                    "label"
                                                )
                                            }
                                        }
                                    }
                                }
                                if (singleRecordConfirmMsgJsonObj.has("message")) {
                                    val msgObj = singleRecordConfirmMsgJsonObj.get("message") as JSONObject
                                    if (msgObj.has("content")) {
                                        singleRecordConfirmMessage = msgObj.getString("content")
                                    }
                                }
                            }
                            // The bulk confirmation is parsed the same way as the single-record
                            // one, with its own values reset to empty for each action.
                            bulkRecordConfirmMessage = ""
                            bulkRecordPositiveButtonLabel = ""
                            bulkRecordNegativeButtonLabel = ""
                            if (jsonObject.has("bulkrecordconfirmmessage")) {
                                val bulkRecordConfirmMsgJsonObj = jsonObject.get("bulkrecordconfirmmessage") as JSONObject
                                if (bulkRecordConfirmMsgJsonObj.has("buttons")) {
                                    val buttons = bulkRecordConfirmMsgJsonObj.getJSONArray("buttons")
                                    val buttonsLen = buttons.length()
                                    for (k in 0 until buttonsLen) {
                                        val btnObj = buttons.get(k) as JSONObject
                                        if (btnObj.has("type")) {
                                            if (btnObj.getInt("type") == 1) {
                                                bulkRecordPositiveButtonLabel = btnObj.getString(
                                                    "label"
                                                )
                                            } else if (btnObj.getInt("type") == 2) {
                                                bulkRecordNegativeButtonLabel = btnObj.getString(
                                                    "label"
                                                )
                                            }
                                        }
                                    }
                                }
                                if (bulkRecordConfirmMsgJsonObj.has("message")) {
                                    val msgObj = bulkRecordConfirmMsgJsonObj.get("message") as JSONObject
                                    if (msgObj.has("content")) {
                                        bulkRecordConfirmMessage = msgObj.getString("content")
                                    }
                                }
                            }
                            zcAction = ZCAction(
                                ZCActionType.CUSTOM_ACTION, actionName,
                                criteriaId.toString(), criteriaId
                            )
                            zcAction.isCriteriaSet = isCriteriaSet
                            zcAction.workflowLinkName = actionLinkName
                            zcAction.singleRecordConfirmMessage = singleRecordConfirmMessage
                            zcAction.singleRecordPositiveButtonLabel = singleRecordPositiveButtonLabel
                            zcAction.singleRecordNegativeButtonLabel = singleRecordNegativeButtonLabel
                            zcAction.bulkRecordConfirmMessage = bulkRecordConfirmMessage
                            zcAction.bulkRecordPositiveButtonLabel = bulkRecordPositiveButtonLabel
                            zcAction.bulkRecordNegativeButtonLabel = bulkRecordNegativeButtonLabel
                            customActions.add(zcAction)
                            if (isEachRecordAction || isMenuAction) {
                                recordCustomActions.add(zcAction)
                            }
                            if (isHeaderAction) {
                                headerCustomActions.add(zcAction)
                            }
                        }
                        zcReport.addCustomActions(customActions)
                        zcReport.addHeaderCustomActions(headerCustomActions)
                        zcReport.addRecordCustomActions(recordCustomActions)
                    }

                    // The restriction is stored only when max_limit is present and not -1.
                    // Applicable export types sent without a limit are dropped.
                    if (metaResonseObj.has("export_limit_config")) {
                        val exportLimitConfigJson = metaResonseObj.getJSONObject(
                            "export_limit_config"
                        )
                        val listOfApplicableExportTypes = mutableListOf<String>()
                        if (exportLimitConfigJson.has("applicable_export_types")) {
                            val applicableExportTypesJsonArray =
                                exportLimitConfigJson.getJSONArray(
                                    "applicable_export_types"
                                )
                            val applicableExportTypesJsonArrayLen =
                                applicableExportTypesJsonArray.length()
                            for (i in 0 until applicableExportTypesJsonArrayLen) {
                                listOfApplicableExportTypes.add(applicableExportTypesJsonArray.getString(i))
                            }
                        }
                        val maxLimit =
                            if (exportLimitConfigJson.has("max_limit")) exportLimitConfigJson.getInt(
                                "max_limit"
                            ) else -1
                        if (maxLimit != -1) {
                            zcReport.setExportRestrictionConfig(
                                ZCReport.ExportRestrictionConfig(
                                    listOfApplicableExportTypes,
                                    maxLimit
                                )
                            )
                        }
                    }

                    // Each column entry must have labelname and type, otherwise a ZCException ends
                    // parsing; every other key has a default.
                    if (metaResonseObj.has("columns")) {
                        val selectedColOrderJsonArray = metaResonseObj.getJSONArray("columns")
                        val selectedColOrderJsonArrayLen = selectedColOrderJsonArray.length()
                        for (i in 0 until selectedColOrderJsonArrayLen) {
                            val selectedColObj = selectedColOrderJsonArray.getJSONObject(i)
                            val isHidden = if (selectedColObj.has("ishidden")) JSONParserKt.getBooleanFromJsonObject(selectedColObj.get("ishidden")) else false
                            val colDisplayName = if (selectedColObj.has("displayname")) selectedColObj.getString("displayname") else ""

                            if (!selectedColObj.has("labelname")) {
                                throw ZCException(
                                    ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                                    5,
                                    "View - Field name is null"
                                )
                            }
                            val linkedFieldName = selectedColObj.getString("labelname")

                            if (selectedColObj.has("sequencenumber")) {
                                selectedColObj.getInt("sequencenumber")
                            }
                            // The labels shown for decision box values fall back to the literal
                            // words true and false.
                            val columnNameForDecisionBoxTrue = if (selectedColObj.has("true")) {
                                selectedColObj.getString("true")
                            } else {
                                "true"
                            }
                            val columnNameForDecisionBoxFalse = if (selectedColObj.has("false")) {
                                selectedColObj.getString("false")
                            } else {
                                "false"
                            }
                            // Link names of the linked report and of its application. The app name
                            // is replaced by the current app when islinked comes without
                            // parentapplinkname.
                            val lookupReportLinkName = if (selectedColObj.has("linkedview")) {
                                selectedColObj.getString("linkedview")
                            } else {
                                ""
                            }
                            var lookupAppLinkName = if (selectedColObj.has("parentapplinkname")) {
                                selectedColObj.getString("parentapplinkname")
                            } else {
                                ""
                            }
                            // The numeric subviewcompid is turned into a string so that its
                            // absence can be tested with isNotEmpty; it is converted back to a
                            // Long near the end of the loop.
                            val baseViewCompId = if (selectedColObj.has("subviewcompid")) {
                                StringBuilder().append(selectedColObj.getLong("subviewcompid")).toString()
                            } else {
                                ""
                            }
                            val searchFieldType = if (selectedColObj.has("searchfieldtype")) {
                                ZCFieldType.getFieldType(selectedColObj.getString("searchfieldtype"))
                            } else {
                                null
                            }
                            var isLookup = false
                            var isLinked = false
                            var isLinkFrom = false
                            // islinked means two things. Without parentapplinkname it marks a
                            // linked subform whose app is the current one, which must have a link
                            // name. With parentapplinkname it marks a lookup and sets both
                            // isLookup and isLinked. For example, islinked true with linkedview
                            // orders_report and no parent app gives isLinkFrom true and the
                            // current app's link name.
                            if (selectedColObj.has("islinked")) {
                                if (!selectedColObj.has("parentapplinkname")) {
                                    isLinkFrom = selectedColObj.getBoolean("islinked")
                                    lookupAppLinkName = zcApp.appLinkName!!
                                } else {
                                    isLookup = selectedColObj.getBoolean("islinked")
                                    isLinked = isLookup
                                }
                            }
                            val isSubForm = if (selectedColObj.has("isinlinesubform")) selectedColObj.getBoolean(
                                "isinlinesubform"
                            ) else false
                            val choiceDelimiter = if (selectedColObj.has("choicedelimiter")) {
                                selectedColObj.getString("choicedelimiter")
                            } else {
                                ", "
                            }
                            val showDecryptedValueOnClick: Boolean
                            val isEncryptedField: Boolean
                            // The mere presence of toggleencryptedfield marks the column as
                            // encrypted. Its value only decides whether a tap shows the decrypted
                            // text, so false still means encrypted.
                            if (selectedColObj.has("toggleencryptedfield")) {
                                showDecryptedValueOnClick = selectedColObj.getBoolean("toggleencryptedfield")
                                isEncryptedField = true
                            } else {
                                showDecryptedValueOnClick = false
                                isEncryptedField = false
                            }
                            val isMasked = if (selectedColObj.has("is_masked")) selectedColObj.getBoolean("is_masked") else false
                            // Media stays downloadable unless the server sends isdownloadable as
                            // false.
                            val isDownloadable = if (selectedColObj.has("isdownloadable")) selectedColObj.getBoolean("isdownloadable") else true

                            val numberFormat = if (selectedColObj.has("numberformat")) selectedColObj.getInt(
                                "numberformat"
                            ) else 0
                            var displayFormat = "SHOW_AS_TEXT"

                            if (selectedColObj.has("displayformat")) {
                                displayFormat = selectedColObj.getString("displayformat")
                            }
                            var linkToMap = false
                            var displayFormatOld = 0

                            // displayFormatOld records whether linktomap was sent. If it was, its
                            // value is used below; if not, the column is linked to the map anyway.
                            if (selectedColObj.has("linktomap")) {
                                linkToMap = selectedColObj.getBoolean("linktomap")
                                displayFormatOld = 1
                            }

                            // The time pattern changes only when isshowsecondsenabled is present.
                            // Then 24-hour without seconds gives HH:mm, 12-hour without seconds
                            // gives hh:mm a, 12-hour with seconds gives hh:mm:ss a, and 24-hour
                            // with seconds keeps HH:mm:ss. Without the key the pattern stays
                            // HH:mm:ss even for a 12-hour report.
                            var showSeconds = true
                            var timeFormat = "HH:mm:ss"
                            if (selectedColObj.has("isshowsecondsenabled")) {
                                showSeconds = selectedColObj.getBoolean("isshowsecondsenabled")
                                if (is24HourFormat && !showSeconds) {
                                    timeFormat = "HH:mm"
                                } else if (!is24HourFormat && !showSeconds) {
                                    timeFormat = "hh:mm a"
                                } else if (!is24HourFormat && showSeconds) {
                                    timeFormat = "hh:mm:ss a"
                                }
                            }

                            var subColumnsList: MutableList<ZCColumn>? = null
                            // Subfields, such as the name and address parts mapped below, become
                            // SUB_FIELD columns. The list is created only for a non-empty array,
                            // so an empty array leaves subColumns null.
                            if (selectedColObj.has("subfields")) {
                                val subFieldsJsonArrayForCoordinateField = selectedColObj.getJSONArray(
                                    "subfields"
                                )
                                subColumnsList = if (subFieldsJsonArrayForCoordinateField.length() > 0) {
                                    ArrayList(
                                        subFieldsJsonArrayForCoordinateField.length()
                                    )
                                } else {
                                    null
                                }
                                val subFieldsJsonArrayForCoordinateFieldLen =
                                    subFieldsJsonArrayForCoordinateField.length()
                                for (j in 0 until subFieldsJsonArrayForCoordinateFieldLen) {
                                    var subFieldType: ZCSubField.ZCSubFieldType = ZCSubField.ZCSubFieldType.UNKNOWN
                                    try {
                                        val subFieldObj = subFieldsJsonArrayForCoordinateField.getJSONObject(j)

                                        val subColumnLinkName = if (subFieldObj.has("labelname")) subFieldObj.getString("labelname") else null

                                        val subColumnDisplayName = if (subFieldObj.has("displayname")) subFieldObj.getString("displayname") else null

                                        // columnname takes precedence over coordinatetype. When
                                        // columnname is present its mapping replaces the type, and
                                        // an unmapped name such as middle yields UNKNOWN even if
                                        // coordinatetype chose something else.
                                        if (subFieldObj.has("coordinatetype")) {
                                            subFieldType = ZCSubField.ZCSubFieldType.getSubFieldType(subFieldObj.getString("coordinatetype"))
                                        }
                                        val columnName = if (subFieldObj.has("columnname")) subFieldObj.getString("columnname") else null
                                        if (columnName != null) {
                                            subFieldType = when (columnName) {
                                                "postal_code" -> ZCSubField.ZCSubFieldType.POSTAL_CODE
                                                "latitude" -> ZCSubField.ZCSubFieldType.LATITUDE
                                                "prefix" -> ZCSubField.ZCSubFieldType.PREFIX
                                                "district_city" -> ZCSubField.ZCSubFieldType.DISTRICT_CITY
                                                "suffix" -> ZCSubField.ZCSubFieldType.SUFFIX
                                                "first_name" -> ZCSubField.ZCSubFieldType.FIRST_NAME
                                                "longitude" -> ZCSubField.ZCSubFieldType.LONGITUDE
                                                "address_line_1" -> ZCSubField.ZCSubFieldType.ADDRESS_LINE_1
                                                "address_line_2" -> ZCSubField.ZCSubFieldType.ADDRESS_LINE_2
                                                "state_province" -> ZCSubField.ZCSubFieldType.STATE_PROVINCE
                                                "country" -> ZCSubField.ZCSubFieldType.COUNTRY
                                                "last_name" -> ZCSubField.ZCSubFieldType.LAST_NAME
                                                else -> ZCSubField.ZCSubFieldType.UNKNOWN
                                            }
                                        }
                                        // labelname and displayname are force-unwrapped, so a
                                        // subfield missing either one throws NullPointerException,
                                        // which the JSONException handler here does not catch.
                                        val subColumn = ZCColumn(subColumnLinkName!!, ZCFieldType.SUB_FIELD, subColumnDisplayName!!)
                                        subColumn.subFieldType = subFieldType
                                        subColumnsList!!.add(subColumn)
                                    } catch (e: JSONException) {
                                        // A malformed sub field is skipped
                                    }
                                }
                            }

                            // Subform columns replace any subfield list when this array is
                            // non-empty; an empty array leaves the earlier list untouched. Unlike
                            // subfields, a malformed entry or one without type stops parsing with
                            // a ZCException.
                            if (selectedColObj.has("columns")) {
                                val subColumnsJsonArray = selectedColObj.getJSONArray(
                                    "columns"
                                )
                                if (subColumnsJsonArray.length() > 0) {
                                    subColumnsList = ArrayList(subColumnsJsonArray.length())
                                }
                                val subColumnsJsonArrayLen = subColumnsJsonArray.length()
                                for (j in 0 until subColumnsJsonArrayLen) {
                                    try {
                                        val subColumnObj = subColumnsJsonArray.getJSONObject(j)

                                        val subColumnLinkName = if (subColumnObj.has("labelname")) subColumnObj.getString("labelname") else ""

                                        val subColumnDisplayName = if (subColumnObj.has("displayname")) subColumnObj.getString("displayname") else ""

                                        if (!subColumnObj.has("type")) {
                                            throw ZCException(
                                                ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                                                5,
                                                "View - SubColumn type is null"
                                            )
                                        }
                                        val subColumnFieldType = ZCFieldType.getFieldType(subColumnObj.getString("type"))
                                        val subColumn = ZCColumn(subColumnLinkName, subColumnFieldType, subColumnDisplayName)
                                        subColumnsList!!.add(subColumn)
                                    } catch (e: JSONException) {
                                        throw ZCException(
                                            ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                                            5,
                                            "Error in parsing columns meta json object"
                                        )
                                    }
                                }
                            }

                            var fieldType: ZCFieldType
                            val columnType: String

                            // The column type is mandatory. Its string is kept in columnType
                            // because the SYSTEM_LOOKUP and subtype checks below compare against
                            // the raw text.
                            if (selectedColObj.has("type")) {
                                columnType = selectedColObj.getString("type")
                                fieldType = ZCFieldType.getFieldType(columnType)
                            } else {
                                throw ZCException(
                                    ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                                    5,
                                    "View - Field type is null"
                                )
                            }

                            // fieldselecttype matters only for SYSTEM_LOOKUP columns, whose field
                            // type is then derived from it; it is ignored for every other type.
                            if (selectedColObj.has("fieldselecttype")) {
                                val fieldSelectTypeInsideSystemLookup = selectedColObj.getInt("fieldselecttype")
                                if (columnType == "SYSTEM_LOOKUP") {
                                    fieldType = ZCFieldType.getFieldTypeForUsersFieldForReport(fieldSelectTypeInsideSystemLookup)
                                }
                            }
                            // A sub_type replaces the field type chosen above, including a
                            // SYSTEM_LOOKUP mapping, and it also decides the column subtype.
                            // Without it, the subtype comes from the main type string. Only the
                            // blueprint strings give a subtype: BLUEPRINT_STAGE gives
                            // BLUEPRINT_STAGE_FIELD, while TEXT gives null.
                            val tempSubtype: ZCColumnSubType?

                            if (!selectedColObj.has("sub_type")) {
                                tempSubtype = getColumnSubType(columnType)
                            } else {
                                val columnSubType = selectedColObj.optString("sub_type")
                                fieldType = ZCFieldType.getFieldType(columnSubType)
                                tempSubtype = getColumnSubType(columnSubType)
                            }
                            var columnCurrencySymbol: String? = null
                            // The currency symbol is checked against the final field type, so a
                            // column whose sub_type resolves to CURRENCY also reads
                            // currencysymbol.
                            if (fieldType == ZCFieldType.CURRENCY) {
                                if (selectedColObj.has("currencysymbol")) {
                                    columnCurrencySymbol = selectedColObj.getString("currencysymbol")
                                }
                            }
                            // Formula columns default to the html display type, with no expression
                            // data type, truncation off and no barcode type. They are shown in
                            // neither quick view nor detail view unless the flags say so.
                            var formulaDisplayType: String = "html"
                            if (selectedColObj.has("formuladisplaytype")) {
                                formulaDisplayType = selectedColObj.getString(
                                    "formuladisplaytype"
                                )
                            }
                            var formulaExpressionType: String? = null
                            if (selectedColObj.has("formula_expression_datatype")) {
                                formulaExpressionType = selectedColObj.getString(
                                    "formula_expression_datatype"
                                )
                            }
                            var isTruncationEnabled: Boolean = false
                            if (selectedColObj.has("is_truncation_enabled")) {
                                isTruncationEnabled = selectedColObj.getBoolean(
                                    "is_truncation_enabled"
                                )
                            }
                            var qrBarcodeType: Int? = null
                            if (selectedColObj.has("bar_code_type")) {
                                qrBarcodeType = selectedColObj.getInt("bar_code_type")
                            }
                            var inQuickView: Boolean = false
                            if (selectedColObj.has("in_quick_view")) {
                                inQuickView = selectedColObj.getBoolean("in_quick_view")
                            }
                            var inDetailView: Boolean = false
                            if (selectedColObj.has("in_detail_view")) {
                                inDetailView = selectedColObj.getBoolean("in_detail_view")
                            }
                            // The column is added to the list before its remaining properties are
                            // set. The list holds the same object, so the later assignments still
                            // apply.
                            val selectedCol = ZCColumn(linkedFieldName, fieldType, colDisplayName)
                            selectedCol.subType = tempSubtype
                            selectedCol.linkedFieldName = linkedFieldName
                            columns.add(selectedCol)
                            selectedCol.isLinkedSubform = isLinkFrom
                            selectedCol.isInlineSubform = isSubForm
                            selectedCol.subformAppLinkName = lookupAppLinkName
                            selectedCol.subformViewLinkName = lookupReportLinkName
                            selectedCol.currencySymbol = columnCurrencySymbol
                            selectedCol.isLinkedLookup = isLinked
                            selectedCol.isLookup = isLookup
                            selectedCol.isHiddenFromRecordListing = isHidden
                            selectedCol.trueDisplayValueofDecisionBox = columnNameForDecisionBoxTrue
                            selectedCol.falseDisplayValueofDecisionBox = columnNameForDecisionBoxFalse
                            selectedCol.choiceDelimiter = choiceDelimiter
                            selectedCol.isShowDecryptedValueOnClick = showDecryptedValueOnClick
                            selectedCol.isEncryptedField = isEncryptedField
                            selectedCol.isValueMasked = isMasked
                            selectedCol.choices = null
                            selectedCol.isMediaDownloadable = isDownloadable
                            selectedCol.displayFormat = displayFormat
                            selectedCol.numberFormat = numberFormat
                            selectedCol.searchFieldType = searchFieldType
                            selectedCol.isShowSeconds = showSeconds
                            selectedCol.timeFormat = timeFormat
                            if (displayFormatOld == 0) {
                                selectedCol.setLinkToMap(true)
                            } else {
                                selectedCol.setLinkToMap(linkToMap)
                            }
                            selectedCol.subColumns = subColumnsList
                            // A link name containing a dot, such as Customer.Email, marks the
                            // column as a related field.
                            selectedCol.isRelatedField = linkedFieldName.contains(".")
                            selectedCol.formulaDisplayType = formulaDisplayType
                            selectedCol.formulaExpressionType = formulaExpressionType
                            selectedCol.isTruncationEnabled = isTruncationEnabled
                            selectedCol.barCodeType = qrBarcodeType
                            selectedCol.isInQuickView = inQuickView
                            selectedCol.isInDetailView = inDetailView
                            // Every column records the link name of the report it was parsed from.
                            selectedCol.linkedBaseViewLinkName = formLinkName
                            var refAppObj: ZCApplication
                            // Linked lookups and linked subforms need a reference component. For
                            // another application, a new ZCApplication is made with the current
                            // owner and environment, and the app link name is used for both of its
                            // names. The current app is reused as is.
                            if (isLinked || isLinkFrom) {
                                if (lookupAppLinkName != zcApp.appLinkName) {
                                    refAppObj = ZCApplication(zcApp.appOwner, lookupAppLinkName, lookupAppLinkName, false, null)
                                    refAppObj.currentEnvironment = zcApp.currentEnvironment
                                } else {
                                    refAppObj = zcApp
                                }
                                val refFormComp = ZCComponent(refAppObj, ZCComponentType.REPORT, "", lookupReportLinkName)
                                selectedCol.refFormComponent = refFormComp
                            }
                            // Converts the stored subview component id back to a number; a column
                            // without subviewcompid keeps its default id.
                            if (baseViewCompId.isNotEmpty()) {
                                selectedCol.linkSubViewCompId = baseViewCompId.toLong()
                            }
                        }
                        // Columns become visible to getColumn only here, so every later section
                        // that looks columns up by name depends on this call having run.
                        zcReport.addColumns(columns)
                    }
                    if (metaResonseObj.has("conditionalFormatting")) {
                        val conditionalFormattingList = mutableListOf<ZCConditionalFormatting>()
                        val conditionalObj = metaResonseObj.getJSONArray(
                            "conditionalFormatting"
                        )
                        val conditionalObjLen = conditionalObj.length()
                        for (i in 0 until conditionalObjLen) {
                            // Each rule starts from fresh defaults: no font styling, the default
                            // text colour and background strings, and no map icon.
                            var isBold = false
                            var isItalic = false
                            var isUnderline = false
                            var isStrikeThough = false
                            var textColor = "#000000"
                            var cfTextColor = false
                            var backgroundColor = "#00000000"
                            var mapIconName: String? = null
                            var mapIconColor: String? = null
                            val formObj = conditionalObj.getJSONObject(i)
                            // A rule without formattype gets format type 1.
                            val formatType = if (formObj.has("formattype")) formObj.getInt("formattype") else 1
                            if (formObj.has("formattingoptions")) {
                                val jsonObject = formObj.getJSONObject(
                                    "formattingoptions"
                                )
                                if (jsonObject.has("font-weight")) {
                                    isBold = jsonObject.getString(
                                        "font-weight"
                                    )
                                        .contains("bold")
                                }
                                if (jsonObject.has("font-style")) {
                                    isItalic = jsonObject.getString(
                                        "font-style"
                                    )
                                        .contains("italic")
                                }
                                // text-decoration is checked twice so that one value can set both
                                // flags: underline line-through marks the rule as both underlined
                                // and struck through.
                                if (jsonObject.has("text-decoration")) {
                                    isUnderline = jsonObject.getString(
                                        "text-decoration"
                                    )
                                        .contains("underline")
                                }
                                if (jsonObject.has("text-decoration")) {
                                    isStrikeThough = jsonObject.getString(
                                        "text-decoration"
                                    )
                                        .contains("line-through")
                                }
                                // A rule's own text colour sets cfTextColor, but a map icon clears
                                // it again, because map-icon is read after color.
                                if (jsonObject.has("color")) {
                                    textColor = jsonObject.getString(
                                        "color"
                                    )
                                    cfTextColor = true
                                }
                                if (jsonObject.has("background-color")) {
                                    backgroundColor = jsonObject.getString(
                                        "background-color"
                                    )
                                }
                                if (jsonObject.has("map-icon")) {
                                    mapIconName = jsonObject.getString("map-icon")
                                    cfTextColor = false
                                }
                                if (jsonObject.has("map-icon-color")) {
                                    mapIconColor = jsonObject.getString("map-icon-color")
                                }
                            }
                            val ruleName = if (formObj.has("rulename")) formObj.getString(
                                "rulename"
                            ) else ""
                            val linkNames: MutableList<String> = mutableListOf()
                            var isEventTitle = false
                            // linkname holds a JSON array encoded as a string: ["Name","Email"]
                            // gives two link names, and an empty array marks the rule as the event
                            // title rule. A string that is not valid JSON raises JSONException and
                            // ends parsing with the report built so far.
                            if (formObj.has("linkname")) {
                                val linkNameJsonArray = JSONArray(
                                    formObj.getString(
                                        "linkname"
                                    )
                                )
                                isEventTitle = linkNameJsonArray.length() == 0
                                val linkNameCount = linkNameJsonArray.length()
                                for (j in 0 until linkNameCount) {
                                    linkNames.add(linkNameJsonArray.getString(j))
                                }
                            }
                            // A rule without ruleId gets -1, and a rule without iscriteria is
                            // treated as not criteria-based.
                            val ruleId =
                                if (formObj.has("ruleId")) JSONParserKt.getLongFromJsonObject(
                                    formObj.get(
                                        "ruleId"
                                    )
                                ) else -1L
                            val isCriteria =
                                if (formObj.has("iscriteria")) formObj.getBoolean(
                                    "iscriteria"
                                ) else false
                            val recordColorIndicator =
                                ZCConditionalFormatting(
                                    ruleId,
                                    linkNames,
                                    ruleName,
                                    isBold,
                                    isItalic,
                                    isUnderline,
                                    isStrikeThough,
                                    textColor,
                                    backgroundColor,
                                    isCriteria,
                                    cfTextColor
                                )
                            recordColorIndicator.isEventTitle = isEventTitle
                            recordColorIndicator.formatType = formatType
                            recordColorIndicator.mapIconName = mapIconName
                            recordColorIndicator.mapIconColor = mapIconColor
                            conditionalFormattingList.add(recordColorIndicator)
                        }
                        zcReport.addConditionalFormattings(conditionalFormattingList)
                    }

                    if (metaResonseObj.has("searchcrit")) {
                        val searchCritJsonObj = metaResonseObj.getJSONObject(
                            "searchcrit"
                        )
                        val searchKeys = searchCritJsonObj.keys()
                        while (searchKeys.hasNext()) {
                            // Keys are either a column name or a column name followed by "_op"
                            var columnName = searchKeys.next()
                            // A key that is itself a column is used directly. Otherwise only an
                            // _op key whose stripped name is a column is used, so price_op gives
                            // price. A column that has both keys is processed twice with the same
                            // result.
                            var col = zcReport.getColumn(columnName)
                            if (col == null) {
                                if (!columnName.endsWith("_op")) {
                                    continue
                                }
                                columnName = columnName.substring(0, columnName.length - 3)
                                col = zcReport.getColumn(columnName) ?: continue
                            }
                            // Once a column is matched, its operator is mandatory. getInt throws
                            // JSONException when columnName_op is absent or not numeric, and that
                            // ends parsing at the outer catch.
                            val operatorValue = searchCritJsonObj.getInt(
                                columnName + "_op"
                            )
                            val values: MutableList<String>
                            val condition: ZCCondition

                            values = mutableListOf()
                            // Values may be an array or a single string. Reading a non-array value
                            // as an array throws, and the catch falls back to reading it as a
                            // plain string.
                            if (searchCritJsonObj.has(columnName)) {
                                try {
                                    val valueArray = searchCritJsonObj.getJSONArray(columnName)
                                    for (i in 0 until valueArray.length()) {
                                        values.add(valueArray.getString(i))
                                    }
                                } catch (e: JSONException) {
                                    values.add(searchCritJsonObj.getString(columnName))
                                }
                            }
                            // Multi-value operators keep every value. Operator 58 takes a range
                            // from the first value split on semicolons: 10;20 gives 10 and 20, and
                            // 10; gives 10 and an empty upper bound. Other operators keep only the
                            // first value, and no values at all give a condition with an empty
                            // value.
                            condition = if (ZCCondition.isMultipleValueSupportedOperator(operatorValue)) {
                                ZCCondition(values, operatorValue)
                            } else if (values.size > 0) {
                                if (operatorValue == 58) {
                                    val between = (values[0]).split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                    if (between.size > 1) {
                                        ZCCondition(between[0], between[1], operatorValue)
                                    } else {
                                        ZCCondition(between[0], "", operatorValue)
                                    }
                                } else {
                                    ZCCondition(values[0], operatorValue)
                                }
                            } else {
                                ZCCondition("", operatorValue)
                            }

                            // The condition is kept only if the operator is valid for the column's
                            // type; otherwise the column's condition is left unchanged.
                            if (ZOHOCreator.isValidOperator(col.type, operatorValue)) {
                                col.condition = condition
                            }
                        }
                    }
                    // Entries without filtername, or whose name matches no column, are skipped.
                    if (metaResonseObj.has("appliedfilter")) {
                        val appliedFiltersJsonArray = metaResonseObj.getJSONArray(
                            "appliedfilter"
                        )
                        val appliedFiltersJsonArrayLen = appliedFiltersJsonArray.length()
                        for (i in 0 until appliedFiltersJsonArrayLen) {
                            val appliedFilterObject = appliedFiltersJsonArray.getJSONObject(i)
                            if (!appliedFilterObject.has("filtername")) {
                                continue
                            }
                            val filterName =
                                appliedFilterObject.getString("filtername")
                            val currColumn = zcReport.getColumn(filterName)
                            if (currColumn == null) {
                                continue
                            }
                            val filterValuesId: MutableList<String>
                            val filterValuesDisplay: MutableList<String>

                            filterValuesId = mutableListOf()
                            filterValuesDisplay = mutableListOf()
                            // A missing or malformed filterval is only logged. The value lists may
                            // then be empty or partly filled, and the column is still marked as
                            // filtered.
                            try {
                                val filterValJsonArray = appliedFilterObject.getJSONArray(
                                    "filterval"
                                )
                                // The first element decides the format of the whole array: objects
                                // give separate ids and display values, while plain strings serve
                                // as both.
                                if (filterValJsonArray.length() > 0 && filterValJsonArray.get(0) is JSONObject) {
                                    for (j in 0 until filterValJsonArray.length()) {
                                        val filterValObj = filterValJsonArray.getJSONObject(j)
                                        filterValuesId.add(filterValObj.getString("id"))
                                        filterValuesDisplay.add(filterValObj.getString("value"))
                                    }
                                } else {
                                    for (j in 0 until filterValJsonArray.length()) {
                                        val value = filterValJsonArray.getString(j)
                                        filterValuesId.add(value)
                                        filterValuesDisplay.add(value)
                                    }
                                }
                            } catch (e: JSONException) {
                                Log.e(JSON_PARSER_TAG, e.message ?: "")
                            }
                            // Only the first autofilter with this link name is updated. Each
                            // applied value is matched by display value against the loaded filter
                            // values; a match is marked selected and removed from both lists,
                            // which keeps ids and display values aligned by position. Whatever
                            // remains, such as a value not among the loaded ones, is added as a
                            // selected preselected-not-loaded value.
                            for (filter: ZCFilter in zcReport.getFilters()) {
                                if (filterName == filter.getFilterLinkName()) {
                                    val idIterator = filterValuesId.iterator()
                                    val displayValueIterator = filterValuesDisplay.iterator()
                                    while (idIterator.hasNext()) {
                                        idIterator.next()
                                        val filterValueDisplay = displayValueIterator.next()
                                        for (filterVal in filter.getValues()) {
                                            if (filterVal.getValue() == filterValueDisplay) {
                                                filterVal.isSelected = true
                                                idIterator.remove()
                                                displayValueIterator.remove()
                                                break
                                            }
                                        }
                                    }
                                    for (k in 0 until filterValuesId.size) {
                                        filter.getPreselectedValuesNotLoaded()
                                            .add(
                                                ZCFilterValue(
                                                    filterValuesId[k], filterValuesDisplay[k]
                                                ).apply {
                                                    this.isSelected = true
                                                })
                                    }
                                    break
                                }
                            }
                            // The column is marked even when no autofilter matched the name or no
                            // values were read.
                            currColumn.setFilterApplied(true)
                        }
                    }

                    // Keys name columns, and a value equal to true in any case sets ascending
                    // order: {"status":"TRUE"} groups status ascending, while any other text
                    // leaves the ascending flag false. Unknown column names are dropped, and the
                    // list follows the keys() iteration order.
                    if (metaResonseObj.has("groupby")) {
                        val groupBy = metaResonseObj.getJSONObject(
                            "groupby"
                        )
                        val groupByColumns = mutableListOf<ZCColumn>()
                        val groupBykeys = groupBy.keys()
                        while (groupBykeys.hasNext()) {
                            val key = groupBykeys.next()
                            val groupByColumn = zcReport.getColumn(key)
                            if (groupByColumn != null) {
                                val order = groupBy.getString(key)
                                groupByColumn.isSortOrderForGroupByAscending = order.equals(
                                    "true",
                                    ignoreCase = true
                                )
                                groupByColumns.add(groupByColumn)
                            }
                        }
                        zcReport.groupByColumns = groupByColumns
                    }
                    // Sorting follows the same rules as grouping but writes the separate
                    // sort-order flag, so a column can be grouped and sorted in different
                    // directions.
                    if (metaResonseObj.has("sorting")) {
                        val sortBy = metaResonseObj.getJSONObject(
                            "sorting"
                        )
                        val sortByColumns = mutableListOf<ZCColumn>()
                        val sortByKeys = sortBy.keys()
                        while (sortByKeys.hasNext()) {
                            val key = sortByKeys.next()
                            val sortByColumn = zcReport.getColumn(key)
                            if (sortByColumn != null) {
                                val order = sortBy.getString(key)
                                sortByColumn.isSortOrderForSortByAscending = order.equals(
                                    "true",
                                    ignoreCase = true
                                )
                                sortByColumns.add(sortByColumn)
                            }
                        }
                        zcReport.sortByColumns = sortByColumns
                    }

                    // Each comment flag falls back to the report's current value when its key is
                    // missing. A recordcomments value that is not an object is ignored.
                    if (metaResonseObj.has("recordcomments")) {
                        val recordCommentsJson = metaResonseObj.optJSONObject(
                            "recordcomments"
                        )
                        if (recordCommentsJson != null) {
                            zcReport.setCommentsEnabled(
                                recordCommentsJson.optBoolean(
                                    "enabled", zcReport.isCommentsEnabled()
                                )
                            )
                            zcReport.setReadOnlyComments(recordCommentsJson.optBoolean(
                                "isreadonly", zcReport.isReadOnlyComments()
                                )
                            )
                        }
                    }
                    // Custom messages are converted to a string map by JSONParserKt. Without a
                    // messages object, the report's map is left untouched.
                    val messages = metaResonseObj.optJSONObject("messages")
                    if (messages != null) {
                        val messagesMap = JSONParserKt.getStringsMapFromJson(messages)
                        zcReport.setCustomMesaagesMap(messagesMap)
                    }
                }

            } else {
                // Known error codes map to specific ZCException types. All other codes, and a
                // missing code, use type 5 with the server description.
                if (hasErrorDescription) {
                    when {
                        errorCode == 2893 -> {
                            throw ZCException(description, 7, "")
                        }
                        errorCode == 2892 -> {
                            throw ZCException(description, 8, "")
                        }
                        errorCode == 3300 -> {
                            throw ZCException(description, 3300, "")
                        }
                        errorCode == 7110 || errorCode == 7170 -> {
                            // 7110 and 7170 pass their own code through as the exception type.
                            throw ZCException(description, errorCode!!, "")
                        }
                        errorCode == 9750 || errorCode == 9770 || errorCode == 9760 || errorCode == 10030 || errorCode == 10040 -> {
                            // These codes first hand the full response to ConnectionParser
                            // together with the app and component, and then throw like any other
                            // error.
                            ConnectionParser.parseConnectionErrorResponse(
                                responseJsonObject, zcApp, errorCode, zcComp
                            )
                            throw ZCException(description, 5, "")
                        }
                        else -> {
                            throw ZCException(description, 5, "")
                        }
                    }
                } else if (zcReport == null) {
                    // No error text and no report means a non-empty response without usable meta.
                    // A pivot report reaches this branch with zcReport already set and returns
                    // normally below.
                    throw ZCException(
                        ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                        2,
                        "View - meta is missing"
                    )
                }
            }
            // Anything that is not a ZCReport, a null report included, returns before the
            // calendar, layout and property steps, since those need ZCReport members.
            if (zcReport !is ZCReport) {
                return zcReport
            }

            // Calendar settings apply only to calendar or timeline views, and only when the
            // configuration has no event_configs key. The cast expects the report to have been
            // built as a ZCCalendarReport.
            if (responseJsonObject.has("calendar_configuration") &&
                (componentType == ZCComponentType.CALENDAR || componentType == ZCComponentType.TIMELINE)
            ) {
                val calendarJson = responseJsonObject.getJSONObject(
                    "calendar_configuration"
                )
                if (!calendarJson.has("event_configs")) {
                    parseAndSetCalendarRecords(
                        zcComp = zcComp, zcReport = zcReport as ZCCalendarReport,
                        calendarJsonObject = calendarJson
                    )
                }
            }

            var isLayoutsTagFound = false

            // Layouts arrive as an XML string inside the JSON. For calendar and timeline views the
            // flag is true only when there are no quick-view datablocks or the first one has a
            // layout node; that node can be null only in tablet grid view, since outside it the
            // default ZML is substituted. For other views, the key's presence alone sets the flag.
            if (responseJsonObject.has("layouts")) {
                val layoutResponse = responseJsonObject.getString(
                    "layouts"
                )
                parseAndSetLayoutsInView(layoutResponse, zcReport)
                isLayoutsTagFound =
                    if (componentType == ZCComponentType.CALENDAR || componentType == ZCComponentType.TIMELINE) {
                        if (zcReport.quickViewDatablocksList.size > 0) {
                            zcReport.quickViewDatablocksList[0].customLayoutXmlNode != null
                        } else {
                            true
                        }
                    } else {
                        true
                    }
            }
            // postProcessMeta reads this flag to choose between layout-driven actions and the
            // default action set.
            zcReport.isLayoutsTagFound = isLayoutsTagFound

            if (responseJsonObject.has("component-specific-properties")) {
                val specificPropertiesJson = responseJsonObject.getJSONObject(
                    "component-specific-properties"
                )
                // The properties object is passed to the ZCComponent helper as a JSON string.
                ZCComponent.setComponentSpecificPropertiesFromJSON(
                    zcReport, specificPropertiesJson.toString()
                )
            }
            return zcReport
        } catch (je: JSONException) {
            // JSON errors are logged rather than thrown, so callers may receive a report in which
            // only the sections before the failing key are filled in.
            Log.e("JSONException", je.message ?: "")
        }
        return zcReport
    }

    /**
     * Completes a ZCReport's actions after metadata parsing. With layouts, the quick view's header
     * menu stored in navigationMenuAction is extended for report, calendar and timeline types.
     * Without layouts, ZOHOCreatorReportUtil first supplies default record actions and tabs.
     * Kanban menus are then cut down to add actions, and filters over single-choice columns switch
     * to single selection.
     */
    private fun postProcessMeta(toReturn: ZCReport, @FetchType fetchType: Int) {
        val isOfflineData = fetchType == FETCH_TYPE_OFFLINE
        // navigationMenuAction is set from the quick view's header menu, so without a quickview
        // node it keeps whatever value the report already had, possibly null.
        if (toReturn.isLayoutsTagFound()) {
            val navigationMenuAction = toReturn.navigationMenuAction
            if (navigationMenuAction != null) {
                if (toReturn.getType() === ZCComponentType.REPORT) {
                    ZCReport.addMobileSpecificActions(
                        toReturn, navigationMenuAction, isOfflineData, true
                    )
                }
                if (toReturn.getType() === ZCComponentType.CALENDAR || toReturn.getType() === ZCComponentType.TIMELINE) {
                    ZOHOCreatorReportUtil.addCalendarNavigationActions(
                        toReturn, navigationMenuAction
                    )
                }
                // The first action is revealed whichever type added actions to the menu.
                navigationMenuAction.isRevealFirstAction = true
            }

            // Offline views get their actions adjusted by JSONParserKt after the menu is complete,
            // in both branches.
            if(isOfflineData){
                JSONParserKt.setActionsToOfflineView(toReturn)
            }
        } else {
            // Without layouts there are no quick-view menu actions. Report views force-unwrap
            // navigationMenuAction right after this call, so setRecordActionAndTabsInView has to
            // leave it set for them.
            toReturn.setRecordMenuActionsForQuickViewPresent(false)
            ZOHOCreatorReportUtil.setRecordActionAndTabsInView(
                toReturn, false, false
            )

            val navigationMenuAction = toReturn.navigationMenuAction

            if (toReturn.viewType === ZCComponentType.REPORT) {
                ZCReport.addMobileSpecificActions(toReturn, navigationMenuAction!!, isOfflineData, true)
                // Tablets show report views as a grid that lists every column, because no layout
                // chose the fields.
                if (ZOHOCreator.isTabletUser()) {
                    toReturn.isGridView = true
                    toReturn.recordListingColumns = toReturn.columns
                }
            }

            if(isOfflineData){
                JSONParserKt.setActionsToOfflineView(toReturn)
            }
        }

        // Kanban navigation menus keep only ADD actions. The index is stepped back after each
        // removal so the next element is not skipped: ADD, EDIT, DELETE becomes ADD alone.
        if (toReturn.getType() === ZCComponentType.KANBAN) {
            val navigationMenuAction = toReturn.navigationMenuAction

            if (navigationMenuAction != null && navigationMenuAction.actions != null && navigationMenuAction.actions.isNotEmpty()) {
                var index = 0
                while (index < navigationMenuAction.actions.size) {
                    val actionType: ZCActionType = navigationMenuAction.actions[index].type
                    if (!ZCActionType.ADD.equals(actionType)) {
                        navigationMenuAction.actions.removeAt(index)
                        index--
                    }
                    index++
                }
            }
        }
        // Filters without a link name or without a matching column are skipped; a filter over a
        // single-choice column is switched to single selection.
        for (filter: ZCFilter in toReturn.getFilters()) {
            val filterLinkName = filter.getFilterLinkName()?: continue
            val column: ZCColumn = toReturn.getColumn(filterLinkName)?: continue

            if (ZCFieldType.isSingleChoiceField(column.type)) {
                filter.setSingleSelectField(true)
            }
        }
    }

    /**
     * Parses the layouts XML and hands each quickview and detailview child of the root element to
     * parseQuickOrDetailViewLayout, which stores datablocks and menus on toReturn. Malformed XML
     * or a parser setup failure becomes a ZCException, while an IOException is only printed and
     * leaves the report without layouts.
     */
    @Throws(ZCException::class)
    fun parseAndSetLayoutsInView(layoutResponse: String, toReturn: ZCReport) {
        val dbf = DocumentBuilderFactory.newInstance()
        try {
            val db = dbf.newDocumentBuilder()
            val inputSource = InputSource(StringReader(layoutResponse))
            val layoutDocument = db.parse(inputSource)
            // Only the direct children of the first document child are inspected, so quickview and
            // detailview must sit directly under the root element. Nodes with other names,
            // whitespace text among them, are ignored.
            val layoutNodes = layoutDocument.firstChild.childNodes
            val layoutNodeCount = layoutNodes.length
            for (i in 0 until layoutNodeCount) {
                val node = layoutNodes.item(i)
                if (node.nodeName == "quickview") {
                    parseQuickOrDetailViewLayout(node, toReturn, true)
                } else if (node.nodeName == "detailview") {
                    parseQuickOrDetailViewLayout(node, toReturn, false)
                }
            }
        } catch (e: ParserConfigurationException) {
            e.printStackTrace()
            throw ZCException(
                ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                2,
                "Unable to parse layout's xml string in report meta. \n" + e.message
            )
        } catch (e: SAXException) {
            e.printStackTrace()
            throw ZCException(
                ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                2,
                "Unable to parse layout's xml string in report meta. \n" + e.message
            )
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Reads one quickview or detailview node into datablocks and record actions. The gesture and
     * bottom-menu actions live in variables shared by all datablocks, so a datablock without its
     * own ontap reuses the last one parsed. The quick view sets the header menu, the built-in
     * header actions, padding and grid layout; the detail view sets the summary menu and enables
     * page numbers.
     */
    @Throws(ZCException::class)
    private fun parseQuickOrDetailViewLayout(
        quickOrDetailViewNode: Node, toReturn: ZCReport, isQuickView: Boolean
    ) {
        // Every action slot starts as DO_NOTHING, so datablocks and menus that the layout omits
        // still get a non-null action.
        var onTapRecordAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        var rightSwipeRecordAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        var leftSwipeRecordAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        var onLongPressRecordAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        var headerRecordAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        var quickViewSummaryAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        var bottomRecordAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        val datablocks: MutableList<ZCDatablock> = ArrayList()
        var isPaddingEnabled = false
        var isRecordMenuActionsPresent = false

        try {
            val detailViewNodeList = quickOrDetailViewNode.childNodes
            val detailViewNodeListLen = detailViewNodeList.length
            // Datablock attributes keep their previous value when a later datablock omits them
            var blockType = -1
            var title = ""
            var appLinkName = ""
            var formLinkName = ""
            var columnName = ""
            var layoutSummaryNode: Node? = null
            var isGridView = false
            var headerEnabled = true
            var layoutType = -2
            var viewId = "-1"
            // Children are handled in document order. A top-level header menu placed before the
            // datablocks therefore sees blockType -1, and one placed after them sees the last
            // datablock's blockType, which decides whether permissions are checked.
            for (i in 0 until detailViewNodeListLen) {
                val recordMenuNode: Node = detailViewNodeList.item(i)
                val metaNodeName = recordMenuNode.nodeName
                if (metaNodeName == "menu") {
                    val menuAttributes = recordMenuNode.attributes
                    // A top-level header menu plays different roles. In the detail view it becomes
                    // the summary navigation menu; in the quick view it becomes the report's
                    // header navigation menu.
                    if (menuAttributes.getNamedItem("position") != null &&
                        menuAttributes.getNamedItem("position").nodeValue == "header"
                    ) {
                        if (!isQuickView) {
                            bottomRecordAction = parseAndSetActions(
                                actionNode = recordMenuNode, recordAction = bottomRecordAction, isRevealFirstAction = true,
                                zcReport = toReturn, blockType = blockType
                            )
                            // When the HTML tag forbids printing in the summary, the first PRINT
                            // action is removed, and the loop stops after that one removal.
                            toReturn.zcHtmlTag?.let {
                                if (!it.isPrintAllowedInSummary) {
                                    val actions: MutableList<ZCAction>? = bottomRecordAction.actions
                                    if (actions != null) {
                                        for (j in actions.indices) {
                                            if (ZCActionType.PRINT === actions[j].type) {
                                                actions.removeAt(j)
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                            // A read-only HTML tag turns off comments that meta had enabled;
                            // comments that were already off stay off.
                            toReturn.zcHtmlTag?.let {
                                if (toReturn.isCommentsEnabled) {
                                    toReturn.isCommentsEnabled = !it.isReadOnly
                                }
                            }

                            ZOHOCreatorReportUtil.updateNavigationMenuActionInSummaryWithParams(
                                toReturn.zcHtmlTag, bottomRecordAction
                            )
                        } else {
                            headerRecordAction = parseAndSetActions(
                                actionNode = recordMenuNode, recordAction = headerRecordAction, isRevealFirstAction = true,
                                zcReport = toReturn, blockType = blockType
                            )
                            ZOHOCreatorReportUtil.updateNavigationMenuActionsWithParams(
                                toReturn.zcHtmlTag, headerRecordAction, toReturn.type!!
                            )
                        }
                    }
                } else if (metaNodeName == "datablocks") {
                    // Each child of datablocks is read as one datablock element.
                    val datablockNodeList = recordMenuNode.childNodes
                    val datablockNodeListLen = datablockNodeList.length
                    for (j in 0 until datablockNodeListLen) {
                        val datablockNodeItem = datablockNodeList.item(j)
                        val datablockNodeAttrs = datablockNodeItem.attributes
                        val actionFieldsList: MutableList<String> = ArrayList()
                        val buttonRecordAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
                        var datablockHeaderRecordAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)

                        // identifier, viewlinkname and viewid are mandatory for every datablock,
                        // and baseidentifier falls back to identifier.
                        if (datablockNodeAttrs.getNamedItem("identifier") == null) {
                            throw ZCException(
                                ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                                5,
                                "In Quick view, datablock identifier is missing."
                            )
                        }
                        val datablockIdentifier = datablockNodeAttrs.getNamedItem(
                            "identifier"
                        ).nodeValue
                        val datablockBaseIdentifier =
                            if (datablockNodeAttrs.getNamedItem(
                                    "baseidentifier"
                                ) != null
                            ) {
                                datablockNodeAttrs.getNamedItem(
                                    "baseidentifier"
                                ).nodeValue
                            } else {
                                datablockIdentifier
                            }
                        if (datablockNodeAttrs.getNamedItem("viewlinkname") == null) {
                            throw ZCException(
                                ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                                5,
                                "In Quick view, view link name is missing."
                            )
                        }
                        val viewLinkName = datablockNodeAttrs.getNamedItem(
                            "viewlinkname"
                        ).nodeValue
                        if (datablockNodeAttrs.getNamedItem("viewid") == null) {
                            throw ZCException(
                                ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                                5,
                                "In Quick view, viewid is missing."
                            )
                        }
                        // viewId keeps its previous value only when the attribute exists but has a
                        // null value.
                        viewId = datablockNodeAttrs.getNamedItem("viewid").nodeValue ?: viewId
                        if (datablockNodeAttrs.getNamedItem("formlinkname") != null) {
                            formLinkName = datablockNodeAttrs.getNamedItem(
                                "formlinkname"
                            ).nodeValue
                        }
                        if (datablockNodeAttrs.getNamedItem("applinkname") != null) {
                            appLinkName = datablockNodeAttrs.getNamedItem(
                                "applinkname"
                            ).nodeValue
                        }
                        if (datablockNodeAttrs.getNamedItem("fieldname") != null) {
                            columnName = datablockNodeAttrs.getNamedItem(
                                "fieldname"
                            ).nodeValue
                        }
                        if (datablockNodeAttrs.getNamedItem("title") != null) {
                            title = datablockNodeAttrs.getNamedItem(
                                "title"
                            ).nodeValue
                        }
                        // layouttype and blocktype must be integer text. A value such as grid
                        // throws NumberFormatException, which the generic catch prints, leaving
                        // only what earlier child nodes stored.
                        if (datablockNodeAttrs.getNamedItem("layouttype") != null) {
                            val nodeValue =
                                datablockNodeAttrs.getNamedItem("layouttype").nodeValue
                            if (nodeValue != null) {
                                layoutType = nodeValue.toInt()
                            }
                        }
                        if (datablockNodeAttrs.getNamedItem("blocktype") != null) {
                            val nodeValue =
                                datablockNodeAttrs.getNamedItem("blocktype").nodeValue
                            if (nodeValue != null) {
                                blockType = nodeValue.toInt()
                            }
                        }
                        // displaytype 2 or 0 turns padding on for the whole view, and nothing
                        // turns it off again.
                        if (datablockNodeAttrs.getNamedItem("displaytype") != null) {
                            val nodeValue =
                                datablockNodeAttrs.getNamedItem("displaytype").nodeValue
                            if (nodeValue != null && (nodeValue.toInt() == 2 || nodeValue.toInt() == 0)) {
                                isPaddingEnabled = true
                            }
                        }
                        // isheaderenabled goes through String.toBoolean, so only true, in any
                        // letter case, enables the header; any other text disables it.
                        if (datablockNodeAttrs.getNamedItem("isheaderenabled") != null) {
                            val nodeValue =
                                datablockNodeAttrs.getNamedItem("isheaderenabled").nodeValue
                            if (nodeValue != null) {
                                headerEnabled = nodeValue.toBoolean()
                            }
                        }
                        // A datablock's children are its menus, gesture handlers and zml layout.
                        val datablockNodeDetailsList = datablockNodeItem.childNodes
                        val datablockNodeDetailsListLen = datablockNodeDetailsList.length
                        for (k in 0 until datablockNodeDetailsListLen) {
                            val datablockNodeDetailsItem = datablockNodeDetailsList.item(k)
                            val detailNodeName = datablockNodeDetailsItem.nodeName
                            if (detailNodeName == "menu") {
                                val attrs = datablockNodeDetailsItem.attributes
                                if (attrs.getNamedItem("position") != null) {

                                    // A bottom menu inside a datablock is used only in the quick
                                    // view, where its actions are also filtered by the HTML tag.
                                    if (attrs.getNamedItem("position").nodeValue == "bottom") {
                                        if (isQuickView) {
                                            quickViewSummaryAction = parseAndSetActions(
                                                actionNode = datablockNodeDetailsItem, recordAction = quickViewSummaryAction,
                                                isRevealFirstAction = true, zcReport = toReturn,
                                                blockType = blockType
                                            )
                                            checkAndUpdateRecordActionsIfInline(
                                                zcReport = toReturn, recordAction = quickViewSummaryAction,
                                                isBulkAction = false
                                            )

                                        }
                                    } else if (attrs.getNamedItem("position").nodeValue == "header") {
                                        // A header menu inside a datablock is used only in the
                                        // detail view and belongs to that datablock alone, because
                                        // the variable is created anew for each datablock.
                                        if (!isQuickView) {
                                            datablockHeaderRecordAction = parseAndSetActions(
                                                actionNode = datablockNodeDetailsItem, recordAction = quickViewSummaryAction,
                                                isRevealFirstAction = true, zcReport = toReturn,
                                                blockType = blockType
                                            )
                                        }
                                    }
                                }
                            } else if (detailNodeName == "ontap" || detailNodeName == "onclick") {
                                // ontap and onclick are treated alike. The single-action check
                                // runs again after the HTML tag filter, since filtering can shrink
                                // a longer list to one action, for example EDIT and DELETE with
                                // DELETE disallowed.
                                if (isQuickView) {
                                    onTapRecordAction = parseAndSetActions(
                                        actionNode = datablockNodeDetailsItem, recordAction = onTapRecordAction,
                                        isRevealFirstAction = true, zcReport = toReturn, blockType = blockType
                                    )
                                    checkAndUpdateRecordActionsIfInline(
                                        zcReport = toReturn, recordAction = onTapRecordAction, isBulkAction = false
                                    )
                                    if (onTapRecordAction.actions.size == 1) {
                                        onTapRecordAction.recordActionType = ZCRecordActionType.SHOW_HEADER_OR_PERFORM_ACTION
                                    }
                                }
                            } else if (detailNodeName == "onlongpress") {
                                if (isQuickView) {
                                    onLongPressRecordAction = parseAndSetActions(
                                        actionNode = datablockNodeDetailsItem, recordAction = onLongPressRecordAction,
                                        isRevealFirstAction = true, zcReport = toReturn, blockType = blockType
                                    )
                                    // A long press with exactly one action is switched back to a
                                    // popup, overriding the type parseAndSetActions gives
                                    // single-action menus. The filtering that follows does not
                                    // change the type.
                                    if (onLongPressRecordAction.actions.size == 1) {
                                        onLongPressRecordAction.recordActionType = (
                                            ZCRecordActionType.SHOW_LIST_OF_ACTIONS_IN_POPUP
                                        )
                                    }
                                    checkAndUpdateRecordActionsIfInline(
                                        zcReport = toReturn, recordAction = onLongPressRecordAction,
                                        isBulkAction = false
                                    )
                                }
                            } else if (detailNodeName == "onleftswipe") {
                                if (isQuickView) {
                                    leftSwipeRecordAction = parseAndSetActions(
                                        actionNode = datablockNodeDetailsItem, recordAction = leftSwipeRecordAction,
                                        isRevealFirstAction = true, zcReport = toReturn, blockType = blockType
                                    )
                                    checkAndUpdateRecordActionsIfInline(
                                        zcReport = toReturn, recordAction = leftSwipeRecordAction, isBulkAction = false
                                    )
                                }
                            } else if (detailNodeName == "onrightswipe") {
                                if (isQuickView) {
                                    rightSwipeRecordAction = parseAndSetActions(
                                        actionNode = datablockNodeDetailsItem, recordAction = rightSwipeRecordAction,
                                        isRevealFirstAction = true, zcReport = toReturn, blockType = blockType
                                    )
                                    checkAndUpdateRecordActionsIfInline(
                                        zcReport = toReturn, recordAction = rightSwipeRecordAction, isBulkAction = false
                                    )
                                }
                            } else if (detailNodeName == "zml") {
                                val zmlNodeList = datablockNodeDetailsItem.childNodes
                                val zmlNodeListLen = zmlNodeList.length
                                for (l in 0 until zmlNodeListLen) {
                                    val zmlNodeItem = zmlNodeList.item(l)
                                    if (zmlNodeItem.nodeName == "layoutfields") {
                                        // Tablets lay the quick view out as a grid whenever a
                                        // layoutfields node is present, and the flag stays set for
                                        // later datablocks.
                                        if (isQuickView && ZOHOCreator.isTabletUser()) {
                                            isGridView = true
                                        }
                                        val layoutFieldNodeList = zmlNodeItem.childNodes
                                        val layoutFieldNodeListLen = layoutFieldNodeList.length
                                        // Matched fields and buttons both take a position
                                        var buttonsAdded = 0
                                        for (m in 0 until layoutFieldNodeListLen) {
                                            val layoutFieldNodeItem = layoutFieldNodeList.item(m)
                                            val fieldNodeName = layoutFieldNodeItem.nodeName
                                            var occupiesPosition = false
                                            // A field counts only if some report column has that
                                            // field name, so actionFieldsList keeps the layout
                                            // order of matched fields. With fields A, which is a
                                            // column, and X, which is not, followed by a button, A
                                            // takes position 0, X takes none, and the button gets
                                            // position 1.
                                            if (fieldNodeName == "field") {
                                                val layoutFieldName = XMLParserKt.getStringValue(layoutFieldNodeItem, "")!!
                                                occupiesPosition = toReturn.columns.any { it.fieldName == layoutFieldName }
                                                if (layoutFieldName.isNotEmpty() && occupiesPosition) {
                                                    actionFieldsList.add(layoutFieldName)
                                                }
                                            } else if (fieldNodeName == "button") {
                                                setButtonActions(
                                                    buttonNode = layoutFieldNodeItem, zcView = toReturn, buttonAction = buttonRecordAction,
                                                    buttonPos = buttonsAdded
                                                )
                                                occupiesPosition = true
                                            }

                                            if (occupiesPosition) {
                                                buttonsAdded++
                                            }
                                        }
                                    } else {
                                        // Any other zml child makes the whole zml node the layout
                                        // for this datablock and for later ones; its first child
                                        // must be a panel for it to be kept.
                                        layoutSummaryNode = datablockNodeDetailsItem
                                    }
                                }
                            }
                        }
                        // Keys 1 to 4 and 6 hold the quick view's tap, long press, left swipe,
                        // right swipe and bottom menu actions. Key 7 holds the layout buttons and
                        // key 8 the datablock header menu, in both views.
                        val actions = HashMap<Int, ZCRecordAction>()
                        if (isQuickView) {
                            // The view-level flag becomes true once any datablock leaves a
                            // non-empty bottom menu.
                            if (quickViewSummaryAction.actions.size > 0) {
                                isRecordMenuActionsPresent = true
                            }
                            actions[1] = onTapRecordAction
                            actions[2] = onLongPressRecordAction
                            actions[3] = leftSwipeRecordAction
                            actions[4] = rightSwipeRecordAction
                            actions[6] = quickViewSummaryAction
                        }
                        actions[7] = buttonRecordAction
                        actions[8] = datablockHeaderRecordAction
                        val datablock = ZCDatablock(
                            title, datablockIdentifier, datablockBaseIdentifier, viewLinkName,
                            viewId, layoutType, blockType, actions
                        )
                        datablock.isHeaderEnabled = headerEnabled
                        datablock.formLinkName = formLinkName
                        datablock.appLinkName = appLinkName
                        datablock.relatedFieldName = columnName
                        // Outside grid view, a missing layout, or one whose first child is not a
                        // panel, is replaced by the default ZML's root element. Because the
                        // variable is shared, later datablocks then start from that default too.
                        if (!isGridView && (layoutSummaryNode == null || layoutSummaryNode.firstChild == null ||
                                    layoutSummaryNode.firstChild.nodeName != "panel")
                        ) {
                            val db = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                            layoutSummaryNode = db.parse(
                                ByteArrayInputStream(DEFAULT_ZML_FOR_RECORDLISTING.toByteArray(Charsets.UTF_8))
                            ).documentElement
                        }
                        datablock.customLayoutXmlNode = layoutSummaryNode
                        datablocks.add(datablock)
                        // The field list is assigned after the datablock is stored; the list
                        // already holds the same datablock object, so the field list is still
                        // seen.
                        datablock.datablockFieldsStringList = actionFieldsList
                    }
                }
                // The datablocks collected so far are applied after every child node
                if (isQuickView) {
                    toReturn.quickViewDatablocksList = datablocks
                    toReturn.isGridView = isGridView
                    // In grid view the listing columns are the single datablock's fields in layout
                    // order; with several datablocks, or no matched fields, the listing is empty.
                    // Fields Email then Name give the Email and Name columns in that order.
                    if (isGridView) {
                        val recordListingColumns: MutableList<ZCColumn> = ArrayList()
                        if (datablocks.size == 1 && datablocks[0].datablockFieldsStringList.isNotEmpty()) {
                            val fieldNames = toReturn.quickViewDatablocksList[0].datablockFieldsStringList
                            for (fieldName in fieldNames) {
                                for (column in toReturn.columns) {
                                    if (column.fieldName == fieldName) {
                                        recordListingColumns.add(column)
                                        break
                                    }
                                }
                            }
                        }
                        toReturn.recordListingColumns = recordListingColumns
                    }
                } else {
                    toReturn.detailViewDatablocksList = datablocks
                }
            }
        } catch (e: ZCException) {
            // Layout errors raised as ZCException propagate. Other exceptions are printed, and the
            // values gathered up to that point are still applied below.
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (isQuickView) {
            // The quick view's header menu becomes navigationMenuAction, which postProcessMeta
            // extends, while headerMenuAction receives the built-in search, filter, group-by and
            // sort actions.
            val headerAction = getHeaderMenuAction(toReturn)
            toReturn.navigationMenuAction = headerRecordAction
            toReturn.headerMenuAction = headerAction
            toReturn.setisPadding(isPaddingEnabled)
            toReturn.setRecordMenuActionsForQuickViewPresent(isRecordMenuActionsPresent)
        } else {
            val list = ArrayList<ZCCell>()
            if (toReturn.columns.isNotEmpty()) {
                for (column in toReturn.columns) {
                    val cellType = column.type.fieldTypeIntegerConstant
                    val cellValue = column.displayName!!
                    val cellName = column.fieldName
                    list.add(
                        ZCCell(cellType, cellValue, cellName)
                    )
                }
            }
            // The detail view's top-level header menu, or DO_NOTHING when there was none, becomes
            // the summary navigation menu.
            toReturn.navigationMenuActionInSummary = bottomRecordAction
            toReturn.isPageNumberEnabled = true
        }
    }

    /**
     * Builds the actions for one menu node through getMenuActions. A single-action menu is set to
     * show the header or run the action directly, while menus with several or no actions keep the
     * popup type that getMenuActions set.
     */
    private fun parseAndSetActions(
        actionNode: Node, recordAction: ZCRecordAction?, isRevealFirstAction: Boolean, zcReport: ZCReport,
        blockType: Int
    ): ZCRecordAction {
        val action = getMenuActions(actionNode, zcReport, blockType)

        if (action.actions.size == 1) {
            action.recordActionType = ZCRecordActionType.SHOW_HEADER_OR_PERFORM_ACTION
        }

        action.isRevealFirstAction = isRevealFirstAction
        return action
    }

    /**
     * Turns the item children of a menu node into ZCActions. An item is kept only if its type is
     * known and allowed for this kind of report, and either the block type is 2 or the report's
     * permissions allow it. An ADD action is moved to the front: items EDIT, ADD, DELETE give ADD,
     * EDIT, DELETE.
     */
    private fun getMenuActions(
        menuNode: Node,
        zcReport: ZCReport,
        blockType: Int
    ): ZCRecordAction {
        val recordAction: ZCRecordAction
        var linkType: Int
        var linkName: String
        var linkTypeStr: String
        var functionid: Long
        var isFunctionIdPresent: Boolean
        var zcAction: ZCAction
        var isCriteria: Boolean
        val menuItems = menuNode.childNodes
        val actions: MutableList<ZCAction> = ArrayList()
        val menuItemLen = menuItems.length
        for (i in 0 until menuItemLen) {
            if (menuItems.item(i).nodeName == "item") {
                val actionItem = menuItems.item(i)
                val attrs = actionItem.attributes
                linkName = if (attrs.getNamedItem("name") != null) {
                    attrs.getNamedItem("name").nodeValue
                } else {
                    ""
                }
                if (attrs.getNamedItem("action") != null) {
                    attrs.getNamedItem("action").nodeValue
                }
                // The type attribute must be integer text. A missing one maps -1 through
                // getActionType, and non-numeric text throws NumberFormatException to the caller.
                linkTypeStr = ""
                if (attrs.getNamedItem("type") != null) {
                    linkTypeStr = attrs.getNamedItem("type").nodeValue
                    linkType = linkTypeStr.toInt()
                } else {
                    linkType = -1
                }
                // A functionid holding the text null drops the item entirely. A real id marks a
                // custom action, whose criteria flag is copied from the matching meta custom
                // action or stays false.
                if (attrs.getNamedItem("functionid") != null) {
                    val functionIdStr = attrs.getNamedItem("functionid").nodeValue
                    if (functionIdStr == "null") {
                        continue
                    }
                    functionid = functionIdStr.toLong()
                    isFunctionIdPresent = true
                } else {
                    functionid = -1L
                    isFunctionIdPresent = false
                }
                isCriteria = false
                val actionTypeEnum = ZCActionType.getActionType(linkType)
                val customActions = zcReport.customActions

                if (actionTypeEnum != ZCActionType.UNKNOWN && ZCActionType.isAllowedActionInView(
                        actionTypeEnum, zcReport.isListReportComponent()
                    )
                ) {
                    if (blockType == 2 ||
                        isPermissionAllowed(
                            actionTypeEnum, zcReport
                        )
                    ) {
                        if (isFunctionIdPresent) {
                            for (j in customActions.indices) {
                                if (customActions[j].customActionId == functionid) {
                                    isCriteria = customActions[j].isCriteriaSet
                                    break
                                }
                            }
                            zcAction = ZCAction(actionTypeEnum, linkName, functionid.toString(), functionid)
                            zcAction.isCriteriaSet = isCriteria
                        } else {
                            zcAction = ZCAction(actionTypeEnum, linkName, linkTypeStr)
                        }
                        if (zcAction.type === ZCActionType.ADD) {
                            actions.add(0, zcAction)
                        } else {
                            actions.add(zcAction)
                        }
                    }
                }
            }
        }
        // The popup type is the default; callers may override it for single-action menus.
        recordAction = ZCRecordAction(actions)
        recordAction.recordActionType = ZCRecordActionType.SHOW_LIST_OF_ACTIONS_IN_POPUP
        return recordAction
    }

    /**
     * Removes, in place, the actions that the report's HTML tag does not allow; with no HTML tag
     * the actions are left unchanged. Null entries are kept. The index is stepped back after each
     * removal so the element that shifts into that slot is also checked.
     */
    private fun checkAndUpdateRecordActionsIfInline(
        zcReport: ZCReport?,
        recordAction: ZCRecordAction?,
        isBulkAction: Boolean
    ) {
        if (zcReport?.zcHtmlTag != null) {
            if (recordAction != null && recordAction.actions != null) {
                val actions = recordAction.actions

                var i = 0
                while (i < actions.size) {
                    if (actions[i] != null && !ZCReport.canAddZCAction(
                            zcReport.zcHtmlTag, actions[i].type, isBulkAction
                        )
                    ) {
                        actions.removeAt(i)
                        i--
                    }
                    i++
                }
            }
        }
    }

    /**
     * Adds one layout button to buttonAction as an action at the given position. An actionid maps
     * type 0 through getActionType, a missing one maps -1, and an actionid holding the text null
     * adds nothing. The action_name attribute is passed to the constructor, and the button's text
     * becomes actionName. Unlike menu items, buttons always need the permission check to pass.
     */
    private fun setButtonActions(
        buttonNode: Node, zcView: ZCReport, buttonAction: ZCRecordAction, buttonPos: Int
    ) {
        val attrs = buttonNode.attributes
        val linkName: String
        val linkAction: String
        val linkType: Int
        val functionid: Long
        var isCriteria: Boolean
        val zcAction: ZCAction
        linkAction = if (attrs.getNamedItem("action_name") != null) {
            attrs.getNamedItem("action_name").nodeValue
        } else {
            ""
        }
        if (attrs.getNamedItem("actionid") != null) {
            val functionIdStr = attrs.getNamedItem("actionid").nodeValue
            if (functionIdStr == "null") {
                return
            }
            // A non-numeric actionid throws NumberFormatException, which ends the layout parse
            // through the caller's generic catch.
            functionid = functionIdStr.toLong()
            linkType = 0
        } else {
            functionid = -1
            linkType = -1
        }
        isCriteria = false
        linkName = XMLParserKt.getStringValue(buttonNode, "")!!
        val actionTypeEnum = ZCActionType.getActionType(linkType)
        val customActions = zcView.customActions

        if (actionTypeEnum != ZCActionType.UNKNOWN && ZCActionType.isAllowedActionInView(
                actionTypeEnum, zcView.isListReportComponent()
            )
        ) {
            if (isPermissionAllowed(
                    actionTypeEnum, zcView
                )
            ) {
                // The criteria flag is copied from the meta custom action with the same id, and
                // stays false if none matches.
                for (j in customActions.indices) {
                    if (customActions[j].customActionId == functionid) {
                        isCriteria = customActions[j].isCriteriaSet
                        break
                    }
                }
                zcAction = ZCAction(actionTypeEnum, linkAction, functionid.toString(), functionid)

                zcAction.actionName = linkName
                zcAction.isCriteriaSet = isCriteria
                zcAction.buttonPosition = buttonPos
                buttonAction.addAction(zcAction)
            }
        }
    }

    /**
     * Actions that need a permission pass only if the matching report flag is set: DELETE needs
     * isDeleteAllowed, and PRINT needs isPrintAllowed, which meta copied from export. A
     * permission-requiring type not named here is refused, and every other action type passes.
     */
    private fun isPermissionAllowed(actionType: ZCActionType, zcReport: ZCReport): Boolean {
        return if (ZCActionType.isPermissionRequiredField(actionType)) {
            actionType === ZCActionType.ADD && zcReport.isAddAllowed || actionType === ZCActionType.EDIT && zcReport.isEditAllowed || actionType === ZCActionType.BULK_EDIT && zcReport.isBulkEditAllowed || actionType === ZCActionType.DELETE && zcReport.isDeleteAllowed || actionType === ZCActionType.DUPLICATE && zcReport.isDuplicateAllowed || actionType === ZCActionType.EXPORT && zcReport.isExportAllowed || actionType === ZCActionType.PRINT && zcReport.isPrintAllowed
        } else {
            true
        }
    }

    /**
     * Builds the built-in header actions in the fixed order search, filter, group by, sort, each
     * gated by the HTML tag. Search also needs columns and a report that is not an integration
     * form, and filter needs at least one filter. Group by and sort need supported fields and are
     * left out for map, calendar and timeline views; group by is also left out for kanban.
     */
    private fun getHeaderMenuAction(zcReport: ZCReport): ZCRecordAction {
        val headerActions: MutableList<ZCAction> = ArrayList()
        if (!zcReport.isIntegrationForm() && ZCReport.canAddZCAction(
                zcReport.zcHtmlTag, ZCActionType.SEARCH
            ) && !zcReport.columns.isNullOrEmpty()
        ) {
            headerActions.add(
                ZCAction(
                    ZCActionType.SEARCH, "Search", "78900000000201"
                )
            )
        }

        if (zcReport.filters.isNotEmpty() && ZCReport.canAddZCAction(
                zcReport.zcHtmlTag, ZCActionType.FILTER
            )
        ) {
            headerActions.add(
                ZCAction(
                    ZCActionType.FILTER, "Filter", "78900000000202"
                )
            )
        }

        // && binds tighter than ||, so a null type or any type other than map, calendar and
        // timeline enters this block.
        if (zcReport.getType() == null || zcReport.getType() !== ZCComponentType.MAP && zcReport.getType() !== ZCComponentType.CALENDAR && zcReport.getType() !== ZCComponentType.TIMELINE) {
            if (zcReport.getType() !== ZCComponentType.KANBAN && ZCReport.canAddZCAction(
                    zcReport.zcHtmlTag, ZCActionType.GROUP_BY
                ) && ZOHOCreatorReportUtil.isViewHasGroupSupportedFields(zcReport)
            ) {
                headerActions.add(
                    ZCAction(
                        ZCActionType.GROUP_BY, "Group by", "78900000000203"
                    )
                )
            }
            if (ZCReport.canAddZCAction(zcReport.zcHtmlTag, ZCActionType.SORT) && ZOHOCreatorReportUtil.isViewHasSortSupportedFields(
                    zcReport
                )
            ) {
                headerActions.add(
                    ZCAction(
                        ZCActionType.SORT, "Sort", "78900000000204"
                    )
                )
            }
        }
        return ZCRecordAction(headerActions)
    }

    /**
     * Applies calendar_configuration to a calendar or timeline report. It resolves the start and
     * end date columns among the columns parsed earlier and chooses the default and allowed views.
     * A missing start_date throws ZCException, while other JSON errors are logged and leave the
     * report partly configured.
     */
    @Throws(ZCException::class)
    internal fun parseAndSetCalendarRecords(
        zcComp: ZCComponent,
        zcReport: ZCCalendarReport,
        calendarJsonObject: JSONObject
    ) {
        // The report type is set before any checks, so it holds even when parsing fails below.
        zcReport.setReportType(2)

        try {
            if (!calendarJsonObject.has("start_date")) {
                throw ZCException(
                    ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                    2,
                    "Start Date in Calendar is null"
                )
            }

            val startDateLinkName = calendarJsonObject.getString("start_date")
            var defaultViewType: ZCCalendarReport.CalendarReportType = ZCCalendarReport.CalendarReportType.MONTH
            val allowedViewsList: MutableList<ZCCalendarReport.CalendarReportType> = mutableListOf()
            var IsStartDateAlone: Boolean
            // Without end_date, the start field also serves as the end field and the report is
            // flagged as start-date-only.
            val endDateLinkName: String = if (calendarJsonObject.has("end_date")) {
                IsStartDateAlone = false
                calendarJsonObject.getString("end_date")
            } else {
                IsStartDateAlone = true
                startDateLinkName
            }

            var eventTitleLinkName = if (calendarJsonObject.has("title")) {
                calendarJsonObject.getString("title")
            } else {
                ""
            }

            // Unknown defaultViewType text keeps MONTH.
            if (calendarJsonObject.has("defaultViewType")) {
                if (calendarJsonObject.getString("defaultViewType") == "month") {
                    defaultViewType = ZCCalendarReport.CalendarReportType.MONTH
                } else if (calendarJsonObject.getString("defaultViewType") == "week") {
                    defaultViewType = ZCCalendarReport.CalendarReportType.WEEK
                } else if (calendarJsonObject.getString("defaultViewType") == "day") {
                    defaultViewType = ZCCalendarReport.CalendarReportType.DAY
                }
            }

            if (calendarJsonObject.has("allowedViews")) {
                val allowedViewsJsonArray = calendarJsonObject.getJSONArray(
                    "allowedViews"
                )
                val allowedViewsJsonArrayLen = allowedViewsJsonArray.length()
                for (i in 0 until allowedViewsJsonArrayLen) {
                    // Month view is always allowed for calendars, and for other report types only
                    // when ApiLayerUtil.sinceVersion(V2_2_0) holds. Week and day are always kept,
                    // and other names are ignored.
                    if (allowedViewsJsonArray.getString(i) == "month") {
                        if (zcReport.type == ZCComponentType.CALENDAR || ApiLayerUtil.sinceVersion(APILayerVersion.V2_2_0)) {
                            allowedViewsList.add(ZCCalendarReport.CalendarReportType.MONTH)
                        }
                    } else if (allowedViewsJsonArray.getString(i) == "week") {
                        allowedViewsList.add(ZCCalendarReport.CalendarReportType.WEEK)
                    } else if (allowedViewsJsonArray.getString(i) == "day") {
                        allowedViewsList.add(ZCCalendarReport.CalendarReportType.DAY)
                    }
                }
            }

            val weekStartsOn = if (calendarJsonObject.has("calWeekStartsOn")) {
                calendarJsonObject.getInt("calWeekStartsOn")
            } else {
                0
            }

            // default_date is also copied to the component so that both objects carry the same
            // date.
            if (calendarJsonObject.has("default_date")) {
                zcReport.defaultDate = calendarJsonObject.getString("default_date")
                zcComp.setDefaultDate(zcReport.defaultDate)
            }
            zcReport.weekStartsOnValue = weekStartsOn
            zcReport.defaultViewType = defaultViewType
            // Sorting uses the enum's natural order, so the list order does not depend on the
            // order the server sent.
            zcReport.allowedCalendarViewsList = allowedViewsList.sorted()

            zcReport.setEventTitleLinkName(eventTitleLinkName)
            var endDateColumnTemp: ZCColumn? = null
            var startDateColumnTemp: ZCColumn? = null
            var isStartDateDateField = false
            var isEndDateDateField = false

            // Only DATE and DATE_TIME columns qualify; a name match with any other type leaves the
            // field unset. A DATE column sets the date-only flag and a DATE_TIME column clears it.
            for (column in zcReport.getColumns()) {
                if (column.fieldName == startDateLinkName && column.type == ZCFieldType.DATE) {
                    startDateColumnTemp = column
                    isStartDateDateField = true
                } else if (column.fieldName == startDateLinkName && column.type == ZCFieldType.DATE_TIME) {
                    startDateColumnTemp = column
                    isStartDateDateField = false
                }

                if (column.fieldName == endDateLinkName && column.type == ZCFieldType.DATE) {
                    endDateColumnTemp = column
                    isEndDateDateField = true
                } else if (column.fieldName == endDateLinkName && column.type == ZCFieldType.DATE_TIME) {
                    endDateColumnTemp = column
                    isEndDateDateField = false
                }
            }

            // If no end column was found, the start column is used, even when it is null itself.
            if (endDateColumnTemp == null) {
                endDateColumnTemp = startDateColumnTemp
            }

            zcReport.isStartDateAlone = IsStartDateAlone
            zcReport.startDateField = startDateColumnTemp
            zcReport.endDateField = endDateColumnTemp

            // When both fields are date-only, a calendar whose default is day view falls back to
            // month; otherwise day view is enabled. A DATE start without end_date makes both flags
            // true, because the end name equals the start name.
            if (isStartDateDateField && isEndDateDateField) {
                if (zcReport.defaultViewType == ZCCalendarReport.CalendarReportType.DAY && zcReport.type == ZCComponentType.CALENDAR) {
                    zcReport.defaultViewType = ZCCalendarReport.CalendarReportType.MONTH
                }
            } else {
                zcReport.isCalenderDayView = true
            }
            // Set on every parse that gets this far without an exception.
            zcReport.isCalendarGrouped = true
        } catch (je: JSONException) {
            Log.e("JSONException", je.message ?: "")
        }
    }

    /**
     * Maps the blueprint type strings to column subtypes; every other string, ordinary field types
     * included, gives null.
     */
    private fun getColumnSubType(subTypeStr: String): ZCColumnSubType? {
        return when (subTypeStr) {
            "BLUEPRINT" -> ZCColumnSubType.BLUEPRINT
            "BLUEPRINT_STAGE_FIELD", "BLUEPRINT_STAGE" -> ZCColumnSubType.BLUEPRINT_STAGE_FIELD
            else -> null
        }
    }
}
