/*
 * Renders a form field where the user picks a file, sees a preview of it, and watches its upload
 * progress. The init block inflates the layout, caches the field and its file record value, styles
 * the views, and wires the click listeners. A pick goes through the storage permission check and
 * the file picker to handleFileUploadResult. That method reads the file on the IO dispatcher, then
 * switches to Main to validate the result and fill the preview through
 * getFileRetrievalStatusAndSetToFieldUI. It then starts the upload through the fragment helper and
 * feeds a progress flow into a circular bar. recValue is state shared by the pick path and the
 * remove path, and uploadProgressJob is cancelled whenever either path replaces or clears the
 * selection.
 */
package com.zoho.creator.ui.form.field.layout

import com.zoho.creator.framework.analyticsutil.ZCAnalyticsEvents
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.android.material.imageview.ShapeableImageView
import com.zoho.creator.framework.model.components.form.CustomUploadProgressFlow
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.ZCFormUtil
import com.zoho.creator.ui.form.base.FormUtilBase
import com.zoho.creator.ui.form.field.ZCFieldLayoutNew
import com.zoho.creator.ui.form.field.util.FieldProperties
import com.zoho.creator.ui.form.fileUpload.FileUploadActivityResult
import com.zoho.creator.ui.form.fileUpload.FileUploadFieldHelper
import com.zoho.creator.ui.form.fileUpload.FileUploadResult
import com.zoho.creator.ui.form.fileUpload.FileUploadUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.HashMap
import java.util.Locale

/**
 * Building this view requires the field's recordValueNew to be a FileRecordValue, because the init
 * block casts it without a check.
 */
