/*
 * Builds download URL pairs for files, images and annotation data in report fields by passing
 * report, record and field identifiers to the URL builders in ZCURLNew, ZOHOCreator and PageAPI.
 * Most methods pass their arguments straight through. The V2 method first walks from a field up
 * through lookup and related reports to find the report and record that own the file. The
 * report-based method adds subform link parameters after the pair is built. The class holds no
 * fields, so one shared instance is exposed through the companion.
 */
package com.zoho.creator.framework.api.filedownload.impl

import com.zoho.creator.framework.api.PageAPI
import com.zoho.creator.framework.api.filedownload.FileDownloadApiHelper
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.SubFormReportProperties
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.type.ZCRelatedReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.BasicNameValuePair
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZCURLNew
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil

class CreatorServerFileDownloadImpl : FileDownloadApiHelper {
    override fun getFileDownloadURLPair(
        filepath: String,
        appOwner: String,
        appLinkName: String,
        viewLinkName: String,
        isImage: Boolean,
        fieldLinkName: String,
        imageResolutionSize: String?,
        viewIDOfRelatedDataBlock: String?,
        baseRecordId: String,
        relatedRecordID: String?,
        zcApp: ZCApplication?
    ): URLPair? {

        // Passes the arguments through in the builder's order; the slot after imageResolutionSize
        // gets null here, and the annotation methods below fill that slot with a marker string.
        return ZCURLNew.getFileDownloadURLV2(
            appOwner, appLinkName, viewLinkName, baseRecordId, fieldLinkName, filepath,
            imageResolutionSize, null, viewIDOfRelatedDataBlock, zcApp, relatedRecordID
        )
    }

    override fun getFileDownloadURLPairV2(
        currentReport: ZCReport,
        currentRecordId: String,
        dataBlock: ZCDatablock?,
        field: ZCColumn,
        fieldName: String?,
        filePath: String,
        size: String?,
        relatedRecordID: String?
    ): URLPair? {
        // lookupField is the last lookup column crossed and lookupRecID the record to download
        // from; if the loop ends with lookupField set, its baseLookupRecID is used in the URL
        // instead of lookupRecID.
        var lookupField: ZCColumn? = null
        var lookupRecID: String = currentRecordId
        var column: ZCColumn = field
        // Follow the lookup chain up to the report that owns the file field
        while (true) {
            // Each pass moves up one report: the column's baseView is the report it sits in, and
            // that report's baseLookupField, if any, leads further up; the loop is left only
            // through the return below.
            var baseReport: ZCReport = column.baseView!!
            var reportLookUpField: ZCColumn? = baseReport.baseLookupField
            if (reportLookUpField == null) {
                // A related report without its own lookup field switches to its parent record and
                // its base report; lookupField is overwritten here, possibly with null, so a
                // lookup crossed earlier stops supplying the record ID. If that base report has a
                // lookup field, the walk continues through it.
                if (baseReport is ZCRelatedReport) {
                    lookupRecID = baseReport.parentRecordId!!
                    baseReport = baseReport.baseReport!!
                    reportLookUpField = baseReport.baseLookupField
                    lookupField = reportLookUpField
                }
                // Reached when no further lookup exists; this report is the one addressed.
                // Example: a field in report A, where A is not a related report and has no
                // baseLookupField, gives A's names, currentRecordId and fieldName, or the field's
                // own name when fieldName is null.
                if (reportLookUpField == null) {
                    val urlPair: URLPair = ZCURLNew.getFileDownloadURLV2(
                        baseReport.appOwner,
                        baseReport.appLinkName,
                        baseReport.componentLinkName,
                        if (lookupField != null) lookupField.baseLookupRecID else lookupRecID,
                        fieldName ?: field.fieldName,
                        filePath,
                        size,
                        baseReport.zcApp,
                        relatedRecordID
                    )
                    // The extra parameters come from the record and field first passed in, not
                    // from the report reached at the end of the chain.
                    ZOHOCreatorReportUtil.addAdditionalParamsToURL(
                        urlPair.nvPair as MutableList<BasicNameValuePair>,
                        ZOHOCreatorReportUtil.getNewAdditionalParamsForReport(
                            currentRecordId,
                            field
                        )
                    )
                    return urlPair
                }
            }
            // The lookup column becomes the column examined next and is remembered for its
            // baseLookupRecID.
            lookupField = reportLookUpField
            column = reportLookUpField
        }
    }

