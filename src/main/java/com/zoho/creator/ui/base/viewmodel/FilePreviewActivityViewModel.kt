/*
 * Builds the list of file-bearing values in one report record for a preview screen, and marks the
 * value the user opened as the current item. Each ZCFilePreviewItem derives its file path, type,
 * display name, size and download URL in init. It then either fetches preview info and headers for
 * streaming (audio and video) or downloads the file into the cache directory, and publishes
 * results through its own LiveData. initModels must run before any item downloads, because it
 * fills the item companion's viewModel and cacheDirPath, which every item shares.
 */
package com.zoho.creator.ui.base.viewmodel

import android.app.Application
import android.util.Log
import android.webkit.MimeTypeMap

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.SubFormReportProperties
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCFilePreviewInfo
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.FileDownloader
import com.zoho.creator.ui.base.FilePreviewUtil
import com.zoho.creator.ui.base.R
import com.zoho.creator.ui.base.ViewModelEvent
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.executeAsync

import java.io.File

import kotlinx.coroutines.launch

class FilePreviewActivityViewModel(private val applicationInstance: Application): BaseViewModel(applicationInstance) {
    /**
     * Starts as an empty ArrayList so that initModels' fallback branch can append to it through
     * the MutableList cast.
     */
    var previewItems:MutableLiveData<List<ZCFilePreviewItem>> = MutableLiveData(arrayListOf())
    var currentItem:MutableLiveData<ZCFilePreviewItem> = MutableLiveData()
    /**
     * Index into the list published by initModels; it stays 0 when no value's field name matches
     * the opened value.
     */
    var currentItemPos = 0
    /**
     * Copied into ZCFilePreviewItem's companion by initModels; items read that copy, not this
     * field.
     */
    internal var cacheDirPath: String = applicationInstance.cacheDir.absolutePath

    /**
     * Wraps one file value of a record; the lateinit properties throw on read until init has run.
     */
    class ZCFilePreviewItem(val baseReport: ZCReport, val recordId: String, var dataBlock: ZCDatablock?, val subFormReportProperties: SubFormReportProperties?, val recordValue: ZCRecordValue){
        private lateinit var zcRecordValue: ZCRecordValue
        lateinit var creatorFilePath: String
        var fileType: FilePreviewUtil.FileType = FilePreviewUtil.FileType.UNKNOWN
            private set
        var fileExtension: String = ""
            private set
        var fileSize: String = ""
            private set
        lateinit var downloadUrlPair: URLPair
            private set
        var downloadUrl: String = ""
            private set
        var displayFileName: String = ""
            private set
        var displayFileNameWithoutExt: String = ""
            private set
        var filePreviewInfo: MutableLiveData<ViewModelEvent<Resource<ZCFilePreviewInfo>>> = MutableLiveData()
        var filePath: MutableLiveData<Resource<String?>> = MutableLiveData()
        var imageHeight: Int = 0
        var imageWidth: Int = 0
        var headers: Map<String, String> = hashMapOf()
        var isFileDownloaded: Boolean = false
        private var isInitialized = false
        var isFileInfoSet = false
        fun init() {
            // Guard makes init safe to call repeatedly; derived fields are computed once.
            if(isInitialized) return
            zcRecordValue = this.recordValue
            creatorFilePath = ZOHOCreatorReportUtil.getFileValueFromRecordValue(zcRecordValue)
            fileExtension = MimeTypeMap.getFileExtensionFromUrl(creatorFilePath)
            // When MimeTypeMap returns an empty extension, the text after the last dot is used
            // instead, lowercased, to pick the file type.
            fileType = FilePreviewUtil.getTypeOfFile(fileExtension.ifEmpty { creatorFilePath.substringAfterLast('.', "") }.lowercase())
            // The display name drops everything up to the first "_", so "123_report.pdf" shows as
            // "report.pdf"; a path without "_" is shown unchanged.
            displayFileName = if(creatorFilePath.contains("_")){
                val index = creatorFilePath.indexOf("_")
                if(fileType == FilePreviewUtil.FileType.AUDIO || fileType == FilePreviewUtil.FileType.VIDEO) {
                    val nextSeparator = creatorFilePath.indexOf("_",index+1)
                    //For audio and video, the name starts after the second "_" when there is one
                    if(nextSeparator != -1) {
                        creatorFilePath.substring(nextSeparator+1)
                    }
                    else {
                        creatorFilePath.substring(index+1)
                    }
                }
                else creatorFilePath.substring(index+1)
            }
            else{
                creatorFilePath
            }
            // Strips ".ext" only if characters remain: "report.pdf" with extension "pdf" gives
            // 10-3-1=6 characters, "report", while ".pdf" alone is kept whole.
            displayFileNameWithoutExt = if(displayFileName.endsWith(".$fileExtension") && displayFileName.length - fileExtension.length - 1 > 0){
                displayFileName.take(displayFileName.length - fileExtension.length - 1)
            }
            else{
                displayFileName
            }
            downloadUrlPair = ZOHOCreatorReportUtil.getFileDownloadURLPair(this.baseReport,dataBlock,recordId,subFormReportProperties,recordValue)
            // Size is read as kilobytes: below 100 it is shown as-is, otherwise scaled by 0.001,
            // so 2500 becomes "2.50 MB"; a zero size leaves fileSize empty.
            if(zcRecordValue.size != 0f){
                fileSize = if(zcRecordValue.size < 100f){
                    val size = zcRecordValue.size
                    "$size KB"
                } else {
                    val size = String.format("%.2f",(zcRecordValue.size * 0.001))
                    "$size MB"
                }
            }
            isInitialized = true
        }

