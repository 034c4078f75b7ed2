/*
 * Builds and runs a form field that holds one image: it inflates its own layout, themes the views,
 * and shows the value already stored in the field's FileRecordValue. It then lets the user take a
 * photo, pick from the gallery or, for some image types, type a link. initView runs once from init
 * in a fixed order: style the views, add optional help text, put the stored value into the views,
 * then attach the click and text listeners. Camera and gallery picks go through the
 * ZCFormFragmentHelper permission checks and ImageFieldHelper requests, and their callbacks land
 * in handleImageResult or handleAnnotationResult. Those handlers write recValue, refresh the
 * preview, start the upload through the helper and watch a CustomUploadProgressFlow in a coroutine
 * kept in uploadProgressJob. recValue is the state every listener reads and writes, and removing
 * the image clears it and cancels that job.
 */
package com.zoho.creator.ui.form.field.layout

import com.zoho.creator.ui.form.image.base.ImageResult
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Handler
import android.text.Editable
import android.text.Html
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.android.material.imageview.ShapeableImageView
import com.zoho.creator.framework.model.components.form.CustomUploadProgressFlow
import com.zoho.creator.framework.model.components.form.UploadStatus
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.recordValue.FileRecordValue
import com.zoho.creator.ui.base.CustomTooltipArrowView
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.ZCFormUtil
import com.zoho.creator.ui.form.base.FormUtilBase
import com.zoho.creator.ui.form.field.ZCFieldLayoutNew
import com.zoho.creator.ui.form.field.util.FieldProperties
import com.zoho.creator.ui.form.field.util.FieldUtil
import com.zoho.creator.ui.form.image.ImageFieldHelper
import com.zoho.creator.ui.form.image.annotation.AnnotationResult
import com.zoho.creator.ui.form.image.base.ImageOnActivityResultHandler
import com.zoho.creator.ui.form.image.base.ImageResultSingle
import com.zoho.creator.ui.form.util.FileValueEventListenerImpl
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The init block inflates into this view itself, so every findViewById in the class searches that
 * inflated layout and depends on its ids being present.
 */
