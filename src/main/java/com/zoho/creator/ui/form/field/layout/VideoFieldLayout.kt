/*
 * Shows a form's video field: a tap target before any video is chosen, then a thumbnail preview
 * with play, remove, a compression spinner and upload progress. The constructor inflates the
 * layout and calls initView, which styles the views, wires the listeners and draws whatever
 * recValue already holds; in an edit flow it downloads the file when only its stored name is
 * known. Recording or picking goes through a permission check and VideoFieldHelper, then
 * handleVideoResult, setValueInFieldUI and compressVideoAndUpdateUI, which queues a
 * VideoCompressionManager on the fragment helper's compression handler. When compression ends,
 * updateUI either starts the upload and follows its progress flow or resets the field. recValue is
 * the shared state: name, path, thumbnail and the selection and compression flags are written
 * there and read back on every redraw.
 */
package com.zoho.creator.ui.form.field.layout

import android.annotation.SuppressLint
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast.LENGTH_SHORT

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.zoho.creator.framework.model.components.form.CustomUploadProgressFlow
import com.zoho.creator.framework.model.components.form.UploadStatus
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.fileUploads.UploadHelper
import com.zoho.creator.framework.model.components.form.recordValue.FileRecordValue
import com.zoho.creator.framework.model.components.form.recordValueModels.ZCRecordForm
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.FileDownloader
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCToast
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.ZCFormUtil
import com.zoho.creator.ui.form.base.FormUtilBase
import com.zoho.creator.ui.form.base.video.VideoCompressionErrorCode
import com.zoho.creator.ui.form.field.ZCFieldLayoutNew
import com.zoho.creator.ui.form.field.util.FieldProperties
import com.zoho.creator.ui.form.field.util.FieldUtil
import com.zoho.creator.ui.form.util.FileValueEventListenerImpl
import com.zoho.creator.ui.form.video.VideoCompressionManager
import com.zoho.creator.ui.form.video.VideoFieldHelper
import com.zoho.creator.ui.form.video.VideoUtil
import com.zoho.creator.ui.form.video.base.VideoResult

import java.io.File
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Methods look up their views with findViewById each time instead of caching them, so every id
 * used below must exist in video_field_new_theme_layout.
 */
class VideoFieldLayout(context: Context, fieldProperties: FieldProperties) : ZCFieldLayoutNew(context, fieldProperties) {
    private val inflater = LayoutInflater.from(context)
    /**
     * For subform fields this row is put into ZCBaseUtil's user-object store when the picker
     * opens, and compressVideoAndUpdateUI reads it back from there rather than from this property.
     */
    var subFormRecord : ZCRecordForm? = null
    private var zcField : ZCField = fieldProperties.zcField
    /**
     * The cast runs at construction, so a field whose recordValueNew is not a FileRecordValue
     * makes the constructor throw a ClassCastException.
     */
    internal val recValue: FileRecordValue= zcField.recordValueNew as FileRecordValue

    private val zcFormFragmentHelper  = fieldProperties.zcFormFragmentHelper


    /**
     * Inflating with this view as root attaches the layout's children to it, which must happen
     * before initView so its findViewById calls find them.
     */
    init {
        inflater.inflate(R.layout.video_field_new_theme_layout, this)
        initView()
    }

