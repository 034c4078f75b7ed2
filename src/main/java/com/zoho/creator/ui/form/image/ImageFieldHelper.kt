/*
 * Builds image and annotation requests from a form field's record value and hands them to
 * ImageOnActivityResultHandler, then applies what comes back to the record value, the field's
 * views and the owning FormFragment. One group of overloads takes an onResult lambda and only
 * forwards the result. The ZCFieldlLayoutAndroid overloads check the camera or storage permission
 * first and send results through handleImageResult or handleMultiImageResult. Those update the
 * record value, redraw through setBitmapToFieldUI or setFileValuesToFieldUI, and then call the
 * fragment's user-input, upload and submit-after-scan steps. The on-load variants drive the form's
 * chained input scanning, so their success, failure and permission-denied branches each call the
 * next scanning step. Record values are changed in place and fragment.exitFormWithAlert is set on
 * successful results.
 */
package com.zoho.creator.ui.form.image

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.lifecycle.lifecycleScope

import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.recordValue.FileRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.MultiFileRecordValue
import com.zoho.creator.framework.model.components.form.recordValueModels.MultiFileValueModel
import com.zoho.creator.framework.utils.ImageUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.form.FormFragment
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.ZCFieldlLayoutAndroid
import com.zoho.creator.ui.form.base.common.FormPermissionUtil
import com.zoho.creator.ui.form.image.annotation.AnnotationRequest
import com.zoho.creator.ui.form.image.annotation.AnnotationResult
import com.zoho.creator.ui.form.image.base.ImageOnActivityResultHandler
import com.zoho.creator.ui.form.image.base.ImageRequest
import com.zoho.creator.ui.form.image.base.ImageResult
import com.zoho.creator.ui.form.image.base.ImageResultCallBack
import com.zoho.creator.ui.form.image.base.ImageResultSingle
import com.zoho.creator.ui.form.image.base.MultiImageResult
import com.zoho.creator.ui.form.image.camera.CameraProperties
import com.zoho.creator.ui.form.view.multiImage.ThumbnailImageView
import com.zoho.creator.ui.form.view.multiImage.ViewMoreLayout

object ImageFieldHelper {

    /**
     * Lambda-based multi-image camera entry point. No permission check or record update happens
     * here; the caller's onResult receives the raw MultiImageResult and must apply it.
     * editRecordID defaults to an empty string when the caller gives none.
     */
    fun createMultiImageCameraRequest(recValue: MultiFileRecordValue,
                                      imageHandler: ImageOnActivityResultHandler,
                                      editRecordID: String = "",
                                      onResult: (MultiImageResult) -> Unit) {
        val imageRequest = getImageRequestInstanceForMultiImageCamera(recValue)
        imageRequest.editRecordID = editRecordID
        imageHandler.cameraRequestMultiImageNewTheme(imageRequest, object : ImageResultCallBack<MultiImageResult> {
            // Every MultiImageResult callback in this object returns 2 from getType and every
            // ImageResultSingle callback returns 1, so a new callback should return the same value
            // as the existing callbacks for its result type.
            override fun getType(): Int = 2

            override fun onImageActivityResult(imageResult: MultiImageResult) {
                onResult.invoke(imageResult)
            }
        })
    }

    /**
     * Gallery counterpart of the lambda camera overload. The request is built with
     * getImageRequestInstanceForMultiImageGallery, which leaves isPreviewEnabled at its
     * ImageRequest default instead of deriving it from zcUserInput.
     */
    fun createMultiImageGalleryRequest(recValue: MultiFileRecordValue,
                                       imageHandler: ImageOnActivityResultHandler,
                                       editRecordID: String = "",
                                       onResult: (MultiImageResult) -> Unit) {
        val imageRequest = getImageRequestInstanceForMultiImageGallery(recValue)
        imageRequest.editRecordID = editRecordID
        imageHandler.galleryRequestMultiImageNewTheme(imageRequest, object : ImageResultCallBack<MultiImageResult> {
            override fun getType(): Int = 2

            override fun onImageActivityResult(imageResult: MultiImageResult) {
                onResult.invoke(imageResult)
            }
        })
    }

    /**
     * Single-image gallery request through a lambda. isGalleryRequest = true stops
     * getImageRequestInstance from copying the preview flag, so gallery picks keep the request's
     * default preview setting.
     */
    fun createImageGalleryRequest(recValue: FileRecordValue,
                                  imageHandler: ImageOnActivityResultHandler,
                                  onResult: (ImageResultSingle) -> Unit) {
        val imageRequestInstance = getImageRequestInstance(recValue, isGalleryRequest = true)
        imageHandler.galleryRequest(imageRequestInstance, object : ImageResultCallBack<ImageResultSingle> {
            override fun getType(): Int = 1

            override fun onImageActivityResult(imageResult: ImageResultSingle) {
                onResult.invoke(imageResult)
            }
        })
    }

    /**
     * Single-image camera request through a lambda. Unlike the gallery variant, the preview flag
     * comes from zcUserInput when that is present.
     */
    fun createCameraRequest(recValue: FileRecordValue,
                            imageHandler: ImageOnActivityResultHandler,
                            onResult: (ImageResultSingle) -> Unit) {
        val imageRequestInstance = getImageRequestInstance(recValue)
        imageHandler.cameraRequest(imageRequestInstance, object : ImageResultCallBack<ImageResultSingle> {
            override fun getType(): Int = 1

            override fun onImageActivityResult(imageResult: ImageResultSingle) {
                onResult.invoke(imageResult)
            }
        })
    }

