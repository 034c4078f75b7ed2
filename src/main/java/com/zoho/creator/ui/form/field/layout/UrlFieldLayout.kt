/*
 * Builds a themed form input for a URL value, with a link field and optional link-name and title
 * fields, and keeps them in sync with the field's UrlRecordValue. Construction inflates the
 * layout, then applyFieldProperties styles the views and fills them from the record value before
 * configureTextListener attaches one TextWatcher shared by all three inputs. That watcher writes
 * typed text into whichever record property belongs to the focused input, unless the form helper
 * reports it is rebuilding the UI. Focus and editor-action listeners from setFieldProperties show
 * or dismiss description popups, clear error alerts and ask the helper to run its on-user-input
 * check when an input loses focus.
 */
package com.zoho.creator.ui.form.field.layout

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.Html
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.recordValue.UrlRecordValue
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.interfaces.UIProjectHelper
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.ZCFormUtil
import com.zoho.creator.ui.form.base.FormUtilBase
import com.zoho.creator.ui.form.field.ZCFieldLayoutNew
import com.zoho.creator.ui.form.field.util.FieldProperties

/**
 * Form field layout for URL fields; all record reads and writes go through recValue, and form-wide
 * effects go through zcFormFragmentHelper.
 */
class UrlFieldLayout(context: Context, fieldProperties: FieldProperties) : ZCFieldLayoutNew(context, fieldProperties) {
    /**
     * Inflating with this as root attaches the layout to this view, so later findViewById calls on
     * either this or fieldLayout find the same children.
     */
    private var fieldLayout: View = LayoutInflater.from(context).inflate(R.layout.url_field_new_theme, this)
    /**
     * Screen density, used to turn dp values into pixels for the scan-button padding.
     */
    private var scale = context.resources.displayMetrics.density
    private var zcField: ZCField = fieldProperties.zcField
    /**
     * The record value must be a UrlRecordValue, or the cast throws during construction.
     */
    private val recValue: UrlRecordValue = zcField.recordValueNew as UrlRecordValue
    private val zcFormFragmentHelper: ZCFormFragmentHelper
    private var isRightLeftLayout = false
    /**
     * Recorded from the field's user-input settings when the scan button is set up; stays false
     * otherwise.
     */
    private var isManualEntryDisabled = false
    /**
     * Construction fails with a ClassCastException unless the context is a ZCBaseActivity.
     */
    private var mActivity: ZCBaseActivity

    init {
        this.zcFormFragmentHelper = fieldProperties.zcFormFragmentHelper
        this.mActivity = context as ZCBaseActivity
        // Property initializers run before this block in declaration order, so the layout is
        // already inflated when initView looks up its views.
        initView()
    }

    /**
     * Fills the inputs before the watcher exists, so prefilled text does not mark the form as
     * changed or write back into the record value.
     */
    fun initView() {
        applyFieldProperties()
        configureTextListener()
    }

