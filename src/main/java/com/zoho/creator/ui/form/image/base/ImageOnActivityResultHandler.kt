/*
 * Drives image capture for a form field from an Activity or Fragment host. Single images go from
 * camera or gallery through an optional crop, an optional full-screen preview and optional
 * annotation before one callback. Batches go to a multi-image preview screen, and only a status
 * comes back. Every public request stores its ImageRequest and callback in shared fields that
 * later steps and activity-result handlers read. returnResult clears both fields before invoking
 * the callback, so only one request is pending at a time.
 */
package com.zoho.creator.ui.form.image.base

import com.zoho.creator.ui.form.image.annotation.AnnotationResult
import com.zoho.creator.ui.form.base.FormConstants
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment

import com.zoho.creator.framework.utils.ImageUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.ZCCompBasedContainerHelper
import com.zoho.creator.ui.form.FormFragment
import com.zoho.creator.ui.form.PreviewActivity
import com.zoho.creator.ui.form.ZCFormUtil
import com.zoho.creator.ui.form.base.FormUtilBase
import com.zoho.creator.ui.form.image.annotation.AnnotationRequest
import com.zoho.creator.ui.form.image.annotation.ImageAnnotationHandler
import com.zoho.creator.ui.form.image.camera.CameraHandler
import com.zoho.creator.ui.form.image.camera.CameraMultiImageHandler
import com.zoho.creator.ui.form.image.camera.CameraResult
import com.zoho.creator.ui.form.image.crop.CropRequest
import com.zoho.creator.ui.form.image.crop.ImageCropHandler
import com.zoho.creator.ui.form.image.gallery.ImageGalleryHandler
import com.zoho.creator.ui.form.image.multiImage.MultiImagePreviewActivity
import com.zoho.creator.ui.form.image.multiImage.MultiImagePreviewInfo
import com.zoho.creator.ui.form.image.multiImage.MultiImagePreviewNewThemeActivity

import java.io.File

/**
 * The single-image chain runs cameraRequest or galleryRequest, then handleCropPreviewAnnotation,
 * imageCropRequest when cropping, checkForPreviewAndAnnotation, the preview launcher,
 * handlePreviewActivityResult, checkForAnnotationOrReturnResult and returnResult. Multi-image
 * requests end in handleMultiImagePreviewActivityResult.
 */
class ImageOnActivityResultHandler {

    /**
     * The request being served. It is kept so a retake from preview can restart the camera flow
     * and so a preview result can decide on annotation. returnResult resets it to null.
     */
    private var request: ImageRequest? = null
    /**
     * Receiver of the final result, star-projected because it holds either a single-image or a
     * multi-image callback. returnResult chooses the cast from getType(). Each new request
     * overwrites it, so a callback still pending from an earlier request is never invoked.
     */
    private var imageResultCallBack: ImageResultCallBack<*>? = null

    /**
     * Set by both constructors. It is used to build intents and FileProvider URIs and to store
     * image copies.
     */
    private var mContext:Context? = null
    /**
     * Non-null only after the Fragment constructor. Session-id and save-to-gallery checks test it
     * before the activity.
     */
    private val fragment: Fragment?
    private val activity: Activity?

    private var cameraHandler: CameraHandler? = null
    /**
     * Capture, pick, crop and annotate helpers, each bound to the same host that was passed to the
     * constructor.
     */
    private var cameraMultiImageHandler: CameraMultiImageHandler? = null
    private var imageGalleryHandler: ImageGalleryHandler? = null
    private var cropHandler: ImageCropHandler? = null
    private var imageAnnotationHandler: ImageAnnotationHandler? = null

