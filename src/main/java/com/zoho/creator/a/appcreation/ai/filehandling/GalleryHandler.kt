/*
 * Lets a ComponentActivity pick one image and hands back an ImageResult with a preview bitmap, a
 * file path and any metadata read from the image. The constructor registers two activity-result
 * launchers, so the handler has to be created while the activity can still register them.
 * imageGalleryRequest starts either the system photo picker or an ACTION_PICK gallery intent and
 * stores the callback. Both launchers lead into handleResult, which resolves the Uri to a path
 * through MediaStore, reads metadata, decodes a preview, and then either applies the EXIF rotation
 * or copies Google Photos content to a local file. Every outcome is reported as SUCCESS or FAILED
 * through returnResult.
 */
package com.zoho.creator.a.appcreation.ai.filehandling

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.exifinterface.media.ExifInterface
import com.zoho.creator.a.R
import com.zoho.creator.framework.utils.ImageUtil
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.form.ZCFormUtil
import com.zoho.creator.ui.form.base.FormUtilBase
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.runBlocking
import org.apache.commons.imaging.Imaging
import org.apache.commons.imaging.common.ImageMetadata

class GalleryHandler(activity: ComponentActivity) {

    /**
     * status holds SUCCESS or FAILED; a FAILED result built here carries only its status, so both
     * paths stay empty strings and the bitmap and metadata stay null.
     */
    class ImageResult {
        companion object{
            const val SUCCESS = 100
            const val FAILED = 101
        }
        val status: Int
        var previewBitmap: Bitmap? = null
        var resultFilePath = ""
        var originFilePath = ""
        var imageMetaData: ImageMetadata? = null

        constructor(status: Int) {
            this.status = status
        }
        /**
         * Only resultFilePath is set here; originFilePath keeps its empty default.
         */
        constructor(status: Int, filePath: String): this(status) {
            resultFilePath = filePath
        }
    }

    var mContext: Context? = null

    private var photoPickerLauncher: ActivityResultLauncher<PickVisualMediaRequest>? = null
    private var galleryLauncher: ActivityResultLauncher<Intent>? = null
    var callBack: ((ImageResult) -> Unit)? = null

