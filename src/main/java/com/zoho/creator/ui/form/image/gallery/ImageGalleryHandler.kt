/*
 * Lets a form pick one or several images from the device, preferring the androidx system photo
 * picker and falling back to an ACTION_PICK gallery intent when that picker is unavailable. Both
 * constructors register every launcher up front against an Activity or a Fragment. The two request
 * methods pick a launcher, launch it and store the caller's callback in a shared field. Launcher
 * results flow into the handleResult or handleMultiImageResult overloads, which turn URIs into an
 * ImageResultSingle or a MultiImageResult and pass it to returnResult. That shared state means one
 * pending request of each kind at a time; returnResult resets callBack and maxFileCount before
 * invoking the callback.
 */
package com.zoho.creator.ui.form.image.gallery

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.Fragment
import com.zoho.creator.framework.utils.ImageUtil
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.ZCFormUtil
import com.zoho.creator.ui.form.base.FormUtilBase
import com.zoho.creator.ui.form.image.base.ImageResult
import com.zoho.creator.ui.form.image.base.ImageResultSingle
import com.zoho.creator.ui.form.image.base.MultiImageResult
import com.zoho.creator.ui.form.image.base.MultiImageResultFileInfo
import java.io.File
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.runBlocking
import org.apache.commons.imaging.ImagingException
import org.apache.commons.imaging.Imaging
import org.apache.commons.imaging.common.ImageMetadata

class ImageGalleryHandler {

    /**
     * Stored only after a single-image launcher is actually launched; while it is null,
     * returnResult drops single-image results.
     */
    var callBack: ((ImageResultSingle) -> Unit)? = null
    /**
     * resetGlobalVariables never clears this, so it keeps the last multi-image caller until a new
     * multi-image request replaces it.
     */
    var multiImageCallBack: ((MultiImageResult) -> Unit)? = null
    /**
     * Written by multiImageGalleryRequest and put back to 10 by resetGlobalVariables; none of the
     * result handlers read it.
     */
    var maxFileCount: Int = 10
    /**
     * Multi-select picker launchers keyed by their item limit, 2 through 10.
     * PickMultipleVisualMedia rejects a limit below 2, so a limit of 1 goes through
     * photoPickerMultiImageLauncher instead.
     */
    private val photoPickers = mutableMapOf<Int, ActivityResultLauncher<PickVisualMediaRequest>>()

    var mContext: Context? = null
    private var photoPickerLauncher: ActivityResultLauncher<PickVisualMediaRequest>? = null
    private var photoPickerMultiImageLauncher: ActivityResultLauncher<PickVisualMediaRequest>? = null
    private var galleryLauncher: ActivityResultLauncher<Intent>? = null
    private var galleryMultiImageLauncher: ActivityResultLauncher<Intent>? = null



    constructor(activity: Activity) {
        mContext = activity as Context

        photoPickerLauncher = ZCFormUtil.registerForActivityResult(activity, ActivityResultContracts.PickVisualMedia()
        ) { uri -> handleResult(uri) }
        // Single-item picker that feeds the multi-image path; a cancelled pick gives a null uri,
        // and no result at all reaches multiImageCallBack.
        photoPickerMultiImageLauncher = ZCFormUtil.registerForActivityResult(activity, ActivityResultContracts.PickVisualMedia()
        ) { uri ->
            if(uri != null){
                handleMultiImageResult(listOf(uri))
            }
        }
        galleryLauncher = ZCFormUtil.registerForActivityResult(activity, ActivityResultContracts.StartActivityForResult()
        ) { result -> handleResult(result) }
        galleryMultiImageLauncher = ZCFormUtil.registerForActivityResult(activity, ActivityResultContracts.StartActivityForResult()
        ) { result -> handleMultiImageResult(result) }

        // One launcher per limit is needed because PickMultipleVisualMedia fixes its maximum when
        // the launcher is registered, not when it is launched.
        for (index in 2..10) {
            photoPickers[index] = ZCFormUtil.registerForActivityResult(activity, ActivityResultContracts.PickMultipleVisualMedia(index.toInt())
            ) { uris -> handleMultiImageResult(uris) }
        }
    }