    /**
     * Opens the multi-image preview on the file whose ID is fileID. A null editRecordID is turned
     * into an empty string before it is stored on the request.
     */
    fun createMultiImagePreviewRequest(recValue: MultiFileRecordValue,
                                       imageHandler: ImageOnActivityResultHandler,
                                       fileID: String,
                                       editRecordID: String? = null,
                                       onResult: (MultiImageResult) -> Unit) {
        val imageRequestInstance = getImageRequestInstanceForMultiImage(recValue)
        imageRequestInstance.selectedImageFileID = fileID
        imageRequestInstance.editRecordID = editRecordID ?: ""
        imageHandler.previewMultiImageNewThemeRequest(imageRequestInstance, object : ImageResultCallBack<MultiImageResult> {
            override fun getType(): Int = 2

            override fun onImageActivityResult(imageResult: MultiImageResult) {
                onResult.invoke(imageResult)
            }
        })
    }

    /**
     * Starts annotation on the single image at recValue.filePath. The field's annotation type and
     * both the saved and temporary annotation JSON are copied onto the request, so the annotator
     * opens with the current annotation state. The result goes straight to onResult and is not
     * written back here.
     */
    fun createAnnotationRequest(recValue: FileRecordValue,
                                imageHandler: ImageOnActivityResultHandler,
                                onResult: (AnnotationResult) -> Unit) {
        val annotationRequest = AnnotationRequest(recValue.filePath ?: "", callBack = { annotationResult ->
            onResult.invoke(annotationResult)
        })
        annotationRequest.annotationType = recValue.field.annotationType
        annotationRequest.annotateJson = recValue.annotateJson
        annotationRequest.tempAnnotateJson = recValue.tempAnnotateJson
        imageHandler.createAnnotationRequest(annotationRequest)
    }
    
    /**
     * The permission callback receives the user's decision. The request is made only when
     * permission is allowed, and a denial does nothing further. mActivity, fragment.imageHandler
     * and zcField.recordValueNew must be non-null, and recordValueNew must be a
     * MultiFileRecordValue, or the !! and cast throw.
     */
    fun createMultiImageCameraRequest(fieldLayout: ZCFieldlLayoutAndroid) {
        FormPermissionUtil.checkCameraPermission(fieldLayout.mActivity!!, fieldLayout.fragment, {isPermissionAllowed ->
            if (isPermissionAllowed) {
                fieldLayout.fragment.imageHandler!!.cameraRequestMultiImage(getImageRequestInstanceForMultiImageCamera(fieldLayout.zcField.recordValueNew!! as MultiFileRecordValue), object : ImageResultCallBack<MultiImageResult> {
                    override fun getType(): Int = 2

                    override fun onImageActivityResult(imageResult: MultiImageResult) {
                        handleMultiImageResult(imageResult, fieldLayout);
                    }
                })
            }
        })
    }

    /**
     * Same flow as the camera overload above, but it checks the storage permission and opens the
     * multi-image gallery. The result also goes through handleMultiImageResult.
     */
    fun createMultiImageGalleryRequest(fieldLayout: ZCFieldlLayoutAndroid) {
        FormPermissionUtil.checkStoragePermission(fieldLayout.mActivity!!, fieldLayout.fragment, {isPermissionAllowed ->
            if (isPermissionAllowed) {
                fieldLayout.fragment.imageHandler!!.galleryRequestMultiImage(getImageRequestInstanceForMultiImageGallery(fieldLayout.zcField.recordValueNew!! as MultiFileRecordValue), object : ImageResultCallBack<MultiImageResult> {
                    override fun getType(): Int = 2

                    override fun onImageActivityResult(imageResult: MultiImageResult) {
                        handleMultiImageResult(imageResult, fieldLayout);
                    }
                })
            }
        })
    }

    /**
     * Storage-permission-gated single-image gallery pick. recordValueNew must be a
     * FileRecordValue. The result is applied by handleImageResult.
     */
    fun createImageGalleryRequest(fieldLayout: ZCFieldlLayoutAndroid) {
        FormPermissionUtil.checkStoragePermission(fieldLayout.mActivity!!, fieldLayout.fragment, {isPermissionAllowed ->
            if (isPermissionAllowed) {
                fieldLayout.fragment.imageHandler!!.galleryRequest(getImageRequestInstance(fieldLayout.zcField.recordValueNew!! as FileRecordValue, isGalleryRequest = true), object : ImageResultCallBack<ImageResultSingle> {
                    override fun getType(): Int = 1

                    override fun onImageActivityResult(imageResult: ImageResultSingle) {
                        handleImageResult(imageResult, fieldLayout);
                    }
                })
            }
        })
    }

    /**
     * Camera-permission-gated single-image capture. Apart from the permission kind and the
     * isGalleryRequest flag, it matches createImageGalleryRequest(fieldLayout).
     */
    fun createCameraRequest(fieldLayout: ZCFieldlLayoutAndroid) {
        FormPermissionUtil.checkCameraPermission(fieldLayout.mActivity!!, fieldLayout.fragment, {isPermissionAllowed ->
            if (isPermissionAllowed) {
                fieldLayout.fragment.imageHandler!!.cameraRequest(getImageRequestInstance(fieldLayout.zcField.recordValueNew!! as FileRecordValue), object : ImageResultCallBack<ImageResultSingle> {
                    override fun getType(): Int = 1

                    override fun onImageActivityResult(imageResult: ImageResultSingle) {
                        handleImageResult(imageResult, fieldLayout);
                    }
                })
            }
        })
    }

