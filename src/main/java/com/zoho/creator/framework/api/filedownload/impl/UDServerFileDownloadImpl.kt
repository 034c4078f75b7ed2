/*
 * Decides for each file download whether the URL points to a separate download server or comes
 * from the regular builders in CreatorServerFileDownloadImpl. The download server is used only for
 * production-environment apps. In the plain overload the request must also have no related data
 * block view, and in the V2 overload the field must not be a barcode. The report-based, annotation
 * and original-image methods always delegate. A download-server URL carries a digest
 * "recordId_fieldName" and a payload: a JSON description of the file, URL-encoded as UTF-8, then
 * Base64-encoded without line wraps. Each payload adds the logged-in user's ID and an encoded
 * timestamp one day ahead, recomputed per call.
 */
package com.zoho.creator.framework.api.filedownload.impl

import android.util.Base64
import com.zoho.creator.framework.api.filedownload.FileDownloadApiHelper
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.SubFormReportProperties
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZCURLNew
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import java.net.URLEncoder
import org.json.JSONException
import org.json.JSONObject

class UDServerFileDownloadImpl : FileDownloadApiHelper {
    /**
     * Regular-server delegate; it is a separate instance from
     * CreatorServerFileDownloadImpl.SINGLETON, and since that class has no fields the two behave
     * alike.
     */
    private val creatorServerFileDownloadImpl: CreatorServerFileDownloadImpl =
        CreatorServerFileDownloadImpl()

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

