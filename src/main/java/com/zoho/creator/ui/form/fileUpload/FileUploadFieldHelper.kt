/*
 * Handles single-file and multi-file form fields: it checks file-select permission, opens a picker
 * through the fragment's fileUploadHandler, and turns the picked result into field values and
 * on-screen previews. For a single file, handleFileUploadResult reads the Uri on Dispatchers.IO
 * through getBitmapOrInputStreamResultFromFileUri, which fills a FileUploadResult and sets
 * filePath and image metadata on the FileRecordValue. It then switches to Dispatchers.Main, where
 * getFileRetrievalStatusAndSetToFieldUI shows an alert or a preview and returns whether the
 * fragment should start the upload. For multiple files, getFileUploadRequestInstance builds the
 * FileUploadRequest used for both picking and previewing. setFileValuesToFieldUI renders the
 * chosen files, and its click handlers route preview results back through
 * handleMultiFileUploadResult, which redraws the field and uploads again.
 */
package com.zoho.creator.ui.form.fileUpload

import com.zoho.creator.framework.analyticsutil.ZCAnalyticsEvents
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.lifecycleScope
import com.zoho.creator.framework.model.components.form.recordValue.FileRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.MultiFileRecordValue
import com.zoho.creator.framework.model.components.form.recordValueModels.MultiFileValueModel
import com.zoho.creator.framework.utils.ImageUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.ZCFieldlLayoutAndroid
import com.zoho.creator.ui.form.ZCFormUtil
import com.zoho.creator.ui.form.base.FormUtilBase
import com.zoho.creator.ui.form.base.common.FormPermissionUtil
import com.zoho.creator.ui.form.fileUpload.multiFileUpload.FileUploadRequest
import com.zoho.creator.ui.form.fileUpload.multiFileUpload.MultiFileUploadResult
import com.zoho.creator.ui.form.view.multiFileUpload.FileUploadView
import com.zoho.creator.ui.form.view.multiFileUpload.FileUploadViewMoreLayout
import java.io.File
import java.io.FileInputStream
import java.util.HashMap
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.commons.imaging.Imaging

/**
 * Holds no state of its own; every function works on the field layout, record value or handler
 * passed in.
 */
object FileUploadFieldHelper {

    /**
     * Result flags set on [FileUploadResult] by [getBitmapOrInputStreamResultFromFileUri].
     *
     * [result_success] – file selected successfully.
     * [error_occurred] – file could not be read; shows the "file cannot be loaded" alert.
     * [file_size_limit_exceed] – selected file is larger than 50 MB; shows the "file size exceeds" alert.
     */
    const val error_occurred: Int = 1
    const val file_size_limit_exceed: Int = 2
    /**
     * Set first on every new FileUploadResult; later steps can only replace it with one of the two
     * other flags.
     */
    const val result_success = 0

    /**
     * Launches the file picker for a single-file field on [fieldLayout].
     *
     * Checks file-select permissions, then delegates to the fragment's
     * file upload handler to open the picker. On completion,
     * [handleFileUploadResult] will be called to process the selected URI.
     */
    fun createFileUploadRequest(fieldLayout: ZCFieldlLayoutAndroid) {
        // The picker opens only when permission is granted; a denial ends the request with no
        // change to the field.
        FormPermissionUtil.checkFileSelectPermission(
            fieldLayout.mActivity!!,
            fieldLayout.fragment
        ) { grantedPermission ->
            if (grantedPermission) {
                // fileUploadHandler and mActivity must be set before this runs, because the
                // non-null assertions throw otherwise.
                fieldLayout
                    .fragment
                    .fileUploadHandler!!
                    .fileUploadRequest(
                        object : FileUploadResultCallback {
                            override fun onFileUploadActivityResult(fileResult: FileUploadActivityResult) {
                                // The same fieldLayout that opened the picker receives the result,
                                // so the file is applied to the field that was tapped.
                                handleFileUploadResult(fileResult, fieldLayout)
                            }
                        }
                    )
            }
        }
    }

    /**
     * Launches the file picker through [fileUploadHandler] and passes the picker result to [onResult].
     */
    fun createFilePickerRequest(
        recordValue: FileRecordValue,
        fileUploadHandler: FileUploadOnActivityResultHandler,
        onResult: (FileUploadActivityResult) -> Unit
    ) {
        // No status check happens here, so onResult also receives cancelled or failed picker
        // results and must check status itself.
        fileUploadHandler.fileUploadRequest(
            object : FileUploadResultCallback {
                override fun onFileUploadActivityResult(fileResult: FileUploadActivityResult) {
                    onResult(fileResult)
                }
            }
        )
    }

