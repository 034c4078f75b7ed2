/*
 * Lets a fragment or activity pick one video from the device and hands the outcome to a callback
 * as a VideoResult. Each constructor registers two launchers: one for the system photo picker and
 * one for a plain ACTION_PICK intent. videoGalleryRequest chooses between them by photo picker
 * availability and stores the callback. Both launcher results end in the Uri overload of
 * handleResult, which reads the name and size, resolves a file path and builds a SUCCESS or FAILED
 * result. returnResult delivers it once and clears the callback, so each pick needs its own
 * request.
 */
package com.zoho.creator.ui.form.video.gallery

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.ZCFormUtil
import com.zoho.creator.ui.form.base.FormUtilBase
import com.zoho.creator.ui.form.video.base.VideoResult

class VideoGalleryHandler {

    private var photoPickerLauncher: ActivityResultLauncher<PickVisualMediaRequest>? = null
    private var galleryLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Set when a launch starts and cleared after invocation, so a result arriving with no pending
     * request reaches no one.
     */
    var callBack: ((VideoResult) -> Unit)? = null

    var mContext:Context? = null

    constructor(fragment: Fragment) {
        mContext = fragment.requireContext()
        // AndroidX requires fragment launchers to be registered before the fragment is started, so
        // this handler must be built early in the fragment's lifecycle.
        photoPickerLauncher = fragment.registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            handleResult(uri)
        }
        galleryLauncher = fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            handleResult(it)
        }
    }

    constructor(activity: Activity) {
        mContext = activity
        photoPickerLauncher = ZCFormUtil.registerForActivityResult(activity, ActivityResultContracts.PickVisualMedia()) { uri ->
            handleResult(uri)
        }
        galleryLauncher = ZCFormUtil.registerForActivityResult(activity, ActivityResultContracts.StartActivityForResult()) {
           handleResult(it)
        }
    }

    /**
     * A null Uri fails at once. Otherwise the name base comes from the path for file: Uris, or
     * from the resolver's DISPLAY_NAME and SIZE columns for other Uris. Success then depends only
     * on ZCFormUtil.getPath.
     */
    private fun handleResult(selectedUri: Uri?) {
        if (selectedUri != null) {
            var filePathOnly: String? = null
            var originalFileName = ""
            // Stays -1 for file: Uris and whenever the size column is null or no row is found.
            var fileSize = -1L
            if (selectedUri.scheme == "file") {
                val selectedFileName = selectedUri.lastPathSegment
                if (selectedFileName != null) {
                    // "clip.v1.mp4" splits into clip, v1 and mp4, and only "clip" is passed on. A
                    // name with no dot is kept whole and bypasses the helper.
                    val nameSplitArray = selectedFileName.split(Regex("\\.")).toTypedArray()
                    if (nameSplitArray.size > 1) {
                        filePathOnly = FormUtilBase.getFileNameForCameraVideo(
                            nameSplitArray[0]
                        )
                    } else {
                        filePathOnly = selectedFileName
                    }
                }
            } else {
                // Passing null for every projection and filter argument returns all columns for
                // the single picked item. A null cursor leaves the name empty and the size at -1
                // without failing the result.
                val cursor = mContext!!.contentResolver.query(
                    selectedUri,
                    null, null, null, null, null
                )
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                            if (!cursor.isNull(sizeIndex)) {
                                fileSize = cursor.getLong(sizeIndex)
                            }
                            originalFileName =
                                cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                            try {
                                val nameSplitArray = originalFileName.split(Regex("\\.")).toTypedArray()
                                // A display name without a dot is used whole as the base of the
                                // file name below.
                                if (nameSplitArray.isNotEmpty()) {
                                    filePathOnly = FormUtilBase.getFileNameForGalleryVideo(
                                        nameSplitArray[0]
                                    )
                                }
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    } finally {
                        // Runs in finally, so the cursor is released even when reading a column
                        // throws.
                        cursor.close()
                    }
                }
            }
            // The name and size read above are best effort; only a null path turns the result into
            // FAILED.
            val originalFilePath = ZCFormUtil.getPath(mContext!!, selectedUri)
            if (originalFilePath != null) {
                val fileName = "$filePathOnly.mp4"
                val videoResult = VideoResult(VideoResult.SUCCESS)
                videoResult.setOriginalFilePath(originalFilePath)
                videoResult.setFileName(fileName)
                videoResult.setUri(selectedUri)
                videoResult.setOriginalFileName(originalFileName)
                videoResult.setFileSize(fileSize)
                returnResult(videoResult)
            } else {
                returnResult(VideoResult(VideoResult.FAILED))
            }
        } else {
            returnResult(VideoResult(VideoResult.FAILED))
        }
    }

    /**
     * Used for the ACTION_PICK path. A non-OK result code, a missing context or a missing data
     * intent fails here; the data Uri then gets the Uri overload's null check.
     */
    private fun handleResult(activityResult: ActivityResult) {
        if ((activityResult.resultCode == Activity.RESULT_OK) && mContext != null) {
            val data: Intent? = activityResult.data
            if (data != null) {
                handleResult(data.data)
            } else {
                returnResult(VideoResult(VideoResult.FAILED))
            }
        } else {
            returnResult(VideoResult(VideoResult.FAILED))
        }
    }

    /**
     * With the photo picker available, it is launched for videos only. Otherwise ACTION_PICK is
     * launched only if some activity can handle it; if none can, an alert is shown and the
     * callback is never stored or called.
     */
    fun videoGalleryRequest(callBack:(VideoResult) -> Unit) {
        if (ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable(mContext!!)) {

            if (photoPickerLauncher != null) {
                photoPickerLauncher!!.launch(
                    PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.VideoOnly)
                )
                this.callBack = callBack
            }
        } else {
            val intent = Intent(
                Intent.ACTION_PICK,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            )
            intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*")
            if (mContext != null) {
                val packageManager: PackageManager = mContext!!.packageManager
                // An empty list means nothing could handle the intent, so the alert is shown
                // instead of launching.
                val listOfApps = packageManager.queryIntentActivities(intent, 0)
                if (listOfApps.size > 0) {
                    galleryLauncher!!.launch(intent)
                    this.callBack = callBack
                } else {
                    ZCBaseUtil.showAlertDialog(
                        mContext!!,
                        mContext!!.resources.getString(R.string.form_message_noactionstoperform),
                        ""
                    )
                }
            }
        }
    }

    private fun returnResult(videoResult: VideoResult) {
        callBack?.invoke(videoResult)
        callBack = null
    }

}
