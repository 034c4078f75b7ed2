/*
 * Launches the camera screen for a single image field and turns what it returns into a
 * CameraResult for the caller. Each constructor registers a launcher on an activity or fragment,
 * and that launcher sends its result to handleCameraResult. cameraRequest builds the intent from
 * the request and stores the callback. The result path decodes a preview, applies the EXIF
 * orientation and, in the non-gallery branch, rewrites the file rotated. returnResult clears the
 * stored callback before calling it, so each launch is answered at most once.
 */
package com.zoho.creator.ui.form.image.camera

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.Fragment
import com.zoho.creator.framework.utils.ImageUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.camera.utils.CameraUtil
import com.zoho.creator.ui.camera.utils.ImageFieldProperties
import com.zoho.creator.ui.form.ZCFormUtil
import com.zoho.creator.ui.form.base.FormUtilBase
import com.zoho.creator.ui.form.image.base.ImageRequest
import java.io.FileOutputStream
import java.io.IOException

class CameraHandler {
    private var mContext: Context? = null
    private var mActivity: Activity? = null
    private var mFragment:Fragment? = null
    private var cameraLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Pending caller for the latest launch; each cameraRequest replaces it and returnResult clears
     * it.
     */
    private var callBack: ((CameraResult) -> Unit)? = null

