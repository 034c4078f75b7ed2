/*
 * Lets a Fragment or AppCompatActivity pick a file through ACTION_GET_CONTENT and then turns the
 * chosen Uri into a FileUploadResult. fileUploadRequest stores a callback and launches the picker,
 * and handleFileUploadResult reduces the reply to a FileUploadActivityResult that carries the Uri
 * on success. That result is delivered once through returnResult. The caller then passes the Uri
 * to getFileUploadResultFromFileUri, which reads name, size and type from the file or content
 * provider and applies a 50 MB limit. Images get metadata, a local path and a rotated preview,
 * other files only a path, and the activity captured at construction supplies the ContentResolver
 * and Context for all of it.
 */
package com.zoho.creator.a.appcreation.ai.filehandling

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.OpenableColumns
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zoho.creator.framework.utils.ImageUtil
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.form.ZCFormUtil
import com.zoho.creator.ui.form.base.FormUtilBase
import java.io.FileNotFoundException
import org.apache.commons.imaging.Imaging
import org.apache.commons.imaging.common.ImageMetadata

class FileUploadRequestHandler {

    private var fileUploadLauncher: ActivityResultLauncher<Intent>? = null
    private var fileUploadResultCallback: FileUploadResultCallback? = null
    /**
     * Supplies the ContentResolver and Context for getFileUploadResultFromFileUri, which requires
     * it to be non-null.
     */
    private var activity: AppCompatActivity?

    companion object {
        // These codes are written to FileUploadResult.flag.
        private const val result_success = 0
        private const val error_occurred = 1
        private const val file_size_limit_exceed = 2
    }

