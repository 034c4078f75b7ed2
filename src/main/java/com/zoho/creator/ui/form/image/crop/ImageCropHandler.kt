/*
 * Launches the system crop activity on an image URI and hands the cropped file back through the
 * request's callback. Each constructor registers one result launcher on its host. crop() prepares
 * a fresh output file and grants URI access to every activity matching the crop action. It then
 * sets the aspect ratio, launches, and only afterwards remembers the request. When the result
 * arrives, handleActivityResult passes croppedImageFile to the remembered callback on RESULT_OK;
 * on any other code it deletes the file and passes null. Both fields are single slots, so only one
 * crop can be outstanding at a time.
 */
package com.zoho.creator.ui.form.image.crop

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.zoho.creator.ui.base.ZCToast
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.ZCFormUtil
import com.zoho.creator.ui.form.base.FormUtilBase
import java.io.File

class ImageCropHandler {
    /**
     * Pending request. It is set only after a successful launch and cleared once its callback
     * runs, so a result with no pending request calls nothing.
     */
    private var cropRequest: CropRequest? = null
    /**
     * Output file of the latest crop() call, replaced on every call. On success it goes to the
     * callback; on any other result it is deleted.
     */
    private var croppedImageFile: File? = null
    /**
     * Source of the Context for crop(). At most one of mActivity and mFragment is set, depending
     * on the constructor used.
     */
    private var mContext: Context? = null
    private var mActivity: Activity? = null
    private var mFragment: Fragment? = null
    private var cropLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Registers through ZCFormUtil rather than directly on the activity; results come back to
     * handleActivityResult.
     */
    constructor(activity: Activity) {
        mActivity = activity
        mContext = activity
        cropLauncher = ZCFormUtil.registerForActivityResult(activity, ActivityResultContracts.StartActivityForResult()) { activityResult ->
            handleActivityResult(activityResult)
        }
    }