    private fun initView() {
        val fieldNameTextView = findViewById<ZCCustomTextView>(R.id.fieldDispalyName)
        val valueTextView = findViewById<ZCCustomTextView>(R.id.fieldValueText)
        val valueContainer = findViewById<ConstraintLayout>(R.id.fieldValueContainer)

        // Each theme lookup is asserted non-null with !!, so this view can only be built in a
        // context that provides the new theme config.
        fieldNameTextView.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.bold)
        fieldNameTextView.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodySmall.medium)
        // The display name is parsed as HTML, so markup in it renders as styled text instead of
        // literal tags.
        fieldNameTextView.text = Html.fromHtml(zcField.displayName)

        valueContainer.background = FormUtilBase.getGradientDrawable(context.getZCNewThemeConfig()!!.neutralColor.surface.light, 0, FormUtilBase.dpToPxInt(context.getZCNewThemeConfig()!!.cornerRadiusTokens.lg_12),FormUtilBase.dpToPxInt(1),context.getZCNewThemeConfig()!!.neutralColor.border.subtle)
        valueTextView.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.minimal )
        valueTextView.text = resources.getString(R.string.form_field_newtheme_video_hint)

        val fileNameTextView = findViewById<ZCCustomTextView>(R.id.fileNameTextView)
        val fileInfoTextView = findViewById<ZCCustomTextView>(R.id.fileInfoTextView)
        fileNameTextView.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.bold)
        fileNameTextView.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodySmall.regular)
        fileInfoTextView.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.default )
        fileInfoTextView.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodySmall.regular)

        val descriptionIcon = findViewById<ZCCustomTextView>(R.id.fieldInfoIcon)
        ZCFormUtil.setVectorDrawableAndColor(descriptionIcon,R.drawable.video_field_info_icon,context.getZCNewThemeConfig()!!.neutralColor.border.minimal)

        // Only descriptiontype 2 gets the inline help block here; descriptiontype 1 is shown
        // instead as a timed tooltip when the picker popup opens, see showPopUpWindow.
        if(zcField.descriptiontype == 2){
            configureHelpText(zcField.descriptionMessage)
        }
        configureClickListeners()
        // Draws the current value only after the listeners are set, so a preview shown here
        // already responds to play and remove.
        setValueInField()
        // Gives the record value a FileValueEventListenerImpl that holds the fragment helper's
        // formStateRestorationDBUtil.
        recValue.fileValueEventListener = FileValueEventListenerImpl().apply { formStateRestorationDBHelper = zcFormFragmentHelper.formStateRestorationDBUtil }
    }

    @SuppressLint("ResourceType")
    private fun setValueInField() {
        // fileValueString is the stored value; when it is empty while the UI is restoring from
        // saved state, a non-empty local filePath is used instead so a restored, unsaved pick
        // still renders.
        var fileName = recValue.fileValueString
        if(fileName.isEmpty() && zcFormFragmentHelper.isUIRestoringFromSavedState && recValue.filePath.orEmpty().isNotEmpty()) {
            fileName = recValue.filePath.orEmpty()
        }

        val fieldValueBeforeSelect = findViewById<View>(R.id.fieldValueBeforeSelect)
        val previewLayoutAfterSelect = findViewById<View>(R.id.previewLayoutAfterSelect)
        val progressBarImageViewAfterImageUpload = findViewById<ProgressBar>(R.id.progressBarImageViewAfterImageUpload)

        val playButton = findViewById<View>(R.id.playButton)
        val previewImageView = findViewById<ImageView>(R.id.previewImageView)

        // A subform row redrawn while its compression is still running shows the cached thumbnail
        // dimmed, with the spinner and no play button, and returns before any file lookup;
        // onCompressionComplete later clears the flag and updateUI restores the normal state.
        if (zcField.isSubformField && recValue.isVideoCompressionRunning){
            val videoFieldThumbnail = recValue.videoFieldThumbnail
            // Zero duration with fillAfter puts the image at half alpha at once and keeps it there
            // until clearAnimation is called, as in the next branch or in updateUI.
            val fadeOut = AlphaAnimation(1.0f, 0.5f)
            fadeOut.duration = 0
            fadeOut.fillAfter = true

            videoFieldThumbnail?.let {
                previewImageView.setImageBitmap(it)
            }
            previewLayoutAfterSelect.visibility = View.VISIBLE
            fieldValueBeforeSelect.visibility = View.GONE
            previewImageView.startAnimation(fadeOut)
            progressBarImageViewAfterImageUpload.visibility = View.VISIBLE
            playButton.visibility = View.GONE
            return
        }

        // A preview is drawn when there is a name, or when filePath points at device storage or
        // the media cache. Example: fileValueString empty and filePath /storage/emulated/0/a.mp4
        // enters here, and fileName becomes that path.
        if (fileName.isNotEmpty() || recValue.filePath.orEmpty().contains("/storage/") || recValue.filePath.orEmpty().contains("zc_media_files_cache")) {
            previewImageView.clearAnimation()
            previewLayoutAfterSelect.visibility = View.VISIBLE
            fieldValueBeforeSelect.visibility = View.GONE

            if(fileName.isEmpty()){
                fileName = recValue.filePath.orEmpty()
            }
            // Local files are recognised only by these two substrings; any other value is treated
            // as a stored file name that may need downloading.
            if(fileName.contains("/storage/") || fileName.contains("zc_media_files_cache")) {
                val videoFile = File(fileName)
                if(videoFile.exists()) {
                    // createVideoThumbnail returns null for a file it cannot read; then no bitmap,
                    // name or size is set, but the play button still shows because the file
                    // exists.
                    val bitmap: Bitmap? = ThumbnailUtils.createVideoThumbnail(videoFile.path,MediaStore.Images.Thumbnails.FULL_SCREEN_KIND)
                    bitmap?.let {
                        // Only this local-path branch marks the value as selected while drawing.
                        recValue.isFileSelected = true
                        setBitmapVideoFieldNew(it, previewLayoutAfterSelect, fieldValueBeforeSelect, previewImageView,ZCFormUtil.getFileNameFromFilePath(fileName),recValue.filesize.toString())
                    }
                    playButton.visibility = View.VISIBLE
                }
            } else {
                // A download is tried only for a stored value on a form with a non-empty
                // viewLinkName and a record id other than "-1"; when any of these fails, control
                // goes to the link row further down.
                if(recValue.fileValueString.isNotEmpty() && (zcFormFragmentHelper.loadedForm!!.viewLinkName.isNotEmpty() && zcFormFragmentHelper.recordID != "-1")){
                    val fieldValue = recValue.fileValueString
                    var fieldName = recValue.field.fieldName

                    // Subform fields are addressed as parent.child in the download request, for
                    // example Items.Clip when the subform field is Items and this field is Clip.
                    if(zcField.isSubformField) {
                        val baseSubFormField = zcField.baseForm!!.baseSubFormField
                        if(baseSubFormField != null) {
                            fieldName = "${baseSubFormField.fieldName}.${fieldName}"
                        }
                    }
                    val recordID = zcFormFragmentHelper.recordID
                    val loadedForm = zcFormFragmentHelper.loadedForm ?: return

                    // The URL pair is built before the local lookup but is used only by the
                    // FileDownloader below, when no local copy exists.
                    val pair = ZOHOCreator.getFileDownloadURLPair(fieldValue,
                        loadedForm.appOwner,
                        loadedForm.appLinkName,
                        loadedForm.viewLinkName,
                        true, fieldName, null,
                        null, recordID, loadedForm.zcApp
                    )

                    // Looks for an existing copy in four places before downloading: the external
                    // download location, the report's internal path, for subforms only, the
                    // form's internal path, and the edit-form download path. The first file that
                    // exists wins.
                    var videoFile = File(Environment.getExternalStorageDirectory(), "${ZCBaseUtil.getVideoFieldDownloadLocation(context)}$fieldValue")
                    if(!videoFile.exists()) {
                        videoFile = File("${ZCBaseUtil.getInternalStorageVideoPathForReport(context)}$fieldValue")
                    }
                    if(!videoFile.exists() && zcField.isSubformField) {
                        videoFile = File("${ZCBaseUtil.getInternalStorageVideoPathForForm(context)}$fieldValue")
                    }
                    if(!videoFile.exists()) {
                        videoFile = File("${ZCBaseUtil.getInternalStorageVideoPathForEditForm(context)}$fieldValue")
                    }

                    // A local hit stores its path in recValue so play and later redraws use it,
                    // and returns without downloading; the size text comes from recValue.filesize.
                    if(videoFile.exists()) {
                        val bitmap = ThumbnailUtils.createVideoThumbnail(videoFile.path,
                            MediaStore.Images.Thumbnails.FULL_SCREEN_KIND
                        )
                        bitmap?.let {
                            setBitmapVideoFieldNew(it, previewLayoutAfterSelect, fieldValueBeforeSelect, previewImageView,ZCFormUtil.getFileNameFromFilePath(videoFile.path),recValue.filesize.toString())
                        }
                        playButton.visibility = View.VISIBLE
                        recValue.filePath = videoFile.path
                        return
                    }

                    // The download writes into the edit-form internal path under the stored name,
                    // which is the last place the lookup above checks, so the next render finds
                    // the file there without downloading again.
                    progressBarImageViewAfterImageUpload.visibility = View.VISIBLE

                    // The downloader receives the URL pair, the target folder and the stored file
                    // name; the listener set next decides what the field shows once it finishes.
                    val fileDownloader = FileDownloader(pair, ZCBaseUtil.getInternalStorageVideoPathForEditForm(context), fieldValue)

                    fileDownloader.setFileDownloadStatusListener(object: FileDownloader.FileDownloadStatusListener{
                        // The path is rebuilt from the same folder and name given to the
                        // downloader; filePath and the buttons are updated before the lifecycle
                        // check, so playback works even when the thumbnail is skipped.
                        override fun onDownloadComplete() {
                            val downloadedFile = File("${ZCBaseUtil.getInternalStorageVideoPathForEditForm(context)}$fieldValue")
                            recValue.filePath = downloadedFile.path
                            progressBarImageViewAfterImageUpload.visibility = View.GONE
                            playButton.visibility = View.VISIBLE
                            // The download can finish after the screen has stopped. The thumbnail
                            // is then skipped below the STARTED state.
                            if(!isLifecycleAlive()) return

                            val downloadedBitmap = ThumbnailUtils.createVideoThumbnail(downloadedFile.path,MediaStore.Images.Thumbnails.FULL_SCREEN_KIND)
                            downloadedBitmap?.let {
                                // Here the size text is computed from the downloaded file in MB
                                // rather than taken from recValue.filesize.
                                setBitmapVideoFieldNew(it, previewLayoutAfterSelect, fieldValueBeforeSelect, previewImageView,ZCFormUtil.getFileNameFromFilePath(downloadedFile.path),ZCFormUtil.getFileSizeFromFileInMB(downloadedFile.path).toString())
                            }
                            progressBarImageViewAfterImageUpload.visibility = View.GONE
                            playButton.visibility = View.VISIBLE
                            recValue.filePath = downloadedFile.path
                        }

                        // A failed download hides the spinner.
                        override fun onError(errorType: Int, errorMessage: String?) {
                            progressBarImageViewAfterImageUpload.visibility = View.GONE
                        }

                    })
                    fileDownloader.startDownload()
                    return
                }
                // Reached when a stored value exists but the download conditions above fail, for
                // example a record id of "-1"; the field then shows a read-only link row whose tap
                // only shows the no-preview alert.
                if(recValue.fileValueString.isNotEmpty()) {
                    val linkLayout = findViewById<View>(R.id.linkLayout)
                    val linkTextView = findViewById<ZCCustomEditText>(R.id.linkEditText)
                    linkTextView.isFocusable = false
                    linkTextView.isClickable = true

                    linkLayout.setOnClickListener {
                        ZCBaseUtil.showAlertDialogWithOneButton(context, context.getString(R.string.form_image_previewnotsuppported), "")
                    }
                    linkLayout.visibility = View.VISIBLE
                    fieldValueBeforeSelect.visibility = View.GONE
                    previewLayoutAfterSelect.visibility = View.GONE
                }
            }
        }
    }

    override fun setFieldEnable(isEnabled : Boolean){

    }

    override fun setFieldVisibility(visibility: Boolean) {
    }

    private fun configureClickListeners() {
        val fieldValueBeforeSelect = findViewById<View>(R.id.fieldValueBeforeSelect)
        val previewLayoutAfterSelect = findViewById<View>(R.id.previewLayoutAfterSelect)

        // Tapping the empty field clears focus and any mandatory error, then opens the popup to
        // record or pick a video.
        fieldValueBeforeSelect.setOnClickListener {
            // Show popup to record or pick a video
            clearFocusAndHideKeyboard()
            hideMandatoryAlertView()
            if(zcField.isSubformField){
                // The key is the fixed prefix joined to the field name, for example
                // VIDEO_FIELD_SUBFORM_RECORD_OBJECTclip; compressVideoAndUpdateUI reads the row
                // back with the same string, so the two must stay identical.
                ZCBaseUtil.setUserObject("VIDEO_FIELD_SUBFORM_RECORD_OBJECT"+zcField.fieldName,subFormRecord)
            }
            showPopUpWindow(fieldValueBeforeSelect, {videoRecordRequest()},{galleryRequest()})
        }

        val playIcon = findViewById<View>(R.id.playButton)
        playIcon.setOnClickListener {
            // Plays whatever filePath holds at the time of the tap; an empty or missing path does
            // nothing, see playVideoPreview.
            playVideoPreview(recValue.filePath.orEmpty())
        }

        val removeIcon = findViewById<View>(R.id.removeIcon)
        removeIcon.setOnClickListener {
            // setExitFormWithAlert(true) is called as soon as the remove icon is tapped, before
            // the user confirms or cancels.
            zcFormFragmentHelper.setExitFormWithAlert(true)
            val alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
                context,
                "",
                context.getString(
                    R.string.do_you_want_to_remove_msg_with_dynamic_fieldName,
                    zcField.displayName!!.lowercase(Locale.getDefault())
                ),
                context.getString(R.string.ui_label_remove)
            )
            val positiveButton = ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_POSITIVE)

            // Only the positive button gets a listener; it clears the value, shows the empty
            // state, notifies the helper of user input and dismisses the dialog itself.
            positiveButton.setOnClickListener {
                recValue.clearValue()
                fieldValueBeforeSelect.clearAnimation()
                fieldValueBeforeSelect.visibility = View.VISIBLE
                previewLayoutAfterSelect.visibility = View.GONE
                zcFormFragmentHelper.checkAndCallOnUserInput(zcField)
                alertDialog.dismiss()
            }
        }
    }

    private fun videoRecordRequest() {
        // Recording passes isCameraRequest true; videoOnActivityResultHandler is asserted
        // non-null, so the helper must have it set before the picker is used.
        zcFormFragmentHelper.checkVideoPermission { isPermissionGranted ->  if (isPermissionGranted) {
            VideoFieldHelper.createVideoRecordRequest(recValue,zcFormFragmentHelper.videoOnActivityResultHandler!!, {handleVideoResult(it, true)})

        }}
    }

    private fun galleryRequest() {
        zcFormFragmentHelper.checkStoragePermission { isPermissionGranted ->
            if(isPermissionGranted) {
                // Gallery picks keep the default isCameraRequest false, which later makes the
                // compression manager receive the picked Uri.
                VideoFieldHelper.createVideoGalleryRequest(recValue, zcFormFragmentHelper.videoOnActivityResultHandler!!,{handleVideoResult(it)})
            }
        }
    }

    /**
     * Only a SUCCESS status changes anything; any other result leaves the field as it was.
     */
    private fun handleVideoResult(videoResult: VideoResult, isCameraRequest: Boolean = false) {
        if (videoResult.status == VideoResult.SUCCESS) {
            zcFormFragmentHelper.setExitFormWithAlert(true)

            setValueInFieldUI(recValue,videoResult.fileName,videoResult.originalFilePath,videoResult.thumbnail,isCameraRequest,videoResult.uri)
        }
    }

    private fun setValueInFieldUI(
        recordValue: FileRecordValue,
        fileName: String,
        selectedFilePath: String,
        thumbnail: Bitmap?,
        isCameraRequest: Boolean,
        sourceUri: Uri? = null,
        isFieldStateRestoring: Boolean = false
    ) {
        val progressBarImageViewAfterImageUpload = findViewById<ProgressBar>(R.id.progressBarImageViewAfterImageUpload)
        val playButton = findViewById<View>(R.id.playButton)
        val previewImageView = findViewById<ImageView>(R.id.previewImageView)

        val previewLayoutAfterSelect = findViewById<View>(R.id.previewLayoutAfterSelect)
        val fieldValueBeforeSelect = findViewById<View>(R.id.fieldValueBeforeSelect)

        // The name is written before compression starts; compressVideoAndUpdateUI captures it and
        // completion writes it back.
        recordValue.fileName = fileName

        // Without a thumbnail the empty-state view stays visible, while the dimming and spinner
        // below still run.
        if (thumbnail != null) {
            fieldValueBeforeSelect.visibility = View.GONE
            previewLayoutAfterSelect.visibility = View.VISIBLE
            // Set the thumbnail bitmap into the preview ImageView
            previewImageView.setImageBitmap(thumbnail)
            if (zcField.isSubformField) {
                // Only subform rows cache the thumbnail in the record value, which setValueInField
                // reads when such a row is redrawn during compression.
                recordValue.videoFieldThumbnail = thumbnail
            }
        }

        val fadeOut = AlphaAnimation(1.0f, 0.5f)
        fadeOut.duration = 0
        fadeOut.fillAfter = true
        previewImageView.startAnimation(fadeOut)

        progressBarImageViewAfterImageUpload.visibility = View.VISIBLE
        playButton.visibility = View.GONE

        // During state restoration the output file is requested with an empty name, and the file
        // name label is also set to empty.
        val videoFileName = if(isFieldStateRestoring) "" else recordValue.fileName
        val resultFile = FormUtilBase.getVideoOutputFile(context, videoFileName)

        // When no output file can be made, a toast is shown and no compression is queued.
        if (resultFile == null) {
            ZCToast.makeText(context,resources.getString(R.string.form_error_failedtorecordvideo), LENGTH_SHORT).show()
            return
        }
        val fileNameTextView = findViewById<ZCCustomTextView>(R.id.fileNameTextView)
        fileNameTextView.text = videoFileName

        // The two calls differ only in the Uri: camera requests never pass sourceUri, so their
        // compression manager receives null.
        if (isCameraRequest) {
            compressVideoAndUpdateUI(selectedFilePath, resultFile, recordValue,zcField, isCameraRequest,isFieldStateRestoring )
        } else {
            compressVideoAndUpdateUI(selectedFilePath, resultFile, recordValue, zcField, isCameraRequest,isFieldStateRestoring, sourceUri)
        }
    }

    private fun compressVideoAndUpdateUI(
        selectedFilePath: String,
        resultFile: File,
        recordValue: FileRecordValue,
        zcField: ZCField,
        isCameraRequest: Boolean,
        isFieldStateRestoring: Boolean,
        sourceUri: Uri? = null
    ) {

        // Captured at queue time; onCompressionComplete writes this value back into the record
        // value it receives.
        val exactFileName = recordValue.fileName
        val videoCompressionManager = VideoCompressionManager(
            selectedFilePath,
            resultFile,
            recordValue,
            isCameraRequest,sourceUri)

        // The cast yields null when nothing was stored under this key.
        if (zcField.isSubformField) {
            videoCompressionManager.subformRecord = ZCBaseUtil.getUserObject("VIDEO_FIELD_SUBFORM_RECORD_OBJECT" + zcField.fieldName) as ZCRecordForm?
        }

        val videoCompressionHandler = zcFormFragmentHelper.videoCompressionHandler
        // Without a compression handler on the fragment helper, the manager is neither given a
        // listener nor queued.
        videoCompressionHandler?.let { compressionHandler ->
            videoCompressionManager.setVideoCompressionListener(object : VideoCompressionManager.VideoCompressionListerLocal {
                // isRetry lives in this listener object, so each queued video gets at most one
                // copy-and-retry after a no-such-device error.
                var isRetry = false

                override fun onCompressionStart(recordValue: FileRecordValue) {
                    if (recordValue.field.isSubformField) {
                        recordValue.isVideoCompressionRunning = true
                    }
                }

                override fun onCompressionComplete(
                    isInterrupted: Boolean, completedFile: File?, videoFieldRecordValue: FileRecordValue) {

                    if (videoFieldRecordValue.field.isSubformField) {
                        videoFieldRecordValue.isVideoCompressionRunning = false
                    }

                    // Always remove from queue
                    compressionHandler.removeFromQueue(0)

                    // Success stores the compressed file as the value and redraws through
                    // runOnUiThread, so the views are touched on the main thread whatever thread
                    // calls back; completedFile is asserted non-null here.
                    // checkAndCompleteCompression is called on both branches.
                    if (!isInterrupted) {
                        videoFieldRecordValue.isFileSelected = true
                        videoFieldRecordValue.fileName = exactFileName
                        videoFieldRecordValue.filePath = completedFile!!.path
                        runOnUiThread { updateUI(videoFieldRecordValue, videoCompressionManager.subformRecord, true,isFieldStateRestoring) }
                        compressionHandler.checkAndCompleteCompression()
                    }else {
                        compressionHandler.checkAndCompleteCompression()
                    }
                    // The source file is deleted only when it lies in internal storage; files
                    // elsewhere are left in place.
                    if (FormUtilBase.isInternalStorage(selectedFilePath)) {
                        FormUtilBase.deleteFileFromPath(selectedFilePath)
                    }

                }

                override fun onCompressionFailedBeforeStart(
                    errorCode: VideoCompressionErrorCode,
                    sourceURI: Uri?,
                    recordValue: FileRecordValue,
                    compressionManager: VideoCompressionManager
                ) {
                    // A retry needs a lifecycle owner, a source Uri, the
                    // IO_EXCEPTION_NO_SUCH_DEVICE code and no earlier retry; any other case drops
                    // the job, resets the field and shows a toast.
                    val lifecycleOwner = getLifecycleOwner()

                    if (lifecycleOwner != null &&
                        sourceURI != null &&
                        errorCode == VideoCompressionErrorCode.IO_EXCEPTION_NO_SUCH_DEVICE &&
                        !isRetry) {
                        isRetry = true
                        // The coroutine runs in the owner's lifecycleScope, so it is cancelled
                        // when that lifecycle is destroyed.
                        lifecycleOwner.lifecycleScope.launch {

                            var filePathLocal = ""
                            try {
                                // Copies the Uri's content into a local file off the main thread
                                // and points the manager at it; any exception is printed and
                                // leaves filePathLocal empty.
                                withContext(Dispatchers.IO) {
                                    filePathLocal = FormUtilBase.storeDocumentToFile(sourceUri!!, context, recordValue.fileName)
                                    compressionManager.filePath = filePathLocal
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            // A non-empty copy path restarts the failed job with that file; an
                            // empty one takes the same reset as the branch below, but without
                            // deleting a file or showing a toast.
                            if (filePathLocal.isNotEmpty()) {
                                // Retry
                                compressionHandler.restartFailedCompression()
                            } else {
                                compressionHandler.removeFromQueue(0)
                                updateUI(recordValue, videoCompressionManager.subformRecord, false,isFieldStateRestoring)
                                compressionHandler.checkAndCompleteCompression()
                            }
                        }
                    } else {
                        compressionHandler.removeFromQueue(0)
                        updateUI(recordValue, videoCompressionManager.subformRecord, false,isFieldStateRestoring )
                        compressionHandler.checkAndCompleteCompression()

                        // The manager's current path is deleted only when it is in internal
                        // storage.
                        if (FormUtilBase.isInternalStorage(compressionManager.filePath)) {
                            FormUtilBase.deleteFileFromPath(compressionManager.filePath)
                        }

                        ZCToast.makeText(context, context.resources.getString(R.string.form_error_failedvideo), LENGTH_SHORT).show()

                    }
                }

                override fun onCompressionFailedAfterStart(recordValue: FileRecordValue, compressionManager: VideoCompressionManager) {

                }

            })

            // The handler belongs to the fragment helper, so jobs from other video fields that use
            // the same helper share this queue.
            compressionHandler.addToQueue(videoCompressionManager)
            compressionHandler.startCompressionFromQueue()
        }
    }

    /**
     * Called with true from onCompressionComplete and with false from the failure paths. Success
     * removes the spinner and dimming, then either starts a background upload during state
     * restoration or starts an upload whose progress flow it follows. Failure returns the field to
     * its empty state and removes the selected video.
     */
    fun updateUI(videoFieldRecordValue : FileRecordValue, subformRecord: ZCRecordForm?, isCompressionSuccess : Boolean,isFieldStateRestoring: Boolean) {
        if(isCompressionSuccess){
            val progressBarImageViewAfterImageUpload = findViewById<ProgressBar>(R.id.progressBarImageViewAfterImageUpload)
            val playButton = findViewById<View>(R.id.playButton)
            val previewImageView = findViewById<ImageView>(R.id.previewImageView)

            progressBarImageViewAfterImageUpload.visibility = View.GONE
            playButton.visibility = View.VISIBLE
            previewImageView.clearAnimation()

            val fileInfoTextView = findViewById<ZCCustomTextView>(R.id.fileInfoTextView)
            // The size comes from the compressed file, for example "4.2 MB"; outside state
            // restoration it is replaced below by upload progress.
            fileInfoTextView.text = "${ZCFormUtil.getFileSizeFromFileInMB(videoFieldRecordValue.filePath)} MB"

            // During state restoration the upload runs in the background with the current network
            // state, and the progress bar is not shown.
            if(isFieldStateRestoring) {
                val loadedForm = zcFormFragmentHelper.loadedForm
                if( loadedForm != null){
                    UploadHelper.initiateBackgroundFileUpload(videoFieldRecordValue,loadedForm,ZCBaseUtil.isNetworkAvailable(context))
                }
                return
            }
            // Show upload progress bar and hide file info

            // Get the progress drawable and modify its color
            val progressBarAfterUpload  = findViewById<ProgressBar>(R.id.progressBarViewAfterUpload)
            progressBarAfterUpload.visibility = View.VISIBLE
            progressBarAfterUpload.progress = 0
            fileInfoTextView.text = ""

            // mutate() gives this bar its own drawable state so the recolouring does not change
            // other views using the same resource; the cast requires the progress drawable to be a
            // LayerDrawable.
            val layerDrawable = progressBarAfterUpload.progressDrawable.mutate() as LayerDrawable
            val backgroundDrawable =
                layerDrawable.findDrawableByLayerId(android.R.id.background)
            val progressDrawable =
                layerDrawable.findDrawableByLayerId(android.R.id.progress)
            val bgColor = context.getZCNewThemeConfig()!!.neutralColor.surface.subtle
            val progressColor =  context.getZCNewThemeConfig()!!.primaryColor.surface.default
            backgroundDrawable.setColorFilter(bgColor, PorterDuff.Mode.SRC_IN)
            progressDrawable.setColorFilter(progressColor, PorterDuff.Mode.SRC_IN)

            val customUploadProgressFlow = CustomUploadProgressFlow()
            // The flow is attached to the record value before checkAndDoUploadFile starts the
            // upload.
            videoFieldRecordValue.fileUploadProgressFlowInstance = customUploadProgressFlow
            zcFormFragmentHelper.checkAndDoUploadFile(videoFieldRecordValue.field, videoFieldRecordValue)
            zcFormFragmentHelper.checkAndCallOnUserInput(videoFieldRecordValue.field)

            // When no lifecycle owner is found, upload progress is not shown at all; otherwise
            // collection runs in its lifecycleScope and ends when that scope is cancelled.
            getLifecycleOwner()?.lifecycleScope?.launch {
                // The replay cache covers an upload that finished before collection began: if the
                // last status has progress 100, the final size is shown and nothing is collected.
                // An empty cache counts as progress 0, and the cast requires asFlow to return a
                // SharedFlow.
                val latestUploadStatus = (customUploadProgressFlow.asFlow() as SharedFlow<*>).replayCache.lastOrNull() as UploadStatus? ?: UploadStatus(0, 0)
                if (latestUploadStatus.progress == 100) {
                    progressBarAfterUpload.visibility = GONE
                    val fileSize = recValue.filesize
                    val formattedFileSize = ZCFormUtil.formatFileSize(fileSize)
                    fileInfoTextView.text = formattedFileSize
                } else {

                    // Collecting a SharedFlow does not complete on its own, so this coroutine
                    // keeps running until the lifecycle scope is cancelled.
                    customUploadProgressFlow.asFlow().collect(object : FlowCollector<UploadStatus> {
                        override suspend fun emit(value: UploadStatus) {
                            // A status of 101 hides the bar, clears the text and skips the
                            // progress update.
                            if (value.status == 101) {
                                progressBarAfterUpload.visibility = GONE
                                fileInfoTextView.text = ""
                                return
                            }
                            progressBarAfterUpload.visibility = View.VISIBLE
                            progressBarAfterUpload.progress = value.progress
                            fileInfoTextView.visibility = View.VISIBLE
                            // Example: progress 45 puts the bar at 45 and the text at "45%
                            // completed".
                            fileInfoTextView.text = "${value.progress}% completed"
                            if (value.progress == 100) {
                                // At 100 the "100% completed" text stays for 100 ms before the
                                // formatted file size replaces it and the bar hides.
                                delay(100)
                                val fileSize = recValue.filesize
                                val formattedFileSize = ZCFormUtil.formatFileSize(fileSize)
                                fileInfoTextView.text = formattedFileSize
                                progressBarAfterUpload.visibility = GONE
                            }
                        }
                    })
                }
            }
        }else{
            // These two views are fetched as RelativeLayout, so the layout must declare both ids
            // with that type or the lookup throws.
            val fieldValueBeforeSelect = findViewById<RelativeLayout>(R.id.fieldValueBeforeSelect)
            val previewLayoutAfterSelect = findViewById<RelativeLayout>(R.id.previewLayoutAfterSelect)
            val previewImageView = findViewById<ImageView>(R.id.previewImageView)

            val progressBarImageViewAfterImageUpload = findViewById<ProgressBar>(R.id.progressBarImageViewAfterImageUpload)
            val playButton = findViewById<View>(R.id.playButton)


            // Hide the preview and show the input view if compression failed
            previewLayoutAfterSelect.visibility = View.GONE
            fieldValueBeforeSelect.visibility = View.VISIBLE

            previewImageView.setImageBitmap(null)

            progressBarImageViewAfterImageUpload.visibility = View.GONE
            playButton.visibility = View.GONE

            // Removes the selected video from the field's record value through VideoUtil.
            VideoUtil.removeSelectedVideo(recValue,null)
        }
    }

    /**
     * Builds the two-option popup and anchors it on the tapped view through FieldUtil; each option
     * runs its callback, then dismisses the popup. Returns the popup's content view.
     */
    private fun showPopUpWindow(view: View, takeVideoOnClick: () -> Unit, galleryOnClick: () -> Unit) : View{
        val popupView: View = inflater.inflate(R.layout.video_field_popup_view, null)
        val takeVideoTextView = popupView.findViewById<ZCCustomTextView>(R.id.takeVideoTextView)
        val galleryTextView = popupView.findViewById<ZCCustomTextView>(R.id.galleryTextview)
        val horizontalDividerView = popupView.findViewById<View>(R.id.dividerTakeVideo)
        takeVideoTextView.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.bold)
        takeVideoTextView.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodyMedium.regular)
        galleryTextView.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.bold)
        galleryTextView.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodyMedium.regular)
        horizontalDividerView.setBackgroundColor(context.getZCNewThemeConfig()!!.neutralColor.border.subtle)

        val popupWindow = FieldUtil.showPopupWindow(context, view, popupView)

        popupView.findViewById<View>(R.id.takeVideoLayout).setOnClickListener {
            takeVideoOnClick()
            // popupWindow is asserted non-null when an option is tapped.
            popupWindow!!.dismiss()
        }

        popupView.findViewById<View>(R.id.galleryLayout).setOnClickListener {
            galleryOnClick()
            popupWindow!!.dismiss()
        }
        // For descriptiontype 1 the tooltip opens 200 ms after the popup and the shared
        // toolTipPopUpWindow is dismissed at 3000 ms, so it stays up for about 2.8 seconds.
        if (zcField.descriptiontype == 1) {
            // Handler() binds to the calling thread's looper, which is the main thread here
            // because this runs from a click listener.
            Handler().postDelayed({
                constructToolTipPopupWindowForNewtheme(view, false, zcField.descriptionMessage, zcField.type)
            }, 200)
            Handler().postDelayed({
                ZCFieldLayoutNew.toolTipPopUpWindow?.dismiss()
            }, 3000)
        }
        return popupView
    }
    /**
     * Shows the preview with the given bitmap, name and size text; the size comes in already
     * formatted, either recValue.filesize as a string or an MB figure from the file.
     */
    private fun setBitmapVideoFieldNew(
        bitmap: Bitmap,
        previewLayoutAfterSelect: View,
        fieldValueBeforeSelect: View,
        previewImageView: ImageView,
        fileName: String = "",fileSize : String = ""
    ) {
        previewLayoutAfterSelect.visibility = View.VISIBLE
        fieldValueBeforeSelect.visibility = View.GONE

        // Set the thumbnail bitmap into the preview ImageView
        previewImageView.setImageBitmap(bitmap)
        val fileNameTextView = findViewById<ZCCustomTextView>(R.id.fileNameTextView)
        val fileInfoTextView = findViewById<ZCCustomTextView>(R.id.fileInfoTextView)
        fileNameTextView.text = fileName
        fileInfoTextView.text = fileSize
    }

    /**
     * Clears a visible mandatory error when the user starts picking; subform rows also reset the
     * error flag and message kept in recValue.
     */
    private fun hideMandatoryAlertView() {
        val mandatoryAlertView = findViewById<View>(R.id.mandatoryAlertView)
        if (mandatoryAlertView.visibility == View.VISIBLE) {
            (findViewById<View>(R.id.mandatoryAlertTextView) as ZCCustomTextView).text = ""
            mandatoryAlertView.visibility = View.GONE
            if (zcField.isSubformField) {
                recValue.isErrorOccured = false
                recValue.errorMessage = ""
            }
        }
    }

    /**
     * Opens the file in an external player through a FileProvider content Uri with read permission
     * granted; the authority is the package name plus ".provider", which must match a provider
     * declared by the app. A missing file does nothing, and an alert is shown when no activity can
     * handle the intent.
     */
    private fun playVideoPreview(filePath: String) {
        val file = File(filePath)

        if (file.exists()) {
            val intent = Intent(Intent.ACTION_VIEW)
            if (FormUtilBase.isInternalStorage(file.path)) {
                intent.run {
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    setDataAndType(FileProvider.getUriForFile(context!!, context!!.packageName + ".provider", file), "video/*")
                }
            } else {
                intent.run {
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    setDataAndType(FileProvider.getUriForFile(context!!, context!!.packageName + ".provider", file), "video/*")
                }
            }
            val packageManager = context!!.packageManager
            if (packageManager.queryIntentActivities(intent, 0).size > 0) {
                zcFormFragmentHelper.startActivity(intent)
            } else {
                ZCBaseUtil.showAlertDialog(
                    context,
                    resources.getString(R.string.form_message_noactionstoperform),
                    ""
                )
            }
        }
    }

    /**
     * Runs the block at once on the main thread and otherwise posts it to the main looper; the
     * compression completion callback uses this to reach the views.
     */
    fun runOnUiThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // already on main thread
            block()
        } else {
            Handler(Looper.getMainLooper()).post(block)
        }
    }
    /**
     * Walks the ContextWrapper chain from the view's context until it finds a LifecycleOwner such
     * as a ComponentActivity. Only ContextWrappers are inspected and at most 20 levels are walked,
     * so a longer chain or a non-wrapper base context yields null.
     */
    fun getLifecycleOwner(): LifecycleOwner? {
        var currentContext: Context? = this.context
        var depth = 0
        val maxDepth = 20 // safety limit

        while (currentContext is ContextWrapper && depth < maxDepth) {
            if (currentContext is LifecycleOwner) {
                return currentContext
            }
            currentContext = currentContext.baseContext
            depth++
        }
        return null
    }

    /**
     * STARTED and RESUMED count as alive; CREATED, DESTROYED or no owner at all count as not
     * alive.
     */
    private fun isLifecycleAlive(): Boolean {
        val owner = getLifecycleOwner()
        return owner != null && owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
    }
    /**
     * Shows the inline help block with the message as plain text in the tooltip colour; only
     * descriptiontype 2 calls this.
     */
    private fun configureHelpText(helpTextMessage: String) {
        val helpTextContainer = findViewById<LinearLayout>(R.id.ToolTipView)
        helpTextContainer.visibility = View.VISIBLE
        val helpMessageTextView = findViewById<ZCCustomTextView>(R.id.ToolTipTextView)
        helpMessageTextView.text = helpTextMessage
        helpMessageTextView.setTextColor(resources.getColor(R.color.form_tooltip_message_newthemecolor))
    }
}
