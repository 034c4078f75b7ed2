/*
 * Loads bitmaps for report record fields, either from a file on the device or by turning the
 * field's URL into a URLPair and downloading it. downloadFileForReportSync drives the flow: it
 * lets a FileDownloadDataHolder serve the image locally first, skips file-upload fields whose
 * extension is not a supported image format, then asks the holder for a URLPair and downloads it,
 * scaling signatures. FileDownloadDataHolderForReport routes each URL by its shape to the V2 file
 * download API, to handleHttpURLAndGetDownloadURL, or to plain URL parsing. The
 * constructFileMappingHolder overloads build that holder and copy the task-holder values onto it.
 */
package com.zoho.creator.ui.base

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.SubFormReportProperties
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZCURL
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.fileutil.DataPositionInfo
import com.zoho.creator.ui.base.fileutil.ReportCreatorFileUtil
import com.zoho.creator.ui.base.image.ImageNetworkUtil
import java.io.File
import java.net.MalformedURLException
import java.util.LinkedHashMap

object ImageDownloadUtil {

    private const val TAG = "Image Download Util"

    /**
     * Starts the task on the shared image executor and returns it already running, so the caller
     * holds a handle to it.
     */
    fun downloadImageUsingAsyncTask(
        context: Context,
        fileDownloadDataHolder: FileDownloadDataHolder,
        size: String,
        isOfflineEntriesFlow:Boolean,
        uiCallback: UICallback
    ): ImageDownloaderAsyncTask {
        val asTask = ImageDownloaderAsyncTask(context, fileDownloadDataHolder, size, isOfflineEntriesFlow, uiCallback)
        asTask.executeOnExecutor(ZCAsyncTask.ZC_IMAGE_ASYNC_EXECUTOR)
        return asTask
    }

    /**
     * Treats urlString as a local file path and reads it directly, without resolving a URL; it
     * returns null for any field type other than image, file upload or multi-file upload.
     */
    fun getBitmapForOfflineEntriesSync(
        recordValue: ZCRecordValue,
        urlString: String
    ): Bitmap? {
        return getFromDeviceStorage(
            recordValue.field,
            urlString
        )
    }

