/*
 * Lets a form's video field take a clip from the gallery or the camera, compress it, and show the
 * progress and outcome in the field's layout. A request function builds a VideoRequest from the
 * field and passes it to the fragment's videoHandler. The result comes back through
 * handleVideoResult, which calls setValueInFieldUI to dim the preview, show a spinner and resolve
 * an output file. compressVideoAndUpdateUI then puts a VideoCompressionManager on the fragment's
 * videoCompressionHandler queue, with a listener whose callbacks remove the head entry, call
 * updateUI and call checkAndCompleteCompression. updateUI finds the matching grid-subform row if
 * there is one, then either finishes the field and starts the upload or clears the selection.
 */
package com.zoho.creator.ui.form.video

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.lifecycle.lifecycleScope

import com.zoho.creator.framework.model.components.form.SubformViewType
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.fileUploads.UploadHelper
import com.zoho.creator.framework.model.components.form.recordValue.FileRecordValue
import com.zoho.creator.framework.model.components.form.recordValueModels.VideoFileMetaInfo
import com.zoho.creator.framework.model.components.form.recordValueModels.ZCRecordForm
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCToast
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.ZCFieldlLayoutAndroid
import com.zoho.creator.ui.form.base.FormUtilBase
import com.zoho.creator.ui.form.base.common.FormPermissionUtil
import com.zoho.creator.ui.form.base.video.VideoCompressionErrorCode
import com.zoho.creator.ui.form.video.base.VideoOnActivityResultHandler
import com.zoho.creator.ui.form.video.base.VideoRequest
import com.zoho.creator.ui.form.video.base.VideoResult
import com.zoho.creator.ui.form.video.base.VideoResultCallBack

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Keeps no state of its own. All state lives on the field layout, its fragment, the
 * FileRecordValue and each VideoCompressionManager.
 */
object VideoFieldHelper {
    /**
     * Runs the gallery request only after the storage permission callback reports true, and does
     * nothing on denial. mActivity and fragment.videoHandler must be non-null, and recordValueNew
     * must be a FileRecordValue, or the forced casts throw.
     */
    fun createVideoGalleryRequest(fieldLayout: ZCFieldlLayoutAndroid) {
        FormPermissionUtil.checkStoragePermissionForVideo(fieldLayout.mActivity!!, fieldLayout.fragment) {
            if (it) {
                fieldLayout.fragment.videoHandler!!.galleryRequest(
                    getVideoRequestInstance(fieldLayout.zcField.recordValueNew!! as FileRecordValue), object : VideoResultCallBack {
                        override fun onVideoActivityResult(videoResult: VideoResult) {
                            handleVideoResult(videoResult, fieldLayout)
                        }
                    }
                )
            }
        }
    }

    /**
     * Needs some installed activity that handles ACTION_VIDEO_CAPTURE. If none is found it returns
     * without any message, before asking for permission.
     */
    fun createVideoRecordRequest(fieldLayout: ZCFieldlLayoutAndroid) {
        val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        if (intent.resolveActivity(fieldLayout.mActivity!!.packageManager) != null) {
            FormPermissionUtil.checkVideoPermission(fieldLayout.mActivity!!, fieldLayout.fragment) {
                if (it) {
                    fieldLayout.fragment.videoHandler!!.cameraRequest(
                        getVideoRequestInstance(fieldLayout.zcField.recordValueNew!! as FileRecordValue), object : VideoResultCallBack {
                            override fun onVideoActivityResult(videoResult: VideoResult) {
                                // Passes isCameraRequest = true, so the compression step later
                                // runs with a null source URI.
                                handleVideoResult(videoResult, fieldLayout, true)
                            }
                        }
                    )
                }
            }
        }
    }
    /**
     * Variant for callers that own their own result handler: it checks no permission, touches no
     * UI, and hands the raw VideoResult to onResult.
     */
    fun createVideoRecordRequest(
        recValue: FileRecordValue,
        onActivityResultHandler: VideoOnActivityResultHandler,
        onResult: (VideoResult) -> Unit
    ) {
        onActivityResultHandler.cameraRequest(
            getVideoRequestInstance(recValue), object : VideoResultCallBack {
            override fun onVideoActivityResult(videoResult: VideoResult) {
                onResult.invoke(videoResult)
            }
        }
        )
    }

