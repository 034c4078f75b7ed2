/*
 * Renders an audio form field. It shows either an empty "tap to record" area or a preview of a
 * recorded or stored file, and keeps the chosen file, its upload progress flow and its error flags
 * in recValue, which is passed to the fragment helper. Tapping the empty area checks audio
 * permission and opens a bottom-sheet recorder that writes to a new .m4a path. The recorder's
 * result fills recValue, starts the upload through the helper, and launches a coroutine on the
 * hosting lifecycle that mirrors upload progress into a progress bar. At construction,
 * setFieldValue resolves an existing value to a local file, or downloads it when an existing
 * record is being edited. The preview icon plays the file and the remove icon clears it after
 * confirmation.
 */
package com.zoho.creator.ui.form.field.layout

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.zoho.creator.framework.model.components.form.CustomUploadProgressFlow
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.UploadStatus
import com.zoho.creator.framework.model.components.form.recordValue.FileRecordValue
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.FileDownloader
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCToast
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.ZCFormUtil
import com.zoho.creator.ui.form.audio.AudioResult
import com.zoho.creator.ui.form.audiorecordnewtheme.AudioRecordBottomSheetFragment
import com.zoho.creator.ui.form.base.FormUtilBase
import com.zoho.creator.ui.form.field.ZCFieldLayoutNew
import com.zoho.creator.ui.form.field.util.FieldProperties
import com.zoho.creator.ui.form.util.FileValueEventListenerImpl