    /**
     * Works on the calling thread and returns the bitmap or null. Null comes from an empty URL, an
     * unsupported file extension, a null URL pair, a MalformedURLException or a null download
     * result.
     */
    fun downloadFileForReportSync(
        context: Context,
        fileDownloadDataHolderForReport: FileDownloadDataHolder,
        imageUrl: String,
        size: String
    ): Bitmap? {


        val zcColumn = fileDownloadDataHolderForReport.recordValue.field
        // Passed negated to downloadBitmapFromUrl for both signature and other fields.
        val mediaDownloadableForField = ZCBaseUtil.isMediaDownloadableForField(zcColumn)

        // Checked before interception, so onIntercept is never called with an empty URL.
        if (imageUrl.isEmpty()) {
            return null
        }

        // A non-null local bitmap is returned at once. A null one ends the call only when the
        // holder refuses network fallback; the report holder always allows fallback, so a missing
        // offline file falls through to the download.
        if(fileDownloadDataHolderForReport.interceptDownload()){
            val onInterceptBitmap = fileDownloadDataHolderForReport.onIntercept(context,imageUrl)
            if(onInterceptBitmap!=null || !fileDownloadDataHolderForReport.fallbackToNetworkFetchDuringOnIntercept()){
                return onInterceptBitmap
            }
        }
        var isImageSupported = true
        var resultBitmap: Bitmap? = null

        // Only file-upload fields are filtered by extension. For example ".../report.pdf" gives
        // "pdf", and ".../photo" gives "", which counts as unsupported; either way nothing is
        // fetched and null is returned.
        if (zcColumn.type == ZCFieldType.FILE_UPLOAD || zcColumn.type == ZCFieldType.FILE_UPLOAD_MULTI_FILE) {
            val splitArray = imageUrl.split("/")
            val filePathSegment = if (splitArray.isNotEmpty()) splitArray[splitArray.size - 1] else null
            val extension =
                filePathSegment?.substringAfterLast(".", missingDelimiterValue = "");
            val extensionNotSupported =
                extension.isNullOrEmpty() || !ZCBaseUtil.supportedImageFormats.contains(
                    extension
                )
            if (extensionNotSupported) {
                isImageSupported = false
            }
        }

        // Size "220" is requested at a fixed 220 size, any other size with optimization
        val isOptimizedSize = size != "220"
        // Example: size "220" gives isOptimizedSize false and fixedSize 220, while size "640"
        // gives true and null.
        val fixedSize: Int? = if (size == "220") 220 else null

        if (isImageSupported) {
            // The size reaches the URL only for field types that support different download sizes;
            // otherwise null is passed and the URL is built without one.
            var downloadURLPair: URLPair? =
                fileDownloadDataHolderForReport.getDownloadURL(
                    imageUrl,
                    null,
                    if(ZCBaseUtilKt.isDifferentSizeDownloadSupportedForFieldType(zcColumn.type)) size else null,
                    ReportCreatorFileUtil.getRelatedRecordIDUsingPosition(
                        fileDownloadDataHolderForReport.recordValue,
                        fileDownloadDataHolderForReport.imgPosition
                    )
                )

            if (downloadURLPair != null) {
                try {
                    // Signatures and other fields pass opposite values for the first two flags of
                    // downloadBitmapFromUrl; the size handling and the negated media flag are the
                    // same for both.
                    if (zcColumn.type == ZCFieldType.SIGNATURE) {
                        val bitmap = ImageNetworkUtil.downloadBitmapFromUrl(
                            context,
                            downloadURLPair,
                            true,
                            false,
                            isOptimizedSize,
                            !mediaDownloadableForField,
                            fixedSize
                        )
                        // Signatures are shown at a fixed 600x200 size
                        resultBitmap = bitmap?.let {
                            Bitmap.createScaledBitmap(
                                it,
                                600,
                                200,
                                true
                            )
                        }
                        // createScaledBitmap can hand back the source itself when it is already
                        // 600x200, so the source is recycled only when a new bitmap was made;
                        // recycling it otherwise would recycle the result.
                        if (bitmap != resultBitmap) {
                            bitmap?.recycle()
                        }
                    } else {
                        resultBitmap = ImageNetworkUtil.downloadBitmapFromUrl(
                            context,
                            downloadURLPair,
                            false,
                            true,
                            isOptimizedSize,
                            !mediaDownloadableForField,
                            fixedSize
                        )
                    }
                } catch (ex: MalformedURLException) {
                    // Only MalformedURLException is caught here; it is logged and the method
                    // returns the still-null result, while any other exception reaches the caller.
                    Log.e(
                        TAG,
                        ex.message ?: ""
                    )
                }
            }
        }
        return resultBitmap
    }