class FileUploadFieldLayout(
    context: Context,
    fieldProperties: FieldProperties
) : ZCFieldLayoutNew(context, fieldProperties) {

    override fun setFieldEnable(isEnabled: Boolean) {}
    override fun setFieldVisibility(visibility: Boolean) {}

    /**
     * Holds the coroutine that collects upload progress. Both a new selection and the remove
     * action cancel it before changing the views, so at most one collector updates the progress
     * views at a time.
     */
    var uploadProgressJob: Job? = null
    var zcField: ZCField
    /**
     * This record value is assigned once in init and used by every listener. The pick path fills
     * it in, and the remove path clears it.
     */
    val recValue: com.zoho.creator.framework.model.components.form.recordValue.FileRecordValue

    /**
     * This helper supplies the permission check, the picker result handler, the shared progress
     * overlay, the upload start and the user-input callbacks that this layout relies on.
     */
    val zcFormFragmentHelper: ZCFormFragmentHelper

    init {
        // Inflating with this view as the root adds the layout's children here, so every
        // findViewById call in this class depends on this line running first.
        LayoutInflater.from(context).inflate(R.layout.fileupload_field_new_theme_layout, this)
        this.zcField = fieldProperties.zcField
        // The cast throws ClassCastException when the field's record value is of a different type.
        this.recValue =
            zcField.recordValueNew as com.zoho.creator.framework.model.components.form.recordValue.FileRecordValue
        this.zcFormFragmentHelper = fieldProperties.zcFormFragmentHelper

        // initView is called last because its listeners capture zcField, recValue and
        // zcFormFragmentHelper, and all three must already be assigned.
        initView()
    }

    private fun initView() {

        configureFieldUI()

        // The tooltip is configured only when descriptiontype equals 2. For any other value, the
        // tooltip view keeps its layout default.
        if (this.zcField.descriptiontype == 2) {
            configureHelpText(this.zcField.descriptionMessage)
        }

        configureClickListeners()
    }

    private fun configureFieldUI() {

        val fieldDispalyName = findViewById<ZCCustomTextView>(R.id.fieldDispalyName)
        val fieldValueText = findViewById<ZCCustomTextView>(R.id.fieldValueText)
        val fieldValueContainer = findViewById<ConstraintLayout>(R.id.fieldValueContainer)

        val zcField = fieldProperties.zcField
        // Every styling call in this method uses getZCNewThemeConfig()!!, so a context without a
        // theme config throws here.
        fieldDispalyName.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.bold)
        fieldDispalyName.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodySmall.medium)
        // Html.fromHtml renders any markup in the display name instead of showing the tags as
        // text.
        fieldDispalyName.text = Html.fromHtml(zcField.displayName)
        // The lg_12 corner token and the 1 dp value are converted to pixels before they reach
        // getGradientDrawable, so the shape scales with screen density.
        fieldValueContainer.background = FormUtilBase.getGradientDrawable(
            context.getZCNewThemeConfig()!!.neutralColor.surface.light,
            0,
            FormUtilBase.dpToPxInt(context.getZCNewThemeConfig()!!.cornerRadiusTokens.lg_12),
            FormUtilBase.dpToPxInt(1),
            context.getZCNewThemeConfig()!!.neutralColor.border.subtle
        )

        fieldValueText.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.minimal)
        // The hint stays in the before-select view until a file is accepted and that view is
        // hidden.
        fieldValueText.text = context.resources.getString(R.string.form_field_newtheme_fileupload_hint)

        // The file name and info views belong to the after-select layout. They are styled here in
        // advance and restyled again when a file is accepted.
        val fileNameTextView = findViewById<ZCCustomTextView>(R.id.fileNameTextView)
        val fileInfoTextView = findViewById<ZCCustomTextView>(R.id.fileInfoTextView)
        fileNameTextView.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.extraBold)
        fileNameTextView.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodySmall.regular)

        fileInfoTextView.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.default)
        fileInfoTextView.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodySmall.regular)

        val previewLayout = findViewById<View>(R.id.previewLayout)
        // This box holds the file-type icon for files that are not images. The image branch hides
        // it and shows the bitmap instead.
        previewLayout.background = FormUtilBase.getGradientDrawable(
            context.getZCNewThemeConfig()!!.primaryColor.surface.subtleLite,
            0,
            FormUtilBase.dpToPxInt(context.getZCNewThemeConfig()!!.cornerRadiusTokens.lg_12)
        )

        val fieldInfoIcon = findViewById<ZCCustomTextView>(R.id.fieldInfoIcon)
        ZCFormUtil.setVectorDrawableAndColor(
            fieldInfoIcon,
            R.drawable.fileupload_field_info_icon,
            context.getZCNewThemeConfig()!!.neutralColor.border.minimal
        )

    }

    /**
     * Wires three actions. Tapping the empty field picks a file, tapping the thumbnail previews
     * the image, and tapping the remove icon clears the selection after a confirmation.
     */
    private fun configureClickListeners() {

        val fieldBeforePreview = findViewById<View>(R.id.fieldValueBeforeSelect)
        val afterSelectLayout = findViewById<View>(R.id.previewLayoutAfterSelect)
        val previewImageView = findViewById<ShapeableImageView>(R.id.previewImageView)
        // This is the same view as fieldBeforePreview. The remove handler shows it again once the
        // value is cleared.
        val fieldLayoutSelectable = fieldBeforePreview
        fieldLayoutSelectable.setOnClickListener {
            // Clearing focus first keeps the soft keyboard from staying open over the picker.
            clearFocusAndHideKeyboard()
            hideMandatoryAlertView()

            // The picker opens only when checkValue is exactly true. A false or absent permission
            // result does nothing.
            zcFormFragmentHelper.checkStoragePermission { checkValue ->
                if (checkValue == true) {
                    // The non-null assertion on the result handler throws if the helper has none
                    // registered. The picker's result is passed to handleFileUploadResult.
                    FileUploadFieldHelper.createFilePickerRequest(
                        recValue,
                        zcFormFragmentHelper.getFileUploadOnActivityResultHandler()!!
                    ) { fileResult ->
                        handleFileUploadResult(fileResult)
                    }
                }
            }
        }

        previewImageView.setOnClickListener {
            // The thumbnail hands the record value and its cached previewBitmap to the helper,
            // which shows the larger preview.
            zcFormFragmentHelper.previewImageFromThumb(recValue, recValue.previewBitmap)
        }

        val removeDraftedImage = findViewById<View>(R.id.removeImageIcon)

        removeDraftedImage.setOnClickListener {
            // Marks the form as changed, so that leaving it afterwards prompts an alert.
            zcFormFragmentHelper.setExitFormWithAlert(true)

            // displayName!! throws when the field has no display name. The name is lowercased with
            // the default locale before it goes into the message.
            val msg = context.getString(
                R.string.do_you_want_to_remove_msg_with_dynamic_fieldName,
                zcField.displayName!!.lowercase(Locale.getDefault())
            )

            // Show the confirmation dialog
            val alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
                context,
                "",
                msg,
                context.getString(R.string.ui_label_remove)
            )

            // Setting a listener directly on the dialog's button replaces the dialog's own click
            // handling, which is why the dialog is dismissed explicitly at the end.
            val positiveButton = ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_POSITIVE)
            positiveButton.setOnClickListener {
                // filePath is read before clearValue runs, so the file deleted is the one the
                // record pointed to at that moment.
                deleteLocalCopyOfFile(recValue.filePath)

                // Cancelling the collector stops a late progress emission from making the bar
                // visible again after the layouts are reset.
                uploadProgressJob?.cancel()
                recValue.clearValue()
                fieldLayoutSelectable.visibility = View.VISIBLE
                afterSelectLayout.visibility = View.GONE

                hideMandatoryAlertView()
                // Notifies the helper so that any form logic depending on this field sees the
                // emptied value.
                zcFormFragmentHelper.checkAndCallOnUserInput(recValue.getField())
                alertDialog.dismiss()
            }
        }

    }

    /**
     * Only a SUCCESS status with a non-null Uri leads to any work. Every other status returns
     * without changing the views.
     */
    private fun handleFileUploadResult(fileResult: FileUploadActivityResult) {
        if (fileResult.status == FileUploadActivityResult.SUCCESS) {
            zcFormFragmentHelper.setExitFormWithAlert(true)
            val filePath: Uri? = fileResult.resultSelectedFileUri

            if (filePath != null) {
                val progressBarLayout: View? = zcFormFragmentHelper.getProgressBarLayout()
                // Shows the shared overlay while the file is read. It is hidden again in the
                // exception branch below or at the end of getFileRetrievalStatusAndSetToFieldUI.
                progressBarLayout?.visibility = View.VISIBLE

                val fieldValueBeforeSelect = findViewById<View>(R.id.fieldValueBeforeSelect)
                // Disabling the picker area blocks a second selection while this one is still
                // being read.
                fieldValueBeforeSelect.isEnabled = false

                // The work runs only if a LifecycleOwner is found in the context chain. Its
                // lifecycleScope cancels both coroutines when that owner is destroyed.
                val lifecycleOwner = this.getLifecycleOwner()
                if (lifecycleOwner != null) {
                    // Reading the Uri and decoding a bitmap can block, so this runs on the IO
                    // dispatcher.
                    lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                        try {
                            // A read failure is recorded in a flag rather than handled here, so
                            // that every view change happens later on the Main thread.
                            var fileUploadException = false
                            var resultFromGetBitmapOROrInputStream: FileUploadResult? = null
                            try {
                                resultFromGetBitmapOROrInputStream =
                                    FileUploadFieldHelper.getBitmapOrInputStreamResultFromFileUri(
                                        filePath, recValue, context
                                    )
                            } catch (e: Exception) {
                                fileUploadException = true
                            }

                            // Views may be touched only on the main thread, so the rest of the
                            // work switches to Dispatchers.Main.
                            withContext(Dispatchers.Main) {
                                // On a read failure, the overlay is hidden and the picker
                                // re-enabled without showing any alert.
                                if (fileUploadException == true) {
                                    progressBarLayout?.visibility = View.GONE
                                    fieldValueBeforeSelect.isEnabled = true
                                } else {
                                    resultFromGetBitmapOROrInputStream?.let {
                                        val uploadValidationResult = getFileRetrievalStatusAndSetToFieldUI(
                                            recValue,
                                            it,
                                            progressBarLayout,
                                            fieldValueBeforeSelect
                                        )
                                        // The validation returns true only when the record value
                                        // was filled and the after-select layout is shown. Only
                                        // then does the upload start.
                                        if (uploadValidationResult) {
                                            val circularProgressbar =
                                                findViewById<ProgressBar>(R.id.progressBarViewAfterUpload)
                                            circularProgressbar.visibility = View.VISIBLE
                                            // Starts the circular bar at 0 and clears the info
                                            // text for the new upload.
                                            circularProgressbar.progress = 0

                                            val fileInfo = findViewById<ZCCustomTextView>(R.id.fileInfoTextView)
                                            fileInfo.text = ""

                                            // mutate() gives this bar its own drawable state, so
                                            // the color filters below do not change other views
                                            // that share the same drawable resource.
                                            val progressLayers =
                                                circularProgressbar.progressDrawable.mutate() as LayerDrawable

                                            val progressBackgroundLayer =
                                                progressLayers.findDrawableByLayerId(android.R.id.background)

                                            val progressLayer =
                                                progressLayers.findDrawableByLayerId(android.R.id.progress)

                                            val trackColor = context.getZCNewThemeConfig()!!.neutralColor.surface.subtle

                                            val progressColor =
                                                context.getZCNewThemeConfig()!!.primaryColor.surface.default

                                            // SRC_IN keeps each layer's shape but replaces its
                                            // color with the theme color.
                                            progressBackgroundLayer.setColorFilter(
                                                trackColor,
                                                PorterDuff.Mode.SRC_IN
                                            )

                                            progressLayer.setColorFilter(progressColor, PorterDuff.Mode.SRC_IN)

                                            // A new flow is attached to the record value before
                                            // the upload starts. The same instance is collected
                                            // below.
                                            val uploadStatus = CustomUploadProgressFlow()
                                            recValue.fileUploadProgressFlowInstance = uploadStatus
                                            zcFormFragmentHelper.checkAndDoUploadFile(this@FileUploadFieldLayout.zcField, recValue)
                                            zcFormFragmentHelper.checkAndCallOnUserInput(this@FileUploadFieldLayout.zcField)

                                            // Cancels any collector left over from an earlier
                                            // selection before starting a new one.
                                            uploadProgressJob?.cancel()
                                            // lifecycleScope runs on the main dispatcher, so this
                                            // coroutine may update the views directly.
                                            uploadProgressJob = lifecycleOwner.lifecycleScope.launch {
                                                // replayCache exposes the last emitted status. If
                                                // the upload has already reported 100, for example
                                                // with a small file, the size is shown at once and
                                                // nothing is collected.
                                                val lastProgress = uploadStatus.asFlow().replayCache.lastOrNull()?.progress ?: 0
                                                if (lastProgress == 100) {
                                                    circularProgressbar.visibility = View.GONE
                                                    fileInfo.text = ZCFormUtil.formatFileSize(recValue.filesize)
                                                } else {
                                                    // Collecting a SharedFlow never completes on its
                                                    // own. It runs until the job is cancelled by a new
                                                    // pick, by the remove action, or when the lifecycle
                                                    // ends.
                                                    uploadStatus.asFlow().collect { customUploadStatus ->
                                                        if (customUploadStatus.status == 101) {
                                                            circularProgressbar.visibility = View.GONE
                                                            fileInfo.text = ""
                                                        } else {
                                                            circularProgressbar.visibility = View.VISIBLE
                                                            circularProgressbar.progress = customUploadStatus.progress
                                                            fileInfo.visibility = View.VISIBLE
                                                            // For example, an emission with progress 42 shows
                                                            // "42% completed" and sets the bar to 42.
                                                            fileInfo.text = "${customUploadStatus.progress}% completed"
                                                            if (customUploadStatus.progress == 100) {
                                                                // The 100 ms pause keeps "100% completed" on screen
                                                                // briefly before the formatted file size replaces
                                                                // it.
                                                                delay(100)
                                                                fileInfo.text =
                                                                    ZCFormUtil.formatFileSize(recValue.filesize)
                                                                circularProgressbar.visibility = View.GONE
                                                            }
                                                        }
                                                    }
                                                }
                                            }


                                        }
                                    }
                                }
                            }
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Flag 0 tries to accept the file and show it, flag 1 shows a load error, and flag 2 logs an
     * analytics event and shows a size error. Any other flag changes only the overlay and the
     * picker state. The method always hides the overlay and re-enables the picker, and it returns
     * true only when the record value was filled.
     */
    internal fun getFileRetrievalStatusAndSetToFieldUI(
        recordValue: com.zoho.creator.framework.model.components.form.recordValue.FileRecordValue,
        resultFromGetBitmapOROrInputStream: FileUploadResult,
        progressBarLayout: View?,
        fieldValueBeforeSelect: View
    ): Boolean {
        recordValue.getField()
        // The result stays false unless one of the two accepting branches sets it.
        var uploadValidationResult = false

        if (resultFromGetBitmapOROrInputStream.flag == 0) {
            val filePreviewIcon = findViewById<ZCCustomTextView>(R.id.filePreviewIcon)
            val result = resultFromGetBitmapOROrInputStream.fileName
            val previewImageView = findViewById<ShapeableImageView>(R.id.previewImageView)
            val previewLayout = findViewById<View>(R.id.previewLayout)
            // A missing or empty name gets the generic icon, chosen by passing an empty file type.
            if (result == null || result.isEmpty()) {
                previewLayout.visibility = View.VISIBLE
                previewImageView.visibility = View.GONE
                filePreviewIcon.text =
                    FileUploadUtil.getFileTypeIcon("", context)
                filePreviewIcon.setTextColor(-0xa7ff25)

            } else {
                // The type comes from the file name alone. Image types show the decoded bitmap,
                // and all other types show an icon for their type.
                val fileNameSplitToDetectType =
                    FileUploadUtil.getFileTypeFromFileName(resultFromGetBitmapOROrInputStream.fileName!!)
                if (FileUploadUtil.isFileTypeImage(fileNameSplitToDetectType)) {
                    previewImageView.setImageBitmap(resultFromGetBitmapOROrInputStream.bitmap)
                    previewLayout.visibility = View.GONE
                    previewImageView.visibility = View.VISIBLE
                } else {
                    previewLayout.visibility = View.VISIBLE
                    previewImageView.visibility = View.GONE
                    filePreviewIcon.text =
                        FileUploadUtil.getFileTypeIcon(fileNameSplitToDetectType, context)
                    filePreviewIcon.setTextColor(-0xa7ff25)
                }
            }

            // isImageFileSelected picks the checks. A non-image file needs both a name and a
            // filePath on the record, while an image needs a decoded bitmap.
            if (!resultFromGetBitmapOROrInputStream.isImageFileSelected) {

                if (resultFromGetBitmapOROrInputStream.fileName.isNullOrEmpty()) {
                    ZCBaseUtil.showAlertDialog(
                        context,
                        context.resources.getString(R.string.could_not_retrieve_file),
                        ""
                    )
                } else if (recordValue.filePath.isNullOrEmpty()) {
                    ZCBaseUtil.showAlertDialog(
                        context,
                        context.resources.getString(R.string.could_not_retrieve_file),
                        ""
                    )
                } else {

                    recordValue.isFileUploadImageType = false
                    recordValue.isFileSelected = true

                    //This code is to replace blank space with underscore
                    if (resultFromGetBitmapOROrInputStream.fileName!!.contains(" ")) {
                        // For example, "my report.pdf" becomes "my_report.pdf". All spaces are
                        // replaced, not just the first.
                        resultFromGetBitmapOROrInputStream.fileName =
                            resultFromGetBitmapOROrInputStream.fileName!!.replace(" ", "_")
                    }
                    //This code shortens file names longer than 50 chars.


                    if (resultFromGetBitmapOROrInputStream.fileName!!.length > 50) {
                        if (resultFromGetBitmapOROrInputStream.fileName!!.contains(".")) {
                            val nameParts =
                                resultFromGetBitmapOROrInputStream.fileName!!.split(Regex("\\.")).toTypedArray()
                            if (nameParts.isNotEmpty()) {
                                // nameParts[0] is the text before the first dot, so for
                                // "my.report.final.pdf" split gives [my, report, final, pdf] and
                                // the name becomes "my.pdf"; the substring is the whole of
                                // nameParts[0], so no length cut applies here.
                                val fileNameUntilFirstDot: String = nameParts[0].substring(0, nameParts[0].length)

                                if (nameParts.size > 2) {
                                    resultFromGetBitmapOROrInputStream.fileName =
                                        fileNameUntilFirstDot + "." + nameParts[nameParts.size - 1]
                                } else if (nameParts.size > 1) {
                                    resultFromGetBitmapOROrInputStream.fileName =
                                        fileNameUntilFirstDot + "." + nameParts[1]
                                }
                            }
                        } else {
                            // A name without a dot is cut to its first 49 characters. For example,
                            // a 60-character name keeps characters 0 to 48.
                            resultFromGetBitmapOROrInputStream.fileName =
                                resultFromGetBitmapOROrInputStream.fileName!!.substring(0, 49)
                        }
                    }

                    val afterSelectLayout = findViewById<View>(R.id.previewLayoutAfterSelect)
                    // Switches the field from the picker prompt to the selected-file view.
                    fieldValueBeforeSelect.visibility = View.GONE
                    afterSelectLayout.visibility = View.VISIBLE
                    val fileNameTextView = findViewById<ZCCustomTextView>(R.id.fileNameTextView)
                    fileNameTextView.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.extraBold)
                    fileNameTextView.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodySmall.regular)
                    fileNameTextView.text = resultFromGetBitmapOROrInputStream.fileName
                    val fileInfoTextView = findViewById<ZCCustomTextView>(R.id.fileInfoTextView)
                    // The division is integer division by 1,048,576. So 5,242,880 bytes shows "5
                    // MB", and 1,500,000 bytes shows "1 MB".
                    fileInfoTextView.text =
                        (resultFromGetBitmapOROrInputStream.size / (1024 * 1024)).toString() + " MB" //showing in MB size


                    fileInfoTextView.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.default)
                    // The cleaned-up name is stored, so the record value holds the same name that
                    // is shown on screen.
                    recordValue.fileName = resultFromGetBitmapOROrInputStream.fileName!!
                    uploadValidationResult = true
                }

            } else {
                if (resultFromGetBitmapOROrInputStream.bitmap == null) {
                    ZCBaseUtil.showAlertDialog(
                        context,
                        context.resources.getString(R.string.could_not_retrieve_file),
                        ""
                    )
                } else {
                    // For images, fileValueString is emptied and the record is marked as an image
                    // selection.
                    recordValue.isFileUploadImageType = true
                    recordValue.isFileSelected = true
                    recordValue.fileValueString = ""


                    val afterSelectLayout = findViewById<View>(R.id.previewLayoutAfterSelect)
                    findViewById<View>(R.id.previewLayout)
                    fieldValueBeforeSelect.visibility = View.GONE
                    afterSelectLayout.visibility = View.VISIBLE

                    // The record's name is overwritten only when the result carries one; otherwise
                    // the name the record already held is shown. Unlike the non-image path, this
                    // path applies neither the space replacement nor the length cut.
                    if (resultFromGetBitmapOROrInputStream.fileName != null) {
                        recordValue.fileName = resultFromGetBitmapOROrInputStream.fileName!!
                    }
                    val fileNameTextView = findViewById<ZCCustomTextView>(R.id.fileNameTextView)
                    fileNameTextView.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.extraBold)
                    fileNameTextView.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodySmall.regular)

                    fileNameTextView.text =
                        recordValue.fileName

                    val fileInfoTextView = findViewById<ZCCustomTextView>(R.id.fileInfoTextView)
                    fileInfoTextView.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.default)
                    fileInfoTextView.text =
                        (resultFromGetBitmapOROrInputStream.size / (1024 * 1024)).toString() + " MB" //showing in MB size
                    uploadValidationResult = true

                }
            }
        } else if (resultFromGetBitmapOROrInputStream.flag == 1) {
            // Flag 1 shows a load error and leaves the record value untouched.
            ZCBaseUtil.showAlertDialog(
                context,
                context.getString(R.string.file_cannot_be_loaded),
                ""
            )
        } else if (resultFromGetBitmapOROrInputStream.flag == 2) {
            // Flag 2 logs the attempted size in bytes with the analytics event before telling the
            // user the size limit was exceeded.
            val additionalInfo: HashMap<String, String> = HashMap(2)
            additionalInfo["File size of the file tried to upload"] =
                resultFromGetBitmapOROrInputStream.size.toString()
            ZOHOCreator.addJAnalyticsEvent(
                ZCAnalyticsEvents.Form.FileUpload_SizeExceeded,
                additionalInfo
            )

            ZCBaseUtil.showAlertDialog(
                context,
                context.getString(R.string.form_label_filesizeexceeds),
                ""
            )
        }

        // This runs for every flag, so the picker is enabled again even after a rejected file.
        progressBarLayout?.visibility = View.GONE
        fieldValueBeforeSelect.isEnabled = true

        return uploadValidationResult
    }

    /**
     * Shows the tooltip row with the field's description text in the fixed tooltip color.
     */
    private fun configureHelpText(helpMessage: String) {
        val toolTipView = findViewById<LinearLayout>(R.id.ToolTipView)
        toolTipView.visibility = View.VISIBLE
        val toolTipTextView = findViewById<ZCCustomTextView>(R.id.ToolTipTextView)
        toolTipTextView.text = helpMessage
        toolTipTextView.setTextColor(context.resources.getColor(R.color.form_tooltip_message_newthemecolor))
    }

    /**
     * Does nothing unless the alert is showing. For subform fields, it also resets the record
     * value's error flag and message.
     */
    private fun hideMandatoryAlertView() {
        val mandatoryAlertView = this.findViewById<View>(R.id.mandatoryAlertView)
        if (mandatoryAlertView.visibility == View.VISIBLE) {
            val alertTextView = this.findViewById<ZCCustomTextView>(R.id.mandatoryAlertTextView)
            alertTextView.text = ""
            mandatoryAlertView.visibility = View.GONE
            if (zcField.isSubformField) {
                recValue.isErrorOccured = false
                recValue.errorMessage = ""
            }
        }
    }

    private fun deleteLocalCopyOfFile(filePath: String?) {
        // This function will check whether the file is present inside the app specific directory
        // and call the function to delete it.
        // It will not do anything if the file is stored in some other location.
        val path = context.getExternalFilesDir(null)?.absolutePath ?: ""
        // The path is empty when getExternalFilesDir returns null, and then nothing is deleted.
        if (path.isNotEmpty()) {
            // This is a plain prefix match on the path string. A null filePath compares as not
            // true, so it is skipped.
            if (filePath?.startsWith(path) == true) {
                FormUtilBase.deleteFileFromPath(filePath)
            }
        }
    }

    /**
     *  Walks up the wrapped contexts (at most 20 levels) to find a LifecycleOwner.
     */
    private fun getLifecycleOwner(): LifecycleOwner? {
        var ctx: Context? = context
        var depth = 0

        // A context that is not a ContextWrapper ends the walk and yields null. The depth limit
        // stops the walk after 20 unwrapping steps.
        while (ctx is ContextWrapper && depth < 20) {
            if (ctx is LifecycleOwner) return ctx
            ctx = ctx.baseContext
            depth++
        }

        return null
    }

    /**
     * Returns true only when an owner is found and its lifecycle is at least STARTED, meaning
     * started or resumed.
     */
    private fun isLifecycleAlive(): Boolean {
        val lifecycleOwner = getLifecycleOwner()
        return lifecycleOwner?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.STARTED) == true
    }

}
