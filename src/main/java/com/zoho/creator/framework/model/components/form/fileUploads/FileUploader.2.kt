package com.zoho.creator.framework.model.components.form.fileUploads

import android.graphics.Bitmap

import com.zoho.creator.framework.api.FormAPI
import com.zoho.creator.framework.model.components.form.CustomUploadProgressFlow
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.recordValue.FileRecordValue
import com.zoho.creator.framework.utils.BasicNameValuePair
import com.zoho.creator.framework.utils.ImageUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorNew
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import javax.net.ssl.HostnameVerifier

import org.apache.commons.imaging.formats.jpeg.JpegImageMetadata

class FileUploader {

    companion object {

        /**
         * Builds the upload URL for a form field and posts the stream to it. The form's link name
         * goes in as the user-agent argument, and the returned string is the result of
         * postFileHttpUrlConnection.
         */
        suspend fun postInputStream(
            inputStream: InputStream?,
            baseForm: ZCForm,
            params: ArrayList<BasicNameValuePair>,
            fieldLinkName: String?,
            fileName: String,
            viewLinkName: String?,
            isImageAnnotation: Boolean,
            progressFlow: CustomUploadProgressFlow?,
            fileId: String = "",
            fileMetaInfo: String = ""
        ): String {
            val userAgent = baseForm.componentLinkName
            val feedbackForm = baseForm.isFeedbackForm
            // Note that params belongs to the caller and is changed in place, so reusing the same
            // list across uploads would add these entries again.
            params.add(BasicNameValuePair("formAccessType", baseForm.formType.toString()))
            if (viewLinkName != null && viewLinkName.isNotEmpty()) {
                params.add(BasicNameValuePair("viewLinkName", viewLinkName))
            }
            // "-1" means no record is being edited, so the ID parameter is sent only for an actual
            // edit.
            if (baseForm.viewForEditRecordID != "-1") {
                params.add(
                    BasicNameValuePair(
                        "ID",
                        baseForm.viewForEditRecordID.toString()
                    )
                )
            }
            // Lookup-based forms send their related-form parameters; every other form sends
            // blueprint parameters instead.
            if (baseForm.baseLookupField != null) {
                params.addAll(
                    ZOHOCreatorNew.getRelatedParamsForFormV2(
                        baseForm,
                        baseForm.baseLookupField
                    )
                )
            } else {
                params.addAll(
                    ZOHOCreatorNew.addBlueprintRelatedParams(
                        baseForm,
                        true
                    )
                )
            }
            val fileUploadURLPair = FormAPI.V2.fileUploadURL(
                baseForm.appOwner,
                baseForm.appLinkName,
                userAgent,
                fieldLinkName,
                baseForm.formType,
                params,
                baseForm.zCApp,
                isImageAnnotation,
                fileMetaInfo
            )
            val fileUploadURL = fileUploadURLPair.url
            val sb = StringBuffer(fileUploadURL)
            val lParams = fileUploadURLPair.nvPair
            // The query string is appended straight after the base URL, so a "?" is added only
            // when the URL doesn't already end with one.
            if (!fileUploadURL.endsWith("?")) {
                sb.append("?")
            }
            // Append the returned parameters as a query string
            if (lParams != null) {
                // Pairs are joined as name=value with "&" between them and none after the last
                // one, e.g. a=1&b=2. Names and values are appended as they are, without encoding.
                for (i in lParams.indices) {
                    val nvPair = lParams[i]
                    sb.append(nvPair.name)
                    sb.append("=")
                    sb.append(nvPair.value)
                    if (i != lParams.size - 1) {
                        sb.append("&")
                    }
                }
            }
            val urlStr = sb.toString()
            val allHostsValidHostnameVerifier = HostnameVerifier { _, _ -> true }
            return postFileHttpUrlConnection(
                fileName,
                urlStr,
                inputStream,
                feedbackForm,
                baseForm.getFileUploaderThreadPoolSize(),
                fileUploadURLPair.headers,
                progressFlow,
                fileId
            )
        }

        /**
         * Works out an upload stream for a file, image or signature field value and hands it to
         * the stream-based postFile overload.
         */
        suspend fun postFile(
            baseForm: ZCForm,
            zcFieldToSubmit: ZCField,
            zcRecordValue: FileRecordValue,
            viewLinkName: String,
            progressFlow: CustomUploadProgressFlow? = null
        ) {
            val filePath = zcRecordValue.filePath
            var object1 = zcRecordValue.fileValue
            val imagePath = zcRecordValue.fileValueString
            var arrayByte: ByteArray? = null
            // A non-empty path under "/data/" with no filePath is read from the local record
            // database as raw bytes, which take priority over every other source below.
            if (imagePath.isNotEmpty() && imagePath.startsWith("/data/") && filePath.isEmpty()) {
                arrayByte = ZOHOCreator.recordDBHelper?.getImageBitmap(imagePath)
            } else if ((zcFieldToSubmit.type == ZCFieldType.IMAGE && zcFieldToSubmit.imageType != 1)
                || (zcFieldToSubmit.type == ZCFieldType.FILE_UPLOAD && zcRecordValue.isFileUploadImageType)
            ) {
                if (filePath.isNotEmpty()) {
                    // If the image can't be rebuilt from the path, the value already held on the
                    // record is used instead.
                    object1 = ImageUtil.getFinalImageFromPath(filePath)
                    if (object1 == null)
                        object1 = zcRecordValue.fileValue
                }
            } else if (zcFieldToSubmit.type == ZCFieldType.SIGNATURE) {
                object1 = ImageUtil.getFinalImageFromPath(filePath)
            } else if (!filePath.isNullOrEmpty()) {
                val file = File(filePath)
                if (file.exists()) {
                    object1 = FileInputStream(file)
                }
            }
            var inputStream: InputStream? = null
            if (arrayByte != null) {
                inputStream = ByteArrayInputStream(arrayByte)
            } else {
                // Nothing is uploaded when neither bytes nor a file value could be found; the call
                // returns quietly.
                if (object1 == null) return
                if (zcFieldToSubmit.type == ZCFieldType.IMAGE || zcFieldToSubmit.type == ZCFieldType.SIGNATURE ||
                    (zcFieldToSubmit.type == ZCFieldType.FILE_UPLOAD && zcRecordValue.isFileUploadImageType)
                ) {
                    try {
                        val byteArrayOutputStream = ByteArrayOutputStream()
                        // Signatures are encoded as lossless PNG at quality 100, so they skip the
                        // size-limited compression used for photos.
                        if (zcFieldToSubmit.type == ZCFieldType.SIGNATURE) {
                            (object1 as Bitmap).compress(
                                Bitmap.CompressFormat.PNG,
                                100,
                                byteArrayOutputStream
                            )
                            inputStream = ByteArrayInputStream(byteArrayOutputStream.toByteArray())
                        } else {
                            // Non-signature images are compressed toward a 5242880-byte (5 MiB)
                            // limit before upload; the resulting bytes then carry any saved EXIF
                            // back in.
                            var byteArr =
                                UploadUtil.compressBitmapToOutputStream(object1 as Bitmap, 5242880)
                                    .toByteArray()
                            val imageMetaData = zcRecordValue.imageMetaData
                            if (imageMetaData != null) {
                                try {
                                    // Metadata is only re-attached when present; a failure here
                                    // keeps the compressed bytes without metadata instead of
                                    // abandoning the upload.
                                    byteArr = UploadUtil.addMetaDataIntoOutputStream(imageMetaData as JpegImageMetadata, byteArr)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            inputStream = ByteArrayInputStream(byteArr)
                        }
                        byteArrayOutputStream.flush()
                        byteArrayOutputStream.close()
                    } catch (e: IOException) {
                        // An IOException leaves inputStream null, and the upload call below still
                        // runs with it.
                        e.printStackTrace()
                    }
                } else {
                    // Other field types must already hold an InputStream here, either from the
                    // record or opened from filePath above.
                    inputStream = object1 as InputStream
                }
            }
            postFile(
                baseForm,
                zcFieldToSubmit,
                inputStream,
                zcRecordValue,
                viewLinkName,
                progressFlow
            )
        }

    }

}