    /**
     * Capture step of the form's on-load input scanning for a single-image field. Whatever
     * happens, it must hand control back to the scanning chain so the next on-load field is
     * processed. If permission is allowed but imageHandler is null, nothing is requested and no
     * scanning step is called from here.
     */
    fun createCameraRequestForOnload(formFragment: FormFragment, recordValue: FileRecordValue) {
        FormPermissionUtil.checkCameraPermission(formFragment.requireActivity(), formFragment, { isPermissionAllowed ->
            if (isPermissionAllowed) {
                formFragment.imageHandler?.cameraRequest(getImageRequestInstance(recordValue), object : ImageResultCallBack<ImageResultSingle> {

                    override fun getType(): Int = 1

                    override fun onImageActivityResult(imageResult: ImageResultSingle) {
                        // On success with a bitmap, the image and any annotation are stored on
                        // recordValue before scanning continues. Success without a preview bitmap,
                        // and any non-success status, go straight to the next scanning step.
                        if (imageResult.status == ImageResult.SUCCESS) {
                            formFragment.exitFormWithAlert = true
                            if (imageResult.previewBitmap != null) {
                                recordValue.isFileSelected = true
                                recordValue.fileValue = imageResult.previewBitmap
                                recordValue.filePath = imageResult.resultFilePath
                                val annotationResult = imageResult.annotationResult
                                if (annotationResult != null) {
                                    recordValue.annotatedFileValue = annotationResult.annotatedBitMap
                                    recordValue.annotateJson = annotationResult.annotatedJson
                                    recordValue.tempAnnotateJson = annotationResult.tempAnnotatedJson

                                    // A non-empty rotatedImagePath replaces the captured path, and
                                    // imageMetaData is cleared whenever the path is switched to
                                    // the rotated file.
                                    if (annotationResult.rotatedImagePath.isNotEmpty()) {
                                        recordValue.filePath = annotationResult.rotatedImagePath
                                        recordValue.imageMetaData = null
                                    }
                                }

                                // The submit-after-scan flag is only recorded on the fragment
                                // here. The actual submit is left to the scanning chain, unlike
                                // handleImageResult, which calls submitAfterScan directly.
                                val zcUserInput = recordValue.field.zcUserInput
                                if (zcUserInput != null && zcUserInput.isSubmitAfterScan) {
                                    formFragment.setSubmitAfterScan(true)
                                }

                                // Subform fields continue subform scanning. Main-form fields first
                                // call setContentToJson for the field and then continue main-form
                                // scanning. The upload is started after either branch.
                                if (recordValue.field.isSubformField()) {
                                    formFragment.checkAndDoSubFormOnLoadInputScanning()
                                } else {
                                    formFragment.setContentToJson("", recordValue.field)
                                    formFragment.checkAndDoOnLoadInputScanning()
                                }

                                formFragment.checkAndDoUploadFile(recordValue.field, recordValue)
                            } else if (formFragment.isSubFormEntry()) {
                                formFragment.checkAndDoSubFormOnLoadInputScanning()
                            } else {
                                formFragment.checkAndDoOnLoadInputScanning()
                            }
                        } else {
                            if (formFragment.isSubFormEntry()) {
                                formFragment.checkAndDoSubFormOnLoadInputScanning()
                            } else {
                                formFragment.checkAndDoOnLoadInputScanning()
                            }
                        }
                    }
                })

            } else {
                // Permission denied: scanning still moves on, so the form does not stall on this
                // field.
                if (formFragment.isSubFormEntry()) {
                    formFragment.checkAndDoSubFormOnLoadInputScanning()
                } else {
                    formFragment.checkAndDoOnLoadInputScanning()
                }
            }
        })
    }


    /**
     * On-load multi-image capture using the new-theme camera screen. The callback reads only the
     * result status and copies nothing from imageResult into recValue. It then uploads with
     * checkAndDoUploadFile, while the older variant below uses checkAndDoMultiFileUpload.
     */
    fun createMultiImageOnLoadCameraRequestNewTheme(formFragment: FormFragment, recValue: MultiFileRecordValue) {
        FormPermissionUtil.checkCameraPermission(formFragment.requireActivity(), formFragment, { isPermissionAllowed ->
            if (isPermissionAllowed) {
                formFragment.imageHandler?.cameraRequestMultiImageNewTheme(getImageRequestInstanceForMultiImageCamera(recValue), object : ImageResultCallBack<MultiImageResult> {

                    override fun getType(): Int = 2

                    override fun onImageActivityResult(imageResult: MultiImageResult) {
                        if (imageResult.status == MultiImageResult.SUCCESS) {
                            formFragment.exitFormWithAlert = true
                            val zcUserInput = recValue.field.zcUserInput
                            if (zcUserInput != null && zcUserInput.isSubmitAfterScan) {
                                formFragment.setSubmitAfterScan(true)
                            }

                            if (recValue.field.isSubformField()) {
                                formFragment.checkAndDoSubFormOnLoadInputScanning()
                            } else {
                                formFragment.setContentToJson("", recValue.field)
                                formFragment.checkAndDoOnLoadInputScanning()
                            }

                            formFragment.checkAndDoUploadFile(recValue.field, recValue)
                        } else {
                            if (formFragment.isSubFormEntry()) {
                                formFragment.checkAndDoSubFormOnLoadInputScanning()
                            } else {
                                formFragment.checkAndDoOnLoadInputScanning()
                            }
                        }
                    }
                })
            } else {
                if (formFragment.isSubFormEntry()) {
                    formFragment.checkAndDoSubFormOnLoadInputScanning()
                } else {
                    formFragment.checkAndDoOnLoadInputScanning()
                }
            }
        })
    }

