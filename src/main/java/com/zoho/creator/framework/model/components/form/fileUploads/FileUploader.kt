/*
 * Uploads the file, image, signature, audio or video attached to a form field, then stores the
 * server's reply on the field's record value. The usual entry is doFileUpload. It skips values
 * that have nothing to send, opens audio or video files and hands the value to a FileUploader,
 * whose upload calls the record-value postFile. That overload turns the value into one
 * InputStream: cached bytes, a compressed bitmap or an opened file. The stream overload then names
 * the file and adds annotation and video metadata. Next, postInputStream builds the upload URL and
 * query string before NetworkUtil sends the file. uploadFileForFieldAction instead runs uploader
 * threads one file at a time.
 */
package com.zoho.creator.framework.model.components.form.fileUploads

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.CustomUploadProgressFlow
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.recordValue.FileRecordValue
import com.zoho.creator.framework.utils.BasicNameValuePair
import com.zoho.creator.framework.utils.parser.components.form.FormParser
import java.io.FileNotFoundException
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.utils.URLPair
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import android.graphics.Bitmap
import com.zoho.creator.framework.api.FormAPI
import com.zoho.creator.framework.utils.ImageUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorNew
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import javax.net.ssl.HostnameVerifier
import org.apache.commons.imaging.formats.jpeg.JpegImageMetadata
import com.zoho.creator.framework.model.components.form.recordValue.MultiFileRecordValue

/**
 * Holds one field, its form and its record value so that upload can post them together;
 * doFileUpload builds one per upload.
 */
class FileUploader(internal var field: ZCField, internal var zcForm: ZCForm, internal var recordValue: FileRecordValue) {

  @Throws(ZCException::class, FileNotFoundException::class)
  private suspend fun upload(progressFlow: CustomUploadProgressFlow?) {
    val viewName = zcForm.viewLinkName
    // Resolves to the overload taking a FileRecordValue, which picks the stream source itself and
    // returns without posting when it finds none.
    postFile(this.zcForm, this.field, this.recordValue, viewName, progressFlow)
    // For audio and video read from a path, doFileUpload opened the stream just before this call,
    // so it is closed and cleared here rather than left open on the record value.
    if ((field.type == ZCFieldType.AUDIO || field.type == ZCFieldType.VIDEO) && recordValue.filePath.orEmpty().isNotEmpty()) {
      (this.recordValue.fileValue as? InputStream)?.close()
      this.recordValue.fileValue = null
    }
  }