    /**
     * requireContext() throws if the fragment is not attached. AndroidX requires
     * registerForActivityResult to run before the fragment is started, so build the handler early
     * in the fragment's life.
     */
    constructor(fragment: Fragment) {
        mFragment = fragment
        mContext = fragment.requireContext()
        cropLauncher = fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
            handleActivityResult(activityResult)
        }
    }

    /**
     * Does nothing, and never calls back, when mContext is null. Only ActivityNotFoundException is
     * caught; any other exception propagates to the caller.
     */
    fun crop(cropRequest: CropRequest) {
        mContext?.run {
            try {
                val sourceFileUri = cropRequest.sourceFileUri
                // The millisecond timestamp keeps names distinct, e.g.
                // cropped_image_1700000000000.jpg.
                val croppedFileName = "cropped_image_" + System.currentTimeMillis() + ".jpg"
                val imageFile: File? = FormUtilBase.getImageFileDirectory(this)
                // getImageFileDirectory must return non-null here, because the !! would throw
                // outside the caught exception type.
                if (imageFile!!.exists()) {
                    val croppedImageFile = File(imageFile.path, croppedFileName)
                    // Removes a leftover file with the same name so the crop writes to an empty
                    // path.
                    if (croppedImageFile.exists()) {
                        croppedImageFile.delete()
                    }
                }
                croppedImageFile = FormUtilBase.getOutputImageFile(this, croppedFileName)
                // Returns without launching or invoking the callback, so the caller gets no result
                // at all in this case.
                if (croppedImageFile == null) {
                    return@run
                }
                val cropIntent = Intent("com.android.camera.action.CROP")
                // Grants read and write on the source URI to each package whose activity answers
                // the bare crop action.
                val listGrantedUri = packageManager.queryIntentActivities(cropIntent, PackageManager.MATCH_DEFAULT_ONLY)
                listGrantedUri.forEach { resInfo ->
                    val packageName = resInfo.activityInfo.packageName
                    grantUriPermission(packageName, sourceFileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                cropIntent.setDataAndType(sourceFileUri, "image/*")
                cropIntent.putExtra("crop", "true")
                // Maps the requested dimension code to the crop aspect ratio
                when (cropRequest.dimension) {
                    // Example: 8 gives 16:9 and 14 swaps it to 9:16. Any code not listed, such as
                    // 0 or 1, falls through to else and gets 3:1.
                    2 -> {
                        cropIntent.putExtra("aspectX", 1)
                        cropIntent.putExtra("aspectY", 1)
                    }
                    3 -> {
                        cropIntent.putExtra("aspectX", 3)
                        cropIntent.putExtra("aspectY", 2)
                    }
                    4 -> {
                        cropIntent.putExtra("aspectX", 5)
                        cropIntent.putExtra("aspectY", 3)
                    }
                    5 -> {
                        cropIntent.putExtra("aspectX", 4)
                        cropIntent.putExtra("aspectY", 3)
                    }
                    6 -> {
                        cropIntent.putExtra("aspectX", 5)
                        cropIntent.putExtra("aspectY", 4)
                    }
                    7 -> {
                        cropIntent.putExtra("aspectX", 7)
                        cropIntent.putExtra("aspectY", 5)
                    }
                    8 -> {
                        cropIntent.putExtra("aspectX", 16)
                        cropIntent.putExtra("aspectY", 9)
                    }
                    9 -> {
                        cropIntent.putExtra("aspectX", 2)
                        cropIntent.putExtra("aspectY", 3)
                    }
                    10 -> {
                        cropIntent.putExtra("aspectX", 3)
                        cropIntent.putExtra("aspectY", 5)
                    }
                    11 -> {
                        cropIntent.putExtra("aspectX", 3)
                        cropIntent.putExtra("aspectY", 4)
                    }
                    12 -> {
                        cropIntent.putExtra("aspectX", 4)
                        cropIntent.putExtra("aspectY", 5)
                    }
                    13 -> {
                        cropIntent.putExtra("aspectX", 5)
                        cropIntent.putExtra("aspectY", 7)
                    }
                    14 -> {
                        cropIntent.putExtra("aspectX", 9)
                        cropIntent.putExtra("aspectY", 16)
                    }
                    else -> {
                        cropIntent.putExtra("aspectX", 3)
                        cropIntent.putExtra("aspectY", 1)
                    }
                }
                // Under the usual contract of this crop action, false asks the activity to write
                // into EXTRA_OUTPUT instead of returning bitmap data in the result.
                cropIntent.putExtra("return-data", false)
                // Both branches do the same steps. Each wraps the output file in a FileProvider
                // URI under the authority "<app package>.provider", sets it as EXTRA_OUTPUT and
                // grants access to matching activities.
                if (FormUtilBase.isInternalStorage(croppedImageFile!!.path)) {
                    cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    val uri: Uri = FileProvider.getUriForFile(this, "$packageName.provider", croppedImageFile!!)
                    cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    // Queried again now that data and type are set, so this list can differ from
                    // the earlier bare-action query.
                    val listGrantedUri = packageManager.queryIntentActivities(cropIntent, PackageManager.MATCH_DEFAULT_ONLY)
                    listGrantedUri.forEach { resInfo ->
                        val packageName = resInfo.activityInfo.packageName
                        grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                } else {
                    cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    val uri: Uri = FileProvider.getUriForFile(this, "$packageName.provider", croppedImageFile!!)
                    cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    val listGrantedUri = packageManager.queryIntentActivities(cropIntent, PackageManager.MATCH_DEFAULT_ONLY)
                    listGrantedUri.forEach { resInfo ->
                        val packageName = resInfo.activityInfo.packageName
                        grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                }
                (mActivity ?: mFragment?.requireActivity())?.let { theActivity ->
                    cropIntent.putExtra("ZC_SCREEN_TRACKING_ID", ZCBaseUtilKt.getZCScreenTrackingID(theActivity, mFragment))
                }
                // The request is stored only when a launcher exists and launch() did not throw;
                // otherwise cropRequest keeps its previous value.
                cropLauncher?.let {
                    it.launch(cropIntent)
                    this@ImageCropHandler.cropRequest = cropRequest
                }
            } catch (e: ActivityNotFoundException) {
                // On this path the user sees a toast and the callback is never invoked.
                e.printStackTrace()
                mContext!!.resources.getString(R.string.form_imagefield_message_yourdevicedoestnotsupportcrop).let { message ->
                    ZCToast.makeText(this, message, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * The variable named callback is the whole CropRequest; its callback property is the function
     * that gets invoked.
     */
    private fun handleActivityResult(activityResult: ActivityResult) {
        if (activityResult.resultCode == Activity.RESULT_OK) {
            cropRequest?.let { callback ->
                callback.callback.invoke(croppedImageFile)
                // Cleared so that a later result cannot deliver to the same request twice.
                cropRequest = null
                /**
                 * Should not delete the cropped image file in this case...
                 * **/
            }
        } else {
            // Covers cancel and every other non-OK code. The file is deleted before null is
            // reported.
            deleteCroppedImagedFile()
            cropRequest?.let { callback ->
                callback.callback.invoke(null)
                cropRequest = null
            }
        }
    }

    /**
     * Deletes the file from disk only. The field keeps pointing at the deleted path until the next
     * crop() call.
     */
    private fun deleteCroppedImagedFile() {
        if(croppedImageFile != null && croppedImageFile!!.exists()) {
            croppedImageFile!!.delete()
        }
    }
}
