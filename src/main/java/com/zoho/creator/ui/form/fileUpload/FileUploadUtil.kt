package com.zoho.creator.ui.form.fileUpload

import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import androidx.core.content.FileProvider
import com.zoho.creator.framework.utils.ImageUtil
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.ui.base.FileDownloader
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.image.ImageClientHelper
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.ZCFormUtil
import com.zoho.creator.ui.form.base.FormUtilBase
import com.zoho.creator.ui.form.fileUpload.multiFileUpload.MultiFilePreviewModel
import com.zoho.creator.ui.form.fileUpload.multiFileUpload.MultiFileResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.apache.commons.imaging.Imaging
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream
import java.net.URLConnection
import java.util.Locale

/**
 * File helpers shared by the file upload fields and their preview screens: the type of a file from
 * its name, the icon shown for a type, opening or downloading a stored file, and reading a picked
 * file into a preview model.
 */
object FileUploadUtil {

    /** The extension of a file name in lower case (the text after its last dot), or "" without one. */
    fun getFileTypeFromFileName(fileName: String): String {
        val dotIndex = fileName.lastIndexOf(".")
        if (dotIndex < 0 || dotIndex == fileName.length - 1) {
            return ""
        }
        return fileName.substring(dotIndex + 1).lowercase(Locale.getDefault())
    }

    fun isFileTypeImage(fileType: String): Boolean {
        return ZCBaseUtil.supportedImageFormats.contains(fileType.lowercase(Locale.getDefault()))
    }

    /** The font icon text for a file type; an unknown or empty type gets the generic file icon. */
    fun getFileTypeIcon(fileType: String, context: Context): String {
        val iconRes = when (fileType.lowercase(Locale.getDefault())) {
            "xls", "xlsx" -> R.string.icon_summary_file_xlsx
            "pdf" -> R.string.icon_summary_file_pdf
            "doc", "docx", "txt" -> R.string.icon_summary_file_docx
            "ppt", "pptx" -> R.string.icon_summary_file_pptx
            "zip" -> R.string.icon_summary_file_zip
            "mp3" -> R.string.icon_summary_file_mp3
            "mp4", "flv", "mkv" -> R.string.icon_summary_file_video
            else -> R.string.icon_summary_file_unknown
        }
        return context.getString(iconRes)
    }

    /** The vector drawable shown for a file type in the compose file list. */
    fun getFileTypeIconVector(fileType: String): Int {
        val type = fileType.lowercase(Locale.getDefault())
        return when {
            isFileTypeImage(type) -> R.drawable.file_icon_image
            type == "xls" || type == "xlsx" || type == "csv" -> R.drawable.file_icon_spreadsheet
            type == "ppt" || type == "pptx" -> R.drawable.file_icon_presentation
            type == "mp3" || type == "m4a" || type == "wav" -> R.drawable.file_icon_audio
            type == "mp4" || type == "flv" || type == "mkv" -> R.drawable.file_icon_video
            type == "zip" -> R.drawable.new_theme_zip_file_icon
            else -> R.drawable.file_icon_document
        }
    }

    /** Bitmaps of the form's files are downloaded in full size and not stored as files. */
    fun getImageClientHelperToDownloadBitmap(): ImageClientHelper {
        return object : ImageClientHelper {
            override fun isFileStoringAllowed() = false
            override fun isStoreImageInternally() = false
            override fun getImageSizeToScaleInPixels() = ImageClientHelper.IMAGE_SIZE_ORIGINAL
            override fun shouldReturnMaxResizedBitmap() = true
        }
    }

    /** Opens a stored file in a viewer app through the app's file provider. */
    fun openFile(context: Context, filePath: String) {
        val target = Intent(Intent.ACTION_VIEW)
        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val fileUri = FileProvider.getUriForFile(context, context.packageName + ".provider", File(filePath))
        target.setDataAndType(fileUri, URLConnection.guessContentTypeFromName(fileUri.toString()))
        try {
            context.startActivity(target)
        } catch (e: ActivityNotFoundException) {
            ZCBaseUtil.showAlertDialogWithOneButton(context, context.getString(R.string.form_image_previewnotsuppported), "")
        }
    }

    /** Downloads a file of the form into the folder of filePath, then opens it. */
    fun downloadFile(context: Context, urlPair: URLPair, filePath: String, fileName: String, scope: CoroutineScope) {
        scope.launch {
            val progressBarProperties = asyncProperties {
                this.loaderType = ZCBaseUtil.ACTION_LOADER
                this.loaderText = context.resources.getString(R.string.multifile_preview_message_downloading)
            }
            ZCBaseUtil.showProgressBar(context, null, progressBarProperties)
            val downloader = FileDownloader(urlPair, File(filePath).parent ?: "", fileName)
            downloader.setFileDownloadStatusListener(object : FileDownloader.FileDownloadStatusListener {
                override fun onDownloadComplete() {
                    ZCBaseUtil.dismissProgressBar(null, progressBarProperties)
                    openFile(context, filePath)
                }

                override fun onError(code: Int, error: String) {
                    ZCBaseUtil.dismissProgressBar(null, progressBarProperties)
                }
            })
            scope.launch(Dispatchers.IO) {
                downloader.startDownload()
            }
        }
    }

    /**
     * Reads a picked file (file or content uri) into a preview model: name, size, type, a thumbnail
     * for images, and a local copy when the file cannot be read at its own path. Files above 50 MB
     * get flag 2 instead; a file that cannot be opened gets flag 1. Null when a document cannot be
     * copied.
     */
    fun getFileUploadResultFromUri(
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
                // The text after the last dot, in lower case, is treated as the extension, for example
                // "photo.jpg" gives "jpg". A name with no dot gives null and is treated as a
                // non-image.
                val fileType = fileUploadResult.fileName!!.split("\\.".toRegex()).toTypedArray()

                val fileName = if(fileType.size > 1) {
                    fileType[fileType.size - 1].lowercase(Locale.getDefault())
                } else {
                    null
                }

                fileMIMEType = if( (fileName != null) && ZCBaseUtil.supportedImageFormats.contains(fileName)) {
                    "image"
                } else {
                    ""
                }

                try {
                    // The stat size of the opened file descriptor is used as the size here. If
                    // opening it fails, flag 1 is set, which marks the preview as an error.
                    contentResolver.openFileDescriptor(uri, "r")!!.use {
                        fileUploadResult.size = it.statSize
                    }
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
        if ((fileUploadResult.size / 1000000.0) <= 50) {

            if (fileMIMEType == "image") {
                fileUploadResult.isImageFileSelected = true

                try {
                    contentResolver.openInputStream(uri)?.use { inputStreamForMetadata ->
                        fileUploadResult.imageMetaData =
                            Imaging.getMetadata(inputStreamForMetadata, fileUploadResult.fileName)
                    }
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

                fileUploadResult.filePath = filePath ?: ""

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
                        filePath = FormUtilBase.storeDocumentToFile(uri, mContext, fileUploadResult.fileName ?: "")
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
        fileUploadPreviewModel.fileType = getFileTypeFromFileName(fileUploadResult.fileName ?: "")
        fileUploadPreviewModel.fileName = fileUploadResult.fileName ?: ""
        fileUploadPreviewModel.fileTypeIcon = getFileTypeIcon(fileUploadPreviewModel.fileType, mContext)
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
            FileInputStream(File(filePath)).use { it.read() != -1 }
        } catch (e: Exception) {
            false
        }
    }
}
