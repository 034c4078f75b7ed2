package com.zoho.creator.ui.form.fileUpload.multiFileUpload

import android.app.Application
import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.provider.OpenableColumns
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.recordValue.MultiFileRecordValue
import com.zoho.creator.framework.model.components.form.recordValueModels.MultiFileValueModel
import com.zoho.creator.framework.utils.ImageUtil
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZCStatusCode
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import com.zoho.creator.ui.form.ZCFormUtil
import com.zoho.creator.ui.form.base.FormUtilBase
import com.zoho.creator.ui.form.fileUpload.FileUploadResult
import com.zoho.creator.ui.form.fileUpload.FileUploadUtil
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.commons.imaging.Imaging

class MultiFilePreviewViewModel (
    private val applicationInstance: Application
    ) : BaseViewModel(applicationInstance) {

    //If more than one file selected
    var multiFileResultList: List<MultiFileResult>? = null
    //To store entry type and component
    var entryType: Int = 1
    var formComponent: ZCComponent? = null
    var maxFileCount = 10

    //To verify maxFileCountReached
    var maxFileCountReached = false

    //Necessary values for record Value
    var loadedForm: ZCForm? = null
        set(_loadedForm) {
            field = _loadedForm
            // Form type 3 is an edit-record form
            if( (_loadedForm != null) && (_loadedForm.formType == 3)) {
                isEditRecord = true
            }
        }
    var recordValue: MultiFileRecordValue? = null
    var isEditRecord = false
    var editRecordID: String? = null
    var isSubformEntry = false
    var initialFileID: String = ""
    var subformRecordEntryPosition = -1

    var deletedFilesList: ArrayList<String> = arrayListOf()

    val multiFilePreviewModelLiveData = MutableLiveData<Resource<ArrayList<MultiFilePreviewModel>>>()

    /**
     * Fields are reset on clear. The preview list is emptied in place, so holders of the same list
     * see it empty too.
     */
    override fun onCleared() {
        super.onCleared()
        multiFileResultList = null
        entryType = -1
        maxFileCount = 10
        loadedForm = null
        recordValue = null
        editRecordID = null
        formComponent = null
        multiFilePreviewModelLiveData.value?.data?.clear()
    }

    /**
     * To generate preview Model if result have files list
     */
    fun generateFileUploadPreviewModel(
        mContext: Context,
        asyncProperties: AsyncProperties
    ) {
        viewModelScope.launch {
            // Loading is posted first. Success or failure from the IO block is then posted with
            // the same asyncProperties.
            multiFilePreviewModelLiveData.postValue(Resource.loading(asyncProperties))

            withContext(Dispatchers.IO) {
                try {
                    // New previews are appended to the list already posted, so repeated picks add
                    // to what is shown rather than replacing it.
                    val previewList: ArrayList<MultiFilePreviewModel> = multiFilePreviewModelLiveData.value?.data ?: arrayListOf()

                    val previewModelList = getPreviewModelListFromMultiFileResult(mContext)

                    previewList.addAll(previewModelList)

                    multiFilePreviewModelLiveData.postValue(Resource.success(previewList, asyncProperties))

                } catch (e: Exception) {
                    e.printStackTrace()

                    multiFilePreviewModelLiveData.postValue(
                        Resource.failure(ZCException(ZCStatusCode.INTERNAL_ERROR.toString(), e), asyncProperties)
                    )
                }
            }
        }
    }

    /**
     * To generate preview Model from the files in record value
     */
    fun generateFileUploadPreviewModelFromRecordValue(
        mContext: Context,
        asyncProperties: AsyncProperties
    ) {
        viewModelScope.launch {
            multiFilePreviewModelLiveData.postValue(Resource.loading(asyncProperties))

            withContext(Dispatchers.IO) {
                try {
                    // This appends to any previews already posted, just like the result-based
                    // path.
                    val previewList: ArrayList<MultiFilePreviewModel> = multiFilePreviewModelLiveData.value?.data ?: arrayListOf()

                    val previewModelList = getPreviewModelListFromRecordValue(mContext)

                    previewList.addAll(previewModelList)

                    multiFilePreviewModelLiveData.postValue(Resource.success(previewList, asyncProperties))

                } catch (e: Exception) {
                    e.printStackTrace()

                    multiFilePreviewModelLiveData.postValue(
                        Resource.failure(ZCException(ZCStatusCode.INTERNAL_ERROR.toString(), e), asyncProperties)
                    )
                }
            }
        }
    }

    /**
     * To get preview Model list from existing files
     */
    internal suspend fun getPreviewModelListFromRecordValue(
        mContext: Context
    ) : ArrayList<MultiFilePreviewModel> {
        val previewList = arrayListOf<MultiFilePreviewModel>()

        val recordValue = this.recordValue ?: return previewList

        val filesList: List<MultiFileValueModel>? = recordValue.value?.fileValues

        withContext(Dispatchers.IO) {
            try {
                filesList?. let {
                    for( fileValueModel in it) {

                        // This checks for cancellation on each file, so a cleared scope stops the
                        // loop between files.
                        ensureActive()

                        var isImageFile: Boolean = fileValueModel.isImageFileSelected
                        val filePreviewBitmap: Bitmap? = fileValueModel.previewBitmap

                        val filePath: String = fileValueModel.filePath
                        val fileId: String = fileValueModel.fileID
                        var fileName: String? = fileValueModel.fileName
                        val imageMetaData = fileValueModel.imageMetaData
                        val orientation: Int = imageMetaData?.let {
                            ImageUtil.getRotationFromImageMetadata(it)
                        } ?: -1

                        // An empty filePath means the file has no local copy. Its name comes from
                        // the file value string, and the image check is redone from that name.
                        if(filePath.length == 0) {
                            fileName = fileValueModel.getFileValueString()
                            isImageFile = ZCBaseUtil.supportedImageFormats.contains(FileUploadUtil.getFileTypeFromFileName(fileName))
                        } else if( (fileName != null) && (fileName.length > 0) && !isImageFile ) {
                            isImageFile = ZCBaseUtil.supportedImageFormats.contains(FileUploadUtil.getFileTypeFromFileName(fileName))
                            fileValueModel.isImageFileSelected = isImageFile
                        }

                        // Once the list reaches maxFileCount, the remaining record files are not
                        // previewed, and maxFileCountReached is set so the caller can tell the
                        // user that some were left out.
                        if(previewList.size >= maxFileCount) {
                            maxFileCountReached = true
                        } else if(isImageFile) {

                            // For an edit-record form with no local copy, the image is shown
                            // through download URLs. Both URL pairs are built the same way except
                            // for the size argument ("220" for the thumbnail, "710" for the main
                            // image).
                            if( isEditRecord && filePath.length == 0 ) {
                                var downloadFieldName = recordValue.field.fieldName

                                var downloadRecordId: String? = null

                                // Inside a subform, the field name is qualified as
                                // "subformField.field". The record id is taken from the subform
                                // entry at subformRecordEntryPosition.
                                if(recordValue.field.baseForm!!.baseSubFormField != null) {
                                    downloadFieldName =
                                        recordValue.field.baseForm!!.baseSubFormField!!.fieldName + "." + recordValue.field.fieldName

                                    downloadRecordId = recordValue.field.baseForm!!.baseSubFormField!!.getSubFormEntry(subformRecordEntryPosition)?.recordId
                                }

                                val fileDownloadUrl: String? = fileValueModel.getFileValueString()

                                val thumbnailUrlPair: URLPair? = ZOHOCreator.getFileDownloadURLPair(fileDownloadUrl, formComponent!!.appOwner, formComponent!!.appLinkName, loadedForm!!.viewLinkName, true, downloadFieldName,
                                    "220", null, editRecordID!!, formComponent!!.zCApp, downloadRecordId)

                                val urlPair: URLPair? = ZOHOCreator.getFileDownloadURLPair(fileDownloadUrl, formComponent!!.appOwner, formComponent!!.appLinkName, loadedForm!!.viewLinkName, true, downloadFieldName,
                                    "710", null, editRecordID!!, formComponent!!.zCApp, downloadRecordId)

                                val fileUploadPreviewModel = MultiFilePreviewModel(fileId, urlPair)
                                fileUploadPreviewModel.thumbnailBitmap = fileValueModel.previewBitmap
                                fileUploadPreviewModel.isImage = true
                                fileUploadPreviewModel.fileName = fileName
                                fileUploadPreviewModel.orientation = orientation
                                fileUploadPreviewModel.thumbnailUrlPair = thumbnailUrlPair
                                previewList.add(fileUploadPreviewModel)
                            } else {
                                var filePreviewModelBitmap = filePreviewBitmap

                                // The 300x300 decode runs only when no bitmap is cached. A decode
                                // failure leaves the thumbnail null. A successful decode is stored
                                // in the record value so later passes reuse it.
                                if(filePreviewModelBitmap == null) {
                                    filePreviewModelBitmap = try {
                                        ImageUtil.decodeBitmapFromFilePathWithRotation(
                                            filePath,
                                            300,
                                            300,
                                        )
                                    } catch (e: Exception) {
                                        null
                                    }

                                    if(filePreviewModelBitmap != null) {
                                        recordValue.value?.addPreviewBitmap(fileId, filePreviewModelBitmap)
                                    }
                                }

                                val fileUploadPreviewModel = MultiFilePreviewModel(fileId, filePath)
                                fileUploadPreviewModel.thumbnailBitmap = filePreviewModelBitmap
                                fileUploadPreviewModel.isImage = true
                                fileUploadPreviewModel.fileName = fileName
                                fileUploadPreviewModel.orientation = orientation
                                previewList.add(fileUploadPreviewModel)
                            }
                        } else {

                            // Non-image files with no local copy get a download URL and a preview
                            // path under the edit-form upload folder in filesDir.
                            if( isEditRecord && filePath.length == 0 ) {
                                var downloadFieldName = recordValue.field.fieldName

                                var downloadRecordId: String? = null

                                if(recordValue.field.baseForm!!.baseSubFormField != null) {
                                    downloadFieldName =
                                        recordValue.field.baseForm!!.baseSubFormField!!.fieldName + "." + recordValue.field.fieldName

                                    downloadRecordId = recordValue.field.baseForm!!.baseSubFormField!!.getSubFormEntry(subformRecordEntryPosition)?.recordId
                                }

                                val fileDownloadUrl: String? = fileValueModel.getFileValueString()

                                val urlPair: URLPair? = ZOHOCreator.getFileDownloadURLPair(fileDownloadUrl, formComponent!!.appOwner, formComponent!!.appLinkName, loadedForm!!.viewLinkName, true, downloadFieldName,
                                    null, null, editRecordID!!, formComponent!!.zCApp, downloadRecordId)

                                val cacheDirOfFIle = mContext.filesDir

                                val internalCacheFolderPath = ZCBaseUtil.getInternalStorageFileUploadPathForEditForm(mContext)

                                // This is plain string concatenation: filesDir, then the folder
                                // path, then the file value string. Separators must already be
                                // part of those pieces.
                                val previewModelPath = cacheDirOfFIle.toString() + internalCacheFolderPath + fileValueModel.getFileValueString()

                                val fileUploadPreviewModel = MultiFilePreviewModel(fileId, previewModelPath)
                                fileUploadPreviewModel.fileName = fileName
                                fileUploadPreviewModel.fileType = FileUploadUtil.getFileTypeFromFileName(fileName)
                                fileUploadPreviewModel.fileTypeIcon = FileUploadUtil.getFileTypeIcon(fileUploadPreviewModel.fileType, mContext)
                                fileUploadPreviewModel.urlPair = urlPair
                                previewList.add(fileUploadPreviewModel)
                            } else {
                                val fileUploadPreviewModel = MultiFilePreviewModel(fileId, filePath)
                                fileUploadPreviewModel.fileName = fileName
                                fileUploadPreviewModel.fileType = FileUploadUtil.getFileTypeFromFileName(fileName)
                                fileUploadPreviewModel.fileTypeIcon = FileUploadUtil.getFileTypeIcon(fileUploadPreviewModel.fileType, mContext)
                                previewList.add(fileUploadPreviewModel)
                            }
                        }
                    }
                }
            } catch (cancellationException : CancellationException) {
                throw cancellationException
            } catch (e : Exception) {
                e.printStackTrace()
                throw e
            }
        }

        return previewList
    }

    /**
     * To get preview Model list from result
     */
    internal suspend fun getPreviewModelListFromMultiFileResult(
        mContext: Context
    ) : ArrayList<MultiFilePreviewModel> {
        val previewList = arrayListOf<MultiFilePreviewModel>()
        // This is read before the IO switch, so the count reflects the list as it stood when this
        // call began.
        val previewListSize = multiFilePreviewModelLiveData.value?.data?.size ?: 0

        withContext(Dispatchers.IO) {
            try {
                multiFileResultList?.let {
                    for( fileResult in it ) {
                        ensureActive()
                        // The limit counts both the previews already shown (previewListSize) and
                        // the ones built in this pass. For example, with 8 already shown and a
                        // limit of 10, only the first two new results are processed.
                        if(previewList.size + previewListSize >= maxFileCount) {
                            maxFileCountReached = true
                        } else {
                            val fileUploadPreviewResult = getFileUploadResultFromUri(mContext, fileResult)

                            fileUploadPreviewResult?.let {
                                previewList.add(it)
                            }
                        }
                    }
                }
            } catch (cancellationException : CancellationException) {
                throw cancellationException
            } catch (e : Exception) {
                e.printStackTrace()
                throw e
            }
        }

        return previewList
    }

    /**
     * To get MultiFilePreviewModel from URI String
     */
    private fun getFileUploadResultFromUri(
        mContext: Context,
        multiFileResult: MultiFileResult
    ) : MultiFilePreviewModel? {
        val fileUploadResult = FileUploadResult()

        // Only file and content schemes are read. Any other scheme leaves the name null and the
        // size 0.
        val uri = Uri.parse(multiFileResult.uriString)

        fileUploadResult.flag = 0

        var fileMIMEType = ""

        val contentResolver = mContext.contentResolver

        if (uri.scheme == ContentResolver.SCHEME_FILE) {
            fileUploadResult.fileName = uri.lastPathSegment

            if(fileUploadResult.fileName != null) {
                // The text after the first dot is treated as the extension, for example
                // "photo.jpg" gives "jpg". A name with no dot gives null and is treated as a
                // non-image.
                val fileType = fileUploadResult.fileName!!.split("\\.".toRegex()).toTypedArray()

                val fileName = if(fileType.size > 1) {
                    fileType[1]
                } else {
                    null
                }

                fileMIMEType = if( (fileName != null) && ZCBaseUtil.supportedImageFormats.contains(fileName)) {
                    "image"
                } else {
                    ""
                }

                try {
                    val fileInputStream: InputStream? = contentResolver.openInputStream(uri)
                    // available() is used as the size here. If opening the stream fails, flag 1 is
                    // set, which marks the preview as an error.
                    fileUploadResult.size = fileInputStream!!.available().toLong()
                } catch (ignored: Exception) {
                    fileUploadResult.flag = 1
                }
            }
        } else if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            val mime = contentResolver.getType(uri)
            contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val displayNameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                    if (displayNameIndex >= 0) {
                        fileUploadResult.fileName = cursor.getString(displayNameIndex)
                    }

                    if (sizeIndex >= 0) {
                        fileUploadResult.size = cursor.getLong(sizeIndex)
                    }

                    if (fileUploadResult.fileName == null) {
                        fileUploadResult.fileName = ""
                    }

                    // Only the top-level MIME type is kept, for example "image/png" gives "image".
                    // An unknown type gives "", so the file is handled as a document.
                    fileMIMEType = mime?.split("/".toRegex())?.toTypedArray()?.get(0) ?: ""

                } else {
                    // A query with no rows, or a null cursor, marks the file as an error (flag 1).
                    fileUploadResult.flag = 1
                }
            } ?: run {
                fileUploadResult.flag = 1
            }
        }

        // Files above 50 MB are flagged instead of being processed
        if ((fileUploadResult.size / 1000000) <= 50) {

            if (fileMIMEType == "image") {
                fileUploadResult.isImageFileSelected = true

                try {
                    val inputStreamForMetadata = contentResolver.openInputStream(uri)
                    fileUploadResult.imageMetaData =
                        Imaging.getMetadata(inputStreamForMetadata, fileUploadResult.fileName)
                } catch (e1: Exception) {
                    e1.printStackTrace()
                }

                var filePath = ZCFormUtil.getPath(mContext, uri)
                // The rotation is read from the uri and applied to the thumbnail. The orientation
                // stored on the model comes from the metadata instead.
                val rotation = ZCFormUtil.getRotation(mContext, uri)

                // Without metadata, the image is always copied using the extra true argument. With
                // metadata, it is copied only when the resolved path is missing or unreadable.
                if (fileUploadResult.imageMetaData == null) {
                    filePath = ZCFormUtil
                        .storeOriginalImageToFile(uri, mContext, fileUploadResult.fileName ?: "", true)
                } else if (filePath == null || filePath.isEmpty() || !canReadFile(filePath)) {
                    filePath = ZCFormUtil
                        .storeOriginalImageToFile(uri, mContext, fileUploadResult.fileName ?: "")
                }

                fileUploadResult.filePath = filePath

                val imageBitmap = ZCFormUtil.decodeBitMapFromURI(
                    mContext,
                    uri,
                    300,
                    300
                )

                fileUploadResult.bitmap = if (imageBitmap != null) {
                    ImageUtil.rotateBitmap(imageBitmap, rotation)
                }else {
                    null
                }
            } else {
                fileUploadResult.isImageFileSelected = false
                try {
                    var filePath = ZCFormUtil.getPath(mContext, uri)

                    if (filePath == null || filePath.isEmpty() || !canReadFile(filePath)) {
                        filePath = FormUtilBase.storeDocumentToFile(uri, mContext, fileUploadResult.fileName!!)
                    }

                    fileUploadResult.filePath = filePath
                } catch (e: FileNotFoundException) {
                    // A document that cannot be opened, or whose stored path is empty, yields
                    // null, and the caller skips it.
                    return null
                }
                if (fileUploadResult.filePath.isEmpty()) {
                    return null
                }
            }
        } else {
            fileUploadResult.flag = 2
        }

        val fileUploadPreviewModel =
            MultiFilePreviewModel(multiFileResult.fileID, fileUploadResult.filePath)

        fileUploadPreviewModel.thumbnailBitmap = fileUploadResult.bitmap
        // Only flag 1 counts as an error. The oversize flag 2 is passed through in flag so the two
        // cases can be told apart.
        fileUploadPreviewModel.isError = fileUploadResult.flag == 1
        fileUploadPreviewModel.isImage = fileUploadResult.isImageFileSelected
        fileUploadPreviewModel.fileType = FileUploadUtil.getFileTypeFromFileName(fileUploadResult.fileName ?: "")
        fileUploadPreviewModel.fileName = fileUploadResult.fileName ?: ""
        fileUploadPreviewModel.fileTypeIcon = FileUploadUtil.getFileTypeIcon(fileUploadPreviewModel.fileType, mContext)
        fileUploadPreviewModel.flag = fileUploadResult.flag
        fileUploadPreviewModel.size = fileUploadResult.size
        fileUploadPreviewModel.imageMetaData = fileUploadResult.imageMetaData

        // -1 means no orientation is known, because no metadata was read.
        fileUploadPreviewModel.orientation = fileUploadResult.imageMetaData?.let { ImageUtil.getRotationFromImageMetadata(it) } ?: -1

        return fileUploadPreviewModel
    }

    /**
     * To check the file at the path can be opened and is not empty
     */
    fun canReadFile(filePath: String): Boolean {
        return try {
            // Reading one byte proves the file both opens and is non-empty. An empty file returns
            // false, just like a missing one.
            FileInputStream(File(filePath)).use { inputStream -> inputStream.read() != -1 }
        } catch (e: java.lang.Exception) {
            false
        }
    }

    /**
     * To use preview data in Record value
     */
    fun setValueToRecordValue() {
        // Only previews whose fileId is not already in the record value are added, and they are
        // marked uploadRequired. Files already present are left as they are.
        multiFilePreviewModelLiveData.value?.data?.let { fileList ->
            for (previewModel in fileList) {
                if (recordValue!!.getFileValue(previewModel.fileId) == null) {
                    val fileValueModel = MultiFileValueModel(previewModel.fileId, recordValue!!.field.type)
                    fileValueModel.filePath = previewModel.resultFilePath
                    fileValueModel.fileName = previewModel.fileName
                    fileValueModel.uploadRequired = true
                    fileValueModel.isImageFileSelected = previewModel.isImage
                    fileValueModel.previewBitmap = previewModel.thumbnailBitmap
                    fileValueModel.isError = previewModel.isError
                    fileValueModel.imageMetaData = previewModel.imageMetaData
                    recordValue!!.addFileValue(fileValueModel)

                } else if(isEditRecord) {
                    val fileValueModel = recordValue!!.getFileValue(previewModel.fileId)

                    if(fileValueModel!!.previewBitmap == null) {
                        fileValueModel.previewBitmap = previewModel.thumbnailBitmap
                    }
                }
            }
        }
    }

    /**
     * To delete files from record value
     */
    fun deleteFilesFromRecordValue() {
        // Each deleted id has its local file removed before its entry is dropped, because the path
        // is read from that entry.
        for(fileID in deletedFilesList) {
            val filePath = recordValue?.getFileValue(fileID)?.filePath
            FormUtilBase.deleteFileFromPath(filePath)
            recordValue?.deleteFileValue(fileID)
        }
    }
}