    /**
     * Report implementation of the holder: it reads from device storage while the report shows its
     * offline view and builds download URLs from the record's field and report.
     */
    class FileDownloadDataHolderForReport(
        recordId: String,
        recordValue: ZCRecordValue,
        val dataBlock: ZCDatablock?,
        urlString: String?,
        imgPosition: DataPositionInfo? = null
    ) : FileDownloadDataHolder(recordId,recordValue,urlString,imgPosition){

        @Deprecated("Not used in V2 Flow")
        var viewIdOfRelatedDataBlock : String = "-1"
        @Deprecated("Not used in V2 Flow")
        var imageFieldLinkNameInRelatedDataBlock : String? = null
        @Deprecated("Not used in V2 Flow")
        var subFormReportProperties: SubFormReportProperties?=null
        @Deprecated("Not used in V2 Flow")
        var reportHolderObject : Any? = null
        /**
         * Read once at construction, so the field must have a baseView, or creating the holder
         * throws.
         */
        val zcReport: ZCReport = recordValue.field.baseView!!

        /**
         * Interception follows the report's offline state, so the same holder reads local files
         * offline and downloads online.
         */
        override fun interceptDownload(): Boolean {
            return zcReport.isShowingOfflineView
        }

        override fun onIntercept(context:Context,urlString : String): Bitmap? {
            // Maps the URL to the local path where the media file for this field is kept, then
            // reads and scales it like any device-storage image.
            val filePathForMediaField = StorageUtil.getFilePathForMediaField(context, recordValue.field, urlString)
            return getFromDeviceStorage(
                recordValue.field,
                filePathForMediaField
            )
        }

        override fun getDownloadURL(
            imageUrl: String,
            filePath: String?,
            size: String?,
            relatedRecordID: String?
        ): URLPair {
            // The !! makes this override return a URLPair or throw, never null, which matches the
            // non-null type of the abstract method.
            return getDownloadURL(imageUrl, filePath, size, false, relatedRecordID)!!
        }

        /**
         * Always true, so an offline view with no local copy still tries the network.
         */
        override fun fallbackToNetworkFetchDuringOnIntercept(): Boolean {
            return true
        }

        override fun getDownloadURLForImageOnly(
            imageUrl: String,
            filePath: String?,
            size: String?,
            relatedRecordID: String?
        ): URLPair? {
            // Same routing as getDownloadURL, but the nullable result is returned without the !!
            // check.
            return getDownloadURL(imageUrl, filePath, size, true, relatedRecordID)
        }

        private fun getDownloadURL(
            imageUrl: String,
            filePath: String? = null,
            size: String?,
            isImageOnly: Boolean,
            relatedRecordID: String?
        ): URLPair? {

            var downloadURLPair: URLPair? = null

            // Audio, video and signature fields pointing to Creator live or export URLs
            // are resolved through the file download API like relative paths
            val isCreatorFileUploadImageOrCreatorVideoUpload =
                (recordValue.field.type == ZCFieldType.AUDIO || recordValue.field.type == ZCFieldType.VIDEO || recordValue.field.type == ZCFieldType.SIGNATURE) && (ZOHOCreator.isCreatorLiveUrl(
                    imageUrl
                ) || ZOHOCreator.isCreatorExportUrl(imageUrl))

            if (imageUrl.startsWith("/") || !imageUrl.contains("/") || isCreatorFileUploadImageOrCreatorVideoUpload) {

                // An explicit filePath wins; otherwise the last path segment is the file name, so
                // "/a/b/photo.png" gives "photo.png" and "photo.png" stays as it is.
                var fileNameVal = filePath
                if (fileNameVal.isNullOrEmpty()) {
                    val splitArray = imageUrl.split("/")
                    fileNameVal = splitArray[splitArray.size - 1]
                }

                // Built from the report, record ID, data block and field, with the optional size
                // and related record ID.
                downloadURLPair = ZOHOCreator.getFileDownloadURLPairV2(
                    zcReport,
                    recordId,
                    dataBlock,
                    recordValue.field,
                    null,
                    fileNameVal,
                    size,
                    relatedRecordID
                )
            } else {
                // The "http" prefix also matches "https".
                if (imageUrl.startsWith("http")) {
                    downloadURLPair = handleHttpURLAndGetDownloadURL(imageUrl, size)

                } else {
                    downloadURLPair = ZCURL.getURLPairFromString(
                        imageUrl,
                        null,
                        null
                    )
                }
            }

            return downloadURLPair

        }
    }

    /**
     * Same as the full overload with no subform report properties.
     */
    fun constructFileMappingHolder(
        recordId:String,
        recordValue:ZCRecordValue,
        dataBlock:ZCDatablock?,
        mcImageDownloaderTaskHolder: ZCBaseUtil.MCImageDownloaderTaskHolder?,
        urlString:String?,
        imgPos: DataPositionInfo?
    ): FileDownloadDataHolderForReport {
        return constructFileMappingHolder(
            recordId,
            recordValue,
            dataBlock,
            null,
            mcImageDownloaderTaskHolder,
            urlString,
            imgPos
        )
    }


    /**
     * Builds the report holder and copies the task holder's related data block view ID and image
     * field name onto it; when the task holder is null those keep their defaults and
     * reportHolderObject is set to null.
     */
    fun constructFileMappingHolder(
        recordId:String,
        recordValue:ZCRecordValue,
        dataBlock:ZCDatablock?,
        subFormReportProperties: SubFormReportProperties?,
        mcImageDownloaderTaskHolder: ZCBaseUtil.MCImageDownloaderTaskHolder?,
        urlString:String?,
        imgPos: DataPositionInfo?
    ): FileDownloadDataHolderForReport {
        val fileDownloadDataHolderForReport = FileDownloadDataHolderForReport(
            recordId,
            recordValue,
            dataBlock,
            urlString,
            imgPos
        )
        fileDownloadDataHolderForReport.let {
            it.reportHolderObject = mcImageDownloaderTaskHolder
            if (mcImageDownloaderTaskHolder != null) {
                it.viewIdOfRelatedDataBlock =
                    mcImageDownloaderTaskHolder.viewIDOfRelatedDataBlock
                it.imageFieldLinkNameInRelatedDataBlock =
                    mcImageDownloaderTaskHolder.imageFieldNameInRelatedDatablock
            }
            it.subFormReportProperties=subFormReportProperties
        }
        return fileDownloadDataHolderForReport
    }