        // A null zcApp or any environment other than PRODUCTION falls back to the regular server,
        // as does any request carrying a related data block view ID.
        if (viewIDOfRelatedDataBlock == null && zcApp != null && zcApp.currentEnvironment === ZCEnvironment.PRODUCTION) {
            // isImage and zcApp are not part of the download-server payload.
            return getUDServerFileDownloadURL(
                appOwner, appLinkName, viewLinkName, baseRecordId, fieldLinkName,
                filepath, imageResolutionSize, relatedRecordID
            )
        } else {
            return creatorServerFileDownloadImpl
                .getFileDownloadURLPair(
                    filepath,
                    appOwner,
                    appLinkName,
                    viewLinkName,
                    isImage,
                    fieldLinkName,
                    imageResolutionSize,
                    viewIDOfRelatedDataBlock,
                    baseRecordId,
                    relatedRecordID,
                    zcApp
                )
        }
    }

    @Deprecated(message = "Use without subform report properties")
    override fun getFileDownloadURLPair(
        baseReport: ZCReport,
        dataBlock: ZCDatablock?,
        recordID: String,
        subFormReportProperties: SubFormReportProperties?,
        recordValue: ZCRecordValue
    ): URLPair? {
        // Always delegates, whatever the environment.
        return creatorServerFileDownloadImpl
            .getFileDownloadURLPair(
                baseReport,
                dataBlock,
                recordID,
                subFormReportProperties,
                recordValue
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
        // The environment is read from the baseReport of the report that
        // getBaseReportFromCurrentReport resolves, not from currentReport, and that same report is
        // described in the download-server payload.
        val baseReport: ZCReport = ZOHOCreator.getBaseReportFromCurrentReport(currentReport)
            .baseReport
        // Barcode fields always go to the regular server, even in production.
        if (baseReport.zcApp.currentEnvironment === ZCEnvironment.PRODUCTION && field.type !== ZCFieldType.BARCODE) return getUDServerFileDownloadURL(
            baseReport, currentRecordId, dataBlock, field, fieldName,
            filePath, size, relatedRecordID
        )
        else {
            return creatorServerFileDownloadImpl.getFileDownloadURLPairV2(
                currentReport,
                currentRecordId,
                dataBlock,
                field,
                fieldName,
                filePath,
                size,
                relatedRecordID
            )
        }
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
        // Original-image and annotation URLs always come from the regular server.
        return creatorServerFileDownloadImpl
            .getFileDownloadURLForNonAnnotatedOrigImage(
                recLinkId,
                filepath,
                appOwner,
                appLinkName,
                viewLinkName,
                fieldLinkName,
                zcApp
            )
    }

    override fun getAnnotateJsonDownloadUrl(
        appOwner: String,
        appLinkName: String,
        viewLinkName: String,
        recordID: String,
        fieldLinkName: String,
        filepath: String,
        zcApp: ZCApplication?
    ): URLPair? {
        return creatorServerFileDownloadImpl
            .getAnnotateJsonDownloadUrl(
                appOwner,
                appLinkName,
                viewLinkName,
                recordID,
                fieldLinkName,
                filepath,
                zcApp
            )
    }

    private fun getUDServerFileDownloadURL(
        baseReport: ZCReport,
        currentRecordId: String?,
        toFetchDatablock: ZCDatablock?,
        toFetchColumn: ZCColumn,
        fieldName: String?,
        filepath: String?,
        size: String?,
        relatedRecordID: String?
    ): URLPair? {
        // The resolved name is used in both the digest and the JSON.
        var fieldName = fieldName
        if (fieldName == null) fieldName = toFetchColumn.fieldName
        // Example: record "42" and field "Photo" give "42_Photo"; currentRecordId must be
        // non-null, because constructJSONForFileDownload asserts it with !! and throws.
        val mDigest = currentRecordId + "_" + fieldName
        val jsonObject: JSONObject = constructJSONForFileDownload(
            baseReport,
            currentRecordId,
            toFetchDatablock,
            toFetchColumn,
            fieldName,
            filepath,
            size,
            relatedRecordID
        )
        val jsonDetailsInString = jsonObject.toString()
        // The JSON is URL-encoded before Base64, so decoding takes Base64 first and URL-decoding
        // second; NO_WRAP keeps the result free of newlines.
        val base64EncodedURL: String = Base64.encodeToString(
            URLEncoder.encode(
                jsonDetailsInString,
                "UTF-8"
            ).encodeToByteArray(), Base64.NO_WRAP
        )

        return ZCURLNew.getUDDownloadServerUrl(mDigest, base64EncodedURL)
    }

    private fun getUDServerFileDownloadURL(
        appOwnerName: String?,
        appLinkName: String?,
        viewLinkName: String?,
        recordID: String?,
        fieldLinkName: String?,
        filepath: String?,
        size: String?,
        relatedRecordId: String?
    ): URLPair {
        // Uses the same digest and encoding as the report-based overload; a null recordID or
        // fieldLinkName appears as the text "null" in the digest.
        val mDigest = recordID + "_" + fieldLinkName
        val jsonObject: JSONObject = constructJSONForFileDownload(
            appOwnerName, appLinkName, viewLinkName,
            recordID, fieldLinkName, filepath,
            size, relatedRecordId
        )
        val jsonDetailsInString = jsonObject.toString()
        val base64EncodedURL: String = Base64.encodeToString(
            URLEncoder.encode(
                jsonDetailsInString,
                "UTF-8"
            ).encodeToByteArray(), Base64.NO_WRAP
        )

        return ZCURLNew.getUDDownloadServerUrl(mDigest, base64EncodedURL)
    }

    @Throws(JSONException::class)
    private fun constructJSONForFileDownload(
        appOwnerName: String?,
        appLinkName: String?,
        viewLinkName: String?,
        recordID: String?,
        fieldLinkName: String?,
        filepath: String?,
        size: String?,
        relatedRecordId: String?
    ): JSONObject {
        val jsonObject: JSONObject = ZOHOCreatorReportUtil.getJSONForFileDownload(
            appOwnerName, appLinkName, viewLinkName,
            recordID, fieldLinkName, filepath, relatedRecordId
        )
        // Requires a logged-in user, because currentUser!! throws when there is none.
        jsonObject.put("loginZuid", ZOHOCreator.currentUser!!.zuId)
        // With org.json, putting a null value removes the key, so a null size sends no size entry.
        jsonObject.put("size", size)
        // digestValue is a computed property, so each JSON gets a fresh timestamp.
        jsonObject.put("digestValue", digestValue)
        return jsonObject
    }

    @Throws(JSONException::class)
    private fun constructJSONForFileDownload(
        baseReport: ZCReport,
        currentRecordId: String?,
        toFetchDatablock: ZCDatablock?,
        toFetchColumn: ZCColumn,
        fieldLinkName: String?,
        filepath: String?,
        size: String?,
        relatedRecordID: String?
    ): JSONObject {
        // currentRecordId!! makes a null record ID throw here, before any URL is built.
        val jsonObject: JSONObject = ZOHOCreatorReportUtil.getJSONForFileDownload(
            baseReport, currentRecordId!!, toFetchDatablock, toFetchColumn,
            fieldLinkName, filepath, relatedRecordID
        )
        jsonObject.put("loginZuid", ZOHOCreator.currentUser!!.zuId)
        jsonObject.put("size", size)
        jsonObject.put("digestValue", digestValue)
        return jsonObject
    }

    private val digestValue: String
        get() {
            // Builds {"digestValue": "<ms>"} and Base64-encodes it with no URL-encoding step.
            // Example: currentTimeMillis 1,000,000 plus DIGEST_CONSTANT 86,400,000 gives
            // "87400000"; the Int is added to a Long, so the sum is a Long.
            val jsonObject: JSONObject = JSONObject()
            jsonObject.put("digestValue", (System.currentTimeMillis() + DIGEST_CONSTANT).toString())
            val jsonDetails: String = jsonObject.toString()
            val base64EncodedURL: String = Base64.encodeToString(
                jsonDetails.encodeToByteArray(),
                Base64.NO_WRAP
            )

            return base64EncodedURL
        }

    override fun getPageMediaDownloadUrl(
        zcComponent: ZCComponent,
        fieldLinkName: String,
        recordID: String,
        clientMessage: String,
        filePath: String
    ): URLPair {
        // Uses the same digest form, but the payload is the caller's clientMessage, URL-encoded
        // then Base64-encoded, not JSON built here; zcComponent and filePath are unused.
        val mDigest = recordID + "_" + fieldLinkName

        val encodedClientMessage: String = Base64.encodeToString(
            URLEncoder.encode(
                clientMessage,
                "UTF-8"
            ).encodeToByteArray(), Base64.NO_WRAP
        )
        return ZCURLNew.getUDDownloadServerUrl(mDigest, encodedClientMessage)
    }

    companion object {
        val SINGLETON: UDServerFileDownloadImpl = UDServerFileDownloadImpl()
        private const val DEBUG: Boolean = false
        /**
         * One day in milliseconds: 60 × 60 × 24 × 1000 = 86,400,000, well within Int range.
         */
        private const val DIGEST_CONSTANT: Int = (60 * 60 * 24 * 1000)
        private const val LOG_TAG: String = "UD server File Download"
    }
}