    constructor(fragment: Fragment) {
        // requireContext throws IllegalStateException if the fragment is not attached, so the
        // handler must be built after attachment.
        this.mContext = fragment.requireContext()

        // androidx throws if registerForActivityResult is called once the lifecycle is at least
        // STARTED, which is why every launcher is registered here rather than when a request is
        // made.
        photoPickerLauncher = fragment.registerForActivityResult(ActivityResultContracts.PickVisualMedia()
        ) { uri -> handleResult(uri) }
        photoPickerMultiImageLauncher = fragment.registerForActivityResult(ActivityResultContracts.PickVisualMedia()
        ) { uri ->
            if(uri != null){
                handleMultiImageResult(listOf(uri))
            }
        }
        galleryLauncher = fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()
        ) { result -> handleResult(result) }
        galleryMultiImageLauncher = fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()
        ) { result -> handleMultiImageResult(result) }

        for (index in 2..10){
            photoPickers[index] = fragment.registerForActivityResult(ActivityResultContracts.PickMultipleVisualMedia(index)
            ) { uris -> handleMultiImageResult(uris) }
        }
    }

    fun imageGalleryRequest(callBack: (ImageResultSingle) -> Unit){
        // mContext is assigned in both constructors, so the !! holds unless a caller sets it to
        // null.
        if (ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable(mContext!!)) {
            photoPickerLauncher?.let {
                it.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                // The callback is stored only when a launcher exists. The picker's result comes
                // back later through the registered lambda, so storing it after launch still comes
                // before delivery.
                this.callBack = callBack
            }

        } else {
            val photoPickerIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            val context = mContext
            if (context != null) {
                // An empty match list means no app handles ACTION_PICK for images. The user sees
                // an alert, no callback is stored, and the caller never gets a result.
                val list = context.packageManager.queryIntentActivities(photoPickerIntent, 0)
                if(list.size > 0){
                    galleryLauncher?.let {
                        it.launch(photoPickerIntent)
                        this.callBack = callBack
                    }
                }else{
                    ZCBaseUtil.showAlertDialog(context, context.resources.getString(R.string.form_message_noactionstoperform),"")
                }
            }
        }
    }

    fun multiImageGalleryRequest(maxFileCount: Int,callBack: (MultiImageResult) -> Unit){
        if (ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable(mContext!!)) {
            // A limit of 1 uses the single-item picker, whose URI is still wrapped in a
            // one-element list for the multi-image result.
            if(maxFileCount == 1){
                photoPickerMultiImageLauncher?.let {
                    it.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                    multiImageCallBack = callBack
                    this.maxFileCount = maxFileCount
                }
            }else{
                // For a limit outside 2..10, photoPickers has no entry; nothing is launched and
                // the callback is not stored.
                val launcher = photoPickers[maxFileCount]
                if (launcher != null) {
                    launcher.launch(
                    PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                    multiImageCallBack = callBack
                    this.maxFileCount = maxFileCount
                }

            }
        } else {
            val photoPickerIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            // EXTRA_ALLOW_MULTIPLE asks the gallery to allow several picks; how many may be chosen
            // is left to the gallery app.
            photoPickerIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            val context = mContext
            if (context != null) {
                val list = context.packageManager.queryIntentActivities(photoPickerIntent, 0)
                if(list.size > 0){
                    galleryMultiImageLauncher?.let {
                        it.launch(photoPickerIntent)
                        multiImageCallBack = callBack
                        this.maxFileCount = maxFileCount
                    }
                }else{
                    ZCBaseUtil.showAlertDialog(context, context.resources.getString(R.string.form_message_noactionstoperform),"")
                }
            }
        }
    }

    // Result codes: 100 = file selected, 101 = selection failed
    private fun handleMultiImageResult(activityResult: ActivityResult) {
        // A cancelled or failed gallery activity, or a missing context, is reported as FAILED to
        // multiImageCallBack.
        if (activityResult.resultCode == Activity.RESULT_OK && mContext != null) {
            val data = activityResult.data
            val uriList = mutableListOf<Uri>()

            if (data != null) {
                // When several images are picked, the URIs arrive in clipData; a single pick may
                // come only as data.data.
                val clipData = data.clipData
                if (clipData != null) {
                    val count = clipData.itemCount
                    for (i in 0 until count) {
                        val uri = clipData.getItemAt(i).uri
                        uriList.add(uri)
                    }
                } else {
                    data.data?.let { uriList.add(it) }
                }
            }

            if (uriList.isNotEmpty()) {
                handleMultiImageResult(uriList)
            } else {
                returnResult(MultiImageResult(MultiImageResult.FAILED))
            }
        } else {
            returnResult(MultiImageResult(MultiImageResult.FAILED))
        }
    }

    private fun handleMultiImageResult(uris: List<Uri>) {
        // The multi-select picker returns an empty list on cancel, and that becomes FAILED.
        if (uris.isNotEmpty()) {
            val multiImageResultFileInfoList = mutableListOf<MultiImageResultFileInfo>()
            for(uri in uris){
                // Each URI gets a fresh ID from generateUniqueID; for example, two picks yield two
                // MultiImageResultFileInfo entries in pick order.
                multiImageResultFileInfoList.add(MultiImageResultFileInfo(ZCFormUtil.generateUniqueID(),uri))
            }
            var result = MultiImageResult(MultiImageResult.SUCCESS)
            result.multiImageFilePathList = multiImageResultFileInfoList
            returnResult(result)
        } else {
            returnResult(MultiImageResult(MultiImageResult.FAILED))
        }
    }

    /**
     * Resolves the picked URI to a file path and display name, reads image metadata, and decodes a
     * preview bitmap. A DATA path goes through EXIF-based rotation. With no path, only Google
     * Photos content is copied to a local file.
     */
    private fun handleResult(selectedImage: Uri?) {
        if (selectedImage != null) {
            // The DATA column, the file path, and the display name are requested.
            val fileColumn = arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME)
            try {
                var cursor: Cursor? = null
                var filePath: String? = null
                var displayName = ""
                var imageMetaData: ImageMetadata? = null
                try {
                    cursor = mContext!!.contentResolver.query(selectedImage,
                        fileColumn, null, null, null)

                    if (cursor != null) {
                        // On an empty cursor, moveToFirst returns false and getString throws. The
                        // catch below closes the cursor and filePath stays null, as it also does
                        // when the DATA column is absent.
                        cursor.moveToFirst()
                        filePath = cursor.getString(cursor.getColumnIndex(fileColumn[0]))
                        val nameIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)
                        // A provider without DISPLAY_NAME gives -1 here, and displayName stays
                        // empty.
                        if(nameIndex >= 0){
                            displayName = cursor.getString(nameIndex)
                        }
                        cursor.close()
                    }
                } catch (e: Exception) {
                    cursor?.close()
                }
                try {
                    // takePersistableUriPermission throws SecurityException when the grant cannot
                    // be persisted; that is swallowed so the selection still proceeds.
                    if (FormUtilBase.isSDK30andAbove() && FormUtilBase.isUriFromMediaStore(selectedImage)) {
                        mContext!!.contentResolver.takePersistableUriPermission(
                            selectedImage, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                } catch (e: SecurityException) {
                    // Ignored
                }
                try {
                    // Metadata is read from its own stream, with displayName passed as the
                    // file-name hint. Only ImagingException is absorbed here; any other exception
                    // reaches the outer catch and ends in FAILED.
                    mContext!!.contentResolver.openInputStream(selectedImage)?.use { inputStream ->
                        imageMetaData = Imaging.getMetadata(inputStream, displayName)
                    }
                }catch (e: ImagingException){
                    //NOP
                }

                // A null bitmap fails the whole selection even when a file path was found.
                var selectedImageBitmap = ZCFormUtil.decodeBitMapFromURI(mContext!!, selectedImage, 600, 600)

                if (selectedImageBitmap != null) {
                    var resultFilePath: String? = null
                    // Without a DATA path, only Google Photos URIs are recovered. Any other URI
                    // falls through with a null path and ends in FAILED below.
                    if (filePath == null) {
                        // Google Photos URIs have no file path; copy the content into a local file
                        if (selectedImage != null && selectedImage.toString().contains(
                                "com.google.android.apps.photos.contentprovider")
                        ) {
                            // runBlocking holds the calling thread until the copy finishes, so
                            // resultFilePath is already set when it is checked after the block.
                            runBlocking {

                                var inputStream: InputStream? = null
                                try {
                                    val uri = selectedImage
                                    val contentResolver = mContext!!.contentResolver
                                    inputStream = contentResolver.openInputStream(uri)
                                    if (inputStream != null) {
                                        var file: File? = null
                                        file = FormUtilBase.getOutputImageFile(mContext!!)


                                        if (file != null) {
                                            try {
                                                FormUtilBase.copyInputStreamToFile(inputStream, file!!)
                                                // If the copy throws, resultFilePath stays null and
                                                // the check below reports FAILED.
                                                resultFilePath = file!!.absolutePath
                                            } catch (e: IOException) {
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



                            if (resultFilePath == null || resultFilePath!!.length <= 0) {
                                returnResult(ImageResultSingle(ImageResult.FAILED))
                            } else {
                                var imageResultSingle: ImageResultSingle =
                                    ImageResultSingle(ImageResult.SUCCESS)
                                imageResultSingle.previewBitmap = selectedImageBitmap
                                imageResultSingle.resultFilePath = resultFilePath!!
                                // Both paths point at the local copy. This branch skips EXIF
                                // rotation and leaves uriString unset.
                                imageResultSingle.originFilePath = resultFilePath!!
                                imageResultSingle.imageMetaData = imageMetaData
                                returnResult(imageResultSingle)
                            }
                            return
                        }
                    }
                    resultFilePath = filePath
                    if (resultFilePath == null || resultFilePath!!.length <= 0) {
                        returnResult(ImageResultSingle(ImageResult.FAILED))
                    } else {
                        var exifInterface: ExifInterface? = null
                        var orientation = 0
                        // ExifInterface reads the file at the DATA path. If that throws, or the
                        // orientation tag is missing, orientation stays 0 and that is what
                        // rotateBitmap receives.
                        try {
                            exifInterface = ExifInterface(resultFilePath!!)
                            orientation = exifInterface.getAttributeInt(
                                ExifInterface.TAG_ORIENTATION, 0)
                        } catch (e: java.lang.Exception) {

                        }
                        // A null from rotateBitmap is reported as FAILED rather than falling back
                        // to the unrotated bitmap.
                        selectedImageBitmap = ImageUtil.rotateBitmap(selectedImageBitmap, orientation)

                        if (selectedImageBitmap == null) {
                            returnResult(ImageResultSingle(ImageResult.FAILED))
                        } else {
                            val imageResultSingle: ImageResultSingle =
                                ImageResultSingle(ImageResult.SUCCESS)
                            imageResultSingle.previewBitmap = selectedImageBitmap
                            imageResultSingle.resultFilePath = resultFilePath!!
                            imageResultSingle.originFilePath = resultFilePath!!
                            imageResultSingle.imageMetaData = imageMetaData
                            // Only this branch records the source URI on the result.
                            imageResultSingle.uriString = selectedImage.toString()
                            returnResult(imageResultSingle)
                        }
                    }
                    return
                } else {
                    returnResult(ImageResultSingle(ImageResult.FAILED))
                    return
                }
            } catch (exception: Exception) {

            }
            // Reached only when an exception escaped the blocks above, since every path inside the
            // outer try returns.
            returnResult(ImageResultSingle(ImageResult.FAILED))
        } else {
            returnResult(ImageResultSingle(ImageResult.FAILED))
        }
    }

    private fun handleResult(activityResult: ActivityResult) {
        if (activityResult.resultCode == Activity.RESULT_OK && mContext != null) {
            val data = activityResult.data
            if(data != null){
                // A null data.data is passed on and becomes FAILED in the Uri overload.
                val selectedImage = data.data
                handleResult(selectedImage)
            }else{
                returnResult(ImageResultSingle(ImageResult.FAILED))
            }
        } else {
            returnResult(ImageResultSingle(ImageResult.FAILED))
        }
    }

    private fun returnResult(imageResultSingle: ImageResultSingle){
        // Copied to a local first because resetGlobalVariables nulls the field. The callback
        // therefore runs with the handler already reset and may start a new request itself.
        val callBack = this.callBack
        if(callBack != null){
            resetGlobalVariables()
            callBack.invoke(imageResultSingle)
        }
    }

    private fun returnResult(multiImageResult: MultiImageResult){
        // resetGlobalVariables does not clear multiImageCallBack, so it is still set after this
        // call returns.
        if(multiImageCallBack != null){
            resetGlobalVariables()
            multiImageCallBack!!.invoke(multiImageResult)
        }
    }

    /**
     * Clears only the single-image callback and restores the default limit of 10.
     */
    private fun resetGlobalVariables(){
        callBack = null
        maxFileCount = 10
    }
}
