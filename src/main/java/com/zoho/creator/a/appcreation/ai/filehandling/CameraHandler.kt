/*
 * Launches the camera screen built by CameraUtil through an activity-result launcher and turns its
 * reply into a CameraResult that is handed to a one-shot callback. A constructor must register the
 * launcher from a Fragment or AppCompatActivity before cameraRequest can launch anything. When the
 * reply carries a file path, handleCameraResult decodes a small preview and rotates it by the EXIF
 * orientation. A gallery pick with a non-zero orientation is rewritten upright in place, and a
 * camera capture outside internal storage goes through ZCFormUtil.rotateAndSaveImageFromPath.
 * Every outcome reaches the caller through returnResult.
 */
package com.zoho.creator.a.appcreation.ai.filehandling

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.Fragment
import com.zoho.creator.framework.utils.ImageUtil
import com.zoho.creator.ui.camera.utils.CameraUtil
import com.zoho.creator.ui.camera.utils.ImageFieldProperties
import com.zoho.creator.ui.form.ZCFormUtil
import com.zoho.creator.ui.form.base.FormUtilBase
import com.zoho.creator.ui.form.image.base.ImageRequest
import com.zoho.creator.ui.form.image.camera.CameraProperties
import java.io.FileOutputStream
import java.io.IOException

class CameraHandler {
    /**
     * Set in both constructors and used to build the camera intent and to rotate and save camera
     * captures.
     */
    private var mContext: Context?
    private var cameraLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Holds the pending request's callback from launch until the result arrives, and is null when
     * nothing is pending.
     */
    private var callBack: ((CameraResult) -> Unit)? = null

    /**
     * The other fields are filled only when status is SUCCESS, and a FAILED result leaves them at
     * their defaults.
     */
    class CameraResult(val status: Int) {
        var previewBitmap: Bitmap? = null
        /**
         * Can differ from originFilePath when rotateAndSaveImageFromPath returns a new path for a
         * camera capture.
         */
        var resultFilePath: String = ""
        /**
         * Set only for camera captures and stays "" for gallery picks.
         */
        var originFilePath: String = ""
        var isFromGallery: Boolean = false

        companion object {
            const val SUCCESS = 100
            const val FAILED =  101
        }
    }