    /**
     * Launchers for the preview screens, registered once per instance in the constructor. The two
     * multi-image launchers share handleMultiImagePreviewActivityResult.
     */
    private var previewLauncher: ActivityResultLauncher<Intent>? = null
    private var multiImagePreviewLauncher: ActivityResultLauncher<Intent>? = null
    private var multiImagePreviewNewThemeLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Activity host: launchers are registered through ZCFormUtil, and fragment stays null, so
     * every host check falls through to the activity.
     */
    constructor(activity: Activity) {
        this.fragment = null
        this.activity = activity
        this.mContext = activity
        this.cameraHandler = CameraHandler(activity)
        this.cameraMultiImageHandler = CameraMultiImageHandler(activity)
        this.imageGalleryHandler = ImageGalleryHandler(activity)
        this.cropHandler = ImageCropHandler(activity)
        this.imageAnnotationHandler = ImageAnnotationHandler(activity)

        previewLauncher = ZCFormUtil.registerForActivityResult(activity,ActivityResultContracts.StartActivityForResult()) {
            handlePreviewActivityResult(it)
        }

        multiImagePreviewLauncher = ZCFormUtil.registerForActivityResult(activity,ActivityResultContracts.StartActivityForResult()) {
            handleMultiImagePreviewActivityResult(it)
        }

        multiImagePreviewNewThemeLauncher = ZCFormUtil.registerForActivityResult(activity,ActivityResultContracts.StartActivityForResult()) {
            handleMultiImagePreviewActivityResult(it)
        }
    }

    /**
     * requireActivity and requireContext throw if the fragment is not attached. The ActivityResult
     * API also rejects registerForActivityResult once the fragment has reached STARTED, so build
     * this instance while the fragment is being created.
     */
    constructor(fragment: Fragment) {
        this.fragment = fragment
        this.activity = fragment.requireActivity()
        this.mContext = fragment.requireContext()
        this.cameraHandler = CameraHandler(fragment)
        this.cameraMultiImageHandler = CameraMultiImageHandler(fragment)
        this.imageGalleryHandler = ImageGalleryHandler(fragment)
        this.cropHandler = ImageCropHandler(fragment)
        this.imageAnnotationHandler = ImageAnnotationHandler(fragment)

        previewLauncher = fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            handlePreviewActivityResult(it)
        }