    constructor(activity: Activity){
        mContext = activity
        mActivity = activity
        // Registration happens in the constructor because AndroidX requires launchers to be
        // registered before the host is started, so the handler must be built during the host's
        // setup.
        cameraLauncher = ZCFormUtil.registerForActivityResult(activity,ActivityResultContracts.StartActivityForResult()) {
            handleCameraResult(it)
        }
    }
    constructor(fragment: Fragment){
        mContext = fragment.requireContext()
        mFragment = fragment
        cameraLauncher = fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            handleCameraResult(it)
        }
    }
    /**
     * When the request has no camera properties, the defaults apply: camera 0 with switching,
     * gallery and timer all off.
     */
    fun cameraRequest(request: ImageRequest, callBack: (CameraResult) -> Unit){
        var cameraProperties = request.cameraProperties
        if(cameraProperties == null){
            cameraProperties = CameraProperties()
        }

        val cameraIntent: Intent = CameraUtil.getCameraIntent(mContext,
            ImageFieldProperties().apply {
                fieldId = request.fieldLinkName
                defaultCamera = cameraProperties.defaultCamera
                compDisplayName =  request.fieldDisplayName
                isCameraSwitchEnabled  = cameraProperties.isCameraSwitchEnabled
                isImageFromGalleryEnabled   = cameraProperties.isImageFromGalleryEnabled
                isTimerEnabled    = cameraProperties.isTimerEnabled
            })


        // The tracking id is added only when an activity is found; requireActivity throws if the
        // fragment is no longer attached.
        val activity = mActivity ?: mFragment?.requireActivity()
        if(activity != null)
        {
            cameraIntent.putExtra("ZC_SCREEN_TRACKING_ID", ZCBaseUtilKt.getZCScreenTrackingID(activity,mFragment))
        }
        // The callback is stored only after a launch, so with no launcher nothing is launched and
        // the callback is dropped.
        cameraLauncher?.let{
            it.launch(cameraIntent)
            this.callBack = callBack
        }
    }

    /**
     * Every path ends in exactly one returnResult: a non-OK result code, a null data intent or an
     * empty CAPTURED_IMAGE_FILE_PATH all report FAILED.
     */
    private fun handleCameraResult(activityResult: ActivityResult){
        if(activityResult.resultCode == Activity.RESULT_OK){
            val dataIntent = activityResult.data
            if(dataIntent != null){
                val bundle = dataIntent.extras!!
                val cameraResultFilePath = bundle.getString("CAPTURED_IMAGE_FILE_PATH","")
                if(cameraResultFilePath.isNotEmpty()){
                    val isImageFromGallery = dataIntent.getBooleanExtra("IS_FROM_CAMERA",false)
                    // The 600 by 600 decode is only the preview; any rewrite of the file below
                    // loads the full-size image separately.
                    val decodedPreviewBitmap = ImageUtil.decodeBitmapFromFile(
                        cameraResultFilePath!!,
                        600, 600
                    )
                    // The raw EXIF orientation value is handed to rotateBitmap, and it stays 0
                    // (ORIENTATION_UNDEFINED) when the tag is absent or the file cannot be read.
                    var imageRotationVal = 0
                    try {
                        val exif = ExifInterface(cameraResultFilePath)
                        imageRotationVal = exif.getAttributeInt(
                            ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_UNDEFINED
                        )
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    // Stays null if the preview could not be decoded from the file.
                    val myRotatedBitmap: Bitmap? = decodedPreviewBitmap?.let { ImageUtil.rotateBitmap(it, imageRotationVal) }
                    var finalResultFilePath = cameraResultFilePath
                    var rewriteFailed = false
                    // When the flag is false and the orientation is non-zero, the full image is
                    // rotated and written over the same path as JPEG at quality 90. When it is
                    // true, only files outside internal storage are rotated and saved, to a path
                    // returned by ZCFormUtil.
                    if(!isImageFromGallery){
                        if(imageRotationVal != 0){
                            // Rewrite the captured file with its EXIF rotation applied
                            var imageFullBitmap = ZCFormUtil.getImageFromPath(cameraResultFilePath)
                            if (imageFullBitmap != null) {
                                imageFullBitmap = ImageUtil.rotateBitmap(imageFullBitmap, imageRotationVal)
                                var fos: FileOutputStream? = null
                                try {
                                    fos =FileOutputStream(cameraResultFilePath)
                                    if (!imageFullBitmap!!.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
                                        // A false from compress, or any exception while writing or
                                        // closing, sets rewriteFailed, and that turns the whole
                                        // result into FAILED even when the preview decoded fine.
                                        rewriteFailed = true
                                    }
                                    fos.flush()
                                } catch (e: java.lang.Exception) {
                                    e.printStackTrace()
                                    rewriteFailed = true
                                } finally {
                                    try {
                                        fos?.close()
                                    }catch (e: IOException){
                                        e.printStackTrace()
                                        rewriteFailed = true
                                    }
                                }
                            }
                            // Only the rewritten file is kept, so the full-size bitmap is recycled
                            // here; the preview bitmap is a separate object and is left alone.
                            if (imageFullBitmap != null) {
                                if (!imageFullBitmap.isRecycled()) {
                                    imageFullBitmap.recycle()
                                }
                            }
                        }
                    }else{
                        if(!FormUtilBase.isInternalStorage(cameraResultFilePath)){
                            // The returned path replaces the original as resultFilePath.
                            finalResultFilePath = ZCFormUtil.rotateAndSaveImageFromPath(cameraResultFilePath!!,mContext!!)
                        }
                    }
                    var cameraResult: CameraResult
                    // Success depends on the preview bitmap and on the rotated rewrite, when one
                    // was attempted, having succeeded.
                    if(myRotatedBitmap != null && !rewriteFailed){
                        cameraResult = CameraResult(CameraResult.SUCCESS)
                        cameraResult.previewBitmap = myRotatedBitmap
                        cameraResult.resultFilePath = finalResultFilePath
                        cameraResult.originFilePath
                        cameraResult.isFromGallery = isImageFromGallery
                        if(isImageFromGallery){
                            // uriString stays empty when the intent carries no GALLERY_URI_STRING.
                            val galleryUriString = dataIntent.getStringExtra("GALLERY_URI_STRING")
                            if(galleryUriString != null){
                                cameraResult.uriString = galleryUriString
                            }
                        }
                        returnResult(cameraResult)
                    }else{
                        returnResult(CameraResult(CameraResult.FAILED))
                    }
                    // Returning here stops the success branch from falling through to the FAILED
                    // call at the end.
                    return
                }
            }else{
                returnResult(CameraResult(CameraResult.FAILED))
                return
            }
        }
        returnResult(CameraResult(CameraResult.FAILED))
    }

    /**
     * The callback is cleared before it is invoked, so a callback that starts a new cameraRequest
     * keeps its new callback, and a result is never delivered twice.
     */
    private fun returnResult(cameraResult: CameraResult){
        callBack?.let{
            callBack = null
            it(cameraResult)
        }
    }
}
