package com.zoho.creator.framework.utils

import android.util.Base64
import com.zoho.creator.framework.api.ReportAPI
import com.zoho.creator.framework.model.ar.ARModel
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCFilePreviewInfo
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.network.NetworkUtil
import org.json.JSONObject

object ZOHOCreatorReportUtil {
    /**
     * Builds the extra request parameters describing how the target record is reached: a
     * linkedviewinfo chain from the root report down, and relatedblockinfo for related blocks. The
     * result may be an empty object.
     */
    private fun getNewAdditionalParamsForReportInternal(lastLevelReport: ZCReport, nextLevelLinkingColumn: ZCColumn?, toFetchAppLinkName: String, toFetchViewLinkName: String, toFetchRecordId: String, toFetchDataBlock: ZCDatablock?, toFetchDataBlockRecordId: String): JSONObject {
        val additionalParamsForReport = JSONObject()

        val keyJSONArr = ArrayList<ZCColumn>()
        // The linking column is needed only when the target lies in another app or report; it is
        // assumed non-null in that case and throws otherwise.
        if (toFetchAppLinkName != lastLevelReport.appLinkName || toFetchViewLinkName != lastLevelReport.componentLinkName) {
            keyJSONArr.add(nextLevelLinkingColumn!!)
        }
        var tempReport = lastLevelReport
        var baseLookupField: ZCColumn?

        // Walk up the chain of base lookup fields to the root report
        while (true) {
            baseLookupField = tempReport.baseLookupField
            if (baseLookupField == null) {
                break
            }
            keyJSONArr.add(baseLookupField)
            // Every report reached through a base lookup field must carry its baseView, or this
            // throws; the loop ends only when a report has no baseLookupField.
            tempReport = baseLookupField.baseView!!
        }
        val keyArraySize = keyJSONArr.size
        // With no cross-report link and no lookup chain, linkedviewinfo is left out of the
        // parameters entirely.
        if (keyArraySize > 0) {
            val baseFieldColumn = keyJSONArr[keyArraySize - 1]
            val linkedViewInfoJSON = JSONObject()
            linkedViewInfoJSON.put("linklevelcount", keyArraySize)
            linkedViewInfoJSON.put("basefieldlinkname", baseFieldColumn.fieldName)
            // The root-most column leaves the list here; it is reported only through
            // linklevelcount and basefieldlinkname, not as a numbered level. With three collected
            // columns, linklevelcount is 3 and levels 1 and 2 describe the remaining two.
            keyJSONArr.removeAt(keyArraySize - 1)

            // Levels are numbered from the root side, starting at 1
            for (i in keyJSONArr.size - 1 downTo 0) {
                val column = keyJSONArr[i]
                // Index size-1 (nearest the root) becomes _level_1 and index 0 becomes the highest
                // level, so numbering follows the walk in reverse.
                val baseAppendName = "_level_" + (keyJSONArr.size - i).toString()
                val parentViewId = column.baseView!!
                linkedViewInfoJSON.put("applinkname$baseAppendName", parentViewId.appLinkName)
                linkedViewInfoJSON.put("viewlinkname$baseAppendName", parentViewId.componentLinkName)
                linkedViewInfoJSON.put("linkingfieldlinkname$baseAppendName", column.fieldName)
                linkedViewInfoJSON.put("linkedrecordid$baseAppendName", column.baseLookupRecID)
            }

            linkedViewInfoJSON.put("destapplinkname", toFetchAppLinkName)
            linkedViewInfoJSON.put("destviewlinkname", toFetchViewLinkName)
            linkedViewInfoJSON.put("destrecordid", toFetchRecordId)
            additionalParamsForReport.put("linkedviewinfo", linkedViewInfoJSON)
        }

        // Only blocks of type 2 send relatedblockinfo; any other block, or none, adds nothing.
        if (toFetchDataBlock != null && toFetchDataBlock.blockType == 2) {
            val relatedViewInfo = JSONObject()
            relatedViewInfo.put("relatedrecordid", toFetchDataBlockRecordId)
            relatedViewInfo.put("devicetype", ZOHOCreator.getDeviceType().toString())
            relatedViewInfo.put("blockidentifier", toFetchDataBlock.baseIdentifier)
            additionalParamsForReport.put("relatedblockinfo", relatedViewInfo)
        }

        return additionalParamsForReport
    }

    fun getDashManifestUrlForFilePreview(fileId: String, isVideoPlayer: Boolean): String {
        return ZCURL.getURLString(ReportAPI.V2.getDashManifestUrlForFilePreview(fileId, isVideoPlayer))
    }

    suspend fun getFilePreviewInfoDetails(baseReport: ZCReport, recordId: String, dataBlock: ZCDatablock, zcRecordValue: ZCRecordValue, filepath: String): ZCFilePreviewInfo {
        val filePreviewInfoUrl = ReportAPI.V2.getFilePreviewInfoUrl(baseReport, recordId, dataBlock, zcRecordValue.getField(), filepath)
        val filePreviewInfoResponseBody = NetworkUtil.postURLUsingGETMethod(filePreviewInfoUrl, "File Preview Info API")
        return JSONParserNew.parseFilePreviewInfoResponse(filePreviewInfoResponseBody)
    }