    /**
     * Gallery counterpart of the overload above, with the same contract: no permission check, and
     * the raw result goes to onResult.
     */
    fun createVideoGalleryRequest(
        recValue: FileRecordValue,
        onActivityResultHandler: VideoOnActivityResultHandler,
        onResult: (VideoResult) -> Unit
    ) {
        onActivityResultHandler.galleryRequest(
            getVideoRequestInstance(recValue), object : VideoResultCallBack {
            override fun onVideoActivityResult(videoResult: VideoResult) {
                onResult.invoke(videoResult)
            }
        }
        )
    }
    /**
     * Copies the field's link name, display name and duration limit into a new request. It throws
     * if recValue or the field's displayName is null.
     */
    private fun getVideoRequestInstance(recValue: FileRecordValue?): VideoRequest {
        val field = recValue!!.field
        val request = VideoRequest()
        request.fieldLinkName = field.fieldName
        request.fieldDisplayName = field.displayName!!
        request.duration = field.duration
        return request
    }

    /**
     * Acts only when the status is SUCCESS; every other status is ignored. The form is marked to
     * warn on exit before the record value is even checked.
     */
    fun handleVideoResult(videoResult: VideoResult, fieldLayout: ZCFieldlLayoutAndroid, isCameraRequest: Boolean = false) {
        if (videoResult.status == VideoResult.SUCCESS) {
            fieldLayout.fragment.setExitFormWithAlert(true)
            val recordvalue = fieldLayout.zcField.recordValueNew
            if (recordvalue != null) {
                val fileUri = videoResult.uri
                if (fileUri != null) {
                    try {
                        // On API 30 and above, a MediaStore URI gets a persisted read grant so it
                        // can still be opened later. If the grant is refused, the
                        // SecurityException is swallowed and the flow goes on.
                        if (FormUtilBase.isSDK30andAbove() && FormUtilBase.isUriFromMediaStore(fileUri)) {
                            val takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                            fieldLayout.context.contentResolver.takePersistableUriPermission(fileUri, takeFlags)
                        }
                    } catch (_: SecurityException) {
                        // The permission could not be persisted; continue without it
                    }
                }
                // -1 in width or height marks an unknown dimension. Metadata is built only when
                // both are known, for example 1920 and 1080; with 1920 and -1 it is null.
                val videoFileMetaInfo = if (videoResult.width != -1 && videoResult.height != -1) {
                    VideoFileMetaInfo(
                        videoResult.width,
                        videoResult.height,
                        videoResult.durationInMillis,
                        videoResult.frameRate,
                        videoResult.fileSize,
                        videoResult.originalFileName
                    )
                } else null

                // The URI is passed here for camera results too, but setValueInFieldUI drops it
                // when isCameraRequest is true.
                setValueInFieldUI(
                    recordvalue as FileRecordValue,
                    fieldLayout,
                    videoResult.fileName,
                    videoResult.originalFilePath,
                    videoResult.thumbnail,
                    isCameraRequest,
                    videoResult.uri,
                    videoFileMetaInfo = videoFileMetaInfo
                )
            }
        }
    }

