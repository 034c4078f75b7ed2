/*
 * Declares how implementations turn report, record, field and file path details into URLPair
 * requests for downloading files, annotation JSON and page media. Most methods return a nullable
 * URLPair, so an implementation may return null, while getPageMediaDownloadUrl must always return
 * a pair. Several methods take an optional ZCApplication that defaults to null, and the path-based
 * overloads take owner, app and view link names directly instead of model objects.
 */
package com.zoho.creator.framework.api.filedownload

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.SubFormReportProperties
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.URLPair

interface FileDownloadApiHelper {

    /**
     * This overload needs subform report properties and a record value. Its deprecation notice
     * directs callers to overloads that do without subform report properties.
     */
    @Deprecated("Use without subform report properties")
    fun getFileDownloadURLPair(baseReport: ZCReport, dataBlock: ZCDatablock?, recordID: String, subFormReportProperties: SubFormReportProperties?, recordValue: ZCRecordValue): URLPair?

    fun getAnnotateJsonDownloadUrl(appOwner: String, appLinkName: String, viewLinkName: String, recordID: String, fieldLinkName: String, filepath: String, zcApp: ZCApplication? = null): URLPair?

    fun getPageMediaDownloadUrl(zcComponent: ZCComponent, fieldLinkName: String, recordID:String, clientMessage: String, filePath: String): URLPair

    /**
     * Unlike the other path-based overload, this one takes a record link id first and has no
     * parameters for image flag, resolution or related record.
     */
    fun getFileDownloadURLForNonAnnotatedOrigImage(recLinkId: String, filepath: String, appOwner: String, appLinkName: String, viewLinkName: String, fieldLinkName: String, zcApp: ZCApplication? = null): URLPair?

    fun getFileDownloadURLPair(filepath: String, appOwner: String, appLinkName: String, viewLinkName: String, isImage: Boolean, fieldLinkName: String, imageResolutionSize: String?, viewIDOfRelatedDataBlock: String?, baseRecordId: String, relatedRecordID: String? = null, zcApp: ZCApplication? = null): URLPair?

    fun getFileDownloadURLPairV2(currentReport: ZCReport, currentRecordId: String, dataBlock: ZCDatablock?, field: ZCColumn, fieldName: String?, filePath: String, size: String?, relatedRecordID: String?): URLPair?
}