        multiImagePreviewLauncher = fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            handleMultiImagePreviewActivityResult(it)
        }

        multiImagePreviewNewThemeLauncher = fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            handleMultiImagePreviewActivityResult(it)
        }
    }

    /**
     * Single camera capture. A successful capture is copied into an ImageResultSingle and sent
     * down the crop, preview and annotation chain, and any other status ends with FAILED.
     * handlePreviewActivityResult also calls this again when the user asks for a retake.
     */
    fun cameraRequest(request: ImageRequest,callBack: ImageResultCallBack<ImageResultSingle>) {
        if(cameraHandler != null) {
            this.imageResultCallBack = callBack
            this.request = request

            cameraHandler?.cameraRequest(request) { imageResult ->
                if (imageResult.status == CameraResult.SUCCESS) {
                    val tempImageResult = ImageResultSingle(ImageResult.SUCCESS)
                    tempImageResult.previewBitmap = imageResult.previewBitmap
                    tempImageResult.resultFilePath = imageResult.resultFilePath
                    tempImageResult.originFilePath = imageResult.originFilePath
                    // The camera handler can report a gallery origin. isFromCamera is its negation
                    // and later gates saving to the device gallery.
                    tempImageResult.isFromCamera = imageResult.isFromGallery.not()
                    tempImageResult.uriString = imageResult.uriString
                    handleCropPreviewAnnotation(tempImageResult, request)
                } else {
                    returnResult(ImageResultSingle(ImageResult.FAILED))
                }
            }
        }
    }

    /**
     * Multi-image camera capture shown on the classic preview screen. A success with a path list
     * is handed to MultiImagePreviewActivity, and the final status arrives later through
     * multiImagePreviewLauncher. A failed capture or a null list reports FAILED at once.
     */
    fun cameraRequestMultiImage(request: ImageRequest, callBack: ImageResultCallBack<MultiImageResult>) {
        if(cameraMultiImageHandler != null) {
            this.imageResultCallBack = callBack
            this.request = request

            cameraMultiImageHandler?.cameraRequest(request) {

                if(it.status == MultiImageResult.SUCCESS) {
                    if(it.multiImageFilePathList != null) {
                        val exitType = it.exitType
                        val intent = Intent(mContext!!, MultiImagePreviewActivity::class.java)
                        val multiImagePreviewInfo = MultiImagePreviewInfo()
                        multiImagePreviewInfo.fieldLinkName = request.fieldLinkName
                        // Wrapped in a new ArrayList so the preview info carries its own list
                        // instance.
                        multiImagePreviewInfo.multiImageFilePathList = ArrayList(it.multiImageFilePathList!!)
                        // entryType follows how the camera was left: done or preview gives 1 and
                        // annotation gives 4. Any other exitType keeps the MultiImagePreviewInfo
                        // default.
                        if(exitType == FormConstants.CAMERA_MULTI_IMAGE_DONE || exitType == FormConstants.CAMERA_MULTI_IMAGE_PREVIEW) {
                            multiImagePreviewInfo.entryType = 1

                        }else if(exitType == FormConstants.CAMERA_MULTI_IMAGE_ANNOTATION) {
                            multiImagePreviewInfo.entryType = 4

                        }
                        multiImagePreviewInfo.isSubformEntry = request.isSubformField
                        multiImagePreviewInfo.baseSubformFieldLInkName = request.baseSubformFieldLinkName
                        multiImagePreviewInfo.subformRecordEntryPosition = request.subformRecordEntryPosition
                        intent.putExtra("MULTI_IMAGE_PREVIEW_INFO", multiImagePreviewInfo)
                        // The session id comes from the fragment when it implements
                        // ZCCompBasedContainerHelper, otherwise from the activity. If neither
                        // does, no session id is added.
                        if(this.fragment != null && this.fragment is ZCCompBasedContainerHelper) {
                            (this.fragment as ZCCompBasedContainerHelper).addZCCompSessionId(intent)
                        }else if (this.activity is ZCCompBasedContainerHelper) {
                            (this.activity as ZCCompBasedContainerHelper).addZCCompSessionId(intent)
                        }
                        // Only the classic preview screens get the screen tracking id. The
                        // new-theme requests skip this call.
                        addAppticsTrackingId(intent)
                        this.multiImagePreviewLauncher?.launch(intent)

                    }else {
                        returnResult(MultiImageResult(MultiImageResult.FAILED))
                    }
                }else {
                    returnResult(MultiImageResult(MultiImageResult.FAILED))
                }
            }
        }
    }


    /**
     * Same flow as cameraRequestMultiImage, but it opens MultiImagePreviewNewThemeActivity through
     * its own launcher. It also passes editRecordID and adds no screen tracking id.
     */
    fun cameraRequestMultiImageNewTheme(request: ImageRequest, callBack: ImageResultCallBack<MultiImageResult>) {
        if(cameraMultiImageHandler != null) {
            this.imageResultCallBack = callBack
            this.request = request

            cameraMultiImageHandler?.cameraRequest(request) {

                if(it.status == MultiImageResult.SUCCESS) {
                    if(it.multiImageFilePathList != null) {
                        val exitType = it.exitType
                        val intent = Intent(mContext!!, MultiImagePreviewNewThemeActivity::class.java)
                        val multiImagePreviewInfo = MultiImagePreviewInfo()
                        multiImagePreviewInfo.fieldLinkName = request.fieldLinkName
                        multiImagePreviewInfo.multiImageFilePathList = ArrayList(it.multiImageFilePathList!!)
                        if(exitType == FormConstants.CAMERA_MULTI_IMAGE_DONE || exitType == FormConstants.CAMERA_MULTI_IMAGE_PREVIEW) {
                            multiImagePreviewInfo.entryType = 1

                        }else if(exitType == FormConstants.CAMERA_MULTI_IMAGE_ANNOTATION) {
                            multiImagePreviewInfo.entryType = 4

                        }
                        multiImagePreviewInfo.editRecordID = request.editRecordID
                        multiImagePreviewInfo.isSubformEntry = request.isSubformField
                        multiImagePreviewInfo.baseSubformFieldLInkName = request.baseSubformFieldLinkName
                        multiImagePreviewInfo.subformRecordEntryPosition = request.subformRecordEntryPosition
                        intent.putExtra("MULTI_IMAGE_PREVIEW_INFO", multiImagePreviewInfo)
                        if(this.fragment != null && this.fragment is ZCCompBasedContainerHelper) {
                            (this.fragment as ZCCompBasedContainerHelper).addZCCompSessionId(intent)
                        }else if (this.activity is ZCCompBasedContainerHelper) {
                            (this.activity as ZCCompBasedContainerHelper).addZCCompSessionId(intent)
                        }
                        this.multiImagePreviewNewThemeLauncher?.launch(intent)

                    }else {
                        returnResult(MultiImageResult(MultiImageResult.FAILED))
                    }
                }else {
                    returnResult(MultiImageResult(MultiImageResult.FAILED))
                }
            }
        }
    }

    /**
     * Opens the classic multi-image preview for an existing image picked by selectedImageFileID.
     * It uses entryType 2 and sends no file list. Nothing happens and the callback is not stored
     * when the launcher is null.
     */
    fun previewMultiImageRequest(previewRequest: ImageRequest, callBack: ImageResultCallBack<MultiImageResult>) {
        if(this.multiImagePreviewLauncher != null) {
            this.imageResultCallBack = callBack
            this.request = previewRequest

            val intent = Intent(mContext!!, MultiImagePreviewActivity::class.java)
            val multiImagePreviewInfo = MultiImagePreviewInfo()
            multiImagePreviewInfo.fieldLinkName = previewRequest.fieldLinkName
            multiImagePreviewInfo.fileID = previewRequest.selectedImageFileID
            multiImagePreviewInfo.entryType = 2
            multiImagePreviewInfo.editRecordID = previewRequest.editRecordID
            multiImagePreviewInfo.isSubformEntry = previewRequest.isSubformField
            multiImagePreviewInfo.baseSubformFieldLInkName = previewRequest.baseSubformFieldLinkName
            multiImagePreviewInfo.subformRecordEntryPosition = previewRequest.subformRecordEntryPosition
            intent.putExtra("MULTI_IMAGE_PREVIEW_INFO", multiImagePreviewInfo)

            if(this.fragment != null && this.fragment is ZCCompBasedContainerHelper) {
                (this.fragment as ZCCompBasedContainerHelper).addZCCompSessionId(intent)
            }else if (this.activity is ZCCompBasedContainerHelper) {
                (this.activity as ZCCompBasedContainerHelper).addZCCompSessionId(intent)
            }

            addAppticsTrackingId(intent)
            this.multiImagePreviewLauncher?.launch(intent)
        }
    }

    /**
     * New-theme counterpart of previewMultiImageRequest. It fills the same preview info and adds
     * no screen tracking id.
     */
    fun previewMultiImageNewThemeRequest(previewRequest: ImageRequest, callBack: ImageResultCallBack<MultiImageResult>) {
        if(this.multiImagePreviewNewThemeLauncher != null) {
            this.imageResultCallBack = callBack
            this.request = previewRequest

            val intent = Intent(mContext!!, MultiImagePreviewNewThemeActivity::class.java)
            val multiImagePreviewInfo = MultiImagePreviewInfo()
            multiImagePreviewInfo.fieldLinkName = previewRequest.fieldLinkName
            multiImagePreviewInfo.fileID = previewRequest.selectedImageFileID
            multiImagePreviewInfo.entryType = 2
            multiImagePreviewInfo.editRecordID = previewRequest.editRecordID
            multiImagePreviewInfo.isSubformEntry = previewRequest.isSubformField
            multiImagePreviewInfo.baseSubformFieldLInkName = previewRequest.baseSubformFieldLinkName
            multiImagePreviewInfo.subformRecordEntryPosition = previewRequest.subformRecordEntryPosition
            intent.putExtra("MULTI_IMAGE_PREVIEW_INFO", multiImagePreviewInfo)

            if(this.fragment != null && this.fragment is ZCCompBasedContainerHelper) {
                (this.fragment as ZCCompBasedContainerHelper).addZCCompSessionId(intent)
            }else if (this.activity is ZCCompBasedContainerHelper) {
                (this.activity as ZCCompBasedContainerHelper).addZCCompSessionId(intent)
            }

            this.multiImagePreviewNewThemeLauncher?.launch(intent)
        }
    }

    /**
     * Single pick from the gallery. The handler's ImageResultSingle goes on unchanged into the
     * crop, preview and annotation chain, and any other status reports FAILED.
     */
    fun galleryRequest(request: ImageRequest,callBack: ImageResultCallBack<ImageResultSingle>) {
        if(imageGalleryHandler != null) {
            this.imageResultCallBack = callBack
            this.request = request

            imageGalleryHandler?.imageGalleryRequest {
                if (it.status == ImageResult.SUCCESS) {
                    handleCropPreviewAnnotation(it, request)
                } else {
                    returnResult(ImageResultSingle(ImageResult.FAILED))
                }
            }
        }
    }

    /**
     * Multi-image gallery pick, capped at request.maxImageFileCount. It is shown on the classic
     * preview screen with entryType 3, and its result returns through multiImagePreviewLauncher.
     */
    fun galleryRequestMultiImage(request: ImageRequest, callBack: ImageResultCallBack<MultiImageResult>) {
        if(imageGalleryHandler != null) {
            imageResultCallBack = callBack
            this.request = request

            imageGalleryHandler?.multiImageGalleryRequest(request.maxImageFileCount) {

                if (it.status == MultiImageResult.SUCCESS) {
                    val intent = Intent(mContext!!, MultiImagePreviewActivity::class.java)
                    val multiImagePreviewInfo = MultiImagePreviewInfo()
                    multiImagePreviewInfo.fieldLinkName = request.fieldLinkName
                    multiImagePreviewInfo.multiImageFilePathList = ArrayList(it.multiImageFilePathList!!)
                    multiImagePreviewInfo.entryType = 3
                    multiImagePreviewInfo.isSubformEntry = request.isSubformField
                    multiImagePreviewInfo.baseSubformFieldLInkName = request.baseSubformFieldLinkName
                    multiImagePreviewInfo.subformRecordEntryPosition = request.subformRecordEntryPosition
                    intent.putExtra("MULTI_IMAGE_PREVIEW_INFO", multiImagePreviewInfo)

                    if (this.fragment != null && this.fragment is ZCCompBasedContainerHelper) {
                        (this.fragment as ZCCompBasedContainerHelper).addZCCompSessionId(intent)
                    } else if (this.activity is ZCCompBasedContainerHelper) {
                        (this.activity as ZCCompBasedContainerHelper).addZCCompSessionId(intent)
                    }
                    addAppticsTrackingId(intent)
                    this.multiImagePreviewLauncher?.launch(intent)

                } else {
                    returnResult(MultiImageResult(MultiImageResult.FAILED))
                }
            }
        }
    }

    /**
     * New-theme counterpart of galleryRequestMultiImage. It also passes editRecordID and adds no
     * screen tracking id.
     */
    fun galleryRequestMultiImageNewTheme(request: ImageRequest, callBack: ImageResultCallBack<MultiImageResult>) {
        if(imageGalleryHandler != null) {
            imageResultCallBack = callBack
            this.request = request

            imageGalleryHandler?.multiImageGalleryRequest(request.maxImageFileCount) {

                if (it.status == MultiImageResult.SUCCESS) {
                    val intent = Intent(mContext!!, MultiImagePreviewNewThemeActivity::class.java)
                    val multiImagePreviewInfo = MultiImagePreviewInfo()
                    multiImagePreviewInfo.fieldLinkName = request.fieldLinkName
                    multiImagePreviewInfo.multiImageFilePathList = ArrayList(it.multiImageFilePathList!!)
                    multiImagePreviewInfo.entryType = 3
                    multiImagePreviewInfo.editRecordID = request.editRecordID
                    multiImagePreviewInfo.isSubformEntry = request.isSubformField
                    multiImagePreviewInfo.baseSubformFieldLInkName = request.baseSubformFieldLinkName
                    multiImagePreviewInfo.subformRecordEntryPosition = request.subformRecordEntryPosition
                    intent.putExtra("MULTI_IMAGE_PREVIEW_INFO", multiImagePreviewInfo)

                    if (this.fragment != null && this.fragment is ZCCompBasedContainerHelper) {
                        (this.fragment as ZCCompBasedContainerHelper).addZCCompSessionId(intent)
                    } else if (this.activity is ZCCompBasedContainerHelper) {
                        (this.activity as ZCCompBasedContainerHelper).addZCCompSessionId(intent)
                    }
                    this.multiImagePreviewNewThemeLauncher?.launch(intent)

                } else {
                    returnResult(MultiImageResult(MultiImageResult.FAILED))
                }
            }
        }
    }

    /**
     * Hands the request to the annotation handler. The request's own callback decides the final
     * result.
     */
    internal fun createAnnotationRequest(annotationRequest: AnnotationRequest) {
        imageAnnotationHandler?.annotate(annotationRequest)
    }

    /**
     * Crops the captured or picked file through a FileProvider URI whose authority is the package
     * name plus ".provider", so package com.example uses com.example.provider. The cropped output
     * is stored, the result updated, and control moves on to preview or annotation. A null crop
     * result or any exception reports FAILED, and with no context nothing is launched.
     */
    private fun imageCropRequest(tempImageResult: ImageResultSingle, request: ImageRequest) {
        var uri: Uri? = null
        var internalStorage: Boolean
        if (mContext != null) {
            internalStorage = FormUtilBase.isInternalStorage(tempImageResult.resultFilePath)
            uri = if (internalStorage) {
                FileProvider.getUriForFile(mContext!!, mContext!!.packageName + ".provider", File(tempImageResult.resultFilePath))
            } else {
                FileProvider.getUriForFile(mContext!!, mContext!!.packageName + ".provider", File(tempImageResult.resultFilePath))
            }
            cropHandler?.crop(CropRequest(uri!!,request.cropDimension) {
                if (it != null) {
                    try {
                        // Copies the crop output into app storage. The returned path can differ
                        // from the crop output path.
                        var path = ZCFormUtil.storeImagefromPath(it.path, mContext!!)
                        if (path != null) {
                            if (fragment is FormFragment) {
                                // Saved to the device gallery only for a FormFragment host with
                                // isSaveImage set and an image that came from the camera. The
                                // saved name is the text after the last slash, so /a/b/img_7.jpg
                                // is saved as img_7.jpg.
                                if ((fragment as FormFragment).isSaveImage && tempImageResult.isFromCamera) {
                                    ZCFormUtil.saveImageToGallery(path, path.substring(path.lastIndexOf('/') + 1), activity!!)
                                }
                            }
                        }

                        // The thumbnail is decoded within 600 by 600 from the crop output before
                        // the next lines may delete that file.
                        val previewBitmap = ImageUtil.decodeBitmapFromFile(it.path,600,600)
                        // The crop output is removed only when the stored copy lives at another
                        // path, so the file the result points to is kept.
                        if (path != it.path) {
                            FormUtilBase.deleteFileFromPath(it.path)
                        }
                        FormUtilBase.deleteFileFromPath(uri.path)

                        if (!path.isNullOrEmpty() || previewBitmap != null) {
                            tempImageResult.resultFilePath = path!!
                            tempImageResult.previewBitmap = previewBitmap
                            // Metadata from before the crop is dropped from the result.
                            tempImageResult.imageMetaData = null
                            checkForPreviewAndAnnotation(request, tempImageResult)
                        } else {
                            returnResult(ImageResultSingle(ImageResult.FAILED))
                        }
                    } catch (e: Exception) {
                        returnResult(ImageResultSingle(ImageResult.FAILED))
                    }
                } else {
                    returnResult(ImageResultSingle(ImageResult.FAILED))
                }
            })
        }
    }
    /**
     * Opens PreviewActivity on the final file with the request's preview duration and field
     * display name. Its result comes back through handlePreviewActivityResult.
     */
    private fun previewRequest(request: ImageRequest, tempImageResult: ImageResultSingle) {
        if (mContext != null) {
            val intent = Intent(mContext!!, PreviewActivity::class.java)
            intent.putExtra("PREVIEW_DURATION", request.previewDuration)
            intent.putExtra("FINAL_IMAGE_FILE_PATH", tempImageResult.resultFilePath)
            intent.putExtra("FIELD_DISPLAY_NAME", request.fieldDisplayName)
            intent.putExtra("IS_PHOTO_FIELD", true)

            // An is-check on a null fragment is false, so an Activity host falls through to the
            // activity branch.
            if (fragment is ZCCompBasedContainerHelper) {
                (fragment as ZCCompBasedContainerHelper).addZCCompSessionId(intent)
            }else if (activity is ZCCompBasedContainerHelper) {
                (this.activity as ZCCompBasedContainerHelper).addZCCompSessionId(intent)
            }
            addAppticsTrackingId(intent)
            previewLauncher?.launch(intent)
        }
    }

    /**
     * Any cropDimension other than 1 sends the image to imageCropRequest. With 1, the file is
     * copied into app storage, rotated when isRotationNeeded says so, and optionally saved to the
     * gallery, and then the source is removed. A null or empty stored path reports FAILED.
     */
    private fun handleCropPreviewAnnotation(tempResult: ImageResultSingle, request: ImageRequest) {
        if(mContext == null) {
            return
        }

        if (request.cropDimension != 1) {
            imageCropRequest(tempResult, request)
            return
        }

        val currentImagePath = tempResult.resultFilePath
        var newImagePath: String? = null
        // The copy runs before the delete below, so the source file can still be read.
        newImagePath = ZCFormUtil.storeImagefromPath(currentImagePath, mContext!!, isRotationNeeded(tempResult))
        if (newImagePath != null && fragment is FormFragment && (fragment as FormFragment).isSaveImage && tempResult.isFromCamera) {
            ZCFormUtil.saveImageToGallery(newImagePath, newImagePath.substring(newImagePath.lastIndexOf('/') + 1), activity!!)
        }
        // The source file is deleted whenever the copy landed at a different path. When the copy
        // failed and returned null, the original is kept.
        if (newImagePath != null && newImagePath != currentImagePath) {
            FormUtilBase.deleteFileFromPath(currentImagePath)
        }
        // Reached after the source may already be deleted, so a failed copy reports FAILED without
        // a usable file.
        if(newImagePath == null || newImagePath.isEmpty()) {
            returnResult(ImageResultSingle(ImageResult.FAILED))
            return
        }
        tempResult.resultFilePath = newImagePath
        checkForPreviewAndAnnotation(request, tempResult)
    }

    /**
     * True only when no metadata came with the result and the file lies outside internal storage.
     * For example, null metadata with an external path gives true, and any metadata present gives
     * false.
     */
    private fun isRotationNeeded(tempResult: ImageResultSingle): Boolean {
        return if (tempResult.imageMetaData == null && !FormUtilBase.isInternalStorage(tempResult.resultFilePath)) {
            true
        } else {
            false
        }
    }

    /**
     * Handles PreviewActivity's return. RESULT_OK with IS_RETAKE restarts cameraRequest with the
     * stored request and callback, even for an image first picked from the gallery. Otherwise
     * FINAL_IMAGE_FILE_PATH becomes the result and goes on to annotation or straight back. A
     * cancel, missing data or missing stored request reports FAILED.
     */
    private fun handlePreviewActivityResult(activityResult: ActivityResult) {
        if (activityResult.resultCode == Activity.RESULT_OK) {
            var imageResult: ImageResultSingle?
            if (activityResult.data != null) {
                if (activityResult.data!!.getBooleanExtra(
                        "IS_RETAKE",
                        false
                    )
                ) {
                    // Copied into a local val so the mutable field can be smart-cast after the
                    // null check.
                    val request = request
                    if (imageResultCallBack != null && request != null) {
                        // The cast to the single-image callback is unchecked. previewLauncher is
                        // only launched from the single-image chain, so the stored callback is of
                        // that kind.
                        cameraRequest(request, imageResultCallBack as ImageResultCallBack<ImageResultSingle>)
                    }else {
                        returnResult(ImageResultSingle(ImageResult.FAILED))
                    }
                }else {
                    val finalImageFilePath =
                        activityResult.data!!.getStringExtra("FINAL_IMAGE_FILE_PATH")
                    // The thumbnail is decoded within 600 by 600, the same bound the crop step
                    // uses.
                    val previewBitmap = ImageUtil.decodeBitmapFromFile(finalImageFilePath,600,600)
                    if (!finalImageFilePath.isNullOrEmpty() || previewBitmap != null) {
                        imageResult = ImageResultSingle(ImageResult.SUCCESS)
                        imageResult.resultFilePath = finalImageFilePath!!
                        imageResult.previewBitmap = previewBitmap
                        val request = this.request
                        if (request != null) {
                            // Preview is already done here, so only annotation remains to decide.
                            checkForAnnotationOrReturnResult(request, imageResult)
                        } else {
                            returnResult(ImageResultSingle(ImageResult.FAILED))
                        }
                    } else {
                        returnResult(ImageResultSingle(ImageResult.FAILED))
                    }
                }
            }else {
                returnResult(ImageResultSingle(ImageResult.FAILED))
            }
            return
        }
        returnResult(ImageResultSingle(ImageResult.FAILED))
    }

    /**
     * Handles both multi-image preview launchers. RESULT_OK with non-null data gives SUCCESS and
     * anything else gives FAILED. No paths are read from the data, so the callback gets the status
     * alone.
     */
    private fun handleMultiImagePreviewActivityResult(activityResult: ActivityResult) {
        if (activityResult.resultCode == Activity.RESULT_OK) {
            if (activityResult.data != null) {
                returnResult(MultiImageResult(MultiImageResult.SUCCESS))
                return
            }else {
                returnResult(MultiImageResult(MultiImageResult.FAILED))
            }
            return
        }
        returnResult(MultiImageResult(MultiImageResult.FAILED))
    }

    /**
     * Annotates the final file and carries over the request's annotation type and both annotation
     * JSON values. On success the annotation result is attached to the same ImageResultSingle that
     * is returned. Otherwise a new FAILED result is returned.
     */
    private fun annotationRequestInternal(request: ImageRequest,tempImageResult: ImageResultSingle) {
        val annotationRequest = AnnotationRequest(tempImageResult.resultFilePath) {
            if (it.status == AnnotationResult.SUCCESS) {
                tempImageResult.annotationResult = it
                returnResult(tempImageResult)
            }else {
                returnResult(ImageResultSingle(ImageResult.FAILED))
            }
        }

        annotationRequest.annotationType = request.annotationType
        annotationRequest.annotateJson = request.annotateJson
        annotationRequest.tempAnnotateJson = request.tempAnnotateJson
        createAnnotationRequest(annotationRequest)
    }

    /**
     * Preview comes first. When preview is enabled, annotation is decided only after
     * PreviewActivity returns.
     */
    private fun checkForPreviewAndAnnotation(request: ImageRequest, tempImageResult: ImageResultSingle) {
        if (request.isPreviewEnabled) {
            previewRequest(request, tempImageResult)
        }else {
            checkForAnnotationOrReturnResult(request,tempImageResult)
        }
    }

    /**
     * Last step of the single-image chain: annotate when enabled, otherwise deliver the result as
     * it is.
     */
    private fun checkForAnnotationOrReturnResult(request: ImageRequest,tempImageResult: ImageResultSingle) {
        if(request.isAnnotationEnabled) {
            annotationRequestInternal(request,tempImageResult)
        }else {
            returnResult(tempImageResult)
        }
    }

    /**
     * Delivers a result once. Request and callback are cleared before the call, so a callback that
     * starts a new request does not have its new state wiped. Type 1 expects an ImageResultSingle
     * and type 2 a MultiImageResult, and the cast throws if the other kind is passed. With no
     * callback or any other type, the result is dropped and the state is left as it is.
     */
    private fun returnResult(imageResult: ImageResult) {
        if (imageResultCallBack != null) {
            if (imageResultCallBack?.getType() == 1) {
                val callBack = imageResultCallBack
                imageResultCallBack = null
                request = null
                (callBack as ImageResultCallBack<ImageResultSingle>).onImageActivityResult(imageResult as ImageResultSingle)
            }else if (imageResultCallBack?.getType() == 2) {
                val callBack = imageResultCallBack
                imageResultCallBack = null
                request = null
                (callBack as ImageResultCallBack<MultiImageResult>).onImageActivityResult(imageResult as MultiImageResult)
            }
        }
    }

    /**
     * Adds ZC_SCREEN_TRACKING_ID from ZCBaseUtilKt for the host activity, falling back to the
     * fragment's activity. requireActivity throws if the fragment is detached.
     */
    private fun addAppticsTrackingId(intent: Intent) {
        var activity: Activity? = activity
        if(activity == null) {
            activity = fragment?.requireActivity()
        }

        activity?.let {
            val zcContext = ZCBaseUtilKt.getZCScreenTrackingID(it,fragment)
            intent.putExtra("ZC_SCREEN_TRACKING_ID", zcContext)
        }
    }
}