    /**
     * Writes the file name onto the record value, shows the preview, then starts compression. A
     * null thumbnail leaves the before-select layout showing, but the spinner still appears.
     */
    fun setValueInFieldUI(
        recordValue: FileRecordValue,
        fieldLayout: ZCFieldlLayoutAndroid,
        fileName: String,
        selectedFilePath: String,
        thumbnail: Bitmap?,
        isCameraRequest: Boolean,
        sourceUri: Uri? = null,
        isFieldStateRestoring: Boolean = false,
        videoFileMetaInfo: VideoFileMetaInfo?
    ) {
        val progressBarImageViewAfterImageUpload = fieldLayout.findViewById<ProgressBar>(R.id.progressBarImageViewAfterImageUpload)
        val playIconImageView = fieldLayout.findViewById<ZCCustomTextView>(R.id.playIconImageView)
        val previewImageView = fieldLayout.findViewById<ImageView>(R.id.previewImageView)
        val previewLayoutAfterSelect = fieldLayout.findViewById<RelativeLayout>(R.id.previewLayoutAfterSelect)
        val fieldValueBeforeSelect = fieldLayout.findViewById<RelativeLayout>(R.id.fieldValueBeforeSelect)

        recordValue.fileName = fileName
        if (thumbnail != null) {
            fieldValueBeforeSelect.visibility = View.GONE
            previewLayoutAfterSelect.visibility = View.VISIBLE
            previewImageView.setImageBitmap(thumbnail)
            // Only subform fields keep the thumbnail on the record value itself.
            if (fieldLayout.zcField.isSubformField) {
                recordValue.videoFieldThumbnail = thumbnail
            }
        }
        // A zero-length AlphaAnimation with fillAfter holds the preview at half opacity right
        // away. It stays that way until updateUI calls clearAnimation on success.
        val animation = AlphaAnimation(1.0f, 0.5f)
        animation.duration = 0
        animation.fillAfter = true
        previewImageView.startAnimation(animation)
        progressBarImageViewAfterImageUpload.visibility = View.VISIBLE
        playIconImageView.visibility = View.GONE
        // When restoring state, an empty string goes to getVideoOutputFile in place of the
        // record's file name. recordValue.fileName has already been set above in both cases.
        val fileNameForOutputFile = if (!isFieldStateRestoring) {
            recordValue.fileName
        } else {
            ""
        }
        val resultFile = FormUtilBase.getVideoOutputFile(
            fieldLayout.context!!,
            fileNameForOutputFile
        )
        // Without an output file, a toast is shown and nothing is queued for compression.
        if (resultFile == null) {
            ZCToast.makeText(
                fieldLayout.mActivity,
                fieldLayout.mActivity!!.resources.getString(R.string.form_error_failedtorecordvideo), Toast.LENGTH_SHORT
            ).show()
            return
        }

        // The two branches differ only in sourceUri. Camera captures pass null, so the one-time
        // no-such-device retry in onCompressionFailedBeforeStart never applies to them.
        if (isCameraRequest) {
            compressVideoAndUpdateUI(
                selectedFilePath,
                resultFile, recordValue, fieldLayout.zcField, fieldLayout, isCameraRequest,isFieldStateRestoring, null, videoFileMetaInfo
            )
        } else {
            compressVideoAndUpdateUI(
                selectedFilePath,
                resultFile, recordValue, fieldLayout.zcField, fieldLayout, isCameraRequest, isFieldStateRestoring,sourceUri, videoFileMetaInfo
            )
        }
    }