    /**
     * Processes a single-file URI from the picker: reads the file on Dispatchers.IO
     * via getBitmapOrInputStreamResultFromFileUri, then updates the field UI on
     * Dispatchers.Main via getFileRetrievalStatusAndSetToFieldUI and starts the upload.
     */
    private fun handleFileUploadResult(
        fileResult: FileUploadActivityResult,
        fieldLayout: ZCFieldlLayoutAndroid
    ) {
        // Any status other than SUCCESS, such as a cancelled picker, is ignored and the field is
        // left as it was.
        if (fileResult.status == FileUploadActivityResult.SUCCESS) {
            // Set before the file is read, so it stays set even when reading the file later fails.
            fieldLayout.fragment.exitFormWithAlert = true
            val selectedFileUri = fileResult.resultSelectedFileUri

            // The cast below throws ClassCastException if the field's record value is not a
            // FileRecordValue, so this path is only for single-file fields.
            if (selectedFileUri != null && fieldLayout.zcField.recordValueNew != null) {
                val recordValue = fieldLayout.zcField.recordValueNew as FileRecordValue
                // The progress bar is looked up on the fragment's root view, so getFragmentView
                // must not return null while a result is being handled.
                val fragmentView = fieldLayout.fragment.getFragmentView()!!
                val progressBar = fragmentView.findViewById<RelativeLayout>(
                    fieldLayout.fragment.progressBarId
                )
                // The progress bar stays visible and the editor stays disabled until the Main step
                // below restores them, either in the error branch or in
                // getFileRetrievalStatusAndSetToFieldUI.
                progressBar.visibility = View.VISIBLE

                val fieldValueEditText = fieldLayout.findViewById<ZCCustomEditText>(R.id.mediaFieldValueEditText)
                fieldValueEditText.isEnabled = false

                // Launched in the fragment's lifecycleScope, so the work is cancelled when the
                // fragment is destroyed and the UI step never runs on a dead view.
                fieldLayout.fragment.lifecycleScope.launch(Dispatchers.IO) {
                    var fileUploadResult: FileUploadResult? = null
                    var isFileError = false

                    // Any exception thrown while reading becomes isFileError; problems that
                    // getBitmapOrInputStreamResultFromFileUri catches itself come back as the
                    // result's flag instead.
                    try {
                        val context = fieldLayout.fragment.requireContext()
                        fileUploadResult = getBitmapOrInputStreamResultFromFileUri(selectedFileUri, recordValue, context)
                    } catch (_: Exception) {
                        isFileError = true
                    }

                    // Copied into a val so the null check inside the withContext lambda can
                    // smart-cast it; a captured var cannot be smart-cast there.
                    val finalFileUploadResult = fileUploadResult

                    try {
                        // Views are only touched on the main thread, which is why the read and the
                        // UI update run on different dispatchers.
                        withContext(Dispatchers.Main) {
                             // getFileRetrievalStatusAndSetToFieldUI is skipped on this path, so
                             // the progress bar and the editor are restored here by hand.
                             if(isFileError)
                            {
                                progressBar.setVisibility(View.GONE)
                                fieldValueEditText.isEnabled = true
                                ZCBaseUtil.showAlertDialog(
                                    fieldLayout.mActivity,
                                    fieldLayout.mActivity!!.getString(R.string.file_cannot_be_loaded), ""
                                )
                            }

                            else if (finalFileUploadResult != null) {
                                // Returns true only when a file name or bitmap was actually set on
                                // recordValue; every failure shows an alert and returns false.
                                val fileUploadFieldValueAvailable = getFileRetrievalStatusAndSetToFieldUI(
                                    fieldLayout, recordValue, finalFileUploadResult,
                                    progressBar, fieldValueEditText
                                )
                                // The upload starts before the user-input event fires, so any
                                // handler reacting to the input already sees the upload under way.
                                if (fileUploadFieldValueAvailable) {
                                    fieldLayout.fragment.checkAndDoUploadFile(recordValue.field, recordValue)
                                    fieldLayout.fragment.checkAndCallOnUserInput(recordValue.field)
                                }
                            }
                        }
                    }catch (_: Exception){

                    }
                }
            }
        }
    }

