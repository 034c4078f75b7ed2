package com.zoho.creator.framework.utils

import com.zoho.creator.framework.api.ReportAPI
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ar.ARModel
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCFilter
import com.zoho.creator.framework.model.components.report.type.ZCBaseReport
import com.zoho.creator.framework.model.components.report.type.ZCRelatedReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.utils.constants.APIHeaderConstants
import java.util.Calendar
import org.json.JSONObject

object ZOHOCreatorReportUtil {

    // Follows the lookup fields and related reports up to the report that owns the record
    private fun getBaseReportAndRecordId(field: ZCColumn, recordId: String): Pair<ZCReport, String> {
        var baseRecordId = recordId
        // "-1" means the field carries no lookup record id, so the record id passed in is kept.
        if (field.baseLookupRecID != "-1") {
            baseRecordId = field.baseLookupRecID
        }
        var currentField = field
        var lookupField: ZCColumn? = null
        // Each pass moves one step toward the owning report: up a lookup field's base view, or
        // from a related report to its base report. The loop ends only when a report has no base
        // lookup field.
        while (true) {
            var baseView: ZCReport = currentField.baseView!!
            var baseLookupField = baseView.baseLookupField
            if (baseLookupField == null) {
                // A related report with no lookup field of its own takes the record id from its
                // parent record and continues from its base report.
                if (baseView is ZCRelatedReport) {
                    baseRecordId = baseView.parentRecordId!!
                    baseView = baseView.baseReport!!
                    lookupField = baseView.baseLookupField
                    baseLookupField = lookupField
                }
                if (baseLookupField == null) {
                    // If the chain ended after leaving a related report, the record id comes from
                    // that report's lookup field, not from the parent record id.
                    val resultRecordId = if (lookupField != null) lookupField.baseLookupRecID else baseRecordId
                    return Pair(baseView, resultRecordId)
                }
            }
            lookupField = baseLookupField
            currentField = baseLookupField
        }
    }

    @Throws(ZCException::class)
    internal suspend fun getAllAutoFilterOptionsResponse(zcApp: ZCApplication, reportLinkName: String): String? {
        val reportUrl = ReportAPI.V2.getAllAutoFilterOptionsUrl(zcApp, reportLinkName)
        return NetworkUtil.postURLUsingGETMethod(reportUrl, "All Autofilter Options API")
    }

    @Throws(ZCException::class)
    suspend fun getAllLookupAutoFilterOptions(
        zcApp: ZCApplication,
        report: ZCReport
    ): List<ZCFilter>? {
        val jsonString = getAllAutoFilterOptionsResponse(zcApp, report.componentLinkName)
        return JSONParserNew.parseAutoFilterOptions(jsonString)
    }

    suspend fun getLookupAutoFilterOptionsForField(
        zcApp: ZCApplication,
        report: ZCReport,
        filter: ZCFilter
    ): ZCFilter? {
        val reportUrl = ReportAPI.V2.getAutoFilterOptionsForFieldUrl(
            zcApp,
            report.componentLinkName,
            filter.getFilterLinkName()!!,
            filter.values.size + 1,
            filter.optionsDigest
        )
        val jsonString = NetworkUtil.postURLUsingGETMethod(
            reportUrl,
            "Field Autofilter Options API"
        )
        val filterList = JSONParserNew.parseAutoFilterOptions(jsonString)
        // Only the first parsed filter is returned; a non-null but empty list would throw here.
        return if (filterList != null) {
            filterList[0]
        } else null
    }

    @Throws(ZCException::class)
    suspend fun getRecordCountForReport(
        zcApp: ZCApplication,
        zcComponent: ZCComponent,
        zcReport: ZCReport,
        considerQueryParams: Boolean = false,
        includeCriteria: Boolean = true
    ): Int {
        val reportUrl = ReportAPI.V2.getRecordsCountUrl(
            zcApp,
            zcComponent,
            zcReport,
            considerQueryParams,
            includeCriteria
        )
        val responseJsonObject = NetworkUtil.postURLUsingGETMethod(reportUrl, "Records Count API")
        return JSONParserNew.parseRecordsCountResponse(responseJsonObject,zcApp)
    }

    fun getStratusDownloadUrlForARModel(
        reportComponent: ZCComponent,
        recordId: String,
        field: ZCColumn,
        arModel: ARModel
    ): URLPair? {
        val modelFileUrl = arModel.getModelFileUrl()
        if (!modelFileUrl.isNullOrBlank()) {
            // The owning report and record id are sent, while the field name stays that of the
            // field passed in.
            val (baseReport, baseRecordId) = getBaseReportAndRecordId(field, recordId)
            val params = JSONObject()
            params.put("module", "reports")
            params.put("sharedBy", baseReport.appOwner)
            params.put("applinkname", baseReport.appLinkName)
            params.put("viewlinkname", baseReport.componentLinkName)
            params.put("fieldlinkname", field.fieldName)
            params.put("recordid", baseRecordId)
            // The related record id is sent only when it is not blank.
            if (arModel.getRelatedRecordId().isNotBlank()) {
                params.put("relatedRecId", arModel.getRelatedRecordId())
            }
            // Entries from the additional params overwrite any key of the same name set above.
            val newParams = getNewAdditionalParamsForReport(recordId, field)
            val paramsKeys = newParams.keys()
            var paramsKey: String
            while (paramsKeys.hasNext()) {
                paramsKey = paramsKeys.next() as String
                params.put(paramsKey, newParams.get(paramsKey))
            }
            val environment = reportComponent.zcApp.currentEnvironment
            val environmentValue =
                APIHeaderConstants.ZCEnvironmentValues.getValue(environment)
            params.put(
                "environment",
                environmentValue
            )
            val paramsString = params.toString()
            // A blank or missing model file URL makes the function return null without computing
            // any parameters.
            return ZCURLNew.getStratusDownloadUrlForARModel(modelFileUrl, paramsString)
        } else {
            return null
        }
    }