    constructor(fragment: Fragment) {
        // requireActivity throws if the fragment is detached, and the cast throws if the host is
        // not an AppCompatActivity.
        activity = fragment.requireActivity() as AppCompatActivity
        fileUploadLauncher = fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            handleFileUploadResult(it)
        }
    }

    constructor(activity: AppCompatActivity) {
        this.activity = activity
        fileUploadLauncher = activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            handleFileUploadResult(it)
        }
    }

    /**
     * getFileUploadResultFromFileUri assigns every field, so the defaults here, such as flag 10
     * and size 1, never reach the caller from that method.
     */
    class FileUploadResult {
        var bitmap: Bitmap? = null
        var filePath: String? = null
        var imageMetaData: ImageMetadata? = null
        var isImageFileSelected: Boolean = false
        /**
         * Can end up null for a file Uri without a last path segment or for a scheme other than
         * file or content.
         */
        var fileName: String? = ""
        var flag = 10
        var size = 1L
    }


    class FileUploadActivityResult(val status: Int) {
        var resultSelectedFileUri: Uri? = null

        companion object {
            const val SUCCESS = 100
            const val FAILED = 10
        }
    }

    interface FileUploadResultCallback {
        fun onFileUploadActivityResult(fileResult: FileUploadActivityResult)
    }

    fun fileUploadRequest(mimeType: String = "*/*", callBack: FileUploadResultCallback) {
        fileUploadResultCallback = callBack

        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = mimeType
        fileUploadLauncher?.let {
            it.launch(intent)
        }
    }

    /**
     * Reports SUCCESS only when the result is RESULT_OK and the Intent holds a non-null Uri, and
     * every other case gives FAILED with a null Uri.
     */
    private fun handleFileUploadResult(activityResult: ActivityResult) {

        if (activityResult.resultCode == Activity.RESULT_OK) {
            val data: Intent? = activityResult.data
            if (data != null) {
                val selectedFileUri: Uri? = data.data
                if (selectedFileUri != null) {
                    val result = FileUploadActivityResult(FileUploadActivityResult.SUCCESS)
                    result.resultSelectedFileUri = selectedFileUri
                    returnResult(result)
                } else {
                    returnResult(FileUploadActivityResult(FileUploadActivityResult.FAILED))
                }
            } else {
                returnResult(FileUploadActivityResult(FileUploadActivityResult.FAILED))
            }
        } else {
            returnResult(FileUploadActivityResult(FileUploadActivityResult.FAILED))
        }
    }

    /**
     * Clears the callback first and then invokes it, so each request gets at most one result.
     */
    private fun returnResult(fileResult: FileUploadActivityResult) {
        fileUploadResultCallback?.let {
            fileUploadResultCallback = null
            it.onFileUploadActivityResult(fileResult)
        }

    }

    /**
     * Runs on the calling thread and does provider queries, stream reads and file copies there.
     */
    fun getFileUploadResultFromFileUri(selectedFileUri: Uri) : FileUploadResult{

        val fileUploadResult = FileUploadResult()

        val contentResolver: ContentResolver = activity!!.contentResolver
        var sFileName: String? = null
        var sFileSize: Long = 0
        var sFileType = ""
        // Each known scheme sets error_occurred and goes back to success once its size or row is
        // read. Any other scheme keeps success with size 0 and an empty type, so it reaches the
        // non-image branch.
        var flag = result_success
        // Cleared only for non-image files and for files over the limit.
        var isImageFileSelected = true
        var sFilePath: String? = null
        var bitmap: Bitmap? = null
        var metaData: ImageMetadata? = null
        when (selectedFileUri.scheme) {

            ContentResolver.SCHEME_FILE -> {
                sFileName = selectedFileUri.lastPathSegment
                // The type is checked against the last dot segment. "photo.jpg" checks
                // "jpg", and "a.b.png" checks "png".
                val sFileNameDis = sFileName?.split("\\.".toRegex())?.toTypedArray()
                // Null only when the Uri has no last segment. A name without a dot splits into one
                // part and gets the type "".
                if (sFileNameDis != null) {
                    sFileType =
                        if (sFileNameDis.size > 1 && ZCBaseUtil.supportedImageFormats
                                .contains(sFileNameDis[sFileNameDis.size - 1])
                        ) {
                            "image"
                        } else {
                            ""
                        }

                    // If opening the descriptor fails, the exception is swallowed, the flag stays
                    // error_occurred and the size stays 0, but processing still continues.
                    flag = error_occurred
                    try {
                        // The stat size of the opened file descriptor is used as the file size.
                        contentResolver.openFileDescriptor(selectedFileUri, "r")!!.use {
                            sFileSize = it.statSize
                        }
                        flag = result_success
                    } catch (ignored: Exception) {
                    }
                }
            }

            ContentResolver.SCHEME_CONTENT -> {
                val mimeType = contentResolver.getType(selectedFileUri)
                // Stays error_occurred when the query returns null or has no first row, which
                // leaves the name null and the size 0.
                flag = error_occurred
                contentResolver.query(selectedFileUri, null, null, null, null)?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        val nameColumnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                        val sizeColumnIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                        // getColumnIndex returns -1 when the provider lacks the column, so each
                        // value is read only when its column exists.
                        if (nameColumnIndex >= 0) {
                            sFileName = cursor.getString(nameColumnIndex)
                        }
                        if (sizeColumnIndex >= 0) {
                            sFileSize = cursor.getLong(sizeColumnIndex)
                        }
                        if (sFileName == null) {
                            sFileName = ""
                        }
                        // Keeps the part before the slash, so "image/png" gives "image" and
                        // "application/pdf" gives "application". A null MIME type gives "".
                        sFileType = mimeType?.split("/".toRegex())
                            ?.toTypedArray()?.get(0) ?: ""
                        flag = result_success
                    }
                }
            }

            else -> {
            }
        }

        // Sizes up to 50,000,000 bytes pass and larger sizes fail. An unknown size stays 0 and
        // passes.
        if (sFileSize / (1000.0 * 1000) <= 50.0) {
            // The image branch runs even when the flag is error_occurred.
            if (sFileType == "image") {
                try {
                    // Metadata is read from a fresh stream. Any failure leaves metaData null,
                    // which then makes a copy of the image get stored.
                    metaData = activity!!.contentResolver.openInputStream(
                        selectedFileUri
                    )?.use {
                        Imaging.getMetadata(it, sFileName)
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                sFilePath = ZCFormUtil.getPath(activity as Context, selectedFileUri)
                val rotationForImage =
                    ZCFormUtil.getRotation(activity as Context, selectedFileUri)
                // Without metadata, a copy is always stored. With metadata, a copy is stored only
                // when no existing path was resolved, and otherwise the resolved path is kept.
                if (metaData == null) {
                    sFilePath = ZCFormUtil.storeOriginalImageToFile(
                        selectedFileUri,
                        activity as Context, sFileName ?: "", true
                    )
                } else if (sFilePath == null) {
                    //Create a file for metadata supported images
                    sFilePath = ZCFormUtil.storeOriginalImageToFile(
                        selectedFileUri,
                        activity as Context, sFileName ?: ""
                    )
                }


                // The 900 by 900 preview is rotated by the angle read from the Uri, and a failed
                // decode leaves the bitmap null.
                bitmap = ZCFormUtil.decodeBitMapFromURI(
                    activity as Context, selectedFileUri, 900,
                    900
                )
                if (bitmap != null) {
                    bitmap = ImageUtil.rotateBitmap(bitmap, rotationForImage)
                }
            } else {
                isImageFileSelected = false
                try {
                    sFilePath = ZCFormUtil.getPath(activity as Context, selectedFileUri)
                    if (sFilePath.isNullOrEmpty()) {
                        // Copies the document when no path resolves. sFileName must be non-null
                        // here, which holds for content Uris because the name falls back to "".
                        sFilePath = FormUtilBase.storeDocumentToFile(
                            selectedFileUri,
                            activity as Context, sFileName!!
                        )
                    }
                } catch (e: FileNotFoundException) {
                    // Only FileNotFoundException is caught here, and any other exception
                    // propagates to the caller.
                    sFilePath = null
                }
            }
        } else {
            // For example, 52,428,800 bytes divide to 52.4288, which is over 50, so the result has
            // no path, bitmap or metadata.
            flag = file_size_limit_exceed
            isImageFileSelected = false
        }
        fileUploadResult.fileName = sFileName
        fileUploadResult.bitmap = bitmap
        fileUploadResult.isImageFileSelected = isImageFileSelected
        fileUploadResult.flag = flag
        fileUploadResult.size = sFileSize
        fileUploadResult.filePath = sFilePath
        fileUploadResult.imageMetaData = metaData
        return fileUploadResult
    }
}