        /**
         * Requires init to have run, since creatorFilePath and downloadUrlPair are lateinit.
         */
        fun downloadFileIfRequired(asyncProperties: AsyncProperties){
            if(fileType == FilePreviewUtil.FileType.VIDEO || fileType == FilePreviewUtil.FileType.AUDIO) {
                //Audio and video are streamed, so only the preview info is fetched
                downloadPreviewInfoForStreaming(asyncProperties)
                return
            }
            // The cache is keyed by creatorFilePath under the shared cache directory; a
            // zero-length file counts as missing and is downloaded again.
            val cacheFile = File(cacheDirPath, creatorFilePath)
            if(cacheFile.exists() && cacheFile.length() > 0){
                // On a cache hit, the size is recomputed from the actual bytes, replacing the size
                // text set in init, and success is posted at once.
                calculateFileSize(cacheFile.length())
                filePath.value = Resource.success(cacheFile.absolutePath, asyncProperties)
                return
            }
            val fileDownloader = FileDownloader(downloadUrlPair,cacheDirPath,creatorFilePath)
            fileDownloader.setCreatorServiceDownload(true)
            fileDownloader.setFileDownloadStatusListener(object : FileDownloader.FileDownloadStatusListener {
                override fun onDownloadComplete() {
                    val outputFile = File(cacheDirPath, creatorFilePath)
                    calculateFileSize(outputFile.length())
                    filePath.value = Resource.success(outputFile.absolutePath, asyncProperties)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    // The user-facing message comes from the shared view model's application
                    // resources, with the downloader's message kept as detail.
                    val error = viewModel.getApplication<Application>().resources.getString(R.string.commonerror_erroroccured)
                    val exception = ZCException(error, 2, errorMessage)
                    filePath.value = Resource.failure(exception, asyncProperties)
                }

            })
            // Loading is posted before the download starts, so observers see the loading state
            // first.
            filePath.value = Resource.loading(asyncProperties)
            fileDownloader.startDownload()
        }

        /**
         * Runs in the shared view model's scope; fileSize and headers are replaced inside the
         * async block, before the result is posted.
         */
        private fun downloadPreviewInfoForStreaming(asyncProperties: AsyncProperties) {
            viewModel.viewModelScope.launch {
                var fetchError: ZCException? = null
                val info = executeAsync(viewModel.applicationInstance, asyncProperties) {
                    try {
                        val info = ZOHOCreatorReportUtil.getFilePreviewInfoDetails(baseReport,recordId,dataBlock,zcRecordValue, creatorFilePath)
                        fileSize = info.fileSize
                        headers = ZOHOCreatorReportUtil.getHeadersForPreviewUrl(
                            baseReport,
                            recordId,
                            dataBlock,
                            zcRecordValue.field, creatorFilePath)
                        // The preview info is the block's result; on a ZCException the block
                        // yields null and records the exception for the check below.
                        return@executeAsync info
                    } catch (exception: ZCException) {
                        Log.e(TAG, exception.message ?: "")
                        fetchError = exception
                        return@executeAsync null
                    }
                }
                // A ZCException during the fetch is posted as a failure carrying that exception.
                val error = fetchError
                if (error != null) {
                    filePreviewInfo.value = ViewModelEvent(Resource.failure(error, asyncProperties))
                } else {
                    // Without a recorded exception, whatever executeAsync returned is posted as
                    // success.
                    filePreviewInfo.value = ViewModelEvent(Resource.success(info, asyncProperties))
                }
            }
        }

