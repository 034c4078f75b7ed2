/*
 * Builds the form view for a signature field, letting the user draw a signature, preview it and
 * remove it. The constructor inflates the layout, then styles the label and value box and wires
 * the click handlers. It then shows any value the record already holds. Tapping the empty box
 * opens a bottom sheet whose result file path is stored on the shared FileRecordValue and shown as
 * a preview. The view switches between the fieldValueBeforeSelect placeholder and the
 * previewLayoutAfterSelect preview, and the form helper is told after each change.
 */
package com.zoho.creator.ui.form.field.layout

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.imageview.ShapeableImageView
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.recordValue.FileRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.ZCRecordValueNew
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.ZCFormUtil
import com.zoho.creator.ui.form.base.FormUtilBase
import com.zoho.creator.ui.form.field.ZCFieldLayoutNew
import com.zoho.creator.ui.form.field.util.FieldProperties
import com.zoho.creator.ui.form.signature.SignatureResult
import com.zoho.creator.ui.form.signatureNewTheme.SignatureBottomSheetFragment
import java.util.Locale

/**
 * One instance serves one ZCField; the view state and the record value must be kept in step by
 * every method that changes either.
 */
class SignatureFieldLayout(context: Context, fieldProperties: FieldProperties) : ZCFieldLayoutNew(context, fieldProperties) {