    /**
     * Older-theme version of the method above. Its flow is the same apart from
     * cameraRequestMultiImage and the multi-file upload call.
     */
    fun createMultiImageOnLoadCameraRequest(formFragment: FormFragment, recValue: MultiFileRecordValue) {
        FormPermissionUtil.checkCameraPermission(formFragment.requireActivity(), formFragment, { isPermissionAllowed ->
            if (isPermissionAllowed) {
                formFragment.imageHandler?.cameraRequestMultiImage(getImageRequestInstanceForMultiImageCamera(recValue), object : ImageResultCallBack<MultiImageResult> {

                    override fun getType(): Int = 2

                    override fun onImageActivityResult(imageResult: MultiImageResult) {
                        if (imageResult.status == MultiImageResult.SUCCESS) {
                            formFragment.exitFormWithAlert = true
                            val zcUserInput = recValue.field.zcUserInput
                            if (zcUserInput != null && zcUserInput.isSubmitAfterScan) {
                                formFragment.setSubmitAfterScan(true)
                            }

                            if (recValue.field.isSubformField()) {
                                formFragment.checkAndDoSubFormOnLoadInputScanning()
                            } else {
                                formFragment.setContentToJson("", recValue.field)
                                formFragment.checkAndDoOnLoadInputScanning()
                            }

                            formFragment.checkAndDoMultiFileUpload(recValue.field, recValue)
                        } else {
                            if (formFragment.isSubFormEntry()) {
                                formFragment.checkAndDoSubFormOnLoadInputScanning()
                            } else {
                                formFragment.checkAndDoOnLoadInputScanning()
                            }
                        }
                    }
                })
            } else {
                if (formFragment.isSubFormEntry()) {
                    formFragment.checkAndDoSubFormOnLoadInputScanning()
                } else {
                    formFragment.checkAndDoOnLoadInputScanning()
                }
            }
        })
    }

    /**
     * Opens the multi-image preview from a field layout. It is used both by thumbnail clicks and
     * by the "+N" view-more tile in setFileValuesToFieldUI. Changes made in the preview come back
     * through handleMultiImageResult.
     */
    fun createMultiImagePreviewRequest(fieldLayout: ZCFieldlLayoutAndroid, fileID: String) {
        // In edit mode the record ID of the form is passed along with the preview request
        var recId : String? = null
        if (fieldLayout.fragment.formEntryType == 3) {
            recId = fieldLayout.fragment.recordID
        }
        val imageRequestInstanceForMultiImage = getImageRequestInstanceForMultiImage(fieldLayout.zcField.recordValueNew as MultiFileRecordValue)
        imageRequestInstanceForMultiImage.selectedImageFileID = fileID;
        imageRequestInstanceForMultiImage.editRecordID = recId ?: "";
        fieldLayout.fragment.imageHandler!!.previewMultiImageRequest(imageRequestInstanceForMultiImage, object : ImageResultCallBack<MultiImageResult> {
            override fun getType(): Int = 2

            override fun onImageActivityResult(imageResult: MultiImageResult) {
                handleMultiImageResult(imageResult, fieldLayout)
            }
        })
    }

    /**
     * Runs only on SUCCESS. It reads the files already on the field's MultiFileRecordValue and
     * copies nothing from imageResult. If that value is null, nothing is redrawn and
     * submit-after-scan is skipped. Otherwise the order is: redraw the thumbnails, notify user
     * input, start the upload, then submit when the field asks for submit-after-scan.
     */
    private fun handleMultiImageResult(imageResult: MultiImageResult, fieldLayout: ZCFieldlLayoutAndroid) {
        if (imageResult.status == MultiImageResult.SUCCESS) {
            fieldLayout.fragment.exitFormWithAlert = true
            val multiFileRecordValue = fieldLayout.zcField.recordValueNew as MultiFileRecordValue
            if (multiFileRecordValue.value != null) {
                setFileValuesToFieldUI((fieldLayout.zcField.recordValueNew as MultiFileRecordValue), fieldLayout);
                fieldLayout.fragment.checkAndCallOnUserInput(multiFileRecordValue.field);
                fieldLayout.fragment.checkAndDoMultiFileUpload(multiFileRecordValue.field, multiFileRecordValue);
                val zcUserInput = multiFileRecordValue.field.zcUserInput
                if (zcUserInput != null && zcUserInput.isSubmitAfterScan) {
                    fieldLayout.fragment.submitAfterScan();
                }
            }
        }
    }

