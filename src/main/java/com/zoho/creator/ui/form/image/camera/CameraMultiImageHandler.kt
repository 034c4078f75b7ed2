/*
 * Launches the camera screen in multi-image mode and converts the list it returns into a
 * MultiImageResult. Building the handler registers a launcher on the activity or fragment.
 * cameraRequest builds the intent, picks a fresh-capture or capture-more entry type from
 * CameraProperties, and stores the callback after launching. handleCameraResult reads a parcelable
 * list of CameraResultMultiImage and gives each usable entry a generated ID. It then reports
 * through returnResult, which clears the callback before calling it, so each launch is answered at
 * most once.
 */
package com.zoho.creator.ui.form.image.camera

import com.zoho.creator.ui.form.base.FormConstants
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.camera.utils.CameraResultMultiImage
import com.zoho.creator.ui.camera.utils.CameraUtil
import com.zoho.creator.ui.camera.utils.ImageFieldProperties
import com.zoho.creator.ui.form.ZCFormUtil
import com.zoho.creator.ui.form.image.base.ImageRequest
import com.zoho.creator.ui.form.image.base.MultiImageResult
import com.zoho.creator.ui.form.image.base.MultiImageResultFileInfo
import java.util.ArrayList

class CameraMultiImageHandler {
    private var mContext: Context? = null
    private var mActivity: Activity? = null
    private var mFragment:Fragment? = null
    private var cameraLauncher: ActivityResultLauncher<Intent>? = null
    private var callBack: ((MultiImageResult) -> Unit)? = null

    constructor(activity: Activity){
        mContext = activity
        mActivity = activity
        // Registration happens in the constructor because AndroidX requires launchers to be
        // registered before the host is started.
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
    fun cameraRequest(request: ImageRequest, callBack: (MultiImageResult) -> Unit){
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
                 // Any entry type other than ENTRY_TYPE_MULTI_IMAGE_CAPTURE_MORE, including the
                 // default ENTRY_TYPE_MULTI_IMAGE_CAPTURE, gets the fresh-capture setup; only the
                 // capture-more case passes the existing count and thumbnail.
                 if(cameraProperties.cameraEntryType == CameraProperties.ENTRY_TYPE_MULTI_IMAGE_CAPTURE_MORE){
                    // Capture more images on top of the existing ones
                    entryType = 4
                    existingFileCount = request.existingFileCount
                    thumbnailFilePath = cameraProperties.thumbnailFilePath
                }else{
                    // Fresh multi image capture
                    entryType = 3
                }
                // The maximum file count is sent in both modes.
                maxImageFileCount = request.maxImageFileCount
            })


        val activity = mActivity ?: mFragment?.requireActivity()
        if(activity != null)
        {
            cameraIntent.putExtra("ZC_SCREEN_TRACKING_ID", ZCBaseUtilKt.getZCScreenTrackingID(activity,mFragment))
        }
        cameraLauncher?.let{
            it.launch(cameraIntent)
            // The callback is stored only when a launcher exists; any earlier pending callback is
            // overwritten.
            this.callBack = callBack
        }
    }
    private fun handleCameraResult(activityResult: ActivityResult){
        if(activityResult.resultCode == Activity.RESULT_OK){
            val dataIntent = activityResult.data
            if(dataIntent != null){
                // API 33 and above use the typed overload of getParcelableArrayListExtra; older
                // versions use the untyped form.
                val fileList: ArrayList<CameraResultMultiImage>? = if (Build.VERSION.SDK_INT >= 33) {
                    dataIntent.getParcelableArrayListExtra(
                        "MULTI_IMAGE_FILE_PATH_LIST",
                        CameraResultMultiImage::class.java
                    )
                } else {
                    dataIntent.getParcelableArrayListExtra("MULTI_IMAGE_FILE_PATH_LIST")
                }
                // A missing list skips this block and falls through to the FAILED call at the end.
                if(fileList != null){
                    // 100 = success
                    val cameraResult = MultiImageResult(MultiImageResult.SUCCESS)
                    val resultFileList = ArrayList<MultiImageResultFileInfo>()
                    // Entries of type 2 with a null uri are dropped; all other entries are added
                    // with their imageFilePath as given, and each gets its own generated ID.
                    for(fileIn in fileList){
                        // Result type 2: the image is returned as a Uri instead of a file path
                        if(fileIn.resultType == 2){
                            val uri: Uri? = fileIn.uri
                            if(uri != null){
                                resultFileList.add(MultiImageResultFileInfo(ZCFormUtil.generateUniqueID(),uri))
                            }
                        }else{
                            resultFileList.add(MultiImageResultFileInfo(ZCFormUtil.generateUniqueID(),fileIn.imageFilePath))
                        }
                    }
                    // An empty list still reports SUCCESS, and multiImageFilePathList is then left
                    // at its default.
                    if(!resultFileList.isEmpty()){
                        cameraResult.multiImageFilePathList = resultFileList
                    }
                    // The exit type defaults to CAMERA_MULTI_IMAGE_DONE when the intent does not
                    // carry it.
                    cameraResult.exitType = dataIntent.getIntExtra("CAMERA_MULTI_IMAGE_EXIT_TYPE",FormConstants.CAMERA_MULTI_IMAGE_DONE)
                    returnResult(cameraResult)
                    return
                }
            }else{
                // 101 = failed
                returnResult(MultiImageResult(MultiImageResult.FAILED))
                return
            }
        }
        // Reached for a non-OK result code, or for an OK result whose list was missing.
        returnResult(MultiImageResult(MultiImageResult.FAILED))
    }

    private fun returnResult(cameraResult: MultiImageResult){
        callBack?.let{
            callBack = null
            it(cameraResult)
        }
    }
}
