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
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class FileUploader(internal var field: ZCField, internal var zcForm: ZCForm, internal var recordValue: FileRecordValue) {

  @Throws(ZCException::class, FileNotFoundException::class)
  private suspend fun upload(progressFlow: CustomUploadProgressFlow?) {
    val viewName = zcForm.viewLinkName
    postFile(this.zcForm, this.field, this.recordValue, viewName, progressFlow)
    // Audio and video read from a file path get a fresh stream per upload, so the stream is
    // dropped once posted and is not kept on the record value.
    if ((field.type == ZCFieldType.AUDIO || field.type == ZCFieldType.VIDEO) && recordValue.filePath.orEmpty().isNotEmpty()) {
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
        if ((field.type == ZCFieldType.AUDIO || field.type == ZCFieldType.VIDEO) && recValue.filePath.orEmpty().isNotEmpty()) {
          var inputStream = recValue.fileValue
          // For audio and video with a file path, the stream is always reopened from that path,
          // replacing any stream already on the record value.
          inputStream = ZCForm.getFile(recValue.filePath)
          recValue.fileValue = inputStream
        }
        // Files with imageType 1 are never posted from here, even when selected.
        if (recValue.isFileSelected && imageType != 1) {
          // A selected file that reaches this point needs a form, so zcForm must be non-null.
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
      // Locale.ENGLISH keeps month names stable across device locales, e.g. "05-Mar-2024
      // 14:02:09".
      val dateFormat = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH)
      val dateFormatedString = dateFormat.format(date)
      // Generated names only fill a missing name, except for signatures, which always use the
      // field name plus ".png".
      if (zcFieldToSubmit.type == ZCFieldType.AUDIO && (fileName == null || fileName == "")) {
        fileName = zcFieldToSubmit.fieldName + " " + dateFormatedString + ".mp3"
      } else if (zcFieldToSubmit.type == ZCFieldType.SIGNATURE) {
        fileName = "" + zcFieldToSubmit.fieldName + ".png"
      } else {
        if (fileName == null || fileName == "") {
          fileName = "" + zcFieldToSubmit.fieldName + " " + dateFormatedString + ".jpg"
        }
      }

      var fieldName: String? = null
      if (isSubform) {
        val zcBaseSubForm = zcFieldToSubmit.baseForm!!.baseSubFormField
        val subformName = zcBaseSubForm!!.fieldName
        // Subform fields are addressed as "subform.field"; this requires the field's base form and
        // its subform field to be set.
        fieldName = subformName + '.' + zcFieldToSubmit.fieldName
      } else {
        fieldName = zcFieldToSubmit.fieldName
      }

      val contentList = ArrayList<BasicNameValuePair>()
      if (zcFieldToSubmit.type == ZCFieldType.IMAGE && zcFieldToSubmit.isAnnotate) {
        // This flag sits in the companion object, so it is shared by every upload and is only ever
        // set to true here.
        isImageAnnotation = true
        // An annotatable image with no annotation data still sends an empty JSON object.
        var annotateJson = "{}"
        if (zcRecordValue.annotateJson != null && zcRecordValue.annotateJson.isNotEmpty()) {
          annotateJson = zcRecordValue.annotateJson
        }
        try {
          // The annotation JSON is URL-encoded before sending; if UTF-8 encoding fails, neither
          // pair is added and the upload goes on without them.
          contentList.add(BasicNameValuePair("annotatejson", URLEncoder.encode(annotateJson, "UTF-8")))
          contentList.add(BasicNameValuePair("fieldname", zcFieldToSubmit.fieldName))
        } catch (e: UnsupportedEncodingException) {
        }
      }
      var videoMeta: String? = ""
      val annotateJson = zcRecordValue.annotateJson as String?
      var hasAnnotateJson = false
      // hasAnnotateJson depends only on the record value, so it can be true even when no
      // annotatejson pair was added.
      if (annotateJson.orEmpty().isNotEmpty()) {
        hasAnnotateJson = true
      }
      val videoMetaJson = zcRecordValue.videoFileMetaInfo
      if (videoMetaJson != null && videoMetaJson.toString() != null) {
        videoMeta = videoMetaJson.toString()
      }
      val responseStr = postInputStream(inputStream, baseForm, contentList, fieldName,
              fileName!!, viewLinkName, hasAnnotateJson, progressFlow, "", videoMeta as String ?: "")
      if (responseStr != null) {
        // The record value is updated only when the response parses, so a failed parse leaves the
        // earlier file id, type and size in place.
        val fileUploadResponse = FormParser.parseAndSetFileUploadResponseV2(responseStr)
        if (fileUploadResponse != null) {
          zcRecordValue.fileValueId = fileUploadResponse.filePath
          zcRecordValue.fileType = fileUploadResponse.fileType
          zcRecordValue.filesize = fileUploadResponse.fileSize
        }
      }
    }

  }
}