    /**
     * Applies a single-image result to the field. Submit-after-scan is checked outside the bitmap
     * check, so a successful result with no preview bitmap, or with a null recordValueNew, can
     * still submit the form without any value being stored.
     */
    fun handleImageResult(imageResult: ImageResultSingle, fieldLayout: ZCFieldlLayoutAndroid) {
        if (imageResult.status == ImageResult.SUCCESS) {
            fieldLayout.fragment.exitFormWithAlert = true
            var previewBitmap = imageResult.previewBitmap
            if (previewBitmap != null && fieldLayout.zcField.recordValueNew != null) {
                val fileRecordValue = fieldLayout.zcField.recordValueNew as FileRecordValue
                fileRecordValue.isFileSelected = true
                fileRecordValue.fileValue = imageResult.previewBitmap
                fileRecordValue.filePath = imageResult.resultFilePath
                fileRecordValue.imageMetaData = imageResult.imageMetaData
                fileRecordValue.uriString = imageResult.uriString
                val annotationResult = imageResult.annotationResult
                if (annotationResult != null) {
                    fileRecordValue.annotatedFileValue = annotationResult.annotatedBitMap
                    fileRecordValue.annotateJson = annotationResult.annotatedJson
                    fileRecordValue.tempAnnotateJson = annotationResult.tempAnnotatedJson
                    // The annotated bitmap, when present, is what gets displayed. fileValue still
                    // holds the unannotated preview, and the annotated copy is kept separately in
                    // annotatedFileValue.
                    val annotatedBitMap = annotationResult.annotatedBitMap
                    if (annotatedBitMap != null) {
                        previewBitmap = annotatedBitMap
                    }
                    if (annotationResult.rotatedImagePath.isNotEmpty()) {
                        fileRecordValue.filePath = annotationResult.rotatedImagePath
                        fileRecordValue.imageMetaData = null
                    }
                }

                // The redraw happens before the user-input and upload calls, so the field already
                // shows the image when those run.
                setBitmapToFieldUI(fieldLayout, previewBitmap)
                fieldLayout.fragment.checkAndCallOnUserInput(fileRecordValue.field);
                fieldLayout.fragment.checkAndDoUploadFile(fileRecordValue.field, fileRecordValue)
            }
            val zcUserInput = fieldLayout.zcField.zcUserInput
            if (zcUserInput != null && zcUserInput.isSubmitAfterScan) {
                fieldLayout.fragment.submitAfterScan()
            }
        }
    }

    /**
     * Builds a single-image request from the field's settings. cropDimension parses the field's
     * dimension string, so "3" gives 3, while null or non-numeric text gives 1. displayName must
     * be non-null because of the !!. With no zcUserInput, both the preview settings and
     * cameraProperties keep their ImageRequest defaults.
     */
    private fun getImageRequestInstance(recordValue: FileRecordValue, isGalleryRequest: Boolean = false): ImageRequest {
        val zcField = recordValue.field as ZCField
        val imageRequest = ImageRequest()
        imageRequest.fieldLinkName = zcField.fieldName
        imageRequest.fieldDisplayName = zcField.displayName!!
        imageRequest.cropDimension = zcField.dimension?.toIntOrNull() ?: 1;
        imageRequest.isAnnotationEnabled = zcField.isAnnotate;

        val zcUserInput = zcField.zcUserInput;
        if (zcUserInput != null) {
            // Gallery requests skip the preview flag. Only the camera path takes isPreViewEnabled
            // from zcUserInput.
            if (!isGalleryRequest) {
                imageRequest.isPreviewEnabled = zcUserInput.isPreViewEnabled
            }

            imageRequest.previewDuration = zcUserInput.preViewDuration;

            val cameraProperties = CameraProperties();
            cameraProperties.defaultCamera=zcUserInput.defaultCamera;
            cameraProperties.isCameraSwitchEnabled =zcUserInput.isCameraSwitchAllowed;
            cameraProperties.isImageFromGalleryEnabled =zcUserInput.isImageFromGalleryAllowed;
            cameraProperties.isTimerEnabled =zcUserInput.isTimerEnabled;
            imageRequest.cameraProperties = cameraProperties;
        }
        return imageRequest
    }

    /**
     * Plain camera request: the same as the add-more builder with add-more switched off, so no
     * existing count or thumbnail path is set.
     */
    fun getImageRequestInstanceForMultiImageCamera(recValue: MultiFileRecordValue): ImageRequest {
        return getImageRequestInstanceForMultiImageCameraAddMore(recValue, false, 0, "")
    }

    /**
     * Add-more camera request. isPreviewEnabled is false when there is no zcUserInput.
     * existingFileCount is stored only when isAddMore is true. The camera entry type and thumbnail
     * path are set only when cameraProperties exists, which requires zcUserInput, so without it
     * the let block is skipped.
     */
    fun getImageRequestInstanceForMultiImageCameraAddMore(recValue: MultiFileRecordValue, isAddMore: Boolean, existingFileCount: Int, thumbnailFilePath: String): ImageRequest {
        val imageRequestInstanceForMultiImage = getImageRequestInstanceForMultiImage(recValue)
        val zcUserInput = recValue.field.zcUserInput
        imageRequestInstanceForMultiImage.isPreviewEnabled = zcUserInput != null && zcUserInput.isPreViewEnabled

        if (isAddMore) {
            imageRequestInstanceForMultiImage.existingFileCount = existingFileCount
            imageRequestInstanceForMultiImage.cameraProperties?.let { cameraProperties ->
                cameraProperties.cameraEntryType = 2
                cameraProperties.thumbnailFilePath = thumbnailFilePath
            }
        }

        return imageRequestInstanceForMultiImage;
    }