  companion object {
    const val UPLOADSUCCESS: Int = 100
    const val UPLOADFAILED: Int = 101
    private var isImageAnnotation = false
    @Throws(ZCException::class, FileNotFoundException::class)
    suspend fun doFileUpload(recValue: FileRecordValue, zcForm: ZCForm?, progressFlow: CustomUploadProgressFlow? = null) {
      val field = recValue.field
      // A value with no selected file skips the whole upload and leaves the record value
      // untouched.
      if (recValue.isFileSelected) {
        val imageType = field.imageType
        // Nothing to upload for an image given as markup or a URL
        if (field.type == ZCFieldType.IMAGE) {
          val imagestr: String = recValue.fileValueString!!
          if (imagestr.contains("<img", false) ||
                  imagestr.startsWith("http://", false) || imagestr.startsWith("https://", false)) {
            return
          }
        }
        // For audio or video with a stored path, a fresh stream is opened from that path and put
        // in fileValue; upload closes and clears it after posting.
        if ((field.type == ZCFieldType.AUDIO || field.type == ZCFieldType.VIDEO) && recValue.filePath.orEmpty().isNotEmpty()) {
          var inputStream = recValue.fileValue
          inputStream = ZCForm.getFile(recValue.filePath)
          recValue.fileValue = inputStream
        }
        // An imageType of 1 skips posting for any field type, since this check is not limited to
        // IMAGE fields.
        if (recValue.isFileSelected && imageType != 1) {
          // A null zcForm throws at the !! here even though the parameter is nullable.
          val imageUploader = FileUploader(field, zcForm!!, recValue)
          imageUploader.upload(progressFlow)
        }
      }
    }

    @Throws(ZCException::class)
    suspend fun postFile(baseForm: ZCForm, zcFieldToSubmit: ZCField, inputStream: InputStream?,
                         zcRecordValue: FileRecordValue, viewLinkName: String?,
                         progressFlow: CustomUploadProgressFlow? = null) {
      var fileName = zcRecordValue.fileName
      val isSubform = zcFieldToSubmit.isSubformField
      val componentLinkName = baseForm.componentLinkName
      val isFeedbackForm = baseForm.isFeedbackForm
      val date = Date()
      // The English locale keeps month abbreviations such as "Jan" the same on every device, so
      // generated file names do not depend on the device language.
      val dateFormat = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH)
      val dateFormatedString = dateFormat.format(date)
      // With a field named "Voice" and no file name, audio becomes "Voice <timestamp>.mp3" and
      // video ".mp4". A signature always becomes "Voice.png", even when a name was given. Every
      // other type, FILE_UPLOAD included, falls back to ".jpg".
      if (zcFieldToSubmit.type == ZCFieldType.AUDIO && (fileName == null || fileName == "")) {
        fileName = zcFieldToSubmit.fieldName + " " + dateFormatedString + ".mp3"
      } else if (zcFieldToSubmit.type == ZCFieldType.VIDEO && (fileName == null || fileName == "")) {
        fileName = zcFieldToSubmit.fieldName + " " + dateFormatedString + ".mp4"
      } else if (zcFieldToSubmit.type == ZCFieldType.SIGNATURE) {
        fileName = "" + zcFieldToSubmit.fieldName + ".png"
      } else {
        if (fileName == null || fileName == "") {
          fileName = "" + zcFieldToSubmit.fieldName + " " + dateFormatedString + ".jpg"
        }
      }

      var fieldName: String? = null
      // Subform fields are addressed as "<subform field name>.<field name>", so subform "Items"
      // and field "Photo" give "Items.Photo"; either !! throws when the base form or its subform
      // field is absent.
      if (isSubform) {
        val zcBaseSubForm = zcFieldToSubmit.baseForm!!.baseSubFormField
        val subformName = zcBaseSubForm!!.fieldName
        fieldName = subformName + '.' + zcFieldToSubmit.fieldName
      } else {
        fieldName = zcFieldToSubmit.fieldName
      }

      val contentList = ArrayList<BasicNameValuePair>()
      // Only annotatable image fields send the annotation JSON, URL-encoded and defaulting to
      // "{}", together with a fieldname pair.
      if (zcFieldToSubmit.type == ZCFieldType.IMAGE && zcFieldToSubmit.isAnnotate) {
        isImageAnnotation = true
        var annotateJson = "{}"
        if (zcRecordValue.annotateJson != null && zcRecordValue.annotateJson.isNotEmpty()) {
          annotateJson = zcRecordValue.annotateJson
        }
        // UTF-8 is a charset every JVM must support, so the empty catch is not expected to run.
        try {
          contentList.add(BasicNameValuePair("annotatejson", URLEncoder.encode(annotateJson, "UTF-8")))
          contentList.add(BasicNameValuePair("fieldname", zcFieldToSubmit.fieldName))
        } catch (e: UnsupportedEncodingException) {
        }
      }
      var videoMeta: String? = ""
      val annotateJson = zcRecordValue.annotateJson as String?
      var hasAnnotateJson = false
      // hasAnnotateJson follows the record's annotateJson alone, so a non-empty value sets the
      // annotation flag on the URL even when the field is not annotatable.
      if (annotateJson.orEmpty().isNotEmpty()) {
        hasAnnotateJson = true
      }
      // Video metadata is sent as its toString form, or as an empty string when absent.
      val videoMetaJson = zcRecordValue.videoFileMetaInfo
      if (videoMetaJson != null && videoMetaJson.toString() != null) {
        videoMeta = videoMetaJson.toString()
      }
      // fileName is non-null here because every branch above assigns it when it is blank.
      val responseStr = postInputStream(inputStream, baseForm, contentList, fieldName,
              fileName!!, viewLinkName, hasAnnotateJson, progressFlow, "", videoMeta as String ?: "")
      // A parsed reply copies the server's file path, type and size onto the record value; when
      // the parser returns null, those fields keep their earlier values.
      if (responseStr != null) {
        val fileUploadResponse = FormParser.parseAndSetFileUploadResponseV2(responseStr)
        if (fileUploadResponse != null) {
          zcRecordValue.fileValueId = fileUploadResponse.filePath
          zcRecordValue.fileType = fileUploadResponse.fileType
          zcRecordValue.filesize = fileUploadResponse.fileSize
        }
      }
    }