    /**
     * Builds a holder and asks it for the URL. urlString must be non-null here, since both
     * branches use !! and throw on null.
     */
    fun getFileDownloadURLForDownloadingFile(
        recordId:String,
        recordValue:ZCRecordValue,
        dataBlock:ZCDatablock?,
        mcImageDownloaderTaskHolder: ZCBaseUtil.MCImageDownloaderTaskHolder?,
        subFormReportProperties: SubFormReportProperties?,
        urlString:String?,
        size: String?,
        imgPos: DataPositionInfo?,
        isImageOnly: Boolean,
        relatedRecordID:String?
    ): URLPair? {
        val fileDownloadDataHolderForReport = constructFileMappingHolder(
            recordId,
            recordValue,
            dataBlock,
            subFormReportProperties,
            mcImageDownloaderTaskHolder,
            urlString,
            imgPos
        )

        return if (isImageOnly) {
            // May return null; the non-image branch below throws instead of returning null.
            fileDownloadDataHolderForReport.getDownloadURLForImageOnly(urlString!!,null, size,relatedRecordID)
        } else {
            fileDownloadDataHolderForReport.getDownloadURL(urlString!!,null,size,relatedRecordID)
        }
    }

    interface UICallback {
        fun onCancelled()

        fun onLoadingStarted()

        fun onLoadingFinished(
            asyncTaskInterface: AsyncTaskInterface?,
            bitmap: Bitmap?
        )
    }

    interface AsyncTaskInterface {
        fun getData() : String?
        fun isDoInBackStarted() : Boolean
    }

    /**
     * Contract used by downloadFileForReportSync, called in this order: interceptDownload, then
     * onIntercept when it is true, then fallbackToNetworkFetchDuringOnIntercept when onIntercept
     * gave null, then getDownloadURL.
     */
    abstract class FileDownloadDataHolder(
        val recordId: String,
        val recordValue: ZCRecordValue,
        val urlString: String?,
        val imgPosition: DataPositionInfo? = null
    ){
        /**
         * Whether the download should be served through [onIntercept] before fetching from the network.
         */
        @Deprecated("Need to do proper impl")
        abstract fun interceptDownload(): Boolean

        /**
         * Returns null when no local bitmap is available for the URL.
         */
        abstract fun onIntercept(context: Context,urlString : String): Bitmap?

        abstract fun fallbackToNetworkFetchDuringOnIntercept(): Boolean

        abstract fun getDownloadURL(
            imageUrl: String,
            filePath: String? = null,
            size: String?,
            relatedRecordID: String?
        ): URLPair

        abstract  fun getDownloadURLForImageOnly(
            imageUrl: String,
            filePath: String? = null,
            size: String?,
            relatedRecordID: String?
        ): URLPair?

    }