    /**
     * Gallery counterpart of the add-more builder. It sets the preview flag the same way and
     * records existingFileCount only for add-more, with no camera-specific settings.
     */
    fun getImageRequestInstanceForMultiImageGalleryAddMore(recValue: MultiFileRecordValue, isAddMore: Boolean, existingFileCount: Int): ImageRequest {
        val imageRequestInstanceForMultiImage = getImageRequestInstanceForMultiImage(recValue)
        val zcUserInput = recValue.field.zcUserInput
        imageRequestInstanceForMultiImage.isPreviewEnabled = zcUserInput != null && zcUserInput.isPreViewEnabled

        if (isAddMore) {
            imageRequestInstanceForMultiImage.existingFileCount = existingFileCount
        }

        return imageRequestInstanceForMultiImage;
    }

    fun getImageRequestInstanceForMultiImageGallery(recValue: MultiFileRecordValue): ImageRequest {
        return getImageRequestInstanceForMultiImage(recValue)
    }

    /**
     * Shared multi-image request builder used by every multi-image path. It fills field identity,
     * crop size, annotation flag, subform context, camera settings and the remaining upload
     * allowance.
     */
    private fun getImageRequestInstanceForMultiImage(recordValue: MultiFileRecordValue): ImageRequest {
        val zcField = recordValue.getField()
        val imageRequest = ImageRequest()
        imageRequest.fieldLinkName = zcField.getFieldName()
        imageRequest.fieldDisplayName = zcField.getDisplayName()!!
        imageRequest.cropDimension = zcField.dimension?.toIntOrNull() ?: 1;
        imageRequest.isAnnotationEnabled = zcField.isAnnotate();
        if (zcField.isSubformField()) {
            imageRequest.isSubformField = true;
            // subFormRecordEntryPosition is treated as 1-based. Position 3 becomes index 2 on the
            // request, and 0 or less leaves subformRecordEntryPosition at its default.
            if (recordValue.subFormRecordEntryPosition > 0) {
                imageRequest.subformRecordEntryPosition = recordValue.subFormRecordEntryPosition - 1;
            }
            // The parent subform field's link name, or an empty string when the base form or its
            // subform field is null.
            imageRequest.baseSubformFieldLinkName = zcField.getBaseForm()?.getBaseSubFormField()?.getFieldName() ?: "";
        }

        val zcUserInput = zcField.zcUserInput

        if (zcUserInput != null) {
            imageRequest.previewDuration = zcUserInput.preViewDuration;
            val cameraProperties = CameraProperties();
            cameraProperties.defaultCamera = zcUserInput.defaultCamera;
            cameraProperties.isCameraSwitchEnabled = zcUserInput.isCameraSwitchAllowed;
            cameraProperties.isImageFromGalleryEnabled = zcUserInput.isImageFromGalleryAllowed;
            cameraProperties.isTimerEnabled = zcUserInput.isTimerEnabled;
            imageRequest.cameraProperties = cameraProperties;
        }

        // Remaining slots = maximum allowed uploads minus files already on the value; a field
        // allowing 5 with 2 present gives 3. A null value counts as 0 files.
        imageRequest.maxImageFileCount= zcField.getMaximumAllowedUploads() - (recordValue.value?.getFileValues()?.size ?: 0);

        return imageRequest
    }