    fun applyFieldProperties() {
        val displayNameText = findViewById<ZCCustomTextView>(R.id.fieldDispalyName)
        displayNameText.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.bold)
        displayNameText.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodySmall.medium)
        val displayName = zcField.displayName
        // Required fields get a red asterisk appended through HTML markup; the display name is
        // placed into that markup unchanged.
        displayNameText.text = Html.fromHtml(if (zcField.isRequired()) { "$displayName<font color=#ea3030> *</font>" } else { displayName })
        val valueContainerLayout = findViewById<LinearLayout>(R.id.fieldValueContainerLayout)
        val fillColor = context.getZCNewThemeConfig()!!.neutralColor.surface.light
        val radius = FormUtilBase.dpToPxInt(context.getZCNewThemeConfig()!!.cornerRadiusTokens.lg_12)
        val strokeWidth = FormUtilBase.dpToPxInt(1)
        val strokeColor = context.getZCNewThemeConfig()!!.neutralColor.border.subtle
        // Gives the value container a rounded, 1 dp outlined background using theme colors and the
        // large corner-radius token.
        valueContainerLayout.background = FormUtilBase.getGradientDrawable(fillColor, 0, radius, strokeWidth, strokeColor)
        val descriptionTipContainer = findViewById<LinearLayout>(R.id.ToolTipView)
        // A descriptiontype of 2 shows the description inline under the field; a value of 1 is
        // handled as a popup in the focus listener instead.
        if (zcField.descriptiontype == 2) {
            descriptionTipContainer.visibility = View.VISIBLE
            val descriptionTipTextView = findViewById<ZCCustomTextView>(R.id.ToolTipTextView)
            descriptionTipTextView.text = zcField.descriptionMessage
            descriptionTipTextView.setTextColor(context.resources.getColor(R.color.form_tooltip_message_newthemecolor))
        }
        val fieldValueEditText = findViewById<ZCCustomEditText>(R.id.fieldValueEditText)
        val linkNameEdittext = findViewById<ZCCustomEditText>(R.id.linkNameEdittext)
        val titleEditText = findViewById<ZCCustomEditText>(R.id.titleEditText)
        fieldValueEditText.setBackgroundColor(Color.TRANSPARENT)
        fieldValueEditText.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.extraBold)
        fieldValueEditText.setHintTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.minimal)
        fieldValueEditText.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodyMedium.regular)
        fieldValueEditText.hint = context.resources.getString(R.string.form_urlfield_label_enterlink)
        linkNameEdittext.setBackgroundColor(Color.TRANSPARENT)
        linkNameEdittext.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.extraBold)
        linkNameEdittext.setHintTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.minimal)
        linkNameEdittext.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodyMedium.regular)
        linkNameEdittext.hint = context.resources.getString(R.string.form_urlfield_label_linkname)
        linkNameEdittext.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        titleEditText.setBackgroundColor(Color.TRANSPARENT)
        titleEditText.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.extraBold)
        titleEditText.setHintTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.minimal)
        titleEditText.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodyMedium.regular)
        titleEditText.hint = context.resources.getString(R.string.ui_label_title)
        titleEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        val linkNameDivider = findViewById<View>(R.id.linkNameDivider)
        val dividerColor = context.getZCNewThemeConfig()!!.neutralColor.border.subtle
        linkNameDivider.setBackgroundColor(dividerColor)
        val titleDivider = findViewById<View>(R.id.titleDivider)
        titleDivider.setBackgroundColor(context.getZCNewThemeConfig()!!.neutralColor.border.subtle)
        val urlLinkVectorTextView = findViewById<ZCCustomTextView>(R.id.numericFieldInfoTextView)
        ZCFormUtil.setVectorDrawableAndColor(urlLinkVectorTextView, R.drawable.url_link_vector, context.getZCNewThemeConfig()!!.neutralColor.border.minimal)
        fieldValueEditText.isSingleLine = true
        // The URL input is filled only when the stored URL is non-empty, leaving the hint visible
        // otherwise.
        if ("" != recValue.url) {
            fieldValueEditText.setText(recValue.url)
        }
        // The link-name and title rows stay hidden unless the field requires them, and each is
        // filled only when its stored text is non-empty.
        if (zcField.isUrlLinkNameReq) {
            val linkNameLayout = findViewById<LinearLayout>(R.id.urlLinkNameLayout)
            linkNameLayout.visibility = View.VISIBLE
            if (recValue.urlLinkName.length > 0) {
                linkNameEdittext.setText(recValue.urlLinkName)
            }
        }
        if (zcField.isUrlTitleReq) {
            val titleLayout = findViewById<LinearLayout>(R.id.urlTitleLayout)
            titleLayout.visibility = View.VISIBLE
            if (recValue.urlTitle.length > 0) {
                titleEditText.setText(recValue.urlTitle)
            }
        }
        val zcUserInput = zcField.zcUserInput
        // The scan button appears only when the field accepts barcode or QR code input.
        if (zcUserInput != null && (zcUserInput.isBarCode || zcUserInput.isQRCode)) {
            val scanInputButton = findViewById<LinearLayout>(R.id.scanInputButton)
            scanInputButton.visibility = View.VISIBLE
            val scanInputTextView = findViewById<ZCCustomTextView>(R.id.scanInputTextView)
            ZCFormUtil.setVectorDrawableAndColor(scanInputTextView, R.drawable.bar_code_scan_icon, context.getZCNewThemeConfig()!!.primaryColor.border.default)
            val iconDivider = findViewById<View>(R.id.iconsDivider)
            iconDivider.setBackgroundColor(context.getZCNewThemeConfig()!!.neutralColor.border.subtle)
            iconDivider.visibility = View.VISIBLE
            // Leave room at the end of the edit text for the scan button
            val newRightPadding = (25 * scale + 0.5).toInt()
            val rightPadding = fieldValueEditText.paddingRight
            // For example, at density 2.0 the extra padding is (25 * 2.0 + 0.5).toInt() = 50 px,
            // added to the input's existing right padding and applied as end padding.
            fieldValueEditText.setPaddingRelative(fieldValueEditText.paddingLeft, fieldValueEditText.paddingTop, (rightPadding + newRightPadding), fieldValueEditText.paddingBottom)
            // With manual entry disabled the URL input is turned off, so its value can only come
            // from a scan.
            if (zcUserInput.isManualEntryDisabled) {
                isManualEntryDisabled = true
                fieldValueEditText.isEnabled = false
            } else {
                isManualEntryDisabled = false
                fieldValueEditText.isEnabled = true
            }
            // Focus is cleared first so any pending input check runs, then the field name and
            // record value are handed to the helper before the scanner starts, and it starts only
            // once camera permission is granted.
            scanInputButton.setOnClickListener {
                clearFocusAndHideKeyboard()
                hideErrorAlertForField()
                val intent = ZCFormUtil.getBarCodeQRCodeScannerIntent(context, zcField)
                zcFormFragmentHelper.setUserObject(zcField.fieldName, zcField.recordValueNew)
                zcFormFragmentHelper.checkCameraPermission({ isGranted: Boolean -> if (isGranted) { zcFormFragmentHelper.startActivityForResult(intent, 29) } })
            }
        }
        setFieldProperties(fieldValueEditText)
        setFieldProperties(linkNameEdittext)
        setFieldProperties(titleEditText)
    }

    fun configureTextListener() {
        val fieldValueEditText = fieldLayout.findViewById<ZCCustomEditText>(R.id.fieldValueEditText)
        val linkNameEdittext = fieldLayout.findViewById<ZCCustomEditText>(R.id.linkNameEdittext)
        val titleEditText = fieldLayout.findViewById<ZCCustomEditText>(R.id.titleEditText)
        val textWatcher = object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {}
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
            // Every change marks the form as needing an exit alert, even during a rebuild, but the
            // record is updated only when the helper is not rebuilding the UI.
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                zcFormFragmentHelper.setExitFormWithAlert(true)
                if (!zcFormFragmentHelper.isRebuildingUI) {
                    // Because one watcher serves all three inputs, the target property is chosen
                    // by focus; text set on an input without focus changes no record value.
                    if (fieldValueEditText.hasFocus()) {
                        recValue.url = charSequence.toString()
                    } else if (linkNameEdittext.hasFocus()) {
                        recValue.urlLinkName = charSequence.toString()
                    } else if (titleEditText.hasFocus()) {
                        recValue.urlTitle = charSequence.toString()
                    }
                }
            }
        }
        fieldValueEditText.addTextChangedListener(textWatcher)
        linkNameEdittext.addTextChangedListener(textWatcher)
        titleEditText.addTextChangedListener(textWatcher)
    }

    /**
     * Dims or restores the label and field container but does not change whether the inputs accept
     * text.
     */
    override fun setFieldEnable(isEnabled: Boolean) {

        // A zero-length animation from full to half opacity with fillAfter leaves the views at
        // half opacity immediately; clearAnimation brings them back to full opacity.
        val buttonClick = AlphaAnimation(1.0f, 0.5f)
        buttonClick.duration = 0
        buttonClick.fillAfter = true

        val displayNameText = fieldLayout.findViewById<ZCCustomTextView>(R.id.fieldDispalyName)
        val fieldLayoutAlpha = fieldLayout.findViewById<LinearLayout>(R.id.fieldLayout)

        if (!isEnabled) {
            displayNameText.startAnimation(buttonClick)
            fieldLayoutAlpha.startAnimation(buttonClick)
        } else {
            displayNameText.clearAnimation()
            fieldLayoutAlpha.clearAnimation()
        }
    }

    override fun setFieldVisibility(visibility: Boolean) {
    }

    /**
     * Installs the focus and editor-action listeners; it is called once for each of the three
     * inputs.
     */
    fun setFieldProperties(editText: ZCCustomEditText) {
        // The base type is read once here and captured by the editor-action listener below.
        val baseFieldType = zcField.baseFieldType
        editText.setOnFocusChangeListener { view, hasFocus ->
            if (zcField.descriptiontype == 1) {
                if (hasFocus) {
                    if (null != ZCFieldLayoutNew.toolTipPopUpWindow) {
                        if (ZCFieldLayoutNew.toolTipPopUpWindow!!.isShowing) {
                            ZCFieldLayoutNew.toolTipPopUpWindow!!.dismiss()
                        }
                    }
                    constructToolTipPopupWindowForNewtheme(view, false, zcField.descriptionMessage, zcField.type)
                } else {
                    if (null != ZCFieldLayoutNew.toolTipPopUpWindow) {
                        if (ZCFieldLayoutNew.toolTipPopUpWindow!!.isShowing) {
                            ZCFieldLayoutNew.toolTipPopUpWindow!!.dismiss()
                        }
                    }
                }
            }
            keyboardChangesOnFocusChange(view, hasFocus)
            // Losing focus outside a rebuild triggers the helper's input check; gaining focus, or
            // losing it during a rebuild, instead dismisses any snackbar and this field's error
            // alert.
            if (!hasFocus && !zcFormFragmentHelper.isRebuildingUI) {
                zcFormFragmentHelper.checkAndCallOnUserInput(zcField)
            } else {
                zcFormFragmentHelper.dismissSnackbarIfShowing()
                hideErrorAlertForField()
            }
        }
        editText.setOnEditorActionListener { _, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_DONE || (keyEvent != null && keyEvent.keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.action == KeyEvent.ACTION_DOWN)) {
                // Done or Enter closes the keyboard only for single-line types, and on the
                // application dashboard it also brings back the bottom bar.
                if (baseFieldType != ZCFieldType.MULTI_LINE && baseFieldType != ZCFieldType.RICH_TEXT) {
                    val uiProjectHelper = ZCBaseDelegate.getHelper(UIProjectHelper::class.java)
                    val activity = if (context is Activity) context as Activity else null
                    if (activity != null) {
                        if (uiProjectHelper.isApplicationDashBoardActivity(activity)) {
                            uiProjectHelper.makeBottomBarVisibileForApplicationDashBoard(activity)
                        }
                    }
                    clearFocusAndHideKeyboard()
                }
            }
            // Returning false leaves the action unconsumed, so the default editor handling still
            // runs.
            false
        }
    }

    /**
     * Resets the mandatory alert only when its icon is visible, clearing the message and hiding
     * both views.
     */
    fun hideErrorAlertForField() {
        val displayNameText = findViewById<ZCCustomTextView>(R.id.mandatoryAlertTextView)
        val toolTipInfoIcon = findViewById<View>(R.id.mandatoryAlertView)
        if (toolTipInfoIcon.visibility == View.VISIBLE) {
            displayNameText.text = ""
            toolTipInfoIcon.visibility = View.GONE
            displayNameText.visibility = View.GONE
        }
    }
}