    init {
        mContext = activity
        // PickVisualMedia yields a Uri? directly, so this lambda calls the Uri overload of
        // handleResult, while the launcher below passes an ActivityResult to the other overload.
        photoPickerLauncher = activity.registerForActivityResult( ActivityResultContracts.PickVisualMedia()) {
            handleResult(it)
        }
        galleryLauncher = activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            handleResult(it)
        }
    }

    fun imageGalleryRequest(callBack: ((ImageResult) -> Unit)) {
        val isPickerAvail = ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable(mContext!!)
        if (isPickerAvail) {
            // If the launcher is missing, the method returns before storing the callback, so this
            // request never reports a result.
            photoPickerLauncher?.let {
                val request = PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                it.launch(request)
            } ?: return
        }
        else {
            val gallIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            mContext?.let {
                val resInfo = it.packageManager.queryIntentActivities(gallIntent, 0)
                // With no activity able to handle ACTION_PICK, an alert is shown and the method
                // returns without storing the callback.
                if (resInfo.size > 0) {
                    galleryLauncher?.let {launcher ->
                        launcher.launch(gallIntent)
                    }?: return
                }
                else {
                    ZCBaseUtil.showAlertDialog(it, it.resources.getString(R.string.form_message_noactionstoperform), "")
                    return
                }
            } ?: return
        }
        // The callback is stored only after a launch succeeds and replaces any earlier one; the
        // picked result arrives later through the registered lambdas, which read it at that time.
        this.callBack = callBack
    }

    private fun handleResult(activityResult: ActivityResult) {
        // A non-OK result code, such as a cancelled pick, or a null context ends in FAILED.
        if (activityResult.resultCode == Activity.RESULT_OK && mContext != null) {
            // The returned Intent's data Uri goes to the Uri overload; a missing Intent fails
            // immediately.
            activityResult.data?.let {
                handleResult(it.data)
            }?:apply {
                returnResult(ImageResult(ImageResult.FAILED))
            }
        }
        else {
            returnResult(ImageResult(ImageResult.FAILED))
        }
    }

    /**
     * A null Uri, which the photo picker returns when nothing is chosen, falls through to the
     * FAILED branch at the end.
     */
    private fun handleResult(selectedImage: Uri?) {
        selectedImage?.let {
            var filePath: String? = null
            var mimeType = ""
            try {
                val filePathColumn = arrayOf(MediaStore.Images.Media.DATA )
                var cursor = mContext!!.contentResolver.query(it, filePathColumn, null, null, null)
                cursor?.use {
                    it.moveToFirst()
                    val columnIndex = it.getColumnIndex(filePathColumn[0])
                    // Providers that have no DATA path return null here, which leaves filePath
                    // null for the checks below.
                    filePath = it.getString(columnIndex)

                    // The display name, when the column exists, is kept and later passed to
                    // Imaging.getMetadata as its file-name argument.
                    val mMIME = it.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)
                    if (mMIME >= 0) {
                        mimeType = it.getString(mMIME)
                    }
                    it.close()
                }
            }catch (e: Exception) {
                // A failed query leaves filePath null and processing continues to the steps below.
                e.printStackTrace()
            }
            var metadata: ImageMetadata? = null
            try {
                // Metadata is optional: a failed read leaves it null and the result can still
                // succeed.
                mContext!!.contentResolver.openInputStream(it)?.use { imageInputStream ->
                    metadata =  Imaging.getMetadata(imageInputStream, mimeType)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The preview is decoded with a 600 by 600 request; a null bitmap ends in FAILED at
            // the apiece of this block.
            var bitmap = ZCFormUtil.decodeBitMapFromURI(mContext!!, it, 600, 600)
            bitmap?.let {
                // Google Photos URIs have no file path; copy the content to a local file instead
                if (filePath == null && selectedImage.toString().contains("com.google.android.apps.photos.contentprovider")) {
                    // runBlocking holds the calling thread until the copy below finishes, so
                    // filePath is final before it is checked.
                    runBlocking {
                        var inputStream: InputStream? = null
                        try {
                            inputStream = mContext!!.contentResolver.openInputStream(selectedImage)
                            inputStream?.let { stream ->
                                val outputFile = FormUtilBase.getOutputImageFile(mContext!!)
                                outputFile?.let {
                                    try {
                                        FormUtilBase.copyInputStreamToFile(stream, outputFile)
                                        // filePath is set only after a successful copy; any
                                        // IOException leaves it null, which leads to FAILED below.
                                        filePath = outputFile.absolutePath
                                    }catch (e: IOException) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        } catch (e: IOException) {
                            e.printStackTrace()
                        } finally {
                            try {
                                inputStream?.close()
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                        }
                    }
                    filePath?.let { path ->
                        if (path.isNotEmpty()) {
                            val result = ImageResult(ImageResult.SUCCESS)
                            result.previewBitmap = bitmap
                            result.resultFilePath = path
                            // Both paths point to the local copy, and the preview in this branch
                            // is not rotated.
                            result.originFilePath = path
                            result.imageMetaData = metadata
                            returnResult(result)
                            return
                        }
                    }
                    returnResult(ImageResult(ImageResult.FAILED))
                }
                else {
                    // orientation stays 0 if no EXIF tag is found or reading fails, because the
                    // empty catch below swallows the error.
                    var orientation = 0
                    filePath?.let { path ->
                        if (path.isNotEmpty()) {
                            try {
                                var exif = ExifInterface(path)
                                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                    ExifInterface.ORIENTATION_UNDEFINED)
                            }catch (e: Exception) {}
                            // The rotated bitmap replaces the decoded preview; if rotation yields
                            // null, the request fails.
                            val rotatedBitmap = ImageUtil.rotateBitmap(it, orientation)
                            rotatedBitmap?.let {rotatedMap ->
                                val result = ImageResult(ImageResult.SUCCESS)
                                result.previewBitmap = rotatedMap
                                result.resultFilePath = path
                                result.originFilePath = path
                                result.imageMetaData = metadata
                                returnResult(result)
                                return
                            }?: apply {
                                returnResult(ImageResult(ImageResult.FAILED))
                            }
                            // This return stops execution from reaching the FAILED call below
                            // after a result has already been delivered.
                            return
                        }
                    }
                    // Reached when filePath is null or empty, meaning the image had no usable
                    // path.
                    returnResult(ImageResult(ImageResult.FAILED))
                }
            }?: apply {
                returnResult(ImageResult(ImageResult.FAILED))
            }
        }?: apply {
            returnResult(ImageResult(ImageResult.FAILED))
        }
    }

    /**
     * Clears callBack before invoking it, so each request is answered at most once; a second
     * result finds no callback and is dropped.
     */
    private fun returnResult(imageResult: ImageResult) {
        callBack?.let {
            callBack = null
            it.invoke(imageResult)
        }
    }

}