    /**
     * Redraws the multi-image field. With no files, the "before select" view is shown. Otherwise a
     * single row of thumbnails is built, and an overflow tile is added when the files don't fit.
     * All thumbnail views are rebuilt on every call.
     */
    fun setFileValuesToFieldUI(recordValue: MultiFileRecordValue, fieldLayout: ZCFieldlLayoutAndroid) {
        val previewLayoutAfterSelect = (fieldLayout.findViewById(R.id.previewLayoutAfterSelect) as LinearLayout)
        val fieldValueBeforeSelectLayout = fieldLayout.findViewById<View>(R.id.fieldValueBeforeSelect)
        // A click on the row is forwarded to its first child, but only when that child is a
        // ThumbnailImageView. If the first child is the view-more tile, the click does nothing.
        previewLayoutAfterSelect.setOnClickListener {
            val childAt = previewLayoutAfterSelect.getChildAt(0)
            if (childAt is ThumbnailImageView) {
                childAt.performClick()
            }
        }

        val value = recordValue.value
        if (value != null) {
            val fileValues = value.getFileValues()
            if (fileValues.isEmpty()) {
                fieldValueBeforeSelectLayout.visibility = View.VISIBLE
                previewLayoutAfterSelect.visibility = View.GONE
            } else {
                fieldValueBeforeSelectLayout.visibility = View.GONE
                previewLayoutAfterSelect.visibility = View.VISIBLE
                var width = 0
                val density = fieldLayout.context.resources.displayMetrics.density

                // This reuses the last laid-out width of the "before select" view. It is 0 when
                // that view has never been laid out, which triggers the screen-based estimate
                // below.
                width = fieldValueBeforeSelectLayout.width
                val loadedForm = fieldLayout.fragment.loadedForm
                // A null loadedForm is treated as formLayoutType 1 for sizing.
                var formType = if(loadedForm!=null) loadedForm.formLayoutType else 1

                if (width == 0) {
                    @Suppress("DEPRECATION") val display = fieldLayout.mActivity.windowManager.defaultDisplay!!
                    width = display.width

                    // Fallback width: the screen width minus 54 dp converted to pixels and
                    // rounded. At density 3 on a 1080 px screen: 54×3+0.5 = 162.5, truncated to
                    // 162, giving 918. When formLayoutType isn't 1 this is scaled by 0.6, so 918
                    // becomes 550.
                    width-=(54*density +0.5f).toInt()
                    if(formType!=1){
                        val value = 0.6
                        width= (width*value).toInt()
                    }
                }

                val thumbnailWidth:Float = if(formType==1){
                     fieldLayout.context.resources.getDimension(R.dimen.multi_image_thumbnail_width_top_bottom)
                }else{
                    fieldLayout.context.resources.getDimension(R.dimen.multi_image_thumbnail_width_right_left)
                }

                val thumbnailPadding=fieldLayout.context.resources.getDimension(R.dimen.multi_image_thumbnail_padding)
                // Number of thumbnails that fit in one row
                val noOfImagesCanLoadInOneRow=(width/(thumbnailWidth+thumbnailPadding)).toInt()

                previewLayoutAfterSelect.removeAllViews()
                var fieldLinkName: String
                var subformRecId: String? = null
                // Inside a subform, the link name is "subformField.field" and the subform record
                // ID comes from the 1-based entry position. getBaseForm() must be non-null here
                // because of the !!.
                if (recordValue.getField().getBaseForm()!!.getBaseSubFormField() != null) {
                    fieldLinkName = recordValue.getField().getBaseForm()!!.getBaseSubFormField()!!.getFieldName() + "." + recordValue.getField().getFieldName()
                    val subFormRecordEntryPosition = recordValue.subFormRecordEntryPosition
                    if (subFormRecordEntryPosition > 0) {
                        val subFormRecordPosition = subFormRecordEntryPosition - 1
                        val subFormEntry = recordValue.getField().getBaseForm()!!.getBaseSubFormField()!!.getSubFormEntry(subFormRecordPosition)
                        if (subFormEntry != null) {
                            subformRecId = subFormEntry.recordId
                        }
                    }
                } else {
                    fieldLinkName = recordValue.getField().getFieldName()
                }

                // Overflow case: one slot is given up for the "+N" tile. With 8 slots and 10
                // files, 7 thumbnails are drawn and the tile reads "+3" (10 − 7). Tapping the tile
                // opens the preview at the first file.
                if (noOfImagesCanLoadInOneRow < fileValues.size) {
                    for (i in 0 until (noOfImagesCanLoadInOneRow-1)) {
                        addThumbnailView(fileValues[i], previewLayoutAfterSelect, thumbnailPadding, fieldLinkName, subformRecId, fieldLayout)
                    }

                    val fileValuesSize = fileValues.size - (noOfImagesCanLoadInOneRow-1)
                    val viewMoreLayout = ViewMoreLayout(fieldLayout.context)
                    if(formType!=1){
                        viewMoreLayout.updateWidthForRightLeftLayout()
                    }
                    (viewMoreLayout.findViewById(R.id.viewMoreTextView) as ZCCustomTextView).text = "+$fileValuesSize"
                    viewMoreLayout.setOnClickListener {
                        createMultiImagePreviewRequest(fieldLayout,fileValues[0].fileID)
                    }

                    previewLayoutAfterSelect.addView(viewMoreLayout)
                } else {
                    for (fileValue in fileValues) {
                        addThumbnailView(fileValue, previewLayoutAfterSelect, thumbnailPadding, fieldLinkName, subformRecId, fieldLayout)
                    }
                }
            }
        } else {
            fieldValueBeforeSelectLayout.visibility = View.VISIBLE
            previewLayoutAfterSelect.visibility = View.GONE
        }
    }

    /**
     * Chooses the thumbnail source in priority order. First a cached previewBitmap. Then a local
     * file, preferring the annotated copy, decoded at 300×300 with rotation and cached back onto
     * fileValue so later redraws skip decoding. Then, in edit mode, a server download. Otherwise
     * an empty image.
     */
    private fun addThumbnailView(fileValue: MultiFileValueModel, previewLayoutAfterSelect: LinearLayout, padding: Float, fieldName: String, subformRecId: String?, fieldLayout: ZCFieldlLayoutAndroid) {
        val thumbnailImageView = ThumbnailImageView(fieldLayout.context)
        if (fileValue.previewBitmap != null) {
            val previewBitmap = fileValue.previewBitmap
            thumbnailImageView.setBitmap(previewBitmap)
        } else if (fileValue.filePath.isNotEmpty()) {
            val annotatedImageFilePath = fileValue.annotatedImageFilePath
            val filePath = if (annotatedImageFilePath.isEmpty()) fileValue.filePath else annotatedImageFilePath
            val bitmap = ImageUtil.decodeBitmapFromFilePathWithRotation(filePath, 300, 300)
            fileValue.previewBitmap = bitmap
            thumbnailImageView.setBitmap(bitmap)
        } else if (fieldLayout.fragment.formEntryType == 3) {
            val component = fieldLayout.fragment.component
            val recordId = fieldLayout.fragment.recordID
            val loadedForm = fieldLayout.fragment.loadedForm
            // In the download branch, a missing component or loadedForm leaves the thumbnail
            // without any bitmap, not even the explicit null set in the last branch.
            if (component != null && loadedForm != null) {
                val fileValueString = fileValue.fileValueString
                val appOwner = component.appOwner
                val appLink = component.appLinkName
                val formLinkName = loadedForm.viewLinkName
                val downloadURLPair = ZOHOCreator.getFileDownloadURLPair(fileValueString, appOwner, appLink, formLinkName, true, fieldName, "220", null, recordId, component.zcApp, subformRecId)

                // The download runs in the fragment's lifecycleScope, so it is tied to the
                // fragment's lifecycle. Its completion callback does nothing.
                thumbnailImageView.loadBitmap(downloadURLPair, fieldLayout.fragment.lifecycleScope, {})
            }
        } else {
            thumbnailImageView.setBitmap(null)
        }

        // The width is adjusted only when a form is loaded. With a null loadedForm the view keeps
        // its own default width, even though setFileValuesToFieldUI sized the row as
        // formLayoutType 1.
        val loadedForm = fieldLayout.fragment.loadedForm
        if(loadedForm!=null){
            if(loadedForm.formLayoutType!=1){
                thumbnailImageView.updateWidthForRightLeftLayout()
            }else{
                thumbnailImageView.updateWidthForTopBottomLayout()
            }
        }

        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // The right margin equals the padding used in the row-capacity calculation, truncated to
        // whole pixels, so the measured and actual spacing match.
        layoutParams.setMargins(0,0,padding.toInt(),0)
        thumbnailImageView.layoutParams = layoutParams
        thumbnailImageView.setOnClickListener {
            createMultiImagePreviewRequest(fieldLayout, fileValue.fileID)
        }
        previewLayoutAfterSelect.addView(thumbnailImageView)
    }