    suspend fun getHeadersForPreviewUrl(baseReport: ZCReport, currentRecordId: String, dataBlock: ZCDatablock, toFetchColumn: ZCColumn, filePath: String): Map<String, String> {
        val headersList = HashMap<String, String>()
        // If no OAuth helper is set, the header carries the text "null" after the prefix instead
        // of failing.
        headersList["Authorization"] = "Zoho-oauthtoken " + ZOHOCreator.getZCOAuthHelper()?.getAccessToken()
        val jsonObject = getJSONForFileDownload(baseReport, currentRecordId, dataBlock, toFetchColumn, null, filePath, null)
        // URL_SAFE with NO_WRAP keeps the encoded JSON in one line with no '+' or '/', so it fits
        // in a header value.
        headersList["x-cli-msg"] = Base64.encodeToString(jsonObject.toString().toByteArray(), Base64.NO_WRAP or Base64.URL_SAFE)
        // The auth path names the app as owner/applinkname of the base report, not of any derived
        // view.
        headersList["x-auth-path"] = baseReport.appOwner + "/" + baseReport.appLinkName
        return headersList
    }

    suspend fun executeBlueprintTransition(zcReport: ZCReport, blueprintLinkName: String, transitionLinkName: String, recordId: String): ZCActionResult? {
        val blueprintExecutionUrl = ReportAPI.V2.getBlueprintExecuteURL(zcReport.getZCApp(), zcReport.componentLinkName)
        val parentJsonObject = JSONObject()
        val dataJsonObject = JSONObject()
        dataJsonObject.put("ID", recordId)
        dataJsonObject.put("blueprint_link_name", blueprintLinkName)
        dataJsonObject.put("transition_link_name", transitionLinkName)
        parentJsonObject.put("data", dataJsonObject)
        // The transition is sent as {"data": {ID, blueprint_link_name, transition_link_name}} in a
        // POST body.
        val responseBody = NetworkUtil.postURLUsingPostMethod(blueprintExecutionUrl, "Blueprint Execution API", parentJsonObject.toString())
        return JSONParserNew.parseCustomActionResponse(responseBody, zcReport.getZCApp())
    }

    fun getARModelThumbnailDownloadUrl(zcReport: ZCReport, recordId: String, field: ZCColumn, arModel: ARModel): URLPair {
        // AR files are addressed through the base report and its record id, while the extra
        // parameters still use the record id as shown.
        val baseReportAndId = getBaseReportAndRecordId(field, recordId)
        val baseReport = baseReportAndId.first
        val baseReportRecordId = baseReportAndId.second

        val arModelThumbnailUrlPair = ReportAPI.V2.getARModelThumbnailDownloadUrlPair(baseReport.appOwner, baseReport.appLinkName,
                baseReport.componentLinkName, baseReportRecordId, field.fieldName, arModel.thumbnailFileKey,
                arModel.relatedRecordId, zcReport.getZCApp())
        // The cast assumes the pair's list is mutable; the parameters are appended to it in place,
        // changing the returned pair.
        addAdditionalParamsToURL(arModelThumbnailUrlPair.nvPair as MutableList<BasicNameValuePair>, getNewAdditionalParamsForReport(recordId, field))
        return arModelThumbnailUrlPair
    }

    fun getARModelDownloadUrl(reportComponent: ZCComponent, recordId: String, field: ZCColumn, arModel: ARModel): URLPair {
        val baseReportAndId = getBaseReportAndRecordId(field, recordId)
        val baseReport = baseReportAndId.first
        val baseReportRecordId = baseReportAndId.second

        val arModelUrlPair = ReportAPI.V2.getARModelDownloadUrlPair(baseReport.appOwner, baseReport.appLinkName,
                baseReport.componentLinkName, baseReportRecordId, field.fieldName, arModel.modelFileKey,
                arModel.relatedRecordId, reportComponent.getZCApp())
        addAdditionalParamsToURL(arModelUrlPair.nvPair as MutableList<BasicNameValuePair>, getNewAdditionalParamsForReport(recordId, field))
        return arModelUrlPair
    }

    suspend fun getARModelRenderDetailsAndUpdate(reportComponent: ZCComponent, recordId: String, field: ZCColumn, arModel: ARModel) {
        val baseReportAndId = getBaseReportAndRecordId(field, recordId)
        val baseReport = baseReportAndId.first
        val baseReportRecordId = baseReportAndId.second

        val arModelRenderDetailUrlPair = ReportAPI.V2.getARModelDetailsUrlPair(baseReport.appOwner, baseReport.appLinkName,
                baseReport.componentLinkName, baseReportRecordId, field.fieldName, arModel.relatedRecordId, reportComponent.getZCApp())
        addAdditionalParamsToURL(arModelRenderDetailUrlPair.nvPair as MutableList<BasicNameValuePair>, getNewAdditionalParamsForReport(recordId, field))
        val dataResponse = NetworkUtil.postURLUsingGETMethod(arModelRenderDetailUrlPair, "Report - AR set details api")
        // The parsed details are written into the given arModel rather than returned.
        JSONParserNew.parseAndSetARModelDetailsForReport(dataResponse, arModel)
    }
}
