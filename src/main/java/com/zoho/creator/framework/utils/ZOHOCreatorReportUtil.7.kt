package com.zoho.creator.framework.utils

import com.zoho.creator.framework.api.ReportAPI
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.type.ZCRelatedReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report.IndexedListReportQuery
import com.zoho.creator.framework.utils.parser.components.report.ReportDataParser
import com.zoho.creator.framework.utils.parser.components.report.ReportMetaDataParser
import com.zoho.creator.framework.utils.parser.components.report.model.ReferencedViewDataState
import com.zoho.creator.framework.utils.parser.components.report.model.RelatedDatablockViewDataState
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel
import com.zoho.creator.framework.utils.parser.components.report.model.RequestQueryState
import java.util.Calendar

object ZOHOCreatorReportUtil {

    class BaseReportPair(val baseReport:ZCReport,val baseReportRecLinkId:String?)


    suspend fun getReportForSubformRecord(baseApp: ZCApplication?, subformAppLinkName: String, subformViewLinkName: String?, subformViewComponentId: Long, subformViewURL:String?, isLinkedSubform: Boolean, isNetworkAvailable: Boolean, subformBaseViewLinkName: String?, zcReport: ZCReport?, isInlineSubform:Boolean, baseFormRecId: String?, subformBaseAppLinkName: String?, baseLookupField: ZCColumn): ZCReport? {
        val postURLParams = ArrayList<BasicNameValuePair>()
        /**
         * A null report short-circuits before any network call, so callers get null and no request
         * is made.
         */
        if(zcReport==null) {
            return null
        }
        val urlWithHeader = ReportAPI.V2.viewURL(baseApp,zcReport)
        if (urlWithHeader.nvPair != null) {
            postURLParams.addAll(urlWithHeader.nvPair!!)
        }
        postURLParams.add(BasicNameValuePair("isoffline", "true"))
        /**
         * This id is both sent as recordId and handed to ReferencedViewDataState below. The parsed
         * data is therefore keyed to the same record the request named.
         */
        val baseRecordId = getBaseRecordId("-1", baseLookupField)
        val name = "recordId"
        postURLParams.add(BasicNameValuePair(name, baseRecordId))
        /**
         * baseView is asserted non-null. A lookup field without a base view throws here rather
         * than sending a request with missing parameters.
         */
        val additionalURLParams = getNewAdditionalParamsForFetchingNewReport(baseLookupField.baseView!!, baseLookupField, subformAppLinkName, subformViewLinkName, subformViewURL)
        addAdditionalParamsToURL(postURLParams, additionalURLParams)
        /**
         * View metadata is requested only for inline subforms. Other subforms receive data without
         * it.
         */
        if(isInlineSubform){
            postURLParams.add(BasicNameValuePair("viewmeta", "true"))
        }
        val responseData = NetworkUtil.postURL(urlWithHeader.url, postURLParams, urlWithHeader.headers)
        /**
         * Calendar.MONTH is zero-based, so the parser receives 0 for January. Month and year are
         * taken from the device clock at parse time.
         */
        val cal = Calendar.getInstance()

        // The subform may belong to another application of the same owner
        val app = if (zcReport.zcApp.appLinkName != subformAppLinkName) {
            // appOwner is asserted non-null. A report whose app has no owner throws when the
            // subform lives in another app.
            ZCApplication(zcReport.zcApp.appOwner!!, subformAppLinkName, subformAppLinkName, false, null).apply {
                currentEnvironment = zcReport.zcApp.defaultEnvironment
            }
        } else {
            zcReport.zcApp
        }

        return ReportMetaDataParser.parseNetworkResponseWithData(responseData,app,zcReport,cal[Calendar.MONTH],cal[Calendar.YEAR],null, ReferencedViewDataState(baseRecordId)) as ZCReport
    }

    suspend fun getReportForRelatedDatablock(parentReport:ZCReport, relatedViewId: String?, recordLinkId:String?, blockIdentifier:String?, isNetworkAvailable: Boolean) : ZCRelatedReport? {
        val baseReportPair = ZOHOCreator.getBaseReportFromCurrentReport(parentReport)
        val parentBaseReport = baseReportPair.baseReport // Base report of the parentReport
        val postURLParams = ArrayList<BasicNameValuePair>()
        val urlWithHeader = ReportAPI.V2.relatedViewUrl(parentBaseReport.zcApp,parentBaseReport.componentLinkName)

        if (urlWithHeader.nvPair != null) {
            postURLParams.addAll(urlWithHeader.nvPair!!)
        }

        postURLParams.add(BasicNameValuePair("viewmeta", "true"))
        postURLParams.add(BasicNameValuePair("relatedViewId", relatedViewId))
        postURLParams.add(BasicNameValuePair("blockIdentifier", blockIdentifier))
        // The record link id of the resolved base report takes precedence. The caller's
        // recordLinkId is used only when the base report has none.
        postURLParams.add(BasicNameValuePair("recLinkID", baseReportPair.baseReportRecLinkId ?: recordLinkId))
        // Extra parameters are added only when the parent report comes from a lookup field.
        if(parentReport.baseLookupField!=null){
            val additionalURLParams = getNewAdditionalParamsForReport(parentReport, recordLinkId)
            addAdditionalParamsToURL(postURLParams, additionalURLParams)
        }
        // The same record id as recLinkID must be used here, or parsed records would be tied to a
        // different record than the one requested.
        val dataState = RelatedDatablockViewDataState(baseReportPair.baseReportRecLinkId ?: recordLinkId)
        val responseData = NetworkUtil.postURL(urlWithHeader.url, postURLParams, urlWithHeader.headers)
        val cal = Calendar.getInstance()

        val report = ReportMetaDataParser.parseNetworkResponseWithData(responseData,parentReport.zcApp,parentReport,cal[Calendar.MONTH],cal[Calendar.YEAR],null, dataState) as ZCRelatedReport?
        if(report!=null){
            // A full page of 50 records means more may follow
            report.isLastReached = report.records.size==0||(report.records.size%50!=0)
        }
        return report
    }