    class BaseReportPair(
        val baseReport: ZCReport,
        val baseReportRecLinkId: String?
    )

    fun isUserViewingOfflineView(zcComponent: ZCComponent): Boolean {
        /**
         * With no records database or no offline table name, the view counts as not offline.
         */
        val recordsDBHelper = ZOHOCreator.getRecordDBHelper() ?: return false
        val tableName = zcComponent.getOfflineStoredTableName() ?: return false
        return recordsDBHelper.getIsUserViewingOfflineView(tableName)
    }

    fun checkAndAddQueryParamsToParams(
        zcComponent: ZCComponent,
        params: MutableList<BasicNameValuePair>
    ) {
        val queryParamsList =
            ZOHOCreator.getQueryStringParams(zcComponent.getQueryString())
        // Query parameters are added only when no parameter of that name is already in the list,
        // so predefined values always win. Duplicate names inside the query string are each
        // checked against the growing list, so only the first one is added.
        for (queryParam in queryParamsList) {
            var paramPresentInPredefParams = false
            for (param in params) {
                if (param.name == queryParam.name) {
                    paramPresentInPredefParams = true
                    break
                }
            }
            if (!paramPresentInPredefParams) {
                params.add(queryParam)
            }
        }
    }

    /**
     * Sets the default date (year-month-day) of the component from its "month" and "year" query parameters.
     *
     * @param zcComponent -> Component object
     */
    fun setDefaultDateFromQueryParams(zcComponent: ZCComponent) {//No I18N
        val calendar = Calendar.getInstance()
        if (zcComponent.getDefaultDate() != null) {//No I18N
            calendar.time = zcComponent.getDefaultDate()!!
        }
        var monthStr = "" //No I18N
        var yearStr = "" //No I18N
        var dayStr = "1" //No I18N
        val queryParams = ZOHOCreator.getQueryStringParams(zcComponent.getQueryString())
        for (param in queryParams) {
            if (param.name == "month" && param.value != null) { //No I18N
                // A non-numeric month is skipped and leaves the month empty, so the year alone
                // picks the calendar month below.
                try {// The month parameter starts from 0, the date string needs it starting from 1
                    monthStr = (param.value.toInt() + 1).toString() //No I18N
                } catch (ignore: NumberFormatException) {
                }
            } else if (param.name == "year" && param.value != null) {//No I18N
                yearStr = param.value
            }
        }
        // When only one of month and year is given, the other comes from the default date, or from
        // the current date if there is none.
        if (monthStr.isEmpty() && yearStr.isNotEmpty()) {
            monthStr = (calendar[Calendar.MONTH] + 1).toString()//No I18N
        } else if (yearStr.isEmpty() && monthStr.isNotEmpty()) { //No I18N
            // If Month not empty Then add the current Year to it
            yearStr = calendar[Calendar.YEAR].toString()//No I18N
        }
        if (monthStr.isNotEmpty() && yearStr.isNotEmpty()) {//No I18N
            try {
                val monthInt = monthStr.toInt()
                val yearInt = yearStr.toInt()
                // The day is only carried over when the requested month and year equal the default
                // date's month and year. Any other month starts on day 1.
                if (monthInt - 1 == calendar[Calendar.MONTH] && yearInt == calendar[Calendar.YEAR]) {
                    dayStr = calendar[Calendar.DAY_OF_MONTH].toString()//No I18N
                }
            } catch (ignore: NumberFormatException) {
            }
        }
        // With neither month nor year given, this produces "--1". Months are not zero-padded; for
        // example month 0 and year 2024 give "2024-1-1".
        val defaultDateString = "$yearStr-$monthStr-$dayStr"//No I18N
        zcComponent.setDefaultDate(defaultDateString)
    }

    fun getPrintPDFDownloadURLForMultipleRecords(
        zcApp: ZCApplication,
        reportLinkName: String,
        recordIDs: MutableList<String>
    ): URLPair? {
        val reportUrl = ReportAPI.V2.getPrintURL(
            zcApp,
            reportLinkName,
            recordIDs
        )
        return reportUrl
    }

    @Throws(ZCException::class, CloneNotSupportedException::class)
    suspend fun getReport(
        userInitiated: Boolean,
        component: ZCComponent
    ): ZCReport? {
        // A fetch type of 0 is the default for this overload.
        return getReport(userInitiated, component, 0)
    }

    @Throws(ZCException::class, CloneNotSupportedException::class)
    suspend fun getReportNew(
        userInitiated: Boolean,
        component: ZCComponent
    ): ZCBaseReport? {
        // Defaults to fetch type 0, no forced update and a null last argument.
        return getReportNew(userInitiated, component, 0, false, null)
    }

    @Throws(ZCException::class, CloneNotSupportedException::class)
    suspend fun getReportNew(
        userInitiated: Boolean,
        component: ZCComponent,
        fetchType: Int
    ): ZCBaseReport? {
        return getReportNew(userInitiated, component, fetchType, false, null)
    }

    @Throws(ZCException::class, CloneNotSupportedException::class)
    suspend fun getReportNew(
            userInitiated: Boolean,
            component: ZCComponent,
            fetchType: Int,
            forceUpdate:Boolean
    ): ZCBaseReport? {
        return getReportNew(userInitiated, component, fetchType, forceUpdate, null)
    }


}