    override fun getFileDownloadURLPair(
        baseReport: ZCReport,
        dataBlock: ZCDatablock?,
        recordID: String,
        subFormReportProperties: SubFormReportProperties?,
        recordValue: ZCRecordValue
    ): URLPair? {
        // Only the last path segment is sent, e.g. "/files/2/photo.png" gives "photo.png"; a value
        // with no "/" is used whole.
        val strings: Array<String> = recordValue.value.split("/").toTypedArray()
        val filepath: String = strings[strings.size - 1]
        var urlPair: URLPair
        var viewId: String? = null
        // The data block's view ID is passed on only when blockType is 2.
        if (dataBlock != null && dataBlock.blockType == 2) viewId = dataBlock.viewID
        // Without subform properties the file is addressed in the base report under recordID,
        // always as an image.
        if (subFormReportProperties == null) {
            urlPair = ZOHOCreator.getFileDownloadURLPair(
                filepath, baseReport.appOwner,
                baseReport.appLinkName, baseReport.componentLinkName, true,
                recordValue.field.fieldName, null, viewId, recordID,
                baseReport.zcApp
            )
        } else {
            // The subform record ID is also the record in the URL below, replacing recordID.
            val nvPairs: MutableList<BasicNameValuePair> = ArrayList<BasicNameValuePair>()
            nvPairs.add(BasicNameValuePair("recLinkID", subFormReportProperties.subFormRecId))
            var viewOrReportName: String
            // Inline subforms are addressed through the base report's link name with
            // subFormLinkedViewId, and others through the subform view's link name with
            // linkSubViewCompId; both carry subFormViewCompId.
            if (subFormReportProperties.isInlineSubForm) {
                viewOrReportName = baseReport.componentLinkName
                nvPairs.add(
                    BasicNameValuePair(
                        "subFormLinkedViewId",
                        subFormReportProperties.subFormViewCompId.toString() + ""
                    )
                )
            } else {
                viewOrReportName = subFormReportProperties.subFormViewLinkName
                nvPairs.add(
                    BasicNameValuePair(
                        "linkSubViewCompId",
                        subFormReportProperties.subFormViewCompId.toString() + ""
                    )
                )
            }
            // The URL is built on the subform's app and view, so the base report's app and report
            // names travel as parameters.
            nvPairs.add(BasicNameValuePair("linkedViewAppLinkName", baseReport.appLinkName))
            nvPairs.add(BasicNameValuePair("linkedViewLinkName", baseReport.componentLinkName))
            urlPair = ZOHOCreator.getFileDownloadURLPair(
                filepath, baseReport.appOwner,
                subFormReportProperties.subFormAppLinkName,
                viewOrReportName,
                true, recordValue.field.fieldName, null,
                viewId,
                subFormReportProperties.subFormRecId, baseReport.zcApp
            )
            urlPair.addParamsToParamList(nvPairs)
        }
        return urlPair
    }

    override fun getFileDownloadURLForNonAnnotatedOrigImage(
        recLinkId: String,
        filepath: String,
        appOwner: String,
        appLinkName: String,
        viewLinkName: String,
        fieldLinkName: String,
        zcApp: ZCApplication?
    ): URLPair? {
        // Uses the same builder as the plain download, with the marker "nonAnnotatedOrigImg" in
        // place of a size, no related view or record, and the record given by recLinkId.
        return ZCURLNew.getFileDownloadURLV2(
            appOwner,
            appLinkName,
            viewLinkName,
            recLinkId,
            fieldLinkName,
            filepath,
            null,
            "nonAnnotatedOrigImg",
            null,
            zcApp,
            null
        )
    }

    override fun getAnnotateJsonDownloadUrl(
        appOwner: String, appLinkName: String,
        viewLinkName: String, recordID: String, fieldLinkName: String,
        filepath: String,
        zcApp: ZCApplication?
    ): URLPair? {
        // Differs from the original-image URL only in the "annotate" marker and in taking the
        // record as recordID.
        return ZCURLNew.getFileDownloadURLV2(
            appOwner, appLinkName, viewLinkName, recordID, fieldLinkName,
            filepath, null, "annotate", null, zcApp, null
        )
    }

    override fun getPageMediaDownloadUrl(
        zcComponent: ZCComponent,
        fieldLinkName: String,
        recordID: String,
        clientMessage: String,
        filePath: String
    ): URLPair {
        // Only the component and clientMessage reach the URL; fieldLinkName, recordID and filePath
        // are not used here.
        return PageAPI.getPageMediaDownloadUrl(zcComponent, clientMessage)
    }

    companion object {
        val SINGLETON: CreatorServerFileDownloadImpl = CreatorServerFileDownloadImpl()
    }
}