    /**
     * Builds one compression manager per selected video, attaches a listener and places it on the
     * fragment's compression queue. Starting the queue may be deferred to whatever entry is
     * already running, depending on the handler.
     */
    private fun compressVideoAndUpdateUI(
        selectedFilePath: String,
        resultFile: File,
        recordValue: FileRecordValue,
        zcField: ZCField,
        fieldLayout: ZCFieldlLayoutAndroid,
        isCameraRequest: Boolean,
        isFieldStateRestoring: Boolean,
        sourceUri: Uri? = null,
        videoFileMetaInfo: VideoFileMetaInfo?
    ) {
        // The file name is captured now. On success it is written back, so the record keeps the
        // name it had when compression was queued.
        val fileNameWithExtension = recordValue.fileName
        val videCompressionManager = VideoCompressionManager(selectedFilePath, resultFile, recordValue, isCameraRequest, sourceUri)
        // For subform fields the row's record comes from a ZCBaseUtil user object keyed by that
        // prefix plus the field name. updateUI later uses it to find the row's on-screen layout.
        if (zcField.isSubformField) {
            videCompressionManager.subformRecord = ZCBaseUtil.getUserObject("VIDEO_FIELD_SUBFORM_RECORD_OBJECT" + zcField.fieldName) as ZCRecordForm?
        }

        videCompressionManager.errorMessage = fieldLayout.fragment.resources.getString(R.string.form_error_failedvideo)
        videCompressionManager.videoFileMetaInfo = videoFileMetaInfo
        videCompressionManager.setVideoCompressionListener(object : VideoCompressionManager.VideoCompressionListerLocal {
            // Kept per listener, so each compression gets at most one retry through the
            // document-copy path.
            var isRetry = false

            // The running flag is kept only for subform fields; here it is set, and
            // onCompressionComplete clears it.
            override fun onCompressionStart(recordValue: FileRecordValue) {
                if (recordValue.field.isSubformField) {
                    recordValue.isVideoCompressionRunning = true
                }
            }

            override fun onCompressionComplete(
                isInterrupted: Boolean,
                completedFile: File?,
                videoFieldRecordValue: FileRecordValue
            ) {
                if (videoFieldRecordValue.field.isSubformField) {
                    videoFieldRecordValue.isVideoCompressionRunning = false
                }
                // Index 0 is removed before the UI update and before checkAndCompleteCompression.
                // The final failure branches follow the same remove, update, check order.
                fieldLayout.fragment.videoCompressionHandler!!.removeFromQueue(0)
                // On success the record is marked selected, gets back the captured name, points at
                // the compressed file and takes the manager's metadata. runOnUiThread posts the
                // view work to the main thread when the callback runs elsewhere.
                if (isInterrupted.not()) {
                    videoFieldRecordValue.isFileSelected = true
                    videoFieldRecordValue.fileName = fileNameWithExtension
                    videoFieldRecordValue.filePath = completedFile!!.path
                    videoFieldRecordValue.videoFileMetaInfo = videCompressionManager.videoFileMetaInfo
                    fieldLayout.mActivity?.runOnUiThread {
                        updateUI(fieldLayout, videoFieldRecordValue, videCompressionManager.subformRecord, true, isFieldStateRestoring)
                    }
                    fieldLayout.fragment.videoCompressionHandler!!.checkAndCompleteCompression()
                } else {
                    fieldLayout.mActivity?.runOnUiThread {
                        updateUI(fieldLayout, recordValue, videCompressionManager.subformRecord, false, isFieldStateRestoring)
                    }
                    fieldLayout.fragment.videoCompressionHandler!!.checkAndCompleteCompression()
                }

                // Runs for both outcomes. It removes the source only when it sits in internal
                // storage, such as a copy written by the retry path, which replaces filePath on
                // this same manager.
                if (FormUtilBase.isInternalStorage(videCompressionManager.filePath)) {
                    FormUtilBase.deleteFileFromPath(videCompressionManager.filePath)
                }
            }

            override fun onCompressionFailedBeforeStart(
                errorCode: VideoCompressionErrorCode,
                sourceURI: Uri?,
                recordValue: FileRecordValue,
                compressionManager: VideoCompressionManager
            ) {
                // do this process only once
                if (sourceURI != null && errorCode == VideoCompressionErrorCode.IO_EXCEPTION_NO_SUCH_DEVICE && !isRetry) {
                    isRetry = true
                    // Runs in the fragment's lifecycleScope, so the coroutine is cancelled if the
                    // fragment is destroyed. Copying the document happens on Dispatchers.IO, and
                    // the code after withContext resumes on the scope's dispatcher.
                    fieldLayout.fragment.lifecycleScope.launch {
                        var filePath = ""
                        try {
                            withContext(Dispatchers.IO) {
                                // Store the source document in a file and point the compression manager at it
                                filePath = FormUtilBase.storeDocumentToFile(
                                    sourceUri!!,
                                    fieldLayout.fragment.requireContext(),
                                    recordValue.fileName!!
                                )
                                // Pointing the manager at the local copy makes
                                // restartFailedCompression read that file instead of the
                                // unreachable URI.
                                compressionManager.filePath = filePath
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                        // retry the compression only if the document could be stored
                        if (filePath.isNotEmpty()) {
                            fieldLayout.fragment.videoCompressionHandler!!.restartFailedCompression()
                        } else {
                            fieldLayout.fragment.videoCompressionHandler!!.removeFromQueue(0)
                            updateUI(fieldLayout, recordValue, videCompressionManager.subformRecord, false, isFieldStateRestoring)
                            fieldLayout.fragment.videoCompressionHandler!!.checkAndCompleteCompression()
                        }
                    }
                } else {
                    // Final failure without a retry: dequeue, reset the field, let the queue
                    // continue, delete any internal copy, then toast.
                    fieldLayout.fragment.videoCompressionHandler!!.removeFromQueue(0)
                    updateUI(fieldLayout, recordValue, videCompressionManager.subformRecord, false, isFieldStateRestoring)
                    fieldLayout.fragment.videoCompressionHandler!!.checkAndCompleteCompression()

                    if (FormUtilBase.isInternalStorage(compressionManager.filePath)) {
                        FormUtilBase.deleteFileFromPath(compressionManager.filePath)
                    }

                    // The toast uses the application context and is skipped if that context or the
                    // manager's errorMessage is null. errorMessage is set from resources before
                    // the listener is attached.
                    val context = ZCBaseUtil.getApplicationContext()
                    if (context != null) {
                        val errorMessage = compressionManager.errorMessage
                        if (errorMessage != null) {
                            ZCToast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }

            // Failure during compression. The reset and toast are posted to the UI thread, while
            // checkAndCompleteCompression is called right after posting, so it can run before that
            // posted block.
            override fun onCompressionFailedAfterStart(
                recordValue: FileRecordValue,
                compressionManager: VideoCompressionManager
            ) {
                fieldLayout.fragment.videoCompressionHandler!!.removeFromQueue(0)
                fieldLayout.mActivity?.runOnUiThread {
                    updateUI(fieldLayout, recordValue, videCompressionManager.subformRecord, false, isFieldStateRestoring)
                    val context = ZCBaseUtil.getApplicationContext()
                    if (context != null) {
                        val errorMessage = compressionManager.errorMessage
                        if (errorMessage != null) {
                            ZCToast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                fieldLayout.fragment.videoCompressionHandler!!.checkAndCompleteCompression()

                if (FormUtilBase.isInternalStorage(compressionManager.filePath)) {
                    FormUtilBase.deleteFileFromPath(compressionManager.filePath)
                }
            }
        })
        fieldLayout.fragment.videoCompressionHandler!!.addToQueue(videCompressionManager)
        fieldLayout.fragment.videoCompressionHandler!!.startCompressionFromQueue()
    }

    /**
     * Shows the outcome of one compression on the right layout, then either starts the upload or
     * clears the selection. Any exception thrown inside is printed and swallowed.
     */
    fun updateUI(
        fieldLayout: ZCFieldlLayoutAndroid,
        videoFieldRecordValue: FileRecordValue,
        subformRecord: ZCRecordForm?,
        isCompressionSuccess: Boolean,
        isFieldStateRestoring: Boolean
    ) {
        try {
            var subformFieldLayout: ZCFieldlLayoutAndroid? = fieldLayout

            // In grid view the subform record's index in subFormEntries selects the child row at
            // the same position. For example, index 2 means containerSubformEntries.getChildAt(2).
            // The row's field layout is then found by the field-name tag, but only while the row's
            // field container is visible.
            if (fieldLayout.zcField.isSubformField &&
                fieldLayout.fragment.baseSubFormField!!.subFormViewType == SubformViewType.GRID_VIEW) {
                val subformEntries = fieldLayout.fragment.baseSubFormField!!.subFormEntries
                if (subformRecord != null) {
                    val subformEntryIndex = subformEntries!!.indexOf(subformRecord)
                    if (subformEntryIndex >= 0) {
                        val parentView = fieldLayout.fragment.containerSubformEntries!!.getChildAt(subformEntryIndex)
                        val subformParentLayout = parentView as LinearLayout
                        val subformFieldsLayout = subformParentLayout.findViewById<LinearLayout>(R.id.subFormFieldsLinearLayout)!!
                        val subformFieldsContainerLayout = subformParentLayout.findViewById<LinearLayout>(R.id.subFormLayoutContainer)!!
                        if (subformFieldsContainerLayout.visibility == View.VISIBLE) {
                            subformFieldLayout = subformFieldsLayout.findViewWithTag<ZCFieldlLayoutAndroid>(videoFieldRecordValue.field.fieldName)
                        }
                    }
                }
            }

            // Success hides the spinner, shows the play icon and clears the half-opacity
            // animation. If no target layout was found, these view changes are skipped through the
            // safe call.
            if (isCompressionSuccess) {
                subformFieldLayout?.let { targetLayout ->
                    val progressBarImageViewAfterImageUpload =
                        targetLayout.findViewById<ProgressBar>(R.id.progressBarImageViewAfterImageUpload)
                    val playIconImageView =
                        targetLayout.findViewById<ZCCustomTextView>(R.id.playIconImageView)
                    val previewImageView =
                        targetLayout.findViewById<ImageView>(R.id.previewImageView)
                    progressBarImageViewAfterImageUpload.visibility = View.GONE
                    playIconImageView.visibility = View.VISIBLE
                    previewImageView.clearAnimation()
                }
                // During state restore the upload starts directly through UploadHelper, passing
                // the current network state. It returns early if the fragment has no loaded form.
                // Otherwise the fragment's own upload check and user-input hooks run.
                if (isFieldStateRestoring) {
                    val parentForm = fieldLayout.fragment.loadedForm ?: return
                    UploadHelper.initiateBackgroundFileUpload(
                        videoFieldRecordValue,
                        parentForm,
                        ZCBaseUtil.isNetworkAvailable(fieldLayout.fragment.requireContext())
                    )
                } else {
                    fieldLayout.fragment.checkAndDoUploadFile(videoFieldRecordValue.field, videoFieldRecordValue)
                    fieldLayout.fragment.checkAndCallOnUserInput(videoFieldRecordValue.field)
                }
            } else {
                
                // Failure puts the field back in its before-select state: the preview is hidden,
                // the bitmap, spinner and play icon are cleared, and the selected video is
                // removed. The removal acts on the record value of fieldLayout's own field, not on
                // videoFieldRecordValue.
                val fieldValueBeforeSelect =
                    subformFieldLayout!!.findViewById<RelativeLayout>(R.id.fieldValueBeforeSelect)
                val previewLayoutAfterSelect =
                    subformFieldLayout.findViewById<RelativeLayout>(R.id.previewLayoutAfterSelect)
                val previewImageView =
                    subformFieldLayout.findViewById<ImageView>(R.id.previewImageView)
                val progressBarImageViewAfterImageUpload =
                    subformFieldLayout.findViewById<ProgressBar>(R.id.progressBarImageViewAfterImageUpload)
                val playIconImageView =
                    subformFieldLayout.findViewById<ZCCustomTextView>(R.id.playIconImageView)

                previewLayoutAfterSelect.visibility = View.GONE
                fieldValueBeforeSelect.visibility = View.VISIBLE
                previewImageView.setImageBitmap(null)
                progressBarImageViewAfterImageUpload.visibility = View.GONE
                playIconImageView.visibility = View.GONE
                VideoUtil.removeSelectedVideo(fieldLayout.zcField.recordValueNew!! as FileRecordValue, null)
            }
        } catch (exp: Exception) {
            exp.printStackTrace()
        }
    }
}