    private var zcField: ZCField
    private val recValue: FileRecordValue
    private val zcFormFragmentHelper: ZCFormFragmentHelper

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.signature_field_new_theme_layout, this, true)
        zcField = fieldProperties.zcField
        // The cast fails with a ClassCastException if the field's record value is not a
        // FileRecordValue, so this layout only suits file-backed fields.
        recValue = zcField.recordValueNew as FileRecordValue
        zcFormFragmentHelper = fieldProperties.zcFormFragmentHelper
        // initView runs last because it reads zcField, recValue and the helper, and needs the
        // inflated children for its findViewById lookups.
        initView()
    }

    private fun initView() {
        configureFieldUI()
        // The inline help text is shown only when descriptiontype is 2; for other values the
        // tooltip container keeps the visibility set by the layout.
        if (zcField.descriptiontype == 2) {
            configureHelpText(zcField.descriptionMessage)
        }
        configureClickListeners()
        // Runs after the listeners are wired, so a restored value shows the preview with the
        // remove icon already active.
        setValueInField()
    }

    private fun configureFieldUI() {
        val fieldNameTextView = findViewById<ZCCustomTextView>(R.id.fieldDispalyName)
        val fieldValueTextView = findViewById<ZCCustomTextView>(R.id.fieldValueText)
        val fieldValueContainer = findViewById<ConstraintLayout>(R.id.fieldValueContainer)

        /** Set the fieldname text and style */
        fieldNameTextView.setTextColor(getContext().getZCNewThemeConfig()!!.neutralColor.text.bold)
        fieldNameTextView.setTextStyleForNewTheme(getContext().getZCNewThemeConfig()!!.typography.bodySmall.medium)
        // The display name is parsed as HTML, so markup in it is rendered rather than shown as raw
        // text.
        fieldNameTextView.text = Html.fromHtml(zcField.displayName)

        /** Set background for the field value container */
        fieldValueContainer.background = FormUtilBase.getGradientDrawable(
            getContext().getZCNewThemeConfig()!!.neutralColor.surface.light,
            Color.TRANSPARENT,
            FormUtilBase.dpToPxInt(getContext().getZCNewThemeConfig()!!.cornerRadiusTokens.lg_12),
            FormUtilBase.dpToPxInt(1),
            getContext().getZCNewThemeConfig()!!.neutralColor.border.subtle
        )

        /** Set the default text and color*/
        fieldValueTextView.setTextColor(getContext().getZCNewThemeConfig()!!.neutralColor.text.minimal)
        // This hint stays in the placeholder until a signature exists; the preview layout hides
        // it.
        fieldValueTextView.text = getContext().resources.getString(R.string.form_field_newtheme_signature_hint)

        val previewImageView = findViewById<ShapeableImageView>(R.id.previewImageView)
        val infoTextView = findViewById<ZCCustomTextView>(R.id.fieldInfoIcon)

        /** Set the icon color*/
        ZCFormUtil.setVectorDrawableAndColor(
            infoTextView,
            R.drawable.signature_field_info_icon,
            getContext().getZCNewThemeConfig()!!.neutralColor.border.minimal
        )
    }

    private fun configureClickListeners() {
        val fieldValueBeforeSelect = findViewById<View>(R.id.fieldValueBeforeSelect)
        val previewLayoutAfterSelect = findViewById<View>(R.id.previewLayoutAfterSelect)
        val mandatoryAlertView = findViewById<View>(R.id.mandatoryAlertView)

        // Tapping the placeholder clears any mandatory error, hides the keyboard and opens the
        // drawing sheet.
        fieldValueBeforeSelect.setOnClickListener {
            if (mandatoryAlertView.visibility == View.VISIBLE) {
                hideMandatoryAlertView()
                // For subform fields the error also lives on the record value, so it is reset
                // there.
                if(zcField.isSubformField) {
                    recValue.isErrorOccured = false
                    recValue.errorMessage = ""
                }
            }
            clearFocusAndHideKeyboard()
            hideMandatoryAlertView()
            val signatureBottomSheetFragment = SignatureBottomSheetFragment()
            signatureBottomSheetFragment.show(zcFormFragmentHelper.childFragmentManager, "BottomSheetTag")
            val bundle = Bundle()
            // The bundle carries the session id, the field name and the tooltip text for the sheet
            // to display.
            zcFormFragmentHelper.addZCCompSessionId(bundle)
            bundle.putString("fieldName", zcField.displayName)
            bundle.putString("tooltipMsg", zcField.descriptionMessage)
            signatureBottomSheetFragment.arguments = bundle
            // The sheet returns only a file path. The bitmap is decoded from that same path, and
            // both are wrapped in a SUCCESS result so they go through the same handling as any
            // other result.
            signatureBottomSheetFragment.setOnResult { filePath ->
                val signatureResult = SignatureResult(SignatureResult.SUCCESS)
                val bitmap = ZCFormUtil.getImageFromPath(filePath)
                signatureResult.resultfilepath = filePath
                signatureResult.previewBitmap = bitmap
                handleResult(signatureResult)
            }
        }

        val removeImageIcon = findViewById<View>(R.id.removeImageIcon)

        // Removing asks for confirmation first; the message embeds the field name in lower case.
        removeImageIcon.setOnClickListener {
            val alertDialog: AlertDialog =
                ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
                    getContext(), "", getContext().getString(R.string.do_you_want_to_remove_msg_with_dynamic_fieldName, zcField.displayName!!.lowercase(Locale.getDefault())),
                    getContext().getString(R.string.ui_label_remove)
                )
            // Only the positive button gets a listener, so cancelling leaves the signature and
            // file untouched.
            ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener {
                    zcFormFragmentHelper.exitFormWithAlert = true
                    // As in handleResult, this flag is set to true, so here it records that the
                    // user changed the value even though the value is being cleared.
                    recValue.isFileSelected = true
                    findViewById<ShapeableImageView>(R.id.previewImageView).setImageBitmap(null)
                    // The file is deleted using the path before clearValue runs, so the path is
                    // read while the value still holds it.
                    ZCFormUtil.deleteFileFromPath(recValue.filePath)
                    recValue.clearValue()
                    fieldValueBeforeSelect.visibility = View.VISIBLE
                    previewLayoutAfterSelect.visibility = View.GONE
                    alertDialog.dismiss()
                    // The helper is notified after the view is back in its empty state.
                    zcFormFragmentHelper.checkAndCallOnUserInput(recValue.getField())
                }
        }
    }

    /**
     * Results with any status other than SUCCESS are ignored, leaving the field unchanged.
     */
    private fun handleResult(signatureResult: SignatureResult) {
        if (signatureResult.status == SignatureResult.SUCCESS) {
            zcFormFragmentHelper.exitFormWithAlert = true
            recValue.isFileSelected = true
            recValue.filePath = signatureResult.resultfilepath
            setSignatureBitMap(signatureResult.previewBitmap)
            // The upload check runs after filePath is set, so the helper sees the new file.
            zcFormFragmentHelper.checkAndDoUploadFile(zcField, recValue as ZCRecordValueNew<*>)
            zcFormFragmentHelper.checkAndCallOnUserInput(zcField)
        }
    }

    /**
     * A null bitmap changes nothing. If decoding fails, the path is still stored but the
     * placeholder stays visible.
     */
    private fun setSignatureBitMap(bitmapForUI: Bitmap?) {
        val fieldValueBeforeSelect = findViewById<View>(R.id.fieldValueBeforeSelect)
        val previewLayoutAfterSelect = findViewById<View>(R.id.previewLayoutAfterSelect)
        if (bitmapForUI != null) {
            fieldValueBeforeSelect.visibility = View.GONE
            previewLayoutAfterSelect.visibility = View.VISIBLE
            findViewById<ShapeableImageView>(R.id.previewImageView).setImageBitmap(bitmapForUI)
        }
    }

    /**
     * Restores the display from the record. A local filePath takes precedence over the remote
     * fileValueString. For example, an empty filePath with a non-empty fileValueString shows the
     * preview layout and starts a download into it. If both are empty, the placeholder stays.
     */
    private fun setValueInField() {
        val previewImageView = findViewById<ShapeableImageView>(R.id.previewImageView)
        val fieldValueBeforeSelect = findViewById<View>(R.id.fieldValueBeforeSelect)
        val previewLayoutAfterSelect = findViewById<View>(R.id.previewLayoutAfterSelect)
        val value = recValue.fileValueString
        if (recValue.filePath.orEmpty().isNotEmpty()) {
            previewImageView.setImageBitmap(ZCFormUtil.getImageFromPath(recValue.filePath.orEmpty()))
            fieldValueBeforeSelect.visibility = View.GONE
            previewLayoutAfterSelect.visibility = View.VISIBLE
        } else if (value.isNotEmpty()) {
            fieldValueBeforeSelect.visibility = View.GONE
            previewLayoutAfterSelect.visibility = View.VISIBLE
            // This view is passed as the target so the downloaded bitmap can be shown in its
            // preview.
            zcFormFragmentHelper.executeBitmapDownloaderTask(recValue, this, value)
        }
    }

    private fun configureHelpText(helpText: String) {
        val helpTextContainer = findViewById<LinearLayout>(R.id.ToolTipView)
        helpTextContainer.visibility = View.VISIBLE
        val helpTextView = findViewById<ZCCustomTextView>(R.id.ToolTipTextView)
        // The text is set as plain text here, unlike the HTML-parsed display name.
        helpTextView.text = helpText
        helpTextView.setTextColor(
            context.resources.getColor(
                R.color.form_tooltip_message_newthemecolor
            )
        )
    }

    /**
     * Acts only when the alert is visible, clearing its text and hiding it; for subform fields it
     * also clears the record's error state.
     */
    private fun hideMandatoryAlertView() {
        val alertMessageView = findViewById<View>(R.id.mandatoryAlertView)
        if (alertMessageView.visibility == View.VISIBLE) {
            val textView: ZCCustomTextView = findViewById(R.id.mandatoryAlertTextView)
            textView.text = ""
            alertMessageView.visibility = View.GONE
            if(zcField.isSubformField) {
                recValue.isErrorOccured = false
                recValue.errorMessage = ""
            }
        }
    }

    /**
     * An empty override: enable and disable requests have no effect on this field.
     */
    override fun setFieldEnable(isEnabled: Boolean) {

    }

    /**
     * An empty override: visibility requests leave this view as it is.
     */
    override fun setFieldVisibility(visibility: Boolean) {

    }
}
