package com.zoho.creator.framework.utils

import com.zoho.creator.framework.api.ReportAPI
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.type.ZCBaseReport
import com.zoho.creator.framework.model.components.report.type.ZCCalendarReport
import com.zoho.creator.framework.model.components.report.type.ZCKanbanReport
import com.zoho.creator.framework.model.components.report.type.ZCListReport
import com.zoho.creator.framework.model.components.report.type.ZCMapReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report.ClientRequestQuery
import com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report.RecordSummaryQuery
import com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report.ReportRequestQuery
import org.json.JSONException

// Loads reports and records, builds report objects for components, and duplicates or deletes records.
object ZOHOCreatorReportUtil {

    /**
     * Returns the ZCReport instance for the given component.
     * @param isNetworkAvailable Whether the network is available.
     * @param zcComponent The component of the report.
     * @param pageSize The page size requested by the client.
     * @return The ZCReport instance.
     */
    @JvmOverloads
    @Throws(ZCException::class, CloneNotSupportedException::class)
    suspend fun getReport(isNetworkAvailable: Boolean, zcComponent: ZCComponent, pageSize: Int = -1): ZCReport {
        // Cache loading and criteria parameters are not passed here, so the defaults apply: no
        // cache and no criteria.
        return getReportNew(isNetworkAvailable, zcComponent, pageSize, false) as ZCReport
    }

    @JvmOverloads
    @Throws(ZCException::class, CloneNotSupportedException::class)
    suspend fun getReportNew(
        isNetworkAvailable: Boolean,
        zcComponent: ZCComponent,
        pageSize: Int = -1,
        loadFromCacheIfAvailable: Boolean = false,
        criteriaParams: List<BasicNameValuePair>? = null
    ): ZCBaseReport {
        try {
            val zcBaseReport = getReport(zcComponent, isNetworkAvailable, null, false, pageSize, loadFromCacheIfAvailable, criteriaParams)
            if (zcBaseReport is ZCReport) {
                // A report counts as an offline view only when the network is down and the result
                // did not come from the cache.
                val isOfflineView = !isNetworkAvailable && !zcBaseReport.isCachedReport
                if (zcComponent.offlineFormLinkName != null) {
                    zcBaseReport.offlineFormLinkName = zcComponent.offlineFormLinkName
                    // The base form falls back to an empty string, although this branch is entered
                    // only when the offline form name is non-null.
                    zcBaseReport.baseFormLinkName = zcComponent.offlineFormLinkName?:""
                    // Offline record actions are added only after the offline form names are set.
                    zcBaseReport.addExtraRecordActionsForOffline()
                }
                if (isOfflineView) {
                    zcBaseReport.setUserViewingOfflineView(ZOHOCreatorReportUtil.isUserViewingOfflineView(zcBaseReport))
                    zcBaseReport.setShowingOfflineView(true)
                    zcBaseReport.setStoredInOffline(true)
                }
            }
            return zcBaseReport
        } catch (ex: ZCException) {
            // Error type 1 on a component with an offline form builds a bare report object and
            // attaches the offline actions, but the exception is still rethrown below, so callers
            // never receive that object.
            if (zcComponent.offlineFormLinkName != null && ex.type == 1) {
                val zcBaseReport = getReportObjectForComponent(zcComponent.zcApp, zcComponent.type!!,
                    zcComponent.componentLinkName, zcComponent.componentName, null)

                zcBaseReport.offlineFormLinkName = (zcComponent.offlineFormLinkName)
                zcBaseReport.baseFormLinkName = (zcComponent.offlineFormLinkName?:"")
                zcBaseReport.addExtraRecordActionsForOffline()
            }
            throw ex
        }
    }

    fun getReportObjectForComponent(
        zcApp: ZCApplication,
        type: ZCComponentType,
        componentLinkName: String,
        componentDisplayName: String,
        queryString: String?
    ): ZCReport {
        var zcReport: ZCReport
        when (type) {
            // Kanban, calendar and map get their own report classes; every other component type,
            // including unknown ones, becomes a list report.
            ZCComponentType.KANBAN -> zcReport = ZCKanbanReport(zcApp, type, componentDisplayName, componentLinkName)
            ZCComponentType.CALENDAR -> zcReport = ZCCalendarReport(zcApp, type, componentDisplayName, componentLinkName)
            ZCComponentType.MAP -> zcReport = ZCMapReport(zcApp, type, componentDisplayName, componentLinkName)
            else -> zcReport = ZCListReport(zcApp, type, componentDisplayName, componentLinkName)
        }
        zcReport.queryString = queryString
        return zcReport
    }

    @Throws(ZCException::class)
    suspend fun duplicateRecords(zcReport: ZCReport, recordIDs: List<String>):ZCActionResult {
        return ZOHOCreatorNew.performDuplicateRecords(zcReport, recordIDs.toMutableList())
    }

    /**
     * Returns the content of the print template or record summary for the specified record ids.
     * @param zcReport The zcReport.
     * @param recordIDs The record ids to be merged.
     * @param isPrint Boolean value specifies whether to get print content or view content.
     * @return The response content as a String object.
     */
    @Throws(ZCException::class)
    suspend fun getCustomRecordSummaryContent(zcReport: ZCReport, recordIDs: List<String>, isPrint: Boolean): String {
        // A print template is used only when printing is requested and the report has one;
        // otherwise the summary content is requested with no action type.
        val isPrintTemplate = isPrint && zcReport.isPrintTemplate
        val viewURLInfo = ReportAPI.V2.printViewURL(zcReport.zcApp, zcReport.componentLinkName, recordIDs, isPrintTemplate, false, if(isPrintTemplate) ZCActionType.PRINT else null)
        return NetworkUtil.postURL(viewURLInfo.url, viewURLInfo.nvPair)
    }


