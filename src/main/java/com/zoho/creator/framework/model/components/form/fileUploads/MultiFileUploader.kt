/*
 * Uploads one entry of a multi-file field and records where the server stored it. It first picks a
 * source: the annotated or original image path decoded into a Bitmap, or a plain file opened as a
 * stream. It then turns that source into an InputStream and sends it through
 * FileUploader.postInputStream. The response is parsed by FormParser, and the returned path is
 * written back onto the shared MultiFileValueModel. The upload flags on that model are cleared
 * only after a successful post, so an entry with no usable source keeps isUploadRequired set.
 */
package com.zoho.creator.framework.model.components.form.fileUploads

import android.graphics.Bitmap

import com.zoho.creator.framework.model.components.form.CustomUploadProgressFlow
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.utils.BasicNameValuePair
import com.zoho.creator.framework.model.components.form.recordValueModels.MultiFileValueModel
import com.zoho.creator.framework.utils.ImageUtil
import com.zoho.creator.framework.utils.parser.components.form.FormParser

import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.apache.commons.imaging.formats.jpeg.JpegImageMetadata

class MultiFileUploader(val fileValueModel: MultiFileValueModel, val zcField: ZCField, val zcForm: ZCForm) {

    /**
     * Returns with no network call when no upload is pending or no source resolves. An IOException
     * is printed and then rethrown, and other exceptions reach the caller unchanged.
     */
    suspend fun uploadFile(progressFlow: CustomUploadProgressFlow? = null) {
        if (!fileValueModel.isUploadRequired) {
            return
        }
        // Holds either a Bitmap (image selections) or an InputStream (plain files)
        var inputStreamOrNull: Any? = null
        val filePath = fileValueModel.filePath
        var isImageObj = false
        if(fileValueModel.fieldType == ZCFieldType.IMAGE_MULTI_FILE) {
            // The annotated copy is used only when the field allows annotation and such a copy
            // exists. Otherwise the original path is used.
            var imageFilePath = if(zcField.isAnnotate && fileValueModel.annotatedImageFilePath.isNotEmpty()) {
                fileValueModel.annotatedImageFilePath
            } else {
                filePath
            }
            if (imageFilePath.isEmpty()) {
                inputStreamOrNull = null
            } else {
                inputStreamOrNull = ImageUtil.getFinalImageFromPath(imageFilePath)
                isImageObj = true
            }
        } else if(fileValueModel.fieldType == ZCFieldType.FILE_UPLOAD_MULTI_FILE) {
            // A file picked as an image goes through the Bitmap path, so it is compressed and can
            // carry metadata. Any other file is streamed as-is, but only if it exists on disk, and
            // a missing file ends the upload quietly.
            if(!fileValueModel.isImageFileSelected) {
                if(filePath.isNotEmpty()) {
                    var inputFile = File(filePath)
                    if(inputFile.exists()) {
                        inputStreamOrNull = FileInputStream(inputFile)
                    }
                }
            } else {
                inputStreamOrNull = if (filePath.isEmpty()) {
                    null
                } else {
                    ImageUtil.getFinalImageFromPath(filePath)
                }
                isImageObj = true
            }
        }

        // Returning here leaves isUploadRequired and isFileUploading as they were.
        if (inputStreamOrNull == null) {
            return
        }else {
            try {
                var inputStream: InputStream

                if(isImageObj) {
                    // Compress the bitmap with a 5 MB limit
                    var bytes = UploadUtil.compressBitmapToOutputStream(inputStreamOrNull as Bitmap, 5242880).toByteArray()
                    // The metadata is re-inserted after compression. If that fails, the compressed
                    // bytes are sent without it.
                    val imageMetaData = fileValueModel.imageMetaData
                    if (imageMetaData != null) {
                        try {
                            bytes = UploadUtil.addMetaDataIntoOutputStream(imageMetaData as JpegImageMetadata, bytes)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    inputStream = ByteArrayInputStream(bytes)
                } else {
                    inputStream = inputStreamOrNull as InputStream
                }

                val listObj = ArrayList<BasicNameValuePair>()

                // A blank name becomes the field name, a space, a dd-MMM-yyyy HH:mm:ss timestamp
                // and ".jpg", even for non-image files.
                val fname = if(fileValueModel.fileName.isEmpty()) {
                    val date = Date()
                    var dateText = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH).format(date)
                    "${zcField.fieldName} $dateText.jpg"
                } else {
                    fileValueModel.fileName
                }

                // A subform field is sent as "<subform field>.<field>", so a subform "Items" and a
                // field "Photo" give "Items.Photo". This needs both baseForm and baseSubFormField
                // to be non-null, or the !! throws.
                val fieldName = if (zcField.isSubformField) {
                    zcField.baseForm!!.baseSubFormField!!.fieldName + "." + zcField.fieldName
                } else {
                    zcField.fieldName
                }

                val linkName = zcForm.viewLinkName
                val isAnnotated = fileValueModel.annotatedJson.isNotEmpty()
                // The model's fileID is passed as the inputFilePath argument of the post.
                val inputFilePath = fileValueModel.fileID
                val inpStream = FileUploader.postInputStream(
                    inputStream, zcForm,
                    listObj, fieldName, fname, linkName,
                    isAnnotated, progressFlow, inputFilePath
                )

                val fileUploadResponse =
                    FormParser.parseAndSetFileUploadResponseV2(inpStream)
                // A null parse result keeps the old fileValueID, but the flags below are still
                // cleared.
                if (fileUploadResponse != null) {
                    fileValueModel.fileValueID = fileUploadResponse.filePath
                }
                fileValueModel.isUploadRequired = false
                fileValueModel.isFileUploading = false
            } catch (ex: IOException) {
                ex.printStackTrace()
                throw ex
            }
        }
    }
}