        /**
         * Sends the file as a multipart upload to the upload URL (its query already built in);
         * returns the server's reply, or null when there is no stream to send.
         */
        private suspend fun postFileHttpUrlConnection(
            fileName: String,
            urlStr: String,
            inputStream: InputStream?,
            isFeedbackForm: Boolean,
            uploaderThreadPoolSize: Int,
            headers: Map<String, String>?,
            progressFlow: CustomUploadProgressFlow?,
            fileId: String
        ): String {
            // With no stream nothing is sent and an empty string comes back, which postFile still
            // hands to the response parser.
            if (inputStream == null) {
                return ""
            }
            // The query string is already part of urlStr, so URLPair carries only the URL and the
            // headers.
            return NetworkUtil.uploadFile(URLPair(urlStr, null, null, headers), inputStream, fileName).response
        }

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
            // The component link name is what fills the userAgent argument of fileUploadURL.
            val userAgent = baseForm.componentLinkName
            val feedbackForm = baseForm.isFeedbackForm
            // params is the caller's list and is extended in place, so the annotation pairs added
            // by postFile come before these.
            params.add(BasicNameValuePair("formAccessType", baseForm.formType.toString()))
            if (viewLinkName != null && viewLinkName.isNotEmpty()) {
                params.add(BasicNameValuePair("viewLinkName", viewLinkName))
            }
            // "-1" means no record is being edited; any other value adds that record's ID to the
            // request.
            if (baseForm.viewForEditRecordID != "-1") {
                params.add(
                    BasicNameValuePair(
                        "ID",
                        baseForm.viewForEditRecordID.toString()
                    )
                )
            }
            // Lookup forms get their related-form parameters and all other forms get the blueprint
            // parameters instead, never both.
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
                fieldLinkName!!,
                baseForm.formType,
                params,
                baseForm.getZCApp(),
                isImageAnnotation,
                fileMetaInfo
            )
            val fileUploadURL = fileUploadURLPair.url
            val sb = StringBuffer(fileUploadURL)
            val lParams = fileUploadURLPair.nvPair
            // For example, ".../upload" gains "?" and then "a=1&b=2", while a URL already ending
            // in "?" gets no second one.
            if (!fileUploadURL.endsWith("?")) {
                sb.append("?")
            }
            // Append the returned parameters as a query string
            if (lParams != null) {
                // Names and values are appended as given with no encoding here, so the annotation
                // JSON must already arrive URL-encoded from postFile.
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
            val urlStr = sb.toString()!!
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

        suspend fun postFile(
            baseForm: ZCForm,
            zcFieldToSubmit: ZCField,
            zcRecordValue: FileRecordValue,
            viewLinkName: String?,
            progressFlow: CustomUploadProgressFlow? = null
        ) {
            // Sources are tried in this order: cached bytes, then an image bitmap, then a
            // signature bitmap, then a file stream. Cached bytes are used for a "/data/" path with
            // no filePath. The image bitmap covers non-type-1 image fields and image-type file
            // uploads.
            val filePath = zcRecordValue.filePath
            var fileSource = zcRecordValue.fileValue
            val imagePath = zcRecordValue.fileValueString
            var arrayByte: ByteArray? = null
            if (imagePath.isNotEmpty() && imagePath.startsWith("/data/") && filePath.isNullOrEmpty()) {
                // A null recordDBHelper or a missing entry leaves arrayByte null, so the code
                // falls through to fileSource, which still holds fileValue.
                arrayByte = ZOHOCreator.recordDBHelper?.getImageBitmap(imagePath)
            } else if ((zcFieldToSubmit.type == ZCFieldType.IMAGE && zcFieldToSubmit.imageType != 1)
                || (zcFieldToSubmit.type == ZCFieldType.FILE_UPLOAD && zcRecordValue.isFileUploadImageType)
            ) {
                if (!filePath.isNullOrEmpty()) {
                    fileSource = ImageUtil.getFinalImageFromPath(filePath)
                    // If the path gives no image, the existing fileValue is uploaded instead.
                    if (fileSource == null)
                        fileSource = zcRecordValue.fileValue
                }
            } else if (zcFieldToSubmit.type == ZCFieldType.SIGNATURE) {
                fileSource = ImageUtil.getFinalImageFromPath(filePath)
            } else if (!filePath.isNullOrEmpty()) {
                val file = File(filePath)
                // A missing file keeps fileValue as the source instead of failing.
                if (file.exists()) {
                    fileSource = FileInputStream(file)
                }
            }
            var inputStream: InputStream? = null
            if (arrayByte != null) {
                inputStream = ByteArrayInputStream(arrayByte)
            } else {
                // No source means nothing is posted and no error is raised; the record value keeps
                // its earlier upload results.
                if (fileSource == null) return
                // These types must hold a Bitmap by now; a source of any other type throws
                // ClassCastException at the casts below.
                if (zcFieldToSubmit.type == ZCFieldType.IMAGE || zcFieldToSubmit.type == ZCFieldType.SIGNATURE ||
                    (zcFieldToSubmit.type == ZCFieldType.FILE_UPLOAD && zcRecordValue.isFileUploadImageType)
                ) {
                    try {
                        val byteArrayOutputStream = ByteArrayOutputStream()
                        // Signatures are written as PNG at quality 100, matching the ".png" name
                        // that postFile gives them.
                        if (zcFieldToSubmit.type == ZCFieldType.SIGNATURE) {
                            (fileSource as Bitmap).compress(
                                Bitmap.CompressFormat.PNG,
                                100,
                                byteArrayOutputStream
                            )
                            inputStream = ByteArrayInputStream(byteArrayOutputStream.toByteArray())
                        } else {
                            // Other images go through UploadUtil's compression; when JPEG metadata
                            // is present, it is then written back into the compressed bytes.
                            var byteArr =
                                UploadUtil.compressBitmapToOutputStream(fileSource as Bitmap, 5242880)
                                    .toByteArray()
                            val imageMetaData = zcRecordValue.imageMetaData
                            if (imageMetaData != null) {
                                try {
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
                        e.printStackTrace()
                    }
                } else {
                    // Here the source must already be an InputStream, such as the FileInputStream
                    // opened above or the stream doFileUpload set.
                    inputStream = fileSource as InputStream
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


        // Uploads the file(s) attached to the field, blocking until each uploader thread finishes.
        suspend fun uploadFileForFieldAction(field: ZCField):Unit {
            val baseForm = field.baseForm
            // Multi-file media fields upload each file flagged isUploadRequired, one at a time in
            // list order.
            if (ZCFieldType.isMediaFieldMultiFile(field.type)){
                val multiFileRecordValue = field.recordValueNew as MultiFileRecordValue
                val multiFileValueModels = multiFileRecordValue.value?.getFileValues()
                multiFileValueModels?.forEach { multiFileValueModel ->
                    if (multiFileValueModel.isUploadRequired){
                        // Inside a subform the thread gets the form that holds the subform field;
                        // otherwise it gets the field's own form.
                        val baseSubFormForm = baseForm!!.baseSubFormField?.baseForm ?: baseForm
                        val fileUploaderThread = MultiFileUploaderThread.getInstance(multiFileValueModel,multiFileRecordValue,baseSubFormForm,true,multiFileValueModel.fileUploadProgressFlowInstance)
                        fileUploaderThread.start()
                        // join blocks the calling thread until this file is done, so the next file
                        // never starts before it.
                        fileUploaderThread.join()
                    }
                }
            }else{
                if (baseForm!!.baseSubFormField != null){
                    val baseSubFormField = baseForm.baseSubFormField!!
                    // The entry position is lowered by one before lookup, so a position of 1 reads
                    // entry 0; a null entry ends the call with nothing uploaded.
                    val multiFileUploadEntry = baseSubFormField.getSubFormEntry(baseSubFormField.subFormEntryPosition - 1)
                    if (multiFileUploadEntry == null){
                        return
                    }
                    // Only the first value whose field name matches is uploaded, and the break
                    // stops the scan there.
                    for (multiFileUploadFiled in multiFileUploadEntry.getValues()){
                        if (multiFileUploadFiled.field.fieldName == field.fieldName){
                            val fileRecordValue = multiFileUploadFiled as FileRecordValue
                            val fileUploaderThread = FileUploaderThread.getInstance(fileRecordValue,baseForm.baseSubFormField!!.baseForm!!,true,fileRecordValue.fileUploadProgressFlowInstance)
                            fileUploaderThread.start()
                            fileUploaderThread.join()
                            break
                        }
                    }
                }else{
                    // Outside a subform, the field's own record value is uploaded against its own
                    // form; a value that is not a FileRecordValue throws at the cast.
                    val fileRecordValue = field.recordValueNew as FileRecordValue
                    val fileUploaderThread = FileUploaderThread.getInstance(field.recordValueNew!! as FileRecordValue,baseForm,true,fileRecordValue.fileUploadProgressFlowInstance)
                    fileUploaderThread.start()
                    fileUploaderThread.join()
                }
            }
        }
  }

}