    /**
     * requireContext throws if the fragment is not attached, and AndroidX only allows
     * registerForActivityResult before the fragment is started.
     */
    constructor(fragment: Fragment) {
        mContext = fragment.requireContext()
        cameraLauncher = fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::handleCameraResult)
    }

    constructor(activity: AppCompatActivity) {
        mContext = activity
        cameraLauncher = activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::handleCameraResult)
    }

    private fun handleCameraResult(activityResult: ActivityResult) {
        if (activityResult.resultCode == Activity.RESULT_OK) {
            val data = activityResult.data
            if (data != null) {
                // Throws if the returned Intent carries no extras.
                val extras = data.extras!!

                var originFilePath = ""
                var isFromCamera = false

                // A missing key gives "", which skips the block below and ends in FAILED.
                var filePath = extras.getString("CAPTURED_IMAGE_FILE_PATH", "")

                if (filePath!!.isNotEmpty()) {
                    // An absent flag counts as a gallery pick.
                    isFromCamera = data.getBooleanExtra("IS_FROM_CAMERA", false)

                    if (isFromCamera) {
                        originFilePath = filePath
                    }

                    // The 600 by 600 decode only feeds the preview and leaves the file on disk
                    // untouched.
                    val bitmap = ImageUtil.decodeBitmapFromFile(filePath, 600, 600)
                    // Stays 0 when the EXIF data cannot be read, so a gallery file is then not
                    // rewritten.
                    var orientation = 0

                    try {
                        val exifInterface = ExifInterface(filePath!!)
                        orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)
                    } catch (ex: IOException) {
                        ex.printStackTrace()
                    }
                    // Null when decoding failed, which makes the result FAILED even though a path
                    // was returned.
                    var bitmapToDisplay = bitmap?.let { ImageUtil.rotateBitmap(it, orientation) }

                    if (!isFromCamera) {

                        if (orientation != 0) {

                            // The full-size image is loaded here because the 600 by 600 preview is
                            // too small to write back.
                            var bitmapToSave = ZCFormUtil.getImageFromPath(filePath)

                            bitmapToSave?.let {
                                bitmapToSave = ImageUtil.rotateBitmap(it, orientation)

                                var fileOutputStream: FileOutputStream? = null
                                try {
                                    fileOutputStream = FileOutputStream(filePath)
                                    // Overwrites the picked file with the rotated pixels at JPEG
                                    // quality 90, so readers of that path get an upright image.
                                    bitmapToSave!!.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream)
                                    fileOutputStream.flush()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                } finally {
                                    try {
                                        fileOutputStream?.close()
                                    } catch (e: IOException) {
                                        e.printStackTrace()
                                    }
                                }
                            }

                            // Frees the rotated full-size bitmap once it has been written, since
                            // only the preview is returned.
                            bitmapToSave?.let {
                                if (!it.isRecycled) {
                                    it.recycle()
                                }
                            }
                        }
                    } else if (!FormUtilBase.isInternalStorage(filePath)) {
                        // The path may be replaced by the saved copy, while originFilePath keeps
                        // the capture path.
                        filePath = ZCFormUtil.rotateAndSaveImageFromPath(filePath, mContext!!)
                    }

                    if (bitmapToDisplay != null) {
                        val result = CameraResult(CameraResult.SUCCESS)
                        result.previewBitmap = bitmapToDisplay
                        result.resultFilePath = filePath
                        result.originFilePath = originFilePath
                        result.isFromGallery = !isFromCamera
                        returnResult(result)
                    } else {
                        returnResult(CameraResult(CameraResult.FAILED))
                    }
                    // Returns early so that success does not fall through to the FAILED result
                    // below.
                    return
                }
            }
            // Reached when the Intent is null or holds an empty path.
            returnResult(CameraResult(CameraResult.FAILED))
        } else {
            returnResult(CameraResult(CameraResult.FAILED))
        }
    }

    /**
     * Clearing the field before invoking means a callback that starts a new request keeps the new
     * callback stored, and a later result with no pending request is dropped.
     */
    private fun returnResult(cameraResult: CameraResult) {
        callBack?.let {
            callBack = null
            it.invoke(cameraResult)
        }
    }

    fun cameraRequest(callBack: (CameraResult) -> Unit) {
        cameraRequest(ImageRequest(), callBack)
    }

    fun cameraRequest(request: ImageRequest, callBack: (CameraResult) -> Unit) {
        // A request without camera properties gets the defaults of CameraProperties.
        var cameraProperties = request.cameraProperties

        if (cameraProperties == null) {
            cameraProperties = CameraProperties()
        }

        //let's create ImageFieldProperties instance to pass through intent
        val cameraProperty = ImageFieldProperties()
        cameraProperty.fieldId = request.fieldLinkName
        cameraProperty.defaultCamera = cameraProperties.defaultCamera
        cameraProperty.compDisplayName = request.fieldDisplayName
        cameraProperty.isCameraSwitchEnabled = cameraProperties.isCameraSwitchEnabled
        cameraProperty.isImageFromGalleryEnabled = cameraProperties.isImageFromGalleryEnabled
        cameraProperty.isTimerEnabled = cameraProperties.isTimerEnabled
        cameraProperty.entryType = 2

        val cameraIntent = CameraUtil.getCameraIntent(mContext, cameraProperty)
        // The callback is stored only if a launcher exists. A second request made before the first
        // returns replaces the earlier callback, so that earlier callback is never called.
        cameraLauncher?.let {
            it.launch(cameraIntent)
            this.callBack = callBack
        }
    }
}