import java.io.File
import java.util.Locale

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AudioFieldLayout(context: Context, fieldProperties: FieldProperties) :
    ZCFieldLayoutNew(context, fieldProperties) {
    private var zcField: ZCField
    private val zcFormFragmentHelper: ZCFormFragmentHelper
    /**
     * The field's file value, cast at construction. It carries the selected file name and path,
     * the server value string, the upload progress flow and the mandatory-error flags that this
     * layout reads and writes.
     */
    val recValue: FileRecordValue
    /**
     * Coroutine that copies upload progress into the views. It is cancelled before a new one is
     * launched and when the value is removed, so at most one collector updates the progress bar at
     * a time.
     */
    private var uploadProgressJob: Job? = null

    init {
        // The layout must be inflated before initView runs, because every findViewById below looks
        // inside this inflated hierarchy.
        LayoutInflater.from(context).inflate(R.layout.audio_field_new_theme, this)
        zcField = fieldProperties.zcField
        // This cast throws ClassCastException if the field's record value is not a
        // FileRecordValue.
        recValue = zcField.recordValueNew as FileRecordValue
        zcFormFragmentHelper = fieldProperties.zcFormFragmentHelper

        // initView runs last because setFieldValue and the click listeners read zcField, recValue
        // and zcFormFragmentHelper, which must already be assigned.
        initView()
    }

    private fun initView() {
        val fieldDisplayName: ZCCustomTextView = findViewById(R.id.fieldDispalyName)
        val fieldValueText: ZCCustomTextView = findViewById(R.id.fieldValueText)
        val fieldValueContainer: ConstraintLayout = findViewById(R.id.fieldValueContainer)

        val zcFieldValue = fieldProperties.zcField
        // Each theme lookup uses !!, so building this view throws if the context has no new-theme
        // configuration.
        fieldDisplayName.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.bold)
        fieldDisplayName.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodySmall.medium)
        // Html.fromHtml renders any markup in the display name instead of showing the tags as
        // text.
        fieldDisplayName.setText(Html.fromHtml(zcFieldValue.displayName))
        // The value container gets the light surface colour, corners rounded by the lg_12 token
        // converted to pixels, and a 1 dp border in the subtle border colour.
        fieldValueContainer.background = FormUtilBase.getGradientDrawable(
            context.getZCNewThemeConfig()!!.neutralColor.surface.light,
            0,
            FormUtilBase.dpToPxInt(context.getZCNewThemeConfig()!!.cornerRadiusTokens.lg_12),
            FormUtilBase.dpToPxInt(1),
            context.getZCNewThemeConfig()!!.neutralColor.border.subtle
        )

        fieldValueText.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.minimal)
        // The hint text stays visible only in the empty state; the preview layout replaces this
        // container once a file is present.
        fieldValueText.setText(context.resources.getString(R.string.form_field_newtheme_audio_hint))

        // The preview texts are styled here and again in setFileToUI and setFieldValue, so they
        // look the same whichever path fills them.
        val fileNameTextView: ZCCustomTextView = findViewById(R.id.fileNameTextView)
        val fileInfoTextView: ZCCustomTextView = findViewById(R.id.fileInfoTextView)

        fileNameTextView.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.extraBold)
        fileNameTextView.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodySmall.regular)
        fileInfoTextView.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.default)
        fileInfoTextView.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodySmall.regular)

        findViewById<View>(R.id.previewLayout).background = FormUtilBase.getGradientDrawable(
            context.getZCNewThemeConfig()!!.primaryColor.surface.subtleLite,
            0,
            FormUtilBase.dpToPxInt(context.getZCNewThemeConfig()!!.cornerRadiusTokens.lg_12)
        )

        ZCFormUtil.setVectorDrawableAndColor(
            findViewById<ZCCustomTextView>(R.id.audioPreviewIcon),
            R.drawable.audio_preview_icon,
            context.getZCNewThemeConfig()!!.primaryColor.border.default
        )

        ZCFormUtil.setVectorDrawableAndColor(
            findViewById<ZCCustomTextView>(R.id.fieldInfoIcon),
            R.drawable.audio_field_info_icon,
            context.getZCNewThemeConfig()!!.neutralColor.border.minimal
        )
        // The help tooltip is shown only when descriptiontype equals 2; for any other value the
        // tooltip view keeps its layout default.
        if (zcFieldValue.descriptiontype == 2) {
            configureHelpText(zcFieldValue.descriptionMessage)
        }
        configureClickListeners()
        // setFieldValue decides at startup whether the preview or the empty state is visible,
        // based on the value already in recValue.
        setFieldValue()
        // An event listener backed by the form-state restoration DB helper is attached to
        // recValue, so file value events on this field reach that helper.
        val fileValueEventListener = FileValueEventListenerImpl()
        fileValueEventListener.formStateRestorationDBHelper =
            zcFormFragmentHelper.formStateRestorationDBUtil
        recValue.fileValueEventListener = fileValueEventListener
    }

    /**
     * Acts only on a SUCCESS result; any other status leaves the field and its views unchanged.
     */
    private fun handleAudioResult(audioResult: AudioResult) {
        if (audioResult.status == AudioResult.SUCCESS) {
            // Marks the form as changed, so leaving it prompts the user.
            zcFormFragmentHelper.exitFormWithAlert = true

            recValue.isFileSelected = true
            recValue.fileName = audioResult.fileName
            recValue.filePath = audioResult.targetFilePath
            // setFileToUI writes a size into fileInfoTextView, but the next lines blank it at once
            // while the upload runs.
            setFileToUI()
            val progressBarViewAfterUpload = findViewById<ProgressBar>(R.id.progressBarViewAfterUpload)
            progressBarViewAfterUpload.visibility = View.VISIBLE
            progressBarViewAfterUpload.progress = 0
            val fileInfoTextView = findViewById<ZCCustomTextView>(R.id.fileInfoTextView)
            fileInfoTextView.text = ""
            // mutate() gives this bar its own drawable state, so the colour filters below do not
            // tint other progress bars that share the same drawable. The cast that follows throws
            // if the progress drawable is not a layer list.
            val progressDrawable: Drawable? =
                progressBarViewAfterUpload.progressDrawable.mutate()
            val layerDrawable = progressDrawable as LayerDrawable
            val progressBarBackgroundColorDrawable =
                layerDrawable.findDrawableByLayerId(android.R.id.background)
            val progressBarColorDrawable =
                layerDrawable.findDrawableByLayerId(android.R.id.progress)
            val progessBarBackgroundColor = context.getZCNewThemeConfig()!!.neutralColor.surface.subtle
            val progessBarColor = context.getZCNewThemeConfig()!!.primaryColor.surface.default
            // SRC_IN replaces each layer's colour and keeps its shape: the track uses the subtle
            // surface colour and the filled part uses the primary colour.
            progressBarBackgroundColorDrawable.setColorFilter(
                progessBarBackgroundColor, PorterDuff.Mode.SRC_IN
            )
            progressBarColorDrawable.setColorFilter(
                progessBarColor, PorterDuff.Mode.SRC_IN
            )
            // The new flow is attached to recValue before checkAndDoUploadFile is called, and this
            // coroutine then reads progress from the same instance.
            val uploadProgressFlow = CustomUploadProgressFlow()
            recValue.fileUploadProgressFlowInstance = uploadProgressFlow
            zcFormFragmentHelper.checkAndDoUploadFile(zcField, recValue)
            zcFormFragmentHelper.checkAndCallOnUserInput(zcField)

            // When no lifecycle owner is found in the context chain, the upload still proceeds but
            // no progress is shown.
            val owner = getLifecycleOwner() ?: return
            uploadProgressJob?.cancel()
            uploadProgressJob = owner.lifecycleScope.launch {
                // Reads the last value already emitted. If the upload reached 100 before
                // collection began, the size is shown and collection is skipped. An empty cache
                // counts as UploadStatus(0, 0).
                val lastStatus = uploadProgressFlow.asFlow().replayCache.lastOrNull()
                    ?: UploadStatus(0, 0)
                if (lastStatus.progress == 100) {
                    progressBarViewAfterUpload.visibility = View.GONE
                    fileInfoTextView.text = ZCFormUtil.formatFileSize(recValue.filesize)
                    return@launch
                }
                // Collection runs until the job is cancelled, on a new recording or on removal, or
                // until the lifecycle scope ends.
                uploadProgressFlow.asFlow().collect { uploadStatus ->
                    if (uploadStatus.status == 101) {
                        progressBarViewAfterUpload.visibility = View.GONE
                        fileInfoTextView.text = ""
                    } else {
                        progressBarViewAfterUpload.visibility = View.VISIBLE
                        progressBarViewAfterUpload.progress = uploadStatus.progress
                        // For example, a progress of 45 fills the bar to 45 and shows "45%
                        // completed".
                        fileInfoTextView.text = "${uploadStatus.progress}% completed"
                        if (uploadStatus.progress == 100) {
                            // Keeps "100% completed" on screen for 100 ms before the formatted
                            // file size replaces it and the bar hides.
                            delay(100)
                            fileInfoTextView.text = ZCFormUtil.formatFileSize(recValue.filesize)
                            progressBarViewAfterUpload.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    /**
     * Switches from the empty state to the preview and shows the file name and its size in MB,
     * both taken from recValue.
     */
    private fun setFileToUI() {
        val fieldValueBeforeSelect: View = findViewById(R.id.fieldValueBeforeSelect)
        val previewLayoutAfterSelect: View = findViewById(R.id.previewLayoutAfterSelect)
        fieldValueBeforeSelect.visibility = View.GONE
        previewLayoutAfterSelect.visibility = View.VISIBLE

        val fileNameTextView: ZCCustomTextView = findViewById(R.id.fileNameTextView)
        val fileInfoTextView: ZCCustomTextView = findViewById(R.id.fileInfoTextView)

        fileNameTextView.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.extraBold)
        fileNameTextView.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodySmall.regular)
        fileInfoTextView.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.default)
        fileInfoTextView.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodySmall.regular)

        fileNameTextView.text = recValue.fileName
        fileInfoTextView.text = "${ZCFormUtil.getFileSizeFromFileInMB(recValue.filePath)} MB"
    }

    /**
     * Wires the three interactive views: the empty area starts a recording, the preview icon plays
     * the file, and the remove icon clears the value.
     */
    private fun configureClickListeners() {
        val field = findViewById<View>(R.id.fieldValueBeforeSelect)
        val previewLayout = findViewById<View>(R.id.previewLayoutAfterSelect)
        val mandatoryAlertView = findViewById<View>(R.id.mandatoryAlertView)
        field.setOnClickListener {
                // The callback's status is cast to Boolean, which throws if it is anything else. A
                // false status does nothing.
                zcFormFragmentHelper.checkAudioPermission { status ->
                    if (status as Boolean) {
                        // In a subform, a visible mandatory alert also carries error flags on
                        // recValue, and those flags are reset together with the alert.
                        if (mandatoryAlertView.visibility == View.VISIBLE) {
                            hideMandatoryAlertView()
                            if (zcField.isSubformField) {
                                recValue.isErrorOccured = false
                                recValue.errorMessage = ""
                            }
                        }
                        clearFocusAndHideKeyboard()
                        hideMandatoryAlertView()
                        // A millisecond timestamp gives each recording its own file name.
                        val outputFileName = "${System.currentTimeMillis()}.m4a"
                        val outputFile = ZCFormUtil.getOutputAudioFile(context, outputFileName)
                        // If no output file can be created, a "failed to record" toast is shown
                        // and the recorder does not open.
                        if (outputFile != null) {
                            val targetFilePath = outputFile.path
                            requestFocus()
                            val audioRecordBottomSheetFragment = AudioRecordBottomSheetFragment()
                            val bundle = Bundle()
                            // The bottom sheet reads these arguments: the component session id,
                            // the maximum duration from zcField.duration, the field name, the
                            // target path and the tooltip message.
                            zcFormFragmentHelper.addZCCompSessionId(bundle)
                            bundle.putInt("maxDuration", zcField.duration)
                            bundle.putString("fieldName", zcField.displayName)
                            bundle.putString("targetFilePath", targetFilePath)
                            bundle.putString("tooltipMsg", zcField.descriptionMessage)
                            audioRecordBottomSheetFragment.arguments = bundle

                            // The callback always builds a SUCCESS result from the path and name
                            // chosen for this click, so handleAudioResult receives the file the
                            // recorder was told to write.
                            audioRecordBottomSheetFragment.setOnResult {
                                println(" On result pressed ")
                                val audioResult = AudioResult(AudioResult.SUCCESS)
                                audioResult.targetFilePath = targetFilePath
                                audioResult.fileName = outputFileName
                                handleAudioResult(audioResult)
                            }
                            audioRecordBottomSheetFragment.show(
                                zcFormFragmentHelper.getChildFragmentManager(), "BottomSheetTag"
                            )
                        } else {
                            ZCToast.makeText(
                                context,
                                context.resources.getString(R.string.form_error_failedtorecordaudio),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            }

            // The preview icon plays the file at recValue.filePath, preferring an external app.
            findViewById<ZCCustomTextView>(R.id.audioPreviewIcon).setOnClickListener {
            val recValue = recValue

            val contentUri: Uri = Uri.parse(recValue.filePath)
            val intent = Intent(Intent.ACTION_VIEW)
            val file: String = recValue.filePath.orEmpty()
            // The extension is the text after the last dot; for example "/x/y/123.m4a" gives
            // "m4a". A path with no dot yields the whole path. MimeTypeMap returns null for an
            // unknown extension, which leaves the intent with no type.
            val extension = file.split("\\.".toRegex())
            var ext = extension[extension.size - 1]
            val mimeType =
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)

            // Both branches build the same FileProvider content URI under the authority
            // "<package>.provider" and grant read access. getUriForFile throws
            // IllegalArgumentException if the file lies outside the provider's configured paths.
            if (FormUtilBase.isInternalStorage(recValue.filePath.orEmpty())) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                val targetFile = File(recValue.filePath)
                val contentUri: Uri = FileProvider.getUriForFile(
                    context,
                    context.packageName + ".provider",
                    targetFile
                )
                intent.setDataAndType(contentUri, mimeType)
            } else {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                val targetFile = File(recValue.filePath)
                val contentUri: Uri = FileProvider.getUriForFile(
                    context,
                    context.packageName + ".provider",
                    targetFile
                )
                intent.setDataAndType(contentUri, mimeType)
            }

            // If any activity resolves the intent, it is started through the fragment helper;
            // otherwise ZCBaseUtil's built-in audio player is used.
            if (context.packageManager.queryIntentActivities(intent, 0).size > 0) {
                zcFormFragmentHelper.startActivity(intent)
            } else {
                ZCBaseUtil.getCustomAudioPlayer(recValue.filePath, context)
            }

            }

        findViewById<View>(R.id.removeImageIcon).setOnClickListener {
                // The changed-form flag is set as soon as the icon is tapped, so it stays set even
                // if the user cancels the dialog.
                zcFormFragmentHelper.exitFormWithAlert = true
                val removeAlert = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
                    context,
                    "",
                    context.getString(
                        R.string.do_you_want_to_remove_msg_with_dynamic_fieldName,
                        zcField.displayName!!.lowercase(Locale.getDefault())
                    ),
                    context.getString(R.string.ui_label_remove)
                )
                ZCBaseUtil.getAlertDialogButton(removeAlert, AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                    // The progress collector is cancelled before the value is cleared, so a late
                    // progress emission cannot bring the preview views back after removal.
                    uploadProgressJob?.cancel()
                    recValue.clearValue()
                    field.visibility = View.VISIBLE
                    previewLayout.visibility = View.GONE
                    removeAlert.dismiss()
                    // Listeners are notified after the value is cleared and the empty state is
                    // shown again.
                    zcFormFragmentHelper.checkAndCallOnUserInput(recValue.field)
                }
            }

    }

    /**
     * Restores an existing value at startup. The server value string is preferred over the local
     * path. A path containing "/storage/" or "zc_media_files_cache" is used as is. Otherwise the
     * file name is looked up first under external storage and then under the internal report
     * directory. If none of these gives a file, the file is downloaded.
     */
    private fun setFieldValue() {
        val fileValueBeforeSelect = findViewById<View>(R.id.fieldValueBeforeSelect)
        val previewLayoutAfterSelect = findViewById<View>(R.id.previewLayoutAfterSelect)
        val audioPreviewIcon = findViewById<View>(R.id.audioPreviewIcon)
        var targetFile: File?
        var targetFilePath: String? = null
        // A filePath that contains "/storage" but not "/storage/" passes this test. With an empty
        // fileValueString it then resolves to no file, and nothing is shown.
        if (recValue.fileValueString.length > 0 || recValue.filePath.orEmpty().contains("/storage") || recValue.filePath.orEmpty().contains(
                "zc_media_files_cache"
            )
        ) {
            val filePath: String =
                recValue.fileValueString.ifEmpty { recValue.filePath.orEmpty() }
            if (filePath.contains("/storage/") || filePath.contains("zc_media_files_cache")) {
                targetFilePath = filePath
                targetFile = File(filePath)
            } else {
                if (recValue.fileValueString.length > 0) {
                    // For example, a value "a.m4a" is tried at external root + audio download
                    // location + "a.m4a". If that file does not exist, filesDir + report audio
                    // path + "a.m4a" is used instead.
                    targetFilePath = Environment.getExternalStorageDirectory()
                        .toString() + ZCBaseUtil.getAudioFileDownloadLocation(context) + recValue.fileValueString
                    targetFile = File(
                        Environment.getExternalStorageDirectory(),
                        ZCBaseUtil.getAudioFileDownloadLocation(context) + recValue.fileValueString
                    )
                    if (!targetFile.exists()) {
                        targetFilePath =
                            context.filesDir.toString() + ZCBaseUtil.getInternalStorageAudioPathForReport(
                                context
                            ) + recValue.fileValueString
                        targetFile = File(
                            context.filesDir.toString() + ZCBaseUtil.getInternalStorageAudioPathForReport(
                                context
                            ) + recValue.fileValueString
                        )
                    }
                } else {
                    targetFile = null
                }
            }
            // The resolved path is saved back to recValue.filePath only when the file exists, so
            // later playback and upload use a path that was checked.
            if (targetFile != null && targetFile.exists()) {
                if (targetFilePath != null) {
                    recValue.filePath = targetFilePath
                }
                fileValueBeforeSelect.visibility = View.GONE
                previewLayoutAfterSelect.visibility = View.VISIBLE

                val fileNameTextView: ZCCustomTextView =
                    findViewById(R.id.fileNameTextView)
                val fileInfoTextView: ZCCustomTextView =
                    findViewById(R.id.fileInfoTextView)

                fileNameTextView.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.extraBold)
                fileNameTextView.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodySmall.regular)
                fileInfoTextView.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.default)
                fileInfoTextView.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodySmall.regular)

                // The name shown here comes from the resolved path, not from recValue.fileName.
                fileNameTextView.text =
                    ZCFormUtil.getFileNameFromFilePath(targetFile.path)
                fileInfoTextView.text =
                    "${ZCFormUtil.getFileSizeFromFileInMB(targetFile.path)} MB"
            } else {
                // The download runs only for a form loaded through a view (non-empty viewLinkName)
                // and an existing record (recordID is not "-1"). loadedForm is asserted non-null
                // here.
                if (recValue.fileValueString.length > 0) {
                    val loadedForm = zcFormFragmentHelper.getLoadedForm()
                    if (loadedForm!!.viewLinkName.length > 0 && zcFormFragmentHelper.recordID != "-1") {
                        // A subform field is addressed as "<subform field>.<field>", for example
                        // "items.voice", when the base form has a base subform field.
                        var fieldLinkName =
                            recValue.field.fieldName
                        if (zcField.isSubformField()) {
                            val baseForm = zcField.baseForm!!
                            if (baseForm.getBaseSubFormField() != null) {
                                fieldLinkName =
                                    baseForm.getBaseSubFormField()!!.fieldName + "." + fieldLinkName
                            }
                        }
                        val recordId = zcFormFragmentHelper.recordID
                        val loadedFormLocal = zcFormFragmentHelper.getLoadedForm()
                        // The download URL is built from the stored value string, the app owner,
                        // the app and view link names, the field link name, the record id and the
                        // app.
                        val paramsPair: URLPair = ZOHOCreator.getFileDownloadURLPair(
                            recValue.fileValueString!!,
                            loadedFormLocal!!.appOwner,
                            loadedFormLocal.appLinkName,
                            loadedFormLocal.viewLinkName,
                            true,
                            fieldLinkName,
                            null,
                            null,
                            recordId,
                            loadedFormLocal.zcApp
                        )
                        // The preview is shown with a loader, and the play icon stays hidden until
                        // the download completes.
                        fileValueBeforeSelect.visibility = View.GONE
                        previewLayoutAfterSelect.visibility = View.VISIBLE
                        audioPreviewIcon.visibility = View.GONE
                        val downloadUrl = paramsPair
                        val loaderForAudio = findViewById<ProgressBar>(
                            R.id.loaderForAudio
                        )
                        loaderForAudio.visibility = View.VISIBLE
                        // Files downloaded for edit forms go to filesDir + the edit-form audio
                        // path; the file name is passed to the downloader separately.
                        val targetFilePath = context.filesDir.toString() +
                            ZCBaseUtil.getInternalStorageAudioPathForEditForm(context)

                        val fileDownloader =
                            FileDownloader(downloadUrl, targetFilePath, recValue.fileValueString)
                        fileDownloader.setFileDownloadStatusListener(object :
                            FileDownloader.FileDownloadStatusListener {
                            override fun onDownloadComplete() {
                                // recValue.filePath is updated before the destroyed check, so the
                                // value points at the downloaded file even when the views are no
                                // longer shown.
                                recValue.filePath = context.filesDir.toString() +
                                    ZCBaseUtil.getInternalStorageAudioPathForEditForm(context) + recValue.fileValueString
                                // The download may finish after the screen has been destroyed; in
                                // that case the view is left alone.
                                if (getLifecycleOwner()?.lifecycle?.currentState == Lifecycle.State.DESTROYED) return
                                loaderForAudio.visibility = View.GONE
                                audioPreviewIcon.visibility = View.VISIBLE

                                val fileNameTextView: ZCCustomTextView =
                                    findViewById(R.id.fileNameTextView)
                                val fileInfoTextView: ZCCustomTextView =
                                    findViewById(R.id.fileInfoTextView)
                                // The name shown here is recValue.fileName, and the size is read
                                // from the newly set path.
                                fileNameTextView.text = recValue.fileName
                                fileInfoTextView.text =
                                    "${ZCFormUtil.getFileSizeFromFileInMB(recValue.filePath)} MB"
                            }

                            // Download errors hide the loader, keep the preview icon hidden and
                            // show the message.
                            override fun onError(type: Int, msg: String) {
                                if (getLifecycleOwner()?.lifecycle?.currentState == Lifecycle.State.DESTROYED) return
                                loaderForAudio.visibility = View.GONE
                                ZCToast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                            }
                        })
                        // The status listener is attached before the download starts, so both
                        // completion and error report back to this view.
                        fileDownloader.startDownload()
                    }
                } else if (recValue.fileValueString.length > 0) {
                }
            }
        }
    }

    /**
     * Shows the tooltip row with the given message in the tooltip message colour.
     */
    private fun configureHelpText(tooltip: String) {
        val tooltipView = findViewById<LinearLayout>(R.id.ToolTipView)
        tooltipView.visibility = View.VISIBLE
        val helpTextView = findViewById<ZCCustomTextView>(R.id.ToolTipTextView)
        helpTextView.text = tooltip
        helpTextView.setTextColor(context.resources.getColor(R.color.form_tooltip_message_newthemecolor))
    }

    override fun setFieldEnable(isEnabled: Boolean) {
    }

    override fun setFieldVisibility(visibility: Boolean) {
    }

    /**
     * Acts only while the alert is visible: it clears the alert text, hides the alert and, for
     * subform fields, resets the error flags on recValue.
     */
    private fun hideMandatoryAlertView() {
        val mandatoryAlertLayout = findViewById<View>(R.id.mandatoryAlertView)
        if (mandatoryAlertLayout.visibility == View.VISIBLE) {
            val mandatoryAlertTextView =
                findViewById<ZCCustomTextView>(R.id.mandatoryAlertTextView)
            mandatoryAlertTextView.text = ""
            mandatoryAlertLayout.visibility = View.GONE
            if (zcField.isSubformField()) {
                recValue.isErrorOccured = false
                recValue.errorMessage = ""
            }
        }
    }

    /**
     * Walks the ContextWrapper chain through baseContext and returns the first context that is a
     * LifecycleOwner, such as an activity. It returns null when the chain reaches a context that
     * is not a wrapper, or after 20 steps.
     */
    private fun getLifecycleOwner(): LifecycleOwner? {
        var ctx: Context? = context
        var depth = 0
        while (ctx is ContextWrapper && depth < 20) {
            if (ctx is LifecycleOwner) return ctx
            ctx = ctx.baseContext
            depth++
        }
        return null
    }

    /**
     * True only when an owner exists and its state is STARTED or RESUMED; false when no owner is
     * found.
     */
    private fun isLifecycleAlive(): Boolean {
        val owner = getLifecycleOwner() ?: return false
        return owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
    }
}