        /**
         * Uses integer division in steps of 1024: 1023 gives "1023 B", and 5,000,000 gives 4882
         * KB, then "4 MB", with fractions dropped.
         */
        fun calculateFileSize(byteValue:Long){
            var fileSizeValue = byteValue
            var delimitter = "B"
            if(fileSizeValue >= 1024L) {
                fileSizeValue /= 1024L
                delimitter = "KB"
            }
            if(fileSizeValue >= 1024L) {
                fileSizeValue /= 1024L
                delimitter = "MB"
            }
            fileSize = "$fileSizeValue $delimitter"
        }

        fun clearCacheFile(){
            // Deletes the same cache path that downloadFileIfRequired reads and writes; the delete
            // result is not checked.
            val cacheFile = File(cacheDirPath, creatorFilePath)
            if(cacheFile.exists()) cacheFile.delete()
        }

        companion object {
            /**
             * Shared by all items and overwritten on every initModels call, so items use the most
             * recently initialised view model and cache path.
             */
            internal lateinit var viewModel: FilePreviewActivityViewModel
            internal lateinit var cacheDirPath: String
        }
    }

    /**
     * Gathers every non-empty image, signature, file upload, audio and video value of the record
     * and publishes them as previewItems, setting currentItem to the value whose field matches
     * recordValue.
     */
    fun initModels(baseReport: ZCReport, recordId: String, dataBlock: ZCDatablock?, subFormReportProperties: SubFormReportProperties?, recordValue: ZCRecordValue){
        ZCFilePreviewItem.cacheDirPath = cacheDirPath
        ZCFilePreviewItem.viewModel = this
        val selectedRecord = baseReport.getRecord(recordId)
        val columnLinks = baseReport.columns
        val tempPreviewList = arrayListOf<ZCFilePreviewItem>()
        val recordValues = selectedRecord?.getValues()
        // When the record or its values are not found, only the passed value is appended to the
        // existing list in place, previewItems is not re-set, and currentItem is left unchanged.
        if(recordValues == null){
            tempPreviewList.add(
                ZCFilePreviewItem(
                    baseReport,
                    recordId,
                    dataBlock,
                    subFormReportProperties,
                    recordValue
                )
            )
            (previewItems.value as? MutableList<ZCFilePreviewItem>)?.add(tempPreviewList.last())
            return
        }
        // List order follows the report's column order, then the record's value order within each
        // column; values with a null or empty display value are skipped.
        columnLinks.forEach { columnLink ->
            if(columnLink.type == ZCFieldType.IMAGE || columnLink.type == ZCFieldType.SIGNATURE || columnLink.type == ZCFieldType.FILE_UPLOAD || columnLink.type == ZCFieldType.AUDIO || columnLink.type == ZCFieldType.VIDEO) {
                recordValues.forEach {
                    if(columnLink.fieldName == it.field.fieldName && it.displayValue?.length ?: 0 > 0) {
                        tempPreviewList.add(
                            ZCFilePreviewItem(
                                baseReport,
                                recordId,
                                dataBlock,
                                subFormReportProperties,
                                it
                            )
                        )
                        // Matching is by field name only, so if several added values share it, the
                        // last one becomes current.
                        if(it.field.fieldName == recordValue.field.fieldName) {
                            this.currentItem.value = tempPreviewList.last()
                            currentItemPos = tempPreviewList.size-1
                        }
                    }
                }
            }
        }
        // Replaces any previously published list with the newly built one.
        this.previewItems.value = tempPreviewList
    }
    companion object{
        private const val TAG = "Preview Model"
    }
}