class ImageFieldLayout(
    context: Context,
    fieldProperties: FieldProperties
) : ZCFieldLayoutNew(context, fieldProperties) {
    /**
     * Field model taken from fieldProperties; its imageType, descriptiontype, annotation settings
     * and zcUserInput decide which branches run below.
     */
    private var zcField: ZCField = fieldProperties.zcField
    /**
     * Read once at construction, so configureFieldUI and configureTextListeners use the value from
     * that moment, while showPopUpWindow and the click listener read zcField.imageType again each
     * time.
     */
    private val imageType: Int = zcField.imageType
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val zcFormFragmentHelper: ZCFormFragmentHelper = fieldProperties.zcFormFragmentHelper
    /**
     * Coroutine that copies upload progress into the progress bar. Each new pick or annotation
     * cancels the previous job before starting another, and removing the image cancels it too.
     */
    private var uploadProgressJob: Job? = null
    /**
     * Unchecked cast: building the layout throws ClassCastException if the field's record value is
     * not a FileRecordValue. The value is internal, so other code in the same module can read it.
     */
    internal val recValue: FileRecordValue = zcField.recordValueNew as FileRecordValue

    /**
     * inflate(resource, this) attaches the layout to this view, and it has to run before initView
     * because every step there looks up children by id.
     */
    init {
        inflater.inflate(R.layout.image_field_new_theme_layout, this)
        initView()
    }

    /**
     * setValueInField runs before the TextWatcher is added, so the setText it does for a draft
     * link neither marks the form for an exit alert nor writes back into recValue.fileValueString.
     */
    private fun initView() {
        configureFieldUI()
        // A descriptiontype of 2 shows the description inline under the field; showPopUpWindow
        // handles a descriptiontype of 1 with a timed tooltip instead.
        if (zcField.descriptiontype == 2) {
            configureHelpText(zcField.descriptionMessage)
        }
        setValueInField()
        configureClickListeners()
        configureTextListeners()
    }

    /**
     * Applies theme colours and text styles to the label, the empty-state prompt, the file name
     * and size lines, and the info icon; image types 3 and 1 also get the link input styled.
     */
    private fun configureFieldUI() {
        val fieldNameTextView: ZCCustomTextView = findViewById(R.id.fieldDispalyName)
        val fieldValue: ZCCustomTextView = findViewById(R.id.fieldValueText)
        val fieldValueContainer: ConstraintLayout = findViewById(R.id.fieldValueContainer)
        val filenameTextView: ZCCustomTextView = findViewById(R.id.fileNameTextView)
        val filesizeTextView: ZCCustomTextView = findViewById(R.id.fileInfoTextView)
        val removeImageIcon: ZCCustomTextView = findViewById(R.id.fieldInfoIcon)

        // Each getZCNewThemeConfig()!! throws NullPointerException if the context has no theme
        // config, so this layout needs a themed context.
        fieldNameTextView.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.bold)
        fieldNameTextView.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodySmall.medium)
        // Html.fromHtml renders any markup in the display name instead of showing the tags as
        // text.
        fieldNameTextView.text = Html.fromHtml(zcField.displayName)

        val filedValueBackgroundColor = context.getZCNewThemeConfig()!!.neutralColor.surface.light
        val cornerRadius = FormUtilBase.dpToPxInt(context.getZCNewThemeConfig()!!.cornerRadiusTokens.lg_12)
        val strokeWidth = FormUtilBase.dpToPxInt(1)
        val strokeColor = context.getZCNewThemeConfig()!!.neutralColor.border.subtle

        // Rounded, outlined background built from theme tokens; the corner radius and the 1 dp
        // stroke are converted from dp to pixels before the drawable is made.
        val drawable_field_value_bg = FormUtilBase.getGradientDrawable(
            filedValueBackgroundColor,
            0, cornerRadius, strokeWidth,
            strokeColor
        )

        fieldValueContainer.background = drawable_field_value_bg

        fieldValue.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.minimal)
        // Hint text shown in the prompt area until an image or link is set.
        fieldValue.text = context.resources.getString(R.string.form_field_newtheme_image_hint)

        filenameTextView.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.bold)
        filenameTextView.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodySmall.regular)
        filesizeTextView.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.default)
        filesizeTextView.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodySmall.regular)

        ZCFormUtil.setVectorDrawableAndColor(
            removeImageIcon,
            R.drawable.image_field_gallery_info_icon,
            context.getZCNewThemeConfig()!!.neutralColor.border.minimal
        )

        // Both image types 3 and 1 can take a link. Type 1 swaps the picker prompt for the link
        // input right away, while type 3 keeps the prompt and shows the link input only when the
        // user picks the link row in the popup.
        if (imageType == 3 || imageType == 1) {
            val linkEditText: ZCCustomEditText = findViewById(R.id.imageLinkEditText)
            linkEditText.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.extraBold)
            linkEditText.setHintTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.minimal)
            linkEditText.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodyMedium.regular)
            linkEditText.inputType = InputType.TYPE_CLASS_TEXT
            if (imageType == 1) {
                val fieldValueBeforeSelectLayout: View =
                    findViewById(R.id.fieldValueBeforeSelect)
                fieldValueBeforeSelectLayout.visibility = GONE
                val imageLinkLayout: View = findViewById(R.id.imageLinkLayout)
                imageLinkLayout.visibility = VISIBLE
            }
        }
    }

    override fun setFieldEnable(isEnabled: Boolean) {

    }

    override fun setFieldVisibility(visibility: Boolean) {

    }

    /**
     * Chooses one of three displays in this order: an in-memory bitmap, then a file path to
     * download (not for drafts), then a draft's link text. If none applies, the empty prompt stays
     * visible.
     */
    private fun setValueInField() {
        val fieldValueBeforeSelectLayout: View = findViewById(R.id.fieldValueBeforeSelect)
        val previewLayoutAfterSelect: View = findViewById(R.id.previewLayoutAfterSelect)
        val previewImageView: ShapeableImageView = findViewById(R.id.previewImageView)
        val filenameTextView: ZCCustomTextView = findViewById(R.id.fileNameTextView)
        val filesizeTextView: ZCCustomTextView = findViewById(R.id.fileInfoTextView)
        // When fieldValue is empty, a subform entry falls back to filePath only if no bitmap is
        // held in memory, and a UI being restored from saved state always falls back to filePath.
        var filepath: String? = recValue.fieldValue
        if (filepath.isNullOrEmpty()) {
            if (zcFormFragmentHelper.isSubFormEntry) {
                if (recValue.fileValue == null) {
                    filepath = recValue.filePath
                }
            } else if (zcFormFragmentHelper.isUIRestoringFromSavedState) {
                filepath = recValue.filePath
            }
        }

        // An annotated bitmap is preferred to the original. If the fileValue cast fails, bitmap
        // stays null and nothing is shown; if only the annotated cast fails, the original bitmap
        // is kept.
        if (recValue.fileValue != null) {
            var bitmap: Bitmap? = null
            try {
                bitmap = recValue.fileValue as Bitmap
                if (recValue.annotatedFileValue != null) {
                    bitmap = recValue.annotatedFileValue as Bitmap
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (bitmap != null) {
                // The bitmap is also stored as the preview layout's tag; setBitmapToFieldUI does
                // the same for new picks.
                previewLayoutAfterSelect.tag = bitmap
                fieldValueBeforeSelectLayout.visibility = GONE
                previewLayoutAfterSelect.visibility = VISIBLE
                if (zcField.zcUserInput != null) {
                    // With show-on-load input, a bitmap stored under a per-field user-object key
                    // is shown if one exists (the key differs for subform fields). Otherwise the
                    // record's bitmap is shown. Both keys are removed afterwards, so a stored
                    // bitmap is used only once.
                    if (zcField.zcUserInput!!.isShowOnLoad) {
                        var onLoadBitmap: Bitmap? = null
                        if (zcField.isSubformField) {
                            onLoadBitmap =
                                ZCBaseUtil.getUserObject("SUBFORM_ON_LOAD_CAPTURED_IMAGE" + zcField.fieldName) as Bitmap?
                        } else {
                            onLoadBitmap =
                                ZCBaseUtil.getUserObject("ON_LOAD_ANNOTATED_CAPTURED_IMAGE_" + zcField.fieldName) as Bitmap?
                        }
                        if (onLoadBitmap != null) {
                            previewImageView.setImageBitmap(onLoadBitmap)
                        } else {
                            previewImageView.setImageBitmap(bitmap)
                        }
                        filenameTextView.text = recValue.fileName
                        filesizeTextView.text = recValue.filesize.toString()
                        ZCBaseUtil.removeUserObject("SUBFORM_ON_LOAD_CAPTURED_IMAGE" + zcField.fieldName)
                        ZCBaseUtil.removeUserObject("ON_LOAD_ANNOTATED_CAPTURED_IMAGE_" + zcField.fieldName)
                    } else {
                        previewImageView.setImageBitmap(bitmap)
                    }
                } else {
                    previewImageView.setImageBitmap(bitmap)
                }
            }
        } else if (!filepath.isNullOrEmpty() && !recValue.isFileFromDraft) {
            fieldValueBeforeSelectLayout.visibility = GONE
            previewLayoutAfterSelect.visibility = VISIBLE
            zcFormFragmentHelper.executeBitmapDownloaderTask(recValue, this, filepath)
            filesizeTextView.text = ZCFormUtil.formatFileSize(recValue.filesize)
        } else if (recValue.isFileFromDraft) {
            var imageUrl = recValue.fileValueString
            if (imageUrl.isNullOrEmpty()) {
                imageUrl = recValue.fileValueId
            }
            val linkEditText: ZCCustomEditText = findViewById(R.id.imageLinkEditText)
            val imageLinkLayout: View = findViewById(R.id.imageLinkLayout)
            if (!imageUrl.isNullOrEmpty()) {
                linkEditText.setText(imageUrl)
                // Not focusable but clickable, so a tap runs the alert listener instead of opening
                // the keyboard.
                linkEditText.isFocusable = false
                linkEditText.isClickable = true
                linkEditText.setOnClickListener {
                    ZCBaseUtil.showAlertDialogWithOneButton(
                        context,
                        context.getString(R.string.form_image_previewnotsuppported),
                        ""
                    )
                }
                imageLinkLayout.visibility = VISIBLE
                fieldValueBeforeSelectLayout.visibility = GONE
                // A zero-length fade from 1.0 to 0.2 with fillAfter false, so the prompt layout
                // does not keep the reduced alpha afterwards.
                val alphaAnimation = AlphaAnimation(1.0f, 0.2f)
                alphaAnimation.setDuration(0)
                alphaAnimation.setFillAfter(false)
                fieldValueBeforeSelectLayout.setAnimation(alphaAnimation)
            }
        }

        // Gives recValue a new FileValueEventListenerImpl wired to the helper's
        // form-state-restoration utility; this runs on every path, including when no value is
        // shown.
        val fileValueEventListener = FileValueEventListenerImpl()
        fileValueEventListener.formStateRestorationDBHelper = zcFormFragmentHelper.formStateRestorationDBUtil
        recValue.fileValueEventListener = fileValueEventListener
    }

    /**
     * Only image types 3 and 1 get the watcher; each call adds another TextWatcher, since
     * addTextChangedListener adds listeners rather than replacing them.
     */
    fun configureTextListeners() {
        if (imageType == 3 || imageType == 1) {
            val linkEditText: ZCCustomEditText = findViewById(R.id.imageLinkEditText)
            configureTextChangeListenerForLinkEditText(linkEditText)
        }
    }

    private fun configureTextChangeListenerForLinkEditText(imageLinkEditText: ZCCustomEditText) {
        val removeLinkButton: View = findViewById(R.id.removeLinkButton)
        imageLinkEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Any text change marks the form for an exit alert. recValue is updated only when the
            // helper is not rebuilding the UI, so text restored during a rebuild does not
            // overwrite the model.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                zcFormFragmentHelper.setExitFormWithAlert(true)
                if (!zcFormFragmentHelper.isRebuildingUI) {
                    recValue.fileValueString = s.toString()
                }
                // The remove-link button follows the text: it shows for non-empty text and hides
                // for empty text.
                removeLinkButton.visibility = if (s.isNotEmpty()) {
                    VISIBLE
                } else {
                    GONE
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
    }

    private fun configureClickListeners() {
        val removeLinkButton: View = findViewById(R.id.removeLinkButton)
        val linkEditText: ZCCustomEditText = findViewById(R.id.imageLinkEditText)
        // Clears the model first and then the text. Clearing the text fires the watcher, which
        // sets fileValueString to "" again (when not rebuilding) and hides this button.
        removeLinkButton.setOnClickListener {
            zcFormFragmentHelper.setExitFormWithAlert(true)
            recValue.fileValueString = ""
            linkEditText.text?.clear()
        }

        val fieldValueBeforeSelectLayout: View = findViewById(R.id.fieldValueBeforeSelect)
        val previewLayoutAfterSelect: View = findViewById(R.id.previewLayoutAfterSelect)
        val mandatoryAlertView: View = findViewById(R.id.mandatoryAlertView)

        // The prompt closes the keyboard and any mandatory alert before opening the picker popup.
        // The link callback is passed only for image type 3 and, when chosen, swaps the prompt for
        // the link input and focuses it.
        fieldValueBeforeSelectLayout.setOnClickListener {
            clearFocusAndHideKeyboard()
            hideMandatoryAlertView()
            val linkOnClick: () -> Unit = {
                val fieldValueBeforeSelectLayout: View =
                    findViewById(R.id.fieldValueBeforeSelect)
                fieldValueBeforeSelectLayout.visibility = GONE
                val imageLinkLayout: View = findViewById(R.id.imageLinkLayout)
                imageLinkLayout.visibility = VISIBLE
                val linkEditText: ZCCustomEditText = findViewById(R.id.imageLinkEditText)
                linkEditText.requestFocus()
            }
            showPopUpWindow(
                fieldValueBeforeSelectLayout,
                { cameraRequest() },
                { galleryRequest() },
                if (zcField.imageType == 3) linkOnClick else null
            )
        }

        val previewImage: ShapeableImageView = findViewById(R.id.previewImageView)
        val fileDetailsLayout: View = findViewById(R.id.FileDetailsLayout)
        // A tap opens the annotation editor when a file path exists, annotation is enabled and
        // annotationType is not 1; in every other case it opens the full preview of
        // recValue.previewBitmap. For example, annotationType 1 always goes to the preview.
        previewImage.setOnClickListener {
            if (!recValue.filePath.isNullOrEmpty() && recValue.field.isAnnotate) {
                if (recValue.field.annotationType != 1) {
                    annotationRequest()
                    return@setOnClickListener
                }
            }
            val bitmap = recValue.previewBitmap
            zcFormFragmentHelper.previewImageFromThumb(recValue, bitmap)
        }
        // Same rule as the preview image, so tapping the file name or size behaves the same as
        // tapping the thumbnail.
        fileDetailsLayout.setOnClickListener {
            if (!recValue.filePath.isNullOrEmpty() && recValue.field.isAnnotate) {
                if (recValue.field.annotationType != 1) {
                    annotationRequest()
                    return@setOnClickListener
                }
            }
            val bitmap = recValue.previewBitmap
            zcFormFragmentHelper.previewImageFromThumb(recValue, bitmap)
        }
        val removeImageButton: View = findViewById(R.id.removeImageIcon)
        // The form is marked for an exit alert as soon as removal is offered, even if the dialog
        // is then cancelled.
        removeImageButton.setOnClickListener {
            zcFormFragmentHelper.setExitFormWithAlert(true)
            val alertmessage = context.getString(
                R.string.do_you_want_to_remove_msg_with_dynamic_fieldName,
                zcField.displayName!!
                    .lowercase(Locale.getDefault())
            )
            val positiveMsg = context.getString(R.string.ui_label_remove)
            val alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
                context,
                "",
                alertmessage,
                positiveMsg
            )
            val positiveButton = ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_POSITIVE)
            // The positive button's listener is replaced directly, so the dialog no longer closes
            // on its own and alertDialog.dismiss() has to be called inside it.
            positiveButton.setOnClickListener(
                View.OnClickListener {
                    // The file is deleted using recValue.filePath before recValue.clearValue()
                    // runs, then any running progress job is cancelled so it cannot write to the
                    // now hidden views.
                    ZCFormUtil.deleteFileFromPath(recValue.filePath)
                    recValue.clearValue()
                    uploadProgressJob?.cancel()
                    // After removal, an annotating field with annotationType 1 is switched to 3,
                    // which changes the tap rule above for the next image.
                    if (zcField.isAnnotate && zcField.annotationType == 1) {
                        zcField.annotationType = 3
                    }
                    previewLayoutAfterSelect.visibility = GONE
                    fieldValueBeforeSelectLayout.visibility = VISIBLE
                    alertDialog.dismiss()
                    // The helper is told about the user input only after the views show the empty
                    // prompt again.
                    zcFormFragmentHelper.checkAndCallOnUserInput(recValue.field)
                    return@OnClickListener
                })
        }
    }

    /**
     * Shows the picker popup under anchorView and returns its content view, not the PopupWindow.
     * Each option runs its callback first and then dismisses the popup.
     */
    private fun showPopUpWindow(
        anchorView: View, takePhotoOnClick: () -> Unit,
        galleryOnClick: () -> Unit,
        linkOnClick: (() -> Unit)? = null,
    ): View {

        val view: View = inflater.inflate(R.layout.image_field_pop_view, null)
        val takePhotoTextView: ZCCustomTextView = view.findViewById(R.id.takePhotoTextView)
        val galleryTextview: ZCCustomTextView = view.findViewById(R.id.galleryTextview)
        val dividerTakePhoto: View = view.findViewById(R.id.dividerTakePhoto)

        takePhotoTextView.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.bold)
        takePhotoTextView.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodyMedium.regular)
        galleryTextview.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.bold)
        galleryTextview.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodyMedium.regular)
        dividerTakePhoto.setBackgroundColor(context.getZCNewThemeConfig()!!.neutralColor.border.subtle)

        val popupWindow = FieldUtil.showPopupWindow(context, anchorView, view)

        val takePhotoLayout: View = view.findViewById(R.id.takePhotoLayout)
        val galleryLayout: View = view.findViewById(R.id.galleryLayout)
        takePhotoLayout.setOnClickListener {
            takePhotoOnClick()
            popupWindow.dismiss()
        }
        galleryLayout.setOnClickListener {
            galleryOnClick()
            popupWindow.dismiss()
        }

        // The link row and its divider appear only for image type 3; linkOnClick is invoked with
        // ?. so a null callback just closes the popup.
        if (zcField.imageType == 3) {
            val linkLayout: View = view.findViewById(R.id.linkLayout)
            linkLayout.visibility = View.VISIBLE
            val dividerLink: View = view.findViewById(R.id.dividerGallery)
            dividerLink.visibility = View.VISIBLE
            dividerLink.setBackgroundColor(context.getZCNewThemeConfig()!!.neutralColor.border.subtle)
            val linkTextView: ZCCustomTextView = view.findViewById(R.id.linkTextView)
            linkTextView.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.bold)
            linkTextView
                .setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodyMedium.regular)
            linkLayout.setOnClickListener {
                linkOnClick?.invoke()
                popupWindow.dismiss()
            }
        }

        // For descriptiontype 1 the tooltip is built 200 ms after the popup opens and dismissed
        // 3000 ms after it opens. Both delays start at the same moment, so the tooltip stays up
        // for about 2.8 s. Handler() with no argument uses the calling thread's looper.
        if (zcField.descriptiontype == 1) {
            Handler().postDelayed({
                constructToolTipPopupWindowForNewtheme(
                    anchorView,
                    false,
                    zcField.descriptionMessage,
                    zcField.type
                )
            }, 200.toLong())

            Handler().postDelayed(
                {
                    toolTipPopUpWindow?.dismiss()
                },
                3000
            )
        }

        return view
    }

    /**
     * Creates a new PopupWindow in toolTipPopUpWindow and shows the field description next to
     * textview. It throws if textview is null or if the context is not an Activity, because of the
     * !! and the cast.
     */
    fun showToolTip(textview: View?) {
        val density = resources.displayMetrics.density
        System.out.println(" showToolTip from bottomsheet ")
        toolTipPopUpWindow = PopupWindow(context)
        val location = IntArray(2)
        textview!!.getLocationOnScreen(location)
        val inflater: LayoutInflater = (context as Activity).layoutInflater
        val layout: View =
            inflater.inflate(R.layout.tooltip_message_with_arrowup_popup, null)
        val text_view: ZCCustomTextView =
            layout.findViewById(R.id.toolTip_Text_message)
        text_view.setText(zcField.descriptionMessage)
        text_view.setTextColor(Color.WHITE)
        toolTipPopUpWindow!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        text_view.setBackgroundDrawable(
            resources
                .getDrawable(R.drawable.tooltip_popup_newtheme)
        )
        val arrowTop: CustomTooltipArrowView =
            layout.findViewById(R.id.TooltipArrow_Up)
        val arrowBottom: CustomTooltipArrowView =
            layout.findViewById(R.id.TooltipArrow_Down)
        arrowBottom.setFillColorArrow(Color.parseColor("#616161"))
        arrowBottom.setStrokeWidth(0.0)
        arrowBottom.setDisableArrowShadowLayer(true)
        toolTipPopUpWindow!!.setContentView(layout)
        toolTipPopUpWindow!!.setOutsideTouchable(true)
        text_view.setElevation(3 * density)
        // Measuring with UNSPECIFIED gives the layout its natural size, which is read from
        // getMeasuredHeight.
        layout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
        val textViewHeight: Int = layout.getMeasuredHeight()
        val anchorY: Int = location.get(1)
        layout.measure(
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        layout.measure(
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        val xValue: Float = (location.get(0) + textview.getWidth() / 2).toFloat()
        val y_value: Float = (location.get(1) + textViewHeight / 2).toFloat()
        arrowTop.setVisibility(View.GONE)
        arrowBottom.setVisibility(View.VISIBLE)
        val location_tool_tip = IntArray(2)
        textview.getLocationOnScreen(location_tool_tip)
        // measure(0, 0) is also an UNSPECIFIED spec with size 0, so measuredHeight is again the
        // natural height.
        layout.measure(0, 0)
        val toolbarHeight = layout.measuredHeight
        // Worked example: an anchor at screen y 400 with height 60 has its centre at 430; with a
        // measured layout height of 80, popupY is 430 - 40 = 390, and x is the anchor's left edge.
        val anchorCenterY =
            location_tool_tip[1] + textview.getHeight() / 2
        val popupY = anchorCenterY - toolbarHeight / 2 // Center the popup vertically
        val popupX = location_tool_tip[0] // Align the tooltip to the anchor's left edge
        toolTipPopUpWindow!!.showAtLocation(textview, Gravity.NO_GRAVITY, popupX, popupY)
        toolTipPopUpWindow!!.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
        toolTipPopUpWindow!!.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        // dp to pixels by display density; at density 2.0 this gives 20 px horizontally and 10 px
        // vertically.
        val paddingHorizontal = (10 * density).toInt() // 10dp to pixels
        val paddingVertical = (5 * density).toInt() // 5dp to pixels
        text_view.setPadding(
            paddingHorizontal,
            paddingVertical,
            paddingHorizontal,
            paddingVertical
        )
    }

    /**
     * Nothing happens if storage permission is refused. With permission, the helper's
     * imageOnActivityResultHandler must already be set, or the !! throws, and the pick result is
     * handled in handleImageResult.
     */
    private fun galleryRequest() {
        zcFormFragmentHelper.checkStoragePermission({ permission ->
            if (permission) {
                val imageOnActivityResultHandler: ImageOnActivityResultHandler =
                    zcFormFragmentHelper.imageOnActivityResultHandler!!
                ImageFieldHelper.createImageGalleryRequest(
                    recValue,
                    imageOnActivityResultHandler
                ) { imageResult -> handleImageResult(imageResult) }
            }
        })
    }

    /**
     * Same flow as galleryRequest, but it checks camera permission and starts a capture request.
     */
    private fun cameraRequest() {
        zcFormFragmentHelper.checkCameraPermission({ permission ->
            if (permission) {
                val imageOnActivityResultHandler: ImageOnActivityResultHandler =
                    zcFormFragmentHelper.imageOnActivityResultHandler!!
                ImageFieldHelper.createCameraRequest(
                    recValue,
                    imageOnActivityResultHandler
                ) { imageResult -> handleImageResult(imageResult) }
            }
        })
    }

    /**
     * No permission check here; the annotation request edits the current recValue, and its result
     * goes to handleAnnotationResult.
     */
    private fun annotationRequest() {
        val imageOnActivityResultHandler: ImageOnActivityResultHandler =
            zcFormFragmentHelper.imageOnActivityResultHandler!!
        ImageFieldHelper.createAnnotationRequest(
            recValue, imageOnActivityResultHandler
        ) { callBackResult ->
            handleAnnotationResult(
                callBackResult
            )
        }
    }

    /**
     * Acts only when the status is SUCCESS and the annotation was actually modified; any other
     * result leaves recValue and the views unchanged.
     */
    private fun handleAnnotationResult(callBackResult: AnnotationResult) {
        if (callBackResult.status == AnnotationResult.SUCCESS) {
            zcFormFragmentHelper.setExitFormWithAlert(true)
            if (callBackResult.isAnnotationModified) {
                recValue.isFileSelected = true
                // Clears the link string while the annotated bitmap and both annotation JSON
                // values are stored on the record.
                recValue.fileValueString = ""
                recValue.annotatedFileValue = callBackResult.annotatedBitMap
                val filePath: String = recValue.filePath ?: ""

                recValue.annotateJson = callBackResult.annotatedJson
                recValue.tempAnnotateJson = callBackResult.tempAnnotatedJson

                var bitmap: Bitmap? = callBackResult.annotatedBitMap
                if (bitmap != null) {
                    setBitmapToFieldUI(bitmap, recValue.fileName)
                }

                // A non-empty rotated path replaces filePath and clears imageMetaData, so the
                // metadata from the original capture is not carried over to the rotated file.
                if (callBackResult.rotatedImagePath.isNotEmpty()) {
                    recValue.filePath = callBackResult.rotatedImagePath
                    recValue.imageMetaData = null
                }

                // The progress bar restarts at 0 and the size text is emptied until progress
                // values arrive.
                val progressBar: ProgressBar = findViewById(R.id.progressBarViewAfterUpload)
                progressBar.visibility = VISIBLE
                progressBar.progress = 0

                val fileInfoTextView: ZCCustomTextView = findViewById(R.id.fileInfoTextView)
                fileInfoTextView.text = ""

                // mutate() gives this bar its own drawable state, so the colour filters below do
                // not change other views that share the same drawable.
                val layerDrawable = progressBar.progressDrawable.mutate() as LayerDrawable

                val backgroundDrawable = layerDrawable.findDrawableByLayerId(android.R.id.background)
                val progressDrawable = layerDrawable.findDrawableByLayerId(android.R.id.progress)

                val surfaceColor = context.getZCNewThemeConfig()!!.neutralColor.surface.subtle
                val primaryColor = context.getZCNewThemeConfig()!!.primaryColor.surface.default

                backgroundDrawable.setColorFilter(surfaceColor, PorterDuff.Mode.SRC_IN)
                progressDrawable.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN)

                // The new flow is stored on recValue before checkAndDoUploadFile is called, so it
                // is already there when the upload starts; the user-input callback runs before the
                // upload.
                val flow = CustomUploadProgressFlow()
                recValue.fileUploadProgressFlowInstance = flow
                zcFormFragmentHelper.checkAndCallOnUserInput(zcField)
                zcFormFragmentHelper.checkAndDoUploadFile(zcField, recValue)

                // If no LifecycleOwner is found in the context chain, no collector runs and the
                // bar stays visible at 0.
                val lifecycleOwner = getLifecycleOwner()
                if (lifecycleOwner != null) {
                    uploadProgressJob?.cancel()
                    uploadProgressJob = lifecycleOwner.lifecycleScope.launch {
                        // If the flow's replay cache already holds progress 100, the upload
                        // finished before the collector started, so the size is shown at once.
                        // Otherwise each value is collected: status 101 hides the bar and clears
                        // the text, and any other value shows its progress, for example 45 gives
                        // "45% completed". At 100 the code waits 100 ms and then shows the
                        // formatted size. The job is cancelled with the lifecycle scope.
                        val lastEmittedValue = flow.asFlow().replayCache.lastOrNull() ?: UploadStatus(0, 0)
                        if (lastEmittedValue.progress == 100) {
                            progressBar.visibility = GONE
                            fileInfoTextView.text = ZCFormUtil.formatFileSize(recValue.filesize)
                        } else {
                            flow.asFlow().collect { progressValue ->
                                if (progressValue.status == 101) {
                                    progressBar.visibility = GONE
                                    fileInfoTextView.text = ""
                                } else {
                                    progressBar.visibility = VISIBLE
                                    progressBar.progress = progressValue.progress
                                    fileInfoTextView.text = progressValue.progress.toString() + "% completed"

                                    if (progressValue.progress == 100) {
                                        delay(100)
                                        fileInfoTextView.text = ZCFormUtil.formatFileSize(recValue.filesize)
                                        progressBar.visibility = GONE
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Updates state only for SUCCESS with a non-null preview bitmap, but the submit-after-scan
     * check at the end runs for every result, including failed or empty ones.
     */
    private fun handleImageResult(callBackResult: ImageResultSingle) {

        if (callBackResult.status == ImageResult.SUCCESS) {
            zcFormFragmentHelper.setExitFormWithAlert(true)

            val bitmap: Bitmap? = callBackResult.previewBitmap

            if (bitmap != null) {
                recValue.isFileSelected = true
                // fileValue keeps the original preview while annotatedFileValue holds any
                // annotation. The view shows the annotated bitmap when present, so finalBitmap is
                // the original unless annotation returned a bitmap.
                recValue.fileValue = callBackResult.previewBitmap
                recValue.filePath = callBackResult.resultFilePath
                recValue.imageMetaData = callBackResult.imageMetaData
                recValue.uriString = callBackResult.uriString

                var finalBitmap: Bitmap = bitmap

                val annotationResult = callBackResult.annotationResult
                if (annotationResult != null) {
                    recValue.annotatedFileValue = annotationResult.annotatedBitMap
                    recValue.annotateJson = annotationResult.annotatedJson
                    recValue.tempAnnotateJson = annotationResult.tempAnnotatedJson

                    finalBitmap = annotationResult.annotatedBitMap ?: finalBitmap

                    if (annotationResult.rotatedImagePath.isNotEmpty()) {
                        recValue.filePath = annotationResult.rotatedImagePath
                        recValue.imageMetaData = null
                    }
                }

                // The file name is taken from filePath after any rotated path has replaced it, so
                // it matches the file that will be uploaded.
                recValue.fileName = ZCFormUtil.getFileNameFromFilePath(recValue.filePath)

                setBitmapToFieldUI(finalBitmap, recValue.fileName)

                val progressBar: ProgressBar = findViewById(R.id.progressBarViewAfterUpload)
                progressBar.progress = 0
                progressBar.visibility = VISIBLE

                val fileInfoTextView: ZCCustomTextView = findViewById(R.id.fileInfoTextView)
                fileInfoTextView.text = ""

                // Same bar tinting and upload-progress collection as in handleAnnotationResult,
                // started for the newly picked file.
                val layerDrawable = progressBar.progressDrawable.mutate() as LayerDrawable

                val backgroundDrawable = layerDrawable.findDrawableByLayerId(android.R.id.background)
                val progressDrawable = layerDrawable.findDrawableByLayerId(android.R.id.progress)

                val surfaceColor = context.getZCNewThemeConfig()!!.neutralColor.surface.subtle
                val primaryColor = context.getZCNewThemeConfig()!!.primaryColor.surface.default

                backgroundDrawable.setColorFilter(surfaceColor, PorterDuff.Mode.SRC_IN)
                progressDrawable.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN)

                val flow = CustomUploadProgressFlow()
                recValue.fileUploadProgressFlowInstance = flow
                zcFormFragmentHelper.checkAndCallOnUserInput(zcField)
                zcFormFragmentHelper.checkAndDoUploadFile(zcField, recValue)

                val lifecycleOwner = getLifecycleOwner()
                if (lifecycleOwner != null) {
                    uploadProgressJob?.cancel()
                    uploadProgressJob = lifecycleOwner.lifecycleScope.launch {
                        val lastEmittedValue = flow.asFlow().replayCache.lastOrNull() ?: UploadStatus(0, 0)
                        if (lastEmittedValue.progress == 100) {
                            progressBar.visibility = GONE
                            fileInfoTextView.text = ZCFormUtil.formatFileSize(recValue.filesize)
                        } else {
                            flow.asFlow().collect { progressValue ->
                                if (progressValue.status == 101) {
                                    progressBar.visibility = GONE
                                    fileInfoTextView.text = ""
                                } else {
                                    progressBar.visibility = VISIBLE
                                    progressBar.progress = progressValue.progress
                                    fileInfoTextView.text = progressValue.progress.toString() + "% completed"

                                    if (progressValue.progress == 100) {
                                        delay(100)
                                        fileInfoTextView.text = ZCFormUtil.formatFileSize(recValue.filesize)
                                        progressBar.visibility = GONE
                                    }
                                }
                            }
                        }
                    }
                }

            }

        }
        // zcUserInput is copied to a local first, so the null check and the isSubmitAfterScan read
        // use the same object.
        val zcUserInput = zcField.zcUserInput
        if (zcUserInput != null && zcUserInput.isSubmitAfterScan) {
            zcFormFragmentHelper.submitAfterScan()
        }
    }

    /**
     * Swaps the prompt for the preview, sets the image and the preview layout's tag, and writes
     * the file name. Callers clear fileInfoTextView right after this call and fill it later from
     * upload progress.
     */
    private fun setBitmapToFieldUI(bitMap: Bitmap, fileName: String = "", fileSize: String = "") {
        val fieldValueBeforeSelectLayout: View = findViewById(R.id.fieldValueBeforeSelect)
        val previewLayoutAfterSelect: View = findViewById(R.id.previewLayoutAfterSelect)
        val previewImageView: ShapeableImageView = findViewById(R.id.previewImageView)
        val progressBar: ProgressBar = findViewById(R.id.progressBarImageViewAfterImageUpload)

        fieldValueBeforeSelectLayout.visibility = GONE
        previewLayoutAfterSelect.visibility = VISIBLE
        previewImageView.setImageBitmap(bitMap)
        previewLayoutAfterSelect.tag = bitMap

        val filenameTextView: ZCCustomTextView = findViewById(R.id.fileNameTextView)
        val filesizeTextView: ZCCustomTextView = findViewById(R.id.fileInfoTextView)

        filenameTextView.text = fileName
        filesizeTextView.text = "12 MB"
    }

    /**
     * Shows the inline help area with the description in the fixed tooltip colour resource; it is
     * used only when descriptiontype is 2.
     */
    private fun configureHelpText(descriptionMessage: String) {
        val toolTipLayout: LinearLayout = findViewById(R.id.ToolTipView)
        toolTipLayout.visibility = VISIBLE
        val toolTipMessage: ZCCustomTextView = findViewById(R.id.ToolTipTextView)
        toolTipMessage.text = descriptionMessage
        toolTipMessage.setTextColor(
            context.resources.getColor(R.color.form_tooltip_message_newthemecolor)
        )
    }

    /**
     * Acts only while the mandatory alert is visible. Subform fields also reset the record's error
     * flag and message, so the cleared error is not shown again from the record.
     */
    private fun hideMandatoryAlertView() {
        val mandatoryAlertView: View = findViewById(R.id.mandatoryAlertView)
        if (mandatoryAlertView.visibility == VISIBLE) {
            val alertTextView: ZCCustomTextView = findViewById(R.id.mandatoryAlertTextView)
            alertTextView.text = ""
            mandatoryAlertView.visibility = GONE
            if (zcField.isSubformField == true) {
                recValue.isErrorOccured = false
                recValue.errorMessage = ""
            }
        }
    }

    /**
     * Walks up the ContextWrapper chain, at most 20 steps, and returns the first LifecycleOwner.
     * For example, a theme wrapper around an activity that is a LifecycleOwner returns that
     * activity on the second step. It returns null if the chain reaches a non-wrapper or goes past
     * 20 levels.
     */
    private fun getLifecycleOwner(): LifecycleOwner? {
        var ctx: Context = context
        var i = 0
        while (ctx is ContextWrapper && i < 20) {
            if (ctx is LifecycleOwner) return ctx
            ctx = ctx.baseContext
            i++
        }
        return null
    }
}