    /**
     * Annotates the single image already selected on the field. It does nothing when
     * recordValueNew is null, and it assumes that value is a FileRecordValue.
     */
    fun createAnnotationRequest(fieldLayout: ZCFieldlLayoutAndroid) {
        if (fieldLayout.zcField.recordValueNew != null) {
            val recordValue = fieldLayout.zcField.recordValueNew as FileRecordValue
            val annotationRequest = AnnotationRequest(recordValue.filePath ?: "", callBack = {

                if (it.status == AnnotationResult.SUCCESS) {
                    fieldLayout.fragment.exitFormWithAlert = true;
                    if (it.isAnnotationModified) {
                        recordValue.isFileSelected = true;
                        // The stored file value string is cleared and isFileSelected is set, so
                        // the annotated local image is treated as a new selection for upload.
                        recordValue.fileValueString = "";
                        recordValue.annotatedFileValue = it.annotatedBitMap
                        recordValue.annotateJson = it.annotatedJson
                        recordValue.tempAnnotateJson = it.tempAnnotatedJson;

                        // Inside this let, it is the annotated bitmap. After the block, it refers
                        // to the AnnotationResult again. The field is redrawn only when a bitmap
                        // came back.
                        it.annotatedBitMap?.let {
                            setBitmapToFieldUI(fieldLayout, it);
                        }

                        // A rotated copy replaces filePath and clears imageMetaData. This happens
                        // after the redraw but before the user-input and upload calls, which
                        // therefore see the rotated path.
                        if (it.rotatedImagePath.isNotEmpty()) {
                            recordValue.filePath = it.rotatedImagePath;
                            recordValue.imageMetaData = null;
                        }

                        fieldLayout.fragment.checkAndCallOnUserInput(recordValue.field);
                        fieldLayout.fragment.checkAndDoUploadFile(recordValue.field, recordValue);
                    }
                }
            })

            annotationRequest.annotationType = recordValue.field.annotationType
            annotationRequest.annotateJson = recordValue.annotateJson
            annotationRequest.tempAnnotateJson = recordValue.tempAnnotateJson
            fieldLayout.fragment.imageHandler!!.createAnnotationRequest(annotationRequest)
        }
    }

    /**
     * Switches the single-image field to its preview state: hides the placeholder, disabled
     * overlay and upload spinner, and shows the bitmap. These casts require
     * previewLayoutAfterSelect and fieldValueBeforeSelect to be RelativeLayouts, while
     * setFileValuesToFieldUI casts previewLayoutAfterSelect to LinearLayout, so each method only
     * works on a field layout whose views match its casts.
     */
    fun setBitmapToFieldUI(fieldLayout: ZCFieldlLayoutAndroid, bitMap: Bitmap) {
        val fieldValueBeforeSelectLayout = fieldLayout.findViewById(R.id.fieldValueBeforeSelect) as RelativeLayout
        val previewLayoutAfterSelect = (fieldLayout.findViewById(R.id.previewLayoutAfterSelect) as RelativeLayout)
        val mPreviewImageView = (fieldLayout.findViewById(R.id.previewImageView) as ImageView)
        val mProgressBarImageViewAfterImageUpload = fieldLayout.findViewById(R.id.progressBarImageViewAfterImageUpload) as ProgressBar
        val photoBtnDisabledViewPlaceHolder = fieldLayout.findViewById(R.id.imageDisabledView) as View
        val placeHolder = fieldLayout.findViewById(R.id.image_place_holder) as View

        fieldValueBeforeSelectLayout.visibility = View.GONE;
        photoBtnDisabledViewPlaceHolder.visibility = View.GONE;
        placeHolder.visibility = View.GONE;
        mProgressBarImageViewAfterImageUpload.visibility = View.GONE;
        previewLayoutAfterSelect.visibility = View.VISIBLE;
        mPreviewImageView.setImageBitmap(bitMap);
        // The bitmap is also kept as the container's tag, so it can be read back from the view
        // later.
        previewLayoutAfterSelect.setTag(bitMap);
    }
}