    suspend fun getReleatedViewRecords(relatedReport: ZCReport, baseReport:ZCReport?, datablockViewID:String?, baseRecordID:String?, datablockIdentifier:String?, isNetworkAvailable:Boolean) : ReportDataParsedModel?{
        // Only related reports with a known base report can be paged. Anything else yields null
        // without a request.
        if(baseReport==null||(relatedReport !is ZCRelatedReport)){
            return null
        }

        val baseReportPair = ZOHOCreator.getBaseReportFromCurrentReport(relatedReport)
        val parentBaseReport = baseReportPair.baseReport
        // Record indices are 1-based here. With 50 records already loaded, fromIDX is 51, so the
        // next page starts after the last loaded record.
        val recordsStartIndex = relatedReport.records.size+1
        val postURLParams = ArrayList<BasicNameValuePair>()
        val urlWithHeader = ReportAPI.V2.relatedViewUrl(parentBaseReport.zcApp,parentBaseReport.componentLinkName)

        if (urlWithHeader.nvPair != null) {
            postURLParams.addAll(urlWithHeader.nvPair!!)
        }
        postURLParams.add(BasicNameValuePair("viewmeta", "false"))
        postURLParams.add(BasicNameValuePair("relatedViewId", datablockViewID))
        postURLParams.add(BasicNameValuePair("blockIdentifier", datablockIdentifier))
        postURLParams.add(BasicNameValuePair("recLinkID", baseRecordID))
        postURLParams.add(BasicNameValuePair("fromIDX", recordsStartIndex.toString()))
        postURLParams.add(BasicNameValuePair("toIDX", "50"))
        // Both the related report's base report and its parent record id are asserted non-null.
        // Paging a related report missing either throws.
        val additionalURLParams = getNewAdditionalParamsForReport(relatedReport.baseReport!!, relatedReport.parentRecordId!!)
        addAdditionalParamsToURL(postURLParams, additionalURLParams)

        val response = NetworkUtil.postURL(urlWithHeader.url,postURLParams,urlWithHeader.headers)
        // The query mirrors the fromIDX and toIDX values sent above (start index and 50). This
        // keeps the parser's request state consistent with what the server was asked for.
        val requestQuery = IndexedListReportQuery(recordsStartIndex, 50)
        val dataState = RelatedDatablockViewDataState(baseRecordID, RequestQueryState(requestQuery))
        return ReportDataParser.parseAndGetRecords(response,relatedReport,dataState)
    }

    /**
     * Integration-form reports always report false. Otherwise the first column whose type supports
     * sorting and that is not encrypted makes this true; encrypted columns never count.
     */
    fun isViewHasSortSupportedFields(zcReport: ZCReport) : Boolean {
        var hasSortableFields = false
        if(!zcReport.isIntegrationForm) {
            val columns = zcReport.columns
            for (i in 0 until columns.size) {
                if (ZCFieldType.isSortBySupportedField(columns[i].type) && !columns[i].isEncryptedField) {
                    hasSortableFields = true
                    break
                }
            }
        }
        return hasSortableFields
    }

    /**
     * Same rule as the sort check, but for grouping: integration forms always give false, and
     * encrypted columns are ignored.
     */
    fun isViewHasGroupSupportedFields(zcReport: ZCReport) : Boolean {
        var hasGroupableFields = false
        if(!zcReport.isIntegrationForm) {
            val columns = zcReport.columns
            for (i in 0 until columns.size) {
                if (ZCFieldType.isGroupBySupportedField(columns[i].type) && !columns[i].isEncryptedField) {
                    hasGroupableFields = true
                    break
                }
            }
        }
        return hasGroupableFields
    }

    /**
     * True if any one of these is present: a selected custom filter, a condition on any column, or
     * any selected value in any filter. False only when all three are absent, including when the
     * columns and filters lists are empty.
     */
    internal fun isSearchFilterAppliedInView(zcReport:ZCReport) : Boolean {
        if (zcReport.selectedCustomFilter != null)
            return true
        for (columnField in zcReport.columns) {
            if (columnField.condition != null)
                return true
        }
        for (filter in zcReport.filters) {
            for (filterValue in filter.values) {
                if (filterValue.isSelected)
                    return true
            }
        }
        return false
    }
}