    /**
     * Removes the Creator domain or the export server domain from the URL and rebuilds the
     * download URL from the remaining path segments; URLs on other hosts, or with too few
     * segments, are parsed unchanged.
     */
    fun handleHttpURLAndGetDownloadURL(
        urlString: String,
        size: String?
    ): URLPair {
        val userProvidedDomain = ZOHOCreator.getDomainNameIfUrlIsCreatorUrl(urlString)
        // Path after the Creator domain
        val pathVal: String

        if (userProvidedDomain != null) {
            pathVal = urlString.substringAfter("$userProvidedDomain/")
        } else {
            val exportServerDomain = ZCBaseUtil.getCreatorExportServerDomainWithPrefix()
            if (urlString.startsWith(exportServerDomain)) {
                pathVal = urlString.substringAfter(ZCBaseUtil.getCreatorExportServerDomainWithPrefix() + "/")
            } else {
                // Not a Creator or export server URL, so it is parsed as is; the !! throws if
                // parsing gives null.
                return ZCURL.getURLPairFromString(urlString)!!
            }
        }

        val pathVals = pathVal.split("/").toTypedArray()

        // A path counts as a WIH download URL when it has at least three segments, exactly one of
        // the last two contains a dot, and the third from the end contains "download". Example:
        // "x/download/abc/photo.jpg" matches and is returned unchanged.
        val isWIHDownloadURL =
            (pathVals.size >= 3 && (
                    (!pathVals[pathVals.size - 1].contains(".") && pathVals[pathVals.size - 2].contains(".")) ||
                            (pathVals[pathVals.size - 1].contains(".") && !pathVals[pathVals.size - 2].contains(
                                "."
                            )))
                    && pathVals[pathVals.size - 3].contains("download"))

        if (isWIHDownloadURL) {
            return ZCURL.getURLPairFromString(urlString)!!
        }

        // Paths starting with "file" carry their segments shifted by one
        val offset = if (pathVals.isNotEmpty() && pathVals[0] == "file") 1 else 0

        // Needs more than offset + 4 segments. Example with offset 0: "a/b/c/d/e/f.png" calls
        // getFileDownloadURLPair with "f.png", "a", "b", "c", true, "e", null, null, "d", null.
        if (pathVals.size > offset + 4) {
            // An "environment" segment pushes the later indices by two and needs more than offset
            // + 6 segments. Example: "a/environment/dev/c/d/e/g/f.png" stores {"environment":
            // "dev"} and passes "f.png", "a", "c", "d", true, "g", null, null, "e", null.
            if (pathVals[offset + 1] == "environment" && pathVals.size > offset + 6) {
                val appFieldMapping: MutableMap<String, String> =
                    LinkedHashMap()
                appFieldMapping[pathVals[offset + 1]] = pathVals[offset + 2]
                val downloadURLPair = ZOHOCreator.getFileDownloadURLPair(
                    pathVals[pathVals.size - 1],
                    pathVals[offset],
                    pathVals[offset + 3],
                    pathVals[offset + 4],
                    true,
                    pathVals[offset + 6],
                    null,
                    null,
                    pathVals[offset + 5],
                    null
                )
                // Rebuilt so the returned pair carries the environment mapping while keeping the
                // URL, name-value pairs and API of the computed pair.
                return URLPair(
                    downloadURLPair.url,
                    downloadURLPair.nvPair,
                    downloadURLPair.zcApi,
                    appFieldMapping
                )
            }
            return ZOHOCreator.getFileDownloadURLPair(
                pathVals[pathVals.size - 1],
                pathVals[offset],
                pathVals[offset + 1],
                pathVals[offset + 2],
                true,
                pathVals[offset + 4],
                null,
                null,
                pathVals[offset + 3],
                null
            )
        }

        // Too few segments to map, so the URL is parsed as is.
        return ZCURL.getURLPairFromString(urlString)!!
    }

    /**
     * Only image, file upload and multi-file upload fields are read from disk; every other type
     * returns null without opening the file. Signatures are scaled to 600x200, with the same
     * recycle rule as the network path.
     */
    fun getFromDeviceStorage(
        field: ZCColumn,
        filePath: String
    ): Bitmap? {
        if (ZCFieldType.isImageField(field.type) || field.type == ZCFieldType.FILE_UPLOAD || field.type == ZCFieldType.FILE_UPLOAD_MULTI_FILE) {
            val imageFromCache =
                StorageUtil.downloadBitmapFromFile(File(filePath), true)
            return if (imageFromCache == null) {
                null
            } else {
                var resultImage: Bitmap? = null
                resultImage = if (field.type == ZCFieldType.SIGNATURE) {
                    Bitmap.createScaledBitmap(
                        imageFromCache,
                        600,
                        200,
                        true
                    )
                } else {
                    imageFromCache
                }

                // The source is recycled only when scaling produced a separate bitmap, so the
                // returned image is never the recycled one.
                if (imageFromCache != resultImage) {
                    imageFromCache.recycle()
                }
                resultImage
            }
        }
        return null
    }
}