    /**
     * Reads the name, size and type of the selected file and resolves a local file path
     * (plus a rotated preview bitmap for images) on [recordValue].
     * Performs blocking I/O, so it must be called off the main thread.
     * The returned [FileUploadResult] carries result_success, error_occurred or
     * file_size_limit_exceed as its flag, plus the bitmap, file name and size.
     */
    fun getBitmapOrInputStreamResultFromFileUri(
        selectedFileUri: Uri,
        recordValue: FileRecordValue,
        context: Context
    ): FileUploadResult {
        // A fresh result object for each call, so nothing carries over from an earlier pick except
        // what is stored on recordValue.
        val fileUploadResult = FileUploadResult()
        fileUploadResult.flag = result_success
        val contentResolver = context.contentResolver
        // Stays empty unless the file is recognised as an image or the content type is known; an
        // empty type takes the document branch below.
        var selectedFileType: String = ""

        // For a file URI, the type comes only from the file name; for any scheme other than file
        // or content, neither the name nor the size is read here.
        if (selectedFileUri.scheme == "file") {
            fileUploadResult.fileName = selectedFileUri.getLastPathSegment()
            if (fileUploadResult.fileName != null) {
                // Only the text after the last dot, in lower case, is taken as the type, so
                // "photo.jpg" and "my.photo.JPG" both give "jpg". The type must match an
                // entry in supportedImageFormats.
                val fileNameSplit = fileUploadResult.fileName!!.split("\\.".toRegex())
                    .toTypedArray()
                // With no dot in the name, such as "archive", there is only one part, so the type
                // is null and the file is treated as a document.
                val possibleImageFileType: String? = if (fileNameSplit.size > 1) fileNameSplit[fileNameSplit.size - 1].lowercase(Locale.getDefault()) else null
                if (possibleImageFileType != null && ZCBaseUtil.supportedImageFormats
                        .contains(possibleImageFileType)
                ) selectedFileType = "image"
                try {
                    // If opening or reading the stream throws, the flag becomes error_occurred,
                    // but processing still continues to the size check and the branches below.
                    val getFileStream = contentResolver.openInputStream(selectedFileUri)
                    // available() reports the bytes that can be read without blocking, which is
                    // not always the full file length. The stream opened here is closed once the
                    // size is read.
                    val fileStreamSize = getFileStream!!.use { it.available().toLong() }
                    fileUploadResult.size = fileStreamSize
                } catch (e: java.lang.Exception) {
                    fileUploadResult.flag = error_occurred
                }
            }
        } else if (selectedFileUri.scheme == "content") {
            val selectedType = contentResolver.getType(selectedFileUri)
            val cursor = contentResolver.query(
                selectedFileUri, null, null,
                null, null
            )
            // A null cursor or an empty one counts as a read failure; the flag is set to
            // error_occurred and the cursor is still closed if one exists.
            if (cursor != null && cursor.moveToFirst()) {
                val columnNameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                // A negative index means the provider does not report that column, so the name or
                // size is simply left unset.
                if (columnNameIndex >= 0) {
                    fileUploadResult.fileName = cursor.getString(columnNameIndex)
                }
                if (sizeIndex >= 0) {
                    val size = cursor.getLong(sizeIndex)
                    fileUploadResult.size = size
                }
                // An empty name replaces null, so content URIs never hit the null-name error
                // below; an empty name instead shows the could_not_retrieve_file alert later in
                // getFileRetrievalStatusAndSetToFieldUI.
                if (fileUploadResult.fileName == null) {
                    fileUploadResult.fileName = ""
                }
                cursor.close()
                if (selectedType != null) {
                    selectedFileType = selectedType.split("/".toRegex()).toTypedArray()[0]
                }
            } else {
                cursor?.close()
                fileUploadResult.flag = error_occurred
            }
        }

        // The size is divided as a floating-point value, so only files of at most 50,000,000
        // bytes pass. A size that was
        // never set stays at its default and passes this check.
        if ((fileUploadResult.size / 1000000.0) <= 50.0) {
            // Image handling records the metadata, a local file path and a downsized preview
            // bitmap on recordValue and the result.
            if (selectedFileType == "image") {
                fileUploadResult.isImageFileSelected = true
                try {
                    recordValue.imageMetaData = context.contentResolver.openInputStream(selectedFileUri).use {
                        Imaging.getMetadata(
                            it,
                            fileUploadResult.fileName
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // getPath tries to find a local file for the Uri, and getRotation reads the
                // orientation later used to turn the preview upright.
                var imagePath = ZCFormUtil.getPath(context, selectedFileUri)
                val rotation: Int = ZCFormUtil.getRotation(context, selectedFileUri)
                // Without metadata, a copy of the image is always stored, even when getPath found
                // a path. With metadata, a copy is made only when no path was found.
                if (recordValue.imageMetaData == null) {
                    val isMetaDataNull = true
                    imagePath = ZCFormUtil.storeOriginalImageToFile(
                        selectedFileUri, context,
                        fileUploadResult.fileName ?: "", isMetaDataNull
                    )
                } else if (imagePath == null) {
                    imagePath = ZCFormUtil.storeOriginalImageToFile(
                        selectedFileUri, context,
                        fileUploadResult.fileName ?: ""
                    )
                }

                recordValue.filePath = imagePath
                // The bitmap is decoded within 900 by 900 bounds and then rotated; a null bitmap
                // here later leads to the could_not_retrieve_file alert.
                val decodedBitmap = ZCFormUtil.decodeBitMapFromURI(context, selectedFileUri, 900, 900)
                fileUploadResult.bitmap = if (decodedBitmap != null) ImageUtil.rotateBitmap(decodedBitmap, rotation) else null
            } else if (fileUploadResult.fileName == null) {
                fileUploadResult.flag = error_occurred
            } else {
                fileUploadResult.isImageFileSelected = false
                var docPath: String? = null
                val pathFromUri = ZCFormUtil.getPath(context, selectedFileUri)
                var isExternalPathAvailable = false
                if ((pathFromUri != null) && !pathFromUri.isEmpty()) {
                    val pickedFile = File(pathFromUri)
                    // The path is used directly only if the file there can be read and is not empty
                    try {
                        isExternalPathAvailable = FileInputStream(pickedFile).use { inputStream -> inputStream.read() != -1 }
                    } catch (_: java.lang.Exception) {
                    }
                    if (isExternalPathAvailable) docPath = pathFromUri

                    // fileName is non-null here because the null case took the branch above; the
                    // document is copied into app storage under that name.
                    if (!isExternalPathAvailable) docPath = FormUtilBase.storeDocumentToFile(
                        selectedFileUri, context,
                        fileUploadResult.fileName!!
                    )
                } else {
                    docPath = FormUtilBase.storeDocumentToFile(
                        selectedFileUri, context,
                        fileUploadResult.fileName!!
                    )
                }
                // The path points either at the original file or at the copy, and the upload
                // started later reads the file from it.
                recordValue.filePath = docPath
            }
        } else {
            // A 50 MiB file of 52,428,800 bytes gives 52.43, which is over 50, so it lands here.
            // This is the only step that can replace error_occurred.
            fileUploadResult.flag = file_size_limit_exceed
        }

        // Never returns null, so callers only need to check the flag and the fields it sets.
        return fileUploadResult
    }

    /**
     * Updates a single-file field after file selection completes.
     * Shows an alert for failed or oversized files; otherwise shows the preview layout
     * and sets the file name (spaces replaced, long names shortened) and, for images,
     * the bitmap on the recordValue. Always hides the progress bar and re-enables the editor.
     * Returns true if a file value was set.
     */
    private fun getFileRetrievalStatusAndSetToFieldUI(
        fieldLayout: ZCFieldlLayoutAndroid,
        recordValue: FileRecordValue,
        fileUploadResult: FileUploadResult,
        progressBar: RelativeLayout,
        fieldValueEditText: ZCCustomEditText
    ): Boolean {
        // Stays false on every branch except the two that store a file value, and the caller uses
        // it to decide whether to upload.
        var fileUploadFieldValueAvailable = false
        val field = recordValue.field
        // The branches are exclusive, and each failure flag only shows its own alert; the progress
        // bar and the editor are reset after all of them.
        if (fileUploadResult.flag == result_success) {
            if (!fileUploadResult.isImageFileSelected) {
                // A document is accepted only when both its display name and its resolved local
                // path are non-empty.
                if (fileUploadResult.fileName == null || fileUploadResult.fileName!!.isEmpty() || recordValue.filePath == null || recordValue.filePath!!.isEmpty()) {
                    ZCBaseUtil.showAlertDialog(
                        fieldLayout.mActivity, fieldLayout.mActivity!!.resources.getString(
                            R.string.could_not_retrieve_file
                        ), ""
                    )
                } else {
                    fileUploadFieldValueAvailable = true

                    (field.recordValueNew!! as FileRecordValue).isFileUploadImageType = false
                    recordValue.isFileSelected = true
                    // Spaces become underscores in the shown and stored name, so "my report.pdf"
                    // becomes "my_report.pdf".
                    if (fileUploadResult.fileName!!.contains(" ")) {
                        fileUploadResult.fileName = fileUploadResult.fileName!!.replace(" ", "_")
                    }

                    // For names over 50 characters that contain a dot, the first part is kept
                    // whole and joined to the last part. "report.v2.final.pdf" becomes
                    // "report.pdf", and a name with a single dot is rebuilt unchanged.
                    if (fileUploadResult.fileName!!.length > 50) {
                        if (fileUploadResult.fileName!!.contains(".")) {
                            val fileNameSplit = fileUploadResult.fileName!!.split("\\.".toRegex())
                                .toTypedArray()
                            if (fileNameSplit.size != 0) {
                                var finalFileName = fileNameSplit[0]
                                finalFileName =
                                    finalFileName.substring(0, finalFileName.length)
                                if (fileNameSplit.size > 2) fileUploadResult.fileName =
                                    "$finalFileName." + fileNameSplit[fileNameSplit.size - 1]
                                else if (fileNameSplit.size > 1) fileUploadResult.fileName =
                                    "$finalFileName." + fileNameSplit[1]
                            }
                        } else {
                            // A name with no dot is cut to its first 49 characters.
                            fileUploadResult.fileName =
                                fileUploadResult.fileName!!.substring(0, 50 - 1)
                        }
                    }
                    val fieldValueBeforeSelect =
                        fieldLayout.findViewById<RelativeLayout>(R.id.fieldValueBeforeSelect)
                    val fieldValueAfterSelect =
                        fieldLayout.findViewById<RelativeLayout>(R.id.previewLayoutAfterSelect)

                    // The empty placeholder is hidden and the after-select layout is shown, with
                    // the document preview chosen over the image preview.
                    fieldValueBeforeSelect.visibility = View.GONE
                    fieldValueAfterSelect.visibility = View.VISIBLE

                    val previewImageLayout =
                        fieldLayout.findViewById<RelativeLayout>(R.id.previewImageLayout)
                    val filePreviewLayout =
                        fieldLayout.findViewById<LinearLayout>(R.id.filePreviewLayout)
                    previewImageLayout.visibility = View.GONE
                    filePreviewLayout.visibility = View.VISIBLE

                    val fileNameTextView =
                        fieldLayout.findViewById<ZCCustomTextView>(R.id.filePreviewTextView)
                    fileNameTextView.text = fileUploadResult.fileName

                    val fileTypeIcon =
                        fieldLayout.findViewById<ZCCustomTextView>(R.id.imgViewForFileIconAfterFileUploaded)
                    // The extension is the text after the last dot; for a name with no dot,
                    // lastIndexOf returns -1, so the whole name is used, as in "notes" giving
                    // "notes".
                    val fileExtension = fileUploadResult.fileName!!.substring(
                        fileUploadResult.fileName!!.lastIndexOf(
                            "."
                        ) + 1
                    )
                    fileTypeIcon.text = FileUploadUtil.getFileTypeIcon(
                        fileExtension,
                        fieldLayout.mActivity!!
                    )
                    // The name is stored after the replacement and shortening above, so the record
                    // holds the same name that is displayed.
                    recordValue.fileName = fileUploadResult.fileName!!
                }
            } else {
                // An image counts as retrieved only when a preview bitmap was decoded; the file
                // name is optional for images.
                if (fileUploadResult.bitmap == null) {
                    ZCBaseUtil.showAlertDialog(
                        fieldLayout.mActivity, fieldLayout.mActivity!!.resources.getString(
                            R.string.could_not_retrieve_file
                        ), ""
                    )
                } else {
                    fileUploadFieldValueAvailable = true
                    recordValue.isFileUploadImageType = true
                    recordValue.isFileSelected = true
                    // The string value is cleared so the record relies on the newly picked bitmap
                    // and filePath rather than an earlier stored value.
                    recordValue.fileValueString = ""
                    val fieldValueBeforeSelect =
                        fieldLayout.findViewById<RelativeLayout>(R.id.fieldValueBeforeSelect)
                    val fieldValueAfterSelect =
                        fieldLayout.findViewById<RelativeLayout>(R.id.previewLayoutAfterSelect)

                    val previewImageLayout =
                        fieldLayout.findViewById<RelativeLayout>(R.id.previewImageLayout)
                    val filePreviewLayout =
                        fieldLayout.findViewById<LinearLayout>(R.id.filePreviewLayout)

                    fieldValueBeforeSelect.visibility = View.GONE
                    fieldValueAfterSelect.visibility = View.VISIBLE
                    filePreviewLayout.visibility = View.GONE
                    previewImageLayout.visibility = View.VISIBLE

                    val previewImageView =
                        fieldLayout.findViewById<ImageView>(R.id.previewImageView)
                    previewImageView.setImageBitmap(fileUploadResult.bitmap)

                    // The bitmap is stored both as the preview layout's tag and as the record's
                    // fileValue.
                    fieldValueAfterSelect.setTag(fileUploadResult.bitmap)
                    recordValue.fileValue = fileUploadResult.bitmap
                    if (fileUploadResult.fileName != null) {
                        recordValue.fileName = fileUploadResult.fileName!!
                    }
                }
            }
        } else if (fileUploadResult.flag == error_occurred) {
            ZCBaseUtil.showAlertDialog(
                fieldLayout.mActivity,
                fieldLayout.mActivity!!.getString(R.string.file_cannot_be_loaded), ""
            )
        } else if (fileUploadResult.flag == file_size_limit_exceed) {
            // The analytics event records the size as its raw number, which for content URIs is
            // the provider-reported byte count.
            val eventProperties = HashMap<String, String>(2)
            eventProperties.put(
                "File size of the file tried to upload",
                fileUploadResult.size.toString()
            )
            ZOHOCreator.addJAnalyticsEvent(ZCAnalyticsEvents.Form.FileUpload_SizeExceeded, eventProperties)
            ZCBaseUtil.showAlertDialog(
                fieldLayout.mActivity,
                fieldLayout.mActivity!!.getString(R.string.form_label_filesizeexceeds), ""
            )
        }

        // Runs after every branch, so the UI never stays locked once this method has been called.
        progressBar.visibility = View.GONE
        fieldValueEditText.isEnabled = true
        return fileUploadFieldValueAvailable
    }

    /**
     * Launches the file picker for a multi-file field on [fieldLayout].
     *
     * Checks file-select permissions, resolves the record ID when in edit mode,
     * builds a [FileUploadRequest], and delegates to the fragment's file upload handler.
     * On completion, [handleMultiFileUploadResult] processes the result.
     */
    fun createMultiFileUploadRequest(fieldLayout: ZCFieldlLayoutAndroid) {
        FormPermissionUtil.checkFileSelectPermission(
            fieldLayout.mActivity!!,
            fieldLayout.fragment
        ) { granted ->
            if (granted) {
                // The record ID is only passed when editing a record (formEntryType == 3).
                val recordIdForRequest: String? = if (fieldLayout.fragment.formEntryType == 3) {
                    fieldLayout.fragment.recordID
                } else {
                    null
                }

                // The record value must be a MultiFileRecordValue, and fileUploadHandler must be
                // set; otherwise the cast or the assertion throws.
                fieldLayout.fragment.fileUploadHandler!!.multiFileUploadRequest(
                    getFileUploadRequestInstance(
                        fieldLayout.zcField.recordValueNew!! as MultiFileRecordValue,
                        recordIdForRequest
                    ),
                    object : FileUploadResultCallback {
                        override fun onFileUploadActivityResult(fileResult: FileUploadActivityResult) {
                            // Results of this picker, like preview results, go through
                            // handleMultiFileUploadResult, so both paths redraw the field and
                            // start the upload the same way.
                            handleMultiFileUploadResult(fileResult, fieldLayout)
                        }
                    }
                )
            }
        }
    }

    /**
     * Launches the file picker for a multi-file field.
     * Builds a [FileUploadRequest] from [recValue] and delegates to
     * [fileUploadHandler], passing the result to [onResult].
     */
    fun createMultiFileUploadRequest(
        recValue: MultiFileRecordValue,
        fileUploadHandler: FileUploadOnActivityResultHandler,
        editRecordID: String? = null,
        onResult: (MultiFileUploadResult) -> Unit
    ) {
        // The result is handed to onResult unchanged, with no status check and no UI update,
        // leaving both to the caller.
        fileUploadHandler.multiFileUploadRequest(
            getFileUploadRequestInstance(recValue, editRecordID)
        ) { fileResult ->
            onResult(fileResult)
        }
    }

    /**
     * Builds a [FileUploadRequest] from a [MultiFileRecordValue].
     * Populates field metadata (name, display name, max uploads, record ID)
     * and subform info if the field belongs to a subform.
     */
    fun getFileUploadRequestInstance(
        recordValue: MultiFileRecordValue,
        editRecordID: String?
    ): FileUploadRequest {
        // The same builder serves picker and preview requests; only the preview path adds a fileID
        // afterwards.
        val field = recordValue.field
        val fileUploadRequest = FileUploadRequest()
        fileUploadRequest.fieldLinkName = field.fieldName
        // displayName must be non-null, since the assertion throws otherwise.
        fileUploadRequest.fieldDisplayName = field.displayName!!
        fileUploadRequest.maxFileCount = field.maximumAllowedUploads
        fileUploadRequest.recordID = editRecordID

        // For form upload the record position is 1 less than the actual position
        if (field.isSubformField) {
            fileUploadRequest.isSubformField = true
            // Positions are 1-based on the record value, so position 3 is sent as 2. A position of
            // zero or less leaves the request's default in place.
            if (recordValue.subFormRecordEntryPosition > 0) {
                fileUploadRequest.subformRecordEntryPosition =
                    (recordValue.subFormRecordEntryPosition - 1)
            }
            // An empty string is sent when the field's form has no base subform field.
            fileUploadRequest.baseSubformFieldLinkName =
                field.baseForm?.baseSubFormField?.fieldName ?: ""
        }
        return fileUploadRequest
    }

    /**
     * Processes the result of a multi-file picker or preview request.
     * Only handles status 100. Shows the selected files on the field,
     * starts their upload and relays the user-input event.
     */
    private fun handleMultiFileUploadResult(
        fileResult: FileUploadActivityResult,
        fieldLayout: ZCFieldlLayoutAndroid
    ) {
        // Other statuses are ignored and leave the field's current preview as it is.
        if (fileResult.status == FileUploadActivityResult.SUCCESS) {
            fieldLayout.fragment.exitFormWithAlert = true
            val recordValue = fieldLayout.zcField.recordValueNew as MultiFileRecordValue
            // With no value, nothing is redrawn or uploaded, although exitFormWithAlert has
            // already been set above.
            if (recordValue.value != null) {
                // The preview is redrawn before the upload starts, so the field shows the new
                // files even if the upload is slow.
                setFileValuesToFieldUI(recordValue, fieldLayout)
                fieldLayout.fragment.checkAndDoMultiFileUpload(recordValue.field, recordValue)
                fieldLayout.fragment.checkAndCallOnUserInput(recordValue.field)
            }
        }
    }

    /**
     * Renders the selected multi-file items onto the field preview layout.
     * Adds up to 3 [FileUploadView] items, puts the remaining ones behind a
     * "View all" item, and sets click handlers that trigger
     * `fileUploadHandler.multiFilePreviewRequest(...)`. In edit mode, previews of
     * image files without a local bitmap or path are downloaded.
     */
    fun setFileValuesToFieldUI(recordValue: MultiFileRecordValue, fieldLayout: ZCFieldlLayoutAndroid) {
        val fieldValueAfterSelect = fieldLayout.findViewById<LinearLayout>(R.id.previewLayoutAfterSelect)
        val fieldValueBeforeSelect = fieldLayout.findViewById<View>(R.id.fieldValueBeforeSelect)

        // Tapping the container forwards the tap to the first file item, which opens the preview
        // for that file.
        fieldValueAfterSelect.setOnClickListener(View.OnClickListener {
            val child = fieldValueAfterSelect.getChildAt(0)
            if (child != null && child is FileUploadView) {
                child.performClick()
            }
        })

        val multiFileFieldValue = recordValue.value
        // A null value or an empty list shows the empty placeholder; the container's click
        // listener is set either way.
        if (multiFileFieldValue == null) {
            fieldValueBeforeSelect.visibility = View.VISIBLE
            fieldValueAfterSelect.visibility = View.GONE
            return
        }

        val fileList = multiFileFieldValue.getFileValues()
        if (fileList.isEmpty()) {
            fieldValueBeforeSelect.visibility = View.VISIBLE
            fieldValueAfterSelect.visibility = View.GONE
            return
        }

        fieldValueBeforeSelect.visibility = View.GONE
        fieldValueAfterSelect.visibility = View.VISIBLE
        fieldValueAfterSelect.orientation = LinearLayout.VERTICAL
        // Old items are removed first, so repeated calls after each pick or preview do not stack
        // duplicate views.
        fieldValueAfterSelect.removeAllViews()

        var subformRecordId: String? = null
        var fieldLinkName = recordValue.field.fieldName

        // Inside a subform, the link name is qualified as the subform field name, a dot and the
        // field name. The 1-based entry position is turned into an index to find the subform row's
        // recordId, which is used in the download URL.
        if (recordValue.field.baseForm!!.baseSubFormField != null) {
            fieldLinkName = recordValue.field.baseForm!!.baseSubFormField!!.fieldName +
                    "." + recordValue.field.fieldName
            if (recordValue.subFormRecordEntryPosition > 0) {
                val entryPosition = recordValue.subFormRecordEntryPosition - 1
                val subFormEntry = recordValue.field.baseForm!!.baseSubFormField!!
                    .getSubFormEntry(entryPosition)
                if (subFormEntry != null) {
                    subformRecordId = subFormEntry.recordId
                }
            }
        }

        // With 5 files, 3 items are shown, followed by a "View all 5 files" entry.
        val previewCount = kotlin.math.min(3, fileList.size)
        val padding = fieldLayout.context.resources.getDimension(R.dimen.multi_image_thumbnail_padding)

        // The record ID is used only when formEntryType is 3, the same rule applied in
        // createMultiFileUploadRequest.
        val recordIdForRequest: String? = if (fieldLayout.fragment.formEntryType == 3) {
            fieldLayout.fragment.recordID
        } else {
            null
        }

        // Each click reads fieldLayout.zcField.recordValueNew at click time rather than the
        // recordValue passed in, and asks to preview the file with the given ID.
        val setOnClickListener: (String) -> View.OnClickListener = { fileUploadId ->
            View.OnClickListener {
                fieldLayout.fragment.fileUploadHandler!!.multiFilePreviewRequest(
                    getFileUploadRequestInstance(fieldLayout.zcField.recordValueNew!! as MultiFileRecordValue, recordIdForRequest)
                        .apply { this.fileID = fileUploadId },
                    object : FileUploadResultCallback {
                        override fun onFileUploadActivityResult(
                            fileUploadActivityResult: FileUploadActivityResult
                        ) {
                            handleMultiFileUploadResult(fileUploadActivityResult, fieldLayout)
                        }
                    }
                )
            }
        }

        for (i in 0 until previewCount) {
            // Each entry is cast to MultiFileValueModel, which throws if the list holds any other
            // type.
            val multiFileValueModel = fileList[i] as MultiFileValueModel
            val fileUploadView = FileUploadView(fieldLayout.context)

            val fileName: String
            val fileType: String
            var isFileSelected: Boolean

            // The display name comes from fileName, or from fileValueString when fileName is
            // empty. Only in the first case is the image check written back to the model.
            if (multiFileValueModel.fileName.isNotEmpty()) {
                fileName = multiFileValueModel.fileName
                fileType = FileUploadUtil.getFileTypeFromFileName(fileName)
                isFileSelected = multiFileValueModel.isImageFileSelected
                if (!isFileSelected) {
                    isFileSelected = ZCBaseUtil.supportedImageFormats.contains(fileType)
                    multiFileValueModel.isImageFileSelected = isFileSelected
                }
            } else {
                fileName = multiFileValueModel.fileValueString
                fileType = FileUploadUtil.getFileTypeFromFileName(fileName)
                isFileSelected = ZCBaseUtil.supportedImageFormats.contains(fileType)
            }
            fileUploadView.setFileName(fileName)

            // Layout types 2 and 3 use the right/left value text size; every other type uses the
            // standard form value size.
            if (fieldLayout.formLayoutType == 2 || fieldLayout.formLayoutType == 3) {
                fileUploadView.setTextSize(fieldLayout.resources.getDimension(R.dimen.field_value_size_right_left))
            } else {
                fileUploadView.setTextSize(fieldLayout.resources.getDimension(R.dimen.form_field_value_size))
            }
            fileUploadView.setTextColour(fieldLayout.resources.getColor(R.color.form_field_value_text_color))

            // Preview sources are tried in order: the cached bitmap, then the local filePath, then
            // a download in edit mode, and otherwise no bitmap.
            if (isFileSelected) {
                val tempBitmap = multiFileValueModel.previewBitmap
                if (tempBitmap != null) {
                    fileUploadView.setBitmap(tempBitmap)
                } else {
                    if (multiFileValueModel.filePath.isNotEmpty()) {
                        fileUploadView.setBitmap(ImageUtil.getImageFromPathWithRotation(multiFileValueModel.filePath))
                    } else {
                        if (fieldLayout.fragment.formEntryType == 3) {
                            val baseComponent = fieldLayout.fragment.component
                            if (baseComponent != null) {
                                val loadedForm = fieldLayout.fragment.loadedForm
                                if (loadedForm != null) {
                                    // The download runs only in edit mode and only when both the
                                    // component and the loaded form are known; if either is
                                    // missing, the item gets no bitmap.
                                    fileUploadView.loadBitmap(
                                        ZOHOCreator.getFileDownloadURLPair(
                                            multiFileValueModel.fileValueString,
                                            baseComponent.appOwner,
                                            baseComponent.appLinkName,
                                            loadedForm.viewLinkName,
                                            true,
                                            fieldLinkName,
                                            "220",
                                            null,
                                            fieldLayout.fragment.recordID,
                                            baseComponent.zcApp,
                                            subformRecordId
                                        ),
                                        fieldLayout.fragment.lifecycleScope
                                    ) { bitmap ->
                                        if (bitmap != null) {
                                            // The downloaded bitmap is cached on the model, so the
                                            // next redraw uses it instead of downloading again.
                                            multiFileValueModel.previewBitmap = bitmap
                                        }
                                    }
                                }
                            }
                        } else {
                            fileUploadView.setBitmap(null)
                        }
                    }
                }
            } else {
                // Files that are not images show an icon chosen by their file type instead of a
                // thumbnail.
                val fileTypeIcon = FileUploadUtil.getFileTypeIcon(fileType, fieldLayout.context)
                fileUploadView.setFileTypeIcon(fileTypeIcon)
            }

            // Each item opens the preview on its own file ID.
            fileUploadView.setOnClickListener(setOnClickListener(multiFileValueModel.fileID))
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // Only a right margin is applied, taken from the thumbnail padding dimension.
            layoutParams.setMargins(0, 0, padding.toInt(), 0)
            fileUploadView.setLayoutParams(layoutParams)
            fieldValueAfterSelect.addView(fileUploadView)
        }

        // Shown only when more files exist than items drawn; tapping it opens the preview at the
        // first file.
        if (previewCount < fileList.size) {
            val fileUploadViewLayout = FileUploadViewMoreLayout(fieldLayout.context)
            fileUploadViewLayout.setText("View all " + fileList.size + " files")
            val firstFileId = (fileList[0] as MultiFileValueModel).fileID
            fileUploadViewLayout.setOnClickListener(setOnClickListener(firstFileId))
            fieldValueAfterSelect.addView(fileUploadViewLayout)
        }
    }
}
