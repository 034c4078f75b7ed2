/*
 * Builds preview models for a multi-file upload field and keeps them in sync with a
 * MultiFileRecordValue. Previews come either from newly picked files in multiFileResultList or
 * from files already held in recordValue, and are posted as loading, success or failure Resource
 * states through multiFilePreviewModelLiveData. The caller sets the shared state first
 * (recordValue, loadedForm, formComponent, editRecordID, subform position), because both
 * generators read it on an IO thread. New previews are appended to the list already posted, and
 * the total is capped at maxFileCount. setValueToRecordValue then writes the shown previews back
 * into recordValue, and deleteFilesFromRecordValue removes every ID gathered in deletedFilesList.
 */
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
    /**
     * Dereferenced with !! when download URLs are built for files already on the server, so it
     * must be set before record-value previews are generated in edit mode.
     */
    var formComponent: ZCComponent? = null
    /**
     * Cap on previews shown plus previews added. With 8 already shown and 5 newly picked, only 2
     * are added and maxFileCountReached becomes true.
     */
    var maxFileCount = 10

    //To verify maxFileCountReached
    var maxFileCountReached = false

    //Necessary values for record Value
    var loadedForm: ZCForm? = null
        set(_loadedForm) {
            // Assigning the form also decides edit mode, so it must be set before any preview is
            // generated.
            field = _loadedForm
            // Form type 3 is an edit-record form
            if( (_loadedForm != null) && (_loadedForm.formType == 3)) {
                // The flag is only ever set here, never cleared. It stays true if loadedForm is
                // later replaced or set to null, as onCleared does.
                isEditRecord = true
            }
        }
    /**
     * Source for record-value previews and target for setValueToRecordValue, which uses !! on it
     * whenever previews are shown.
     */
    var recordValue: MultiFileRecordValue? = null
    var isEditRecord = false
    var editRecordID: String? = null
    var isSubformEntry = false
    var initialFileID: String = ""
    /**
     * Passed to getSubFormEntry to find the record id of the subform row when download URLs are
     * built for a subform field.
     */
    var subformRecordEntryPosition = -1

    /**
     * IDs gathered for removal and consumed by deleteFilesFromRecordValue, which does not empty
     * this list.
     */
    var deletedFilesList: ArrayList<String> = arrayListOf()

    /**
     * Its data is the running preview list, and both generators use it as the base they append to.
     */
    val multiFilePreviewModelLiveData = MutableLiveData<Resource<ArrayList<MultiFilePreviewModel>>>()

    override fun onCleared() {
        super.onCleared()
        multiFileResultList = null
        entryType = -1
        maxFileCount = 10
        loadedForm = null
        recordValue = null
        editRecordID = null
        formComponent = null
        // The shown list is cleared in place, so any observer still holding that same list object
        // sees it empty.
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
            // Captured before the loading state is posted, so the copy built below starts from the
            // previews already shown.
            val shownList = multiFilePreviewModelLiveData.value?.data
            multiFilePreviewModelLiveData.postValue(Resource.loading(asyncProperties))

            // The work runs on IO because building previews reads content and decodes bitmaps.
            withContext(Dispatchers.IO) {
                try {
                    // New previews are appended to a copy of the list already posted, so repeated
                    // picks add to what is shown rather than replacing it.
                    val previewList: ArrayList<MultiFilePreviewModel> = ArrayList(shownList ?: arrayListOf())

                    val previewModelList = getPreviewModelListFromMultiFileResult(mContext)

                    previewList.addAll(previewModelList)

                    // postValue is used because this runs off the main thread, where
                    // LiveData.setValue is not allowed.
                    multiFilePreviewModelLiveData.postValue(Resource.success(previewList, asyncProperties))

                } catch (e: Exception) {
                    e.printStackTrace()

                    // Any failure, including the cap check or a URI read, is wrapped as
                    // INTERNAL_ERROR, and the previously shown list is not posted again.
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
                    // Unlike the picked-file path, this takes the list object held by the current
                    // value and appends to it in place instead of copying it.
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

        // Returns an empty list when no record value has been set.
        val recordValue = this.recordValue ?: return previewList

        val filesList: List<MultiFileValueModel>? = recordValue.value?.getFileValues()

        withContext(Dispatchers.IO) {
            try {
                filesList?. let {
                    for( fileValueModel in it) {

                        // Lets cancellation of the viewModelScope job stop the loop between files.
                        ensureActive()

                        var isImageFile: Boolean = fileValueModel.isImageFileSelected
                        val filePreviewBitmap: Bitmap? = fileValueModel.previewBitmap

                        val filePath: String = fileValueModel.filePath
                        val fileId: String = fileValueModel.fileID
                        var fileName: String = fileValueModel.fileName
                        val imageMetaData = fileValueModel.imageMetaData
                        // Orientation stays -1 when the file has no image metadata.
                        val orientation: Int = imageMetaData?.let {
                            ImageUtil.getRotationFromImageMetadata(it)
                        } ?: -1

                        // An empty filePath marks a file that is not on the device. Its name is
                        // taken from fileValueString and its image flag from the type derived from
                        // that name.
                        if(filePath.length == 0) {
                            fileName = fileValueModel.fileValueString
                            isImageFile = ZCBaseUtil.supportedImageFormats.contains(FileUploadUtil.getFileTypeFromFileName(fileName))
                        } else if( (fileName != null) && (fileName.length > 0) && !isImageFile ) {
                            isImageFile = ZCBaseUtil.supportedImageFormats.contains(FileUploadUtil.getFileTypeFromFileName(fileName))
                            fileValueModel.isImageFileSelected = isImageFile
                        }

                        // Once the cap is hit, each remaining file only sets the flag and is left
                        // out of the previews.
                        if(previewList.size >= maxFileCount) {
                            maxFileCountReached = true
                        } else if(isImageFile) {

                            // An existing server image in edit mode is previewed through download
                            // URL pairs rather than a local path.
                            if( isEditRecord && filePath.length == 0 ) {
                                var downloadFieldName = recordValue.field.fieldName

                                var downloadRecordId: String? = null

                                // Inside a subform, the field name is qualified as
                                // subformField.field and the row's record id is looked up.
                                // baseForm must be non-null here.
                                if(recordValue.field.baseForm!!.baseSubFormField != null) {
                                    downloadFieldName =
                                        recordValue.field.baseForm!!.baseSubFormField!!.fieldName + "." + recordValue.field.fieldName

                                    downloadRecordId = recordValue.field.baseForm!!.baseSubFormField!!.getSubFormEntry(subformRecordEntryPosition)?.recordId
                                }

                                val fileDownloadUrl: String = fileValueModel.fileValueString

                                // The thumbnail pair and the full pair are built from the same
                                // file value and differ only in the seventh argument. Only the
                                // thumbnail pair is declared nullable.
                                val thumbnailUrlPair: URLPair? = ZOHOCreator.getFileDownloadURLPair(fileDownloadUrl, formComponent!!.appOwner, formComponent!!.appLinkName, loadedForm!!.viewLinkName, true, downloadFieldName,
                                    "220", null, editRecordID!!, formComponent!!.zcApp, downloadRecordId)

                                val urlPair: URLPair = ZOHOCreator.getFileDownloadURLPair(fileDownloadUrl, formComponent!!.appOwner, formComponent!!.appLinkName, loadedForm!!.viewLinkName, true, downloadFieldName,
                                    "710", null, editRecordID!!, formComponent!!.zcApp, downloadRecordId)

                                val fileUploadPreviewModel = MultiFilePreviewModel(fileId, urlPair)
                                fileUploadPreviewModel.thumbnailBitmap = fileValueModel.previewBitmap
                                fileUploadPreviewModel.isImage = true
                                fileUploadPreviewModel.fileName = fileName
                                fileUploadPreviewModel.orientation = orientation
                                fileUploadPreviewModel.thumbnailUrlPair = thumbnailUrlPair
                                previewList.add(fileUploadPreviewModel)
                            } else {
                                // A local image reuses the cached bitmap, or else is decoded at
                                // 300 by 300 with rotation applied. A decode failure leaves the
                                // thumbnail null instead of failing the whole list.
                                var filePreviewModelBitmap = filePreviewBitmap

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
                                        // The decoded bitmap is cached on the record value, so a
                                        // later call takes the previewBitmap branch and skips
                                        // decoding.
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

                            // A non-image server file in edit mode gets a download URL pair plus a
                            // local path where a downloaded copy would sit.
                            if( isEditRecord && filePath.length == 0 ) {
                                var downloadFieldName = recordValue.field.fieldName

                                var downloadRecordId: String? = null

                                if(recordValue.field.baseForm!!.baseSubFormField != null) {
                                    downloadFieldName =
                                        recordValue.field.baseForm!!.baseSubFormField!!.fieldName + "." + recordValue.field.fieldName

                                    downloadRecordId = recordValue.field.baseForm!!.baseSubFormField!!.getSubFormEntry(subformRecordEntryPosition)?.recordId
                                }

                                val fileDownloadUrl: String = fileValueModel.fileValueString

                                val urlPair: URLPair? = ZOHOCreator.getFileDownloadURLPair(fileDownloadUrl, formComponent!!.appOwner, formComponent!!.appLinkName, loadedForm!!.viewLinkName, true, downloadFieldName,
                                    null, null, editRecordID!!, formComponent!!.zcApp, downloadRecordId)

                                val cacheDirOfFIle = mContext.filesDir

                                val internalCacheFolderPath = ZCBaseUtil.getInternalStorageFileUploadPathForEditForm(mContext)

                                // The parts are joined with no separator added, so a valid path
                                // relies on the separators inside the upload folder path and the
                                // file value.
                                val previewModelPath = cacheDirOfFIle.toString() + internalCacheFolderPath + fileValueModel.fileValueString

                                val fileUploadPreviewModel = MultiFilePreviewModel(fileId, previewModelPath)
                                fileUploadPreviewModel.fileName = fileName
                                fileUploadPreviewModel.fileType = FileUploadUtil.getFileTypeFromFileName(fileName)
                                fileUploadPreviewModel.fileTypeIcon = FileUploadUtil.getFileTypeIcon(fileUploadPreviewModel.fileType, mContext)
                                fileUploadPreviewModel.urlPair = urlPair
                                previewList.add(fileUploadPreviewModel)
                            } else {
                                // A local non-image file is shown by its path, with a type icon
                                // derived from its name.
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
                // Cancellation is rethrown unchanged so the coroutine stops. Other exceptions are
                // logged and rethrown so the caller posts a failure.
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
        // Counts previews already shown so the cap covers the total. With maxFileCount 10, 7 shown
        // and 5 picked, 3 are added and the last 2 only set the flag.
        val previewListSize = multiFilePreviewModelLiveData.value?.data?.size ?: 0

        withContext(Dispatchers.IO) {
            try {
                multiFileResultList?.let {
                    for( fileResult in it ) {
                        ensureActive()
                        if(previewList.size + previewListSize >= maxFileCount) {
                            maxFileCountReached = true
                        } else {
                            // A result that yields null is skipped and does not count toward the
                            // cap.
                            val fileUploadPreviewResult = FileUploadUtil.getFileUploadResultFromUri(mContext, fileResult)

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
     * To use preview data in Record value
     */
    fun setValueToRecordValue() {
        // Does nothing when no preview data has been posted. Otherwise recordValue must be
        // non-null.
        multiFilePreviewModelLiveData.value?.data?.let { fileList ->
            for (previewModel in fileList) {
                // Matching is by fileId, so a preview whose ID is already in the record value is
                // not added a second time.
                if (recordValue!!.getFileValue(previewModel.fileId) == null) {
                    val fileValueModel = MultiFileValueModel(previewModel.fileId, recordValue!!.field.type)
                    fileValueModel.filePath = previewModel.resultFilePath
                    fileValueModel.fileName = previewModel.fileName
                    // Every newly added entry is marked for upload and carries the preview's
                    // thumbnail, error flag and image metadata.
                    fileValueModel.isUploadRequired = true
                    fileValueModel.isImageFileSelected = previewModel.isImage
                    fileValueModel.previewBitmap = previewModel.thumbnailBitmap
                    fileValueModel.isError = previewModel.isError
                    fileValueModel.imageMetaData = previewModel.imageMetaData
                    recordValue!!.addFileValue(fileValueModel)

                } else if(isEditRecord) {
                    // In edit mode an existing entry only gets a thumbnail filled in when it has
                    // none. Its other fields are left unchanged.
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
        // The path is read before the entry is removed, since the lookup would find nothing
        // afterwards. An ID that is not in the record value passes a null path to
        // deleteFileFromPath.
        for(fileID in deletedFilesList) {
            val filePath = recordValue?.getFileValue(fileID)?.filePath
            FormUtilBase.deleteFileFromPath(filePath)
            recordValue?.deleteFileValue(fileID)
        }
    }
}
