/*
 * Builds download requests for files held in report record fields, runs the download and opens the
 * saved file. A caller wraps a record, one field value and one media value in
 * FileDownloadRequestCreatorModel and passes it to getFileDownloadRequest, which picks storage
 * folders by field type and derives names through getFileNameFromFileValue. The resulting
 * FileDownloadRequest turns those pieces into local paths and a download URL. downloadFile checks
 * for a running download with the same ID, for network and for permission, then starts
 * FileDownloader and keeps the ID in ZCViewUtil.downloaderRunningThreads until the download
 * completes or fails. openFile hands a saved file to a viewer through FileProvider.
 */
package com.zoho.creator.ui.report.base.helper

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.SubFormReportProperties
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.FileDownloader
import com.zoho.creator.ui.base.ImageDownloadUtil
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.fileutil.ReportCreatorFileUtil
import com.zoho.creator.ui.base.interfaces.AppPermissionRequestCallback
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.detailview.LayoutBuilderHelper
import java.io.File
import java.net.URLConnection

/**
 * The context supplies storage folders, network checks and activity starts; layoutBuilderHelper is
 * used only for the permission check in downloadFile.
 */
class FileFieldClientHelper(
    private val context: Context,
    private val layoutBuilderHelper: LayoutBuilderHelper
) {
    /**
     * Identifies one file to fetch: singleMediaValue is the single path or URL, within the
     * record's field value, that the request covers.
     */
    class FileDownloadRequestCreatorModel {
        val record: ZCRecord
        val recordValue: ZCRecordValue
        val dataBlock: ZCDatablock?
        val subFormReportProperties: SubFormReportProperties?
        val singleMediaValue: String
        /**
         * The second constructor may store null here on purpose; isRelatedRecordIDSet keeps that
         * explicit null apart from the first constructor's unset case, so only the unset case
         * falls back to the file path.
         */
        private val relatedRecordID: String?
        private var isRelatedRecordIDSet = true

        /*
         * If the relatedRecordID is not given, it is taken from the file path
         * of the recordValue. If it is given, the given value is used instead.
         */
        constructor(
            record: ZCRecord,
            recordValue: ZCRecordValue,
            dataBlock: ZCDatablock?,
            subFormReportProperties: SubFormReportProperties?,
            singleMediaValue: String
        ) {
            this@FileDownloadRequestCreatorModel.record = record
            this@FileDownloadRequestCreatorModel.recordValue = recordValue
            this@FileDownloadRequestCreatorModel.dataBlock = dataBlock
            this@FileDownloadRequestCreatorModel.subFormReportProperties = subFormReportProperties
            this@FileDownloadRequestCreatorModel.singleMediaValue = singleMediaValue
            relatedRecordID = null
            isRelatedRecordIDSet = false
        }

        constructor(
            record: ZCRecord,
            recordValue: ZCRecordValue,
            dataBlock: ZCDatablock?,
            subFormReportProperties: SubFormReportProperties?,
            singleMediaValue: String,
            relatedRecordID: String?
        ) {
            this@FileDownloadRequestCreatorModel.record = record
            this@FileDownloadRequestCreatorModel.recordValue = recordValue
            this@FileDownloadRequestCreatorModel.dataBlock = dataBlock
            this@FileDownloadRequestCreatorModel.subFormReportProperties = subFormReportProperties
            this@FileDownloadRequestCreatorModel.singleMediaValue = singleMediaValue
            this@FileDownloadRequestCreatorModel.relatedRecordID = relatedRecordID
        }

        /**
         * The fallback is not cached, so each call parses the file path again.
         */
        fun getRelatedRecordID(): String? {
            return if (isRelatedRecordIDSet) {
                relatedRecordID
            } else ReportCreatorFileUtil.getRelatedRecordIDFromFilePath(recordValue, singleMediaValue)
        }
    }

    /**
     * creatorFilePath becomes the local file name, fileDisplayName is the cleaned name meant for
     * display, and fileExtension is the text after the last dot.
     */
    class FileInfo(val creatorFilePath: String, val fileDisplayName: String, val fileExtension: String)

    /**
     * Both download paths are folder suffixes relative to the app's internal or external storage
     * root, not full paths.
     */
    class FileDownloadRequest {
        val creatorModel: FileDownloadRequestCreatorModel
        val fileInfo: FileInfo
        val externalDownloadPath: String
        val internalDownloadPath: String?
        val isMediaDownloadable: Boolean
        val isInternalDownload: Boolean

        constructor(creatorModel: FileDownloadRequestCreatorModel, externalDownloadPath: String, internalDownloadPath: String?, fileInfo: FileInfo) {
            this@FileDownloadRequest.creatorModel = creatorModel
            this@FileDownloadRequest.externalDownloadPath = externalDownloadPath
            this@FileDownloadRequest.internalDownloadPath = internalDownloadPath
            this@FileDownloadRequest.fileInfo = fileInfo
            // Computed once at construction, so later changes to the field are not reflected in
            // this request.
            isMediaDownloadable = ZCBaseUtil.isMediaDownloadableForField(this@FileDownloadRequest.creatorModel.recordValue)
            // Internal and external storage are mutually exclusive. Internal storage is used only
            // when the field is not media-downloadable and an internal path exists.
            isInternalDownload = !isMediaDownloadable && internalDownloadPath != null
        }

        /*
         * Files that are not media-downloadable and have an internal path are kept in
         * the app's internal storage; all others go to the app specific external storage.
         */
        fun getLocalFilePathFolder(context: Context): String {
            return if (isInternalDownload) {
                // Only reached when an internal path exists, as for video and audio.
                context.filesDir.absolutePath + internalDownloadPath
            } else {
                // externalDownloadPath is appended directly to the absolute path with no separator
                // added between them.
                ZCViewUtil.getExternalStorageDirForStoringFiles(context).absolutePath + externalDownloadPath
            }
        }

        fun getLocalFile(context: Context): File {
            return File(getLocalFilePathFolder(context), fileInfo.creatorFilePath)
        }

        /*
         * Local paths are used as they are. If a video or audio file is not
         * in external storage, the file in internal storage is used.
         */
        fun getCacheFile(context: Context): File {
            val type = creatorModel.recordValue.field.type
            val value = creatorModel.singleMediaValue
            val file = File(ZCViewUtil.getExternalStorageDirForStoringFiles(context), externalDownloadPath + fileInfo.creatorFilePath)
            // Values that already start with a device storage prefix are treated as local files
            // and returned without any folder lookup.
            if (value.startsWith("/storage/") || value.startsWith("/data/")) {
                return File(value)
            }
            if (!file.exists() && (type == ZCFieldType.VIDEO || type == ZCFieldType.AUDIO)) {
                val internalFile = File(context.filesDir, internalDownloadPath + fileInfo.creatorFilePath)
                // When the field is not media-downloadable, the internal file is returned even if
                // it does not exist; when it is, the internal file is returned only if present,
                // otherwise the missing external file is returned.
                if (!isMediaDownloadable || internalFile.exists()) {
                    return internalFile
                }
            }
            return file
        }

        /**
         * The !! throws if the utility produces no URL pair for this field value.
         */
        fun getDownloadURLPair(): URLPair {
            return ImageDownloadUtil.getFileDownloadURLForDownloadingFile(
                creatorModel.record.recordId, creatorModel.recordValue, creatorModel.dataBlock,
                null, creatorModel.subFormReportProperties, creatorModel.singleMediaValue,
                null, null, false, creatorModel.getRelatedRecordID()
            )!!
        }
    }

    fun getFileDownloadRequest(model: FileDownloadRequestCreatorModel): FileDownloadRequest {
        val type = model.recordValue.field.type
        val fileInfo = getFileNameFromFileValue(model.recordValue, model.singleMediaValue)
        val externalDownloadPath: String
        val internalDownloadPath: String?
        when (type) {
            ZCFieldType.VIDEO -> {
                externalDownloadPath = ZCBaseUtil.getVideoFieldDownloadLocation(context)
                internalDownloadPath = ZCBaseUtil.getInternalStorageVideoPathForReport(context)
            }

            ZCFieldType.AUDIO -> {
                externalDownloadPath = ZCBaseUtil.getAudioFileDownloadLocation(context)
                internalDownloadPath = ZCBaseUtil.getInternalStorageAudioPathForReport(context)
            }

            else -> {
                externalDownloadPath = ZCBaseUtil.getFileDownloadLocation(context)
                internalDownloadPath = null
            }
        }
        return FileDownloadRequest(model, externalDownloadPath, internalDownloadPath, fileInfo)
    }

    fun openFile(fieldType: ZCFieldType, localFile: File) {
        val target = Intent()
        target.action = Intent.ACTION_VIEW
        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // The authority is the package name plus ".provider", which must match a FileProvider
        // declared for the app or getUriForFile throws.
        val apkURI = FileProvider.getUriForFile(context, context.packageName + ".provider", localFile)
        // The content type is guessed from the extension at the end of the URI string and is null
        // when the extension is unknown.
        val extension = URLConnection.guessContentTypeFromName(apkURI.toString())
        target.setDataAndType(apkURI, extension)
        try {
            context.startActivity(target)
        } catch (e: ActivityNotFoundException) {
            if (fieldType == ZCFieldType.AUDIO) {
                ZCBaseUtil.getCustomAudioPlayer(localFile.path, context)
            } else {
                val message = context.resources
                    .getString(R.string.generalinfo_choosermessage_choosetocompleteaction)
                val intent = Intent.createChooser(target, message)
                context.startActivity(intent)
            }
        }
    }

    /**
     * Each callback that takes an ID receives the value built by getDownloadFileId.
     */
    interface FileDownloadListener {
        fun onDownloadStarted()
        fun onNetworkUnAvailable()
        fun onError(createDownloadFileID: String)
        fun onDownloadError(createDownloadFileID: String)
        fun onDownloadComplete(createDownloadFileID: String)
    }

    fun getDownloadFileId(
        record: ZCRecord,
        recordValue: ZCRecordValue,
        fileValue: String
    ): String {
        // The ID is plain concatenation, for example field "Photo", record "123" and value
        // "/a.png" give "Photo123/a.png".
        return recordValue.field.fieldName + record.recordId + fileValue
    }

    /**
     * Returns the ID when a download is started or already running, and null when the network is
     * missing or permission is not yet granted.
     */
    fun downloadFile(downloaderRunningThreads: List<String>, request: FileDownloadRequest, listener: FileDownloadListener): String? {
        val createDownloadFileID = getDownloadFileId(request.creatorModel.record, request.creatorModel.recordValue, request.creatorModel.singleMediaValue)
        // The duplicate check reads the list passed in, while IDs are added to and removed from
        // ZCViewUtil.downloaderRunningThreads, so running downloads are only seen if the caller
        // passes that same list; a match only repeats onDownloadStarted and starts nothing new.
        if (downloaderRunningThreads.contains(createDownloadFileID)) {
            listener.onDownloadStarted()
            return createDownloadFileID
        }
        if (!ZCBaseUtil.isNetworkAvailable(context)) {
            listener.onNetworkUnAvailable()
            return null
        }
        // A grant re-enters downloadFile, so the duplicate and network checks run again before the
        // download starts; a denial does nothing.
        val permissionCallback: AppPermissionRequestCallback = object : AppPermissionRequestCallback {
            override fun onPermissionGranted() {
                downloadFile(downloaderRunningThreads, request, listener)
            }

            override fun onPermissionRequestDenied() {}
        }

        // permissionCallback is handed to the permission check so that onPermissionGranted can
        // restart the whole download.
        if (layoutBuilderHelper.checkAppPermission(103, 211, true, false, null, permissionCallback)) {
            startFileDownload(request, listener, createDownloadFileID)
            // The ID is recorded only after the download has been started.
            ZCViewUtil.downloaderRunningThreads.add(createDownloadFileID)
            return createDownloadFileID
        } else {
            listener.onError(createDownloadFileID)
            return null
        }
    }

    /**
     * The downloader writes to the same folder and name that getLocalFile resolves, so
     * getLocalFile can locate the file after completion.
     */
    private fun startFileDownload(request: FileDownloadRequest, listener: FileDownloadListener, createDownloadFileID: String) {
        val localFilePathFolder = request.getLocalFilePathFolder(context)
        val localFile = File(localFilePathFolder, request.fileInfo.creatorFilePath)
        val downloader = FileDownloader(
            request.getDownloadURLPair(),
            localFilePathFolder, request.fileInfo.creatorFilePath
        )
        downloader.setFileDownloadStatusListener(object : FileDownloader.FileDownloadStatusListener {
            override fun onDownloadComplete() {
                // The ID is removed before the listener is told, so the listener already sees the
                // download as finished.
                ZCViewUtil.downloaderRunningThreads.remove(createDownloadFileID)
                listener.onDownloadComplete(createDownloadFileID)
            }

            override fun onError(errorType: Int, message: String) {
                if (localFile.exists()) {
                    // A partly written file is deleted so it is not later found as if the download
                    // had finished.
                    localFile.delete()
                }
                listener.onDownloadError(createDownloadFileID)
                ZCViewUtil.downloaderRunningThreads.remove(createDownloadFileID)
            }
        })
        downloader.startDownload()
        listener.onDownloadStarted()
    }

    companion object {
        /**
         * Derives the local file name, display name and extension from one media value; with no
         * dot in the value, lastIndexOf gives -1 and the whole value becomes the extension.
         */
        fun getFileNameFromFileValue(
            recordValue: ZCRecordValue,
            singleMediaValue: String
        ): FileInfo {
            val fieldType = recordValue.field.type
            val dotIndex = singleMediaValue.lastIndexOf(".")
            val fileExtension = singleMediaValue.substring(dotIndex + 1)
            val domain = ZOHOCreator.getDomainFromUrl(singleMediaValue)
            // A URL whose domain is not a Creator domain keeps the whole value as path, display
            // name and basis for the extension.
            return if (domain.isNotEmpty() && !ZOHOCreator.isCreatorLiveUrl(domain) && domain != singleMediaValue) {
                FileInfo(singleMediaValue, singleMediaValue, fileExtension)
            } else {
                val firstIndex = singleMediaValue.lastIndexOf("/")
                var fileName = singleMediaValue.substring(firstIndex + 1)
                if (fieldType == ZCFieldType.FILE_UPLOAD_MULTI_FILE || fieldType == ZCFieldType.IMAGE_MULTI_FILE) {
                    // For multi-file types multiFileValueList must be non-null; the display name
                    // comes from the first file entry whose path equals the value, otherwise the
                    // last path segment is kept.
                    val multiFileValueList = recordValue.multiFileValueList!!
                    val fileValueModel = multiFileValueList
                        .mapNotNull { it.fileValueList.firstOrNull { fileValue -> fileValue.filePath == singleMediaValue } }
                        .firstOrNull()

                    if (fileValueModel != null) {
                        fileName = fileValueModel.fileName
                    }
                } else if (fieldType == ZCFieldType.AUDIO || fieldType == ZCFieldType.VIDEO) {
                    // Drops everything up to the first underscore, for example "123_4567_clip.mp4"
                    // becomes "4567_clip.mp4".
                    val fieldName_first_index = fileName.indexOf("_")
                    fileName = fileName.substring(fieldName_first_index + 1)
                    val second_fieldName_first_Index = fileName.indexOf("_")
                    // A second prefix is removed only if it is followed by more than the extension
                    // plus one character and parses as an Int: "4567_clip.mp4" becomes "clip.mp4",
                    // while "b_c.mp4" stays because "b" is not a number.
                    if (second_fieldName_first_Index > 0 && second_fieldName_first_Index < fileName.length - fileExtension.length - 2) {
                        val possbilePosixTime = fileName.substring(0, second_fieldName_first_Index)
                        try {
                            possbilePosixTime.toInt()
                            fileName = fileName.substring(second_fieldName_first_Index + 1)
                        } catch (ignored: NumberFormatException) {
                        }
                    }
                } else if (fieldType == ZCFieldType.IMAGE || fieldType == ZCFieldType.FILE_UPLOAD) {
                    if (fileName.isNotEmpty()) {
                        val recordIndexStart = fileName.indexOf("_")
                        // At least two characters must follow the underscore: "123_ab.png" becomes
                        // "ab.png", but "123_x" is kept whole.
                        if (recordIndexStart != -1 && recordIndexStart + 1 < fileName.length - 1) {
                            fileName = fileName.substring(recordIndexStart + 1)
                        }
                    }
                }
                // The local name keeps the full last path segment with its prefixes; only the
                // display name is shortened.
                FileInfo(singleMediaValue.substring(firstIndex + 1), fileName, fileExtension)
            }
        }
    }
}