    /**
     * Deletes the records.
     * @param zcReport The report holding the records.
     * @param recordIDs The ids of the records to be deleted.
     * @param isNetworkAvailable Whether the network is available; if not, deletions are stored offline when possible.
     * @return The ZCActionResult.
     */
    @Throws(ZCException::class, JSONException::class)
    suspend fun deleteRecords(zcReport: ZCReport, recordIDs: List<String>, isNetworkAvailable: Boolean
    ): ZCActionResult {
        // The helper is fetched before the network check and is only used on the offline branch;
        // it can be null, in which case deletion falls through to the server call.
        val recordDBHelper = ZOHOCreator.getRecordDBHelper()
        if (isNetworkAvailable) {
            return ZOHOCreatorNew.performDeleteRecords(zcReport, recordIDs)
        } else {
            // Offline deletion needs the local record table, named "zc_" + appLinkName + "_" +
            // appOwner + "_" + componentLinkName; for app "crm", owner "jo" and report "leads"
            // that is "zc_crm_jo_leads".
            if (recordDBHelper != null && recordDBHelper.isTableAvailable("zc_" + zcReport.appLinkName + "_" + zcReport.appOwner
                            + "_" + zcReport.componentLinkName)) {

                var count: Int = recordIDs.size
                for (i in 0 until count) {
                    // Each id is marked DELETE in the local table and also queued in the offline
                    // table, so both the stored records and the pending-action queue reflect the
                    // deletion.
                    recordDBHelper.insertValuesIntoTable("zc_" + zcReport.appLinkName + "_" + zcReport.appOwner
                            + "_" + zcReport.componentLinkName, null, recordIDs.get(i), "DELETE")
                    recordDBHelper.insertValueIntoOfflineTable(zcReport.componentLinkName, recordIDs.get(i),
                            "DELETE", zcReport.getRecordIDXMLString(recordIDs, "delete"),
                            zcReport.componentName, 0, zcReport.componentLinkName, zcReport.appOwner,
                            zcReport.appLinkName, zcReport.componentID, zcReport.zcApp.getAppName()!!, "0")


                }
                // An empty result is returned without contacting the server; the deletions stay
                // queued locally.
                return ZCActionResult()
            }
            // With no network and no local table, the server call is still attempted.
            return ZOHOCreatorNew.performDeleteRecords(zcReport, recordIDs)
        }
    }

    /**
     * Returns ZCReport instance with all the records of the given component.
     * @param comp The component.
     * @param isNetworkAvailable Whether the network is available.
     * @return The ZCReport instance.
     * @throws ZCException
     */
    @Throws(ZCException::class, CloneNotSupportedException::class)
    suspend fun getReportWithAllRecords(comp: ZCComponent, isNetworkAvailable: Boolean): ZCReport{
        // Only list reports are paged below; any other report type is returned as loaded.
        var zcReport = getReport(comp, isNetworkAvailable, null, false)
        if (zcReport !is ZCListReport) {
            return zcReport
        }
        var rowLimit = 200
        // Pages of up to 200 rows are fetched until the report reports its last page. The loop
        // relies on the fetch updating isLastReached; if it never does, the loop does not end.
        while (!zcReport.isLastReached) {
            val jsonReportModel = getRecords(zcReport, isNetworkAvailable, comp, rowLimit)
            // A null page, or a report of type 2, adds no records, but paging still continues.
            if (jsonReportModel != null && zcReport.getReportType() != 2) {
                zcReport.addRecords(jsonReportModel)
            }
        }
        return zcReport
    }

    /**
     * Returns the report of the given component.
     *
     * @param comp The component.
     * @param isNetworkAvailable Whether the network is available.
     * @param recordId The record id to load the summary of, when opened from a push notification.
     * @param isFromPushNotification Whether the report is opened from a push notification.
     * @return The ZCReport instance.
     * @throws ZCException
     */
    @Throws(ZCException::class, CloneNotSupportedException::class)
    suspend fun getReport(comp: ZCComponent, isNetworkAvailable: Boolean, recordId: String?, isFromPushNotification: Boolean): ZCReport{
       // -1 passes no client page size, and cache loading is off.
       return getReport(comp, isNetworkAvailable, recordId, isFromPushNotification, -1, false, null) as ZCReport
    }

    @Throws(ZCException::class, CloneNotSupportedException::class)
    private suspend fun getReport(
        comp: ZCComponent,
        isNetworkAvailable: Boolean,
        recordId: String?,
        isFromPushNotification: Boolean,
        pageSize: Int,
        loadFromCacheIfAvailable: Boolean,
        criteriaParams: List<BasicNameValuePair>? = null
    ): ZCBaseReport {
        val requestQuery: ReportRequestQuery
        // A record summary query is used only when opened from a push notification with a record
        // id; otherwise a client query carries the criteria and page size.
        if (isFromPushNotification && recordId != null) {
            requestQuery = RecordSummaryQuery(recordId)
        } else {
            requestQuery = ClientRequestQuery().apply {
                this.criteriaParams = criteriaParams
                pageSizeFromClient = pageSize
            }
        }
        if (requestQuery is ClientRequestQuery) {
            // The cache is used only when the app allows caching and the caller asks for it
            return getReportRevamped(comp, isNetworkAvailable, comp.zcApp.isCachingAllowed && loadFromCacheIfAvailable, requestQuery)
        }
        // Record summary queries never read from the cache.
        return getReportRevamped(comp, isNetworkAvailable, false, requestQuery)
    }
}
