/*
 * Shows a form field for choosing an AR model and keeps its two view states, an empty "select" row
 * and a selected row with model name, thumbnail and annotation badge, in step with the field's
 * ARRecordValue. Construction styles the views from the new theme config, wires the picker and
 * remove actions, and restores any stored value. Choosing a model in the bottom sheet comes back
 * through bottomSheetCallBack into setValueToARField. Clearing it goes through the remove dialog.
 * Both paths end in arFieldRulesAndOnUserInput, so rule actions and the user-input hook see the
 * new value. Tapping a selected model checks device AR support before starting the viewer activity
 * for a result.
 */
package com.zoho.creator.ui.form.field.layout

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.recordValue.ARRecordValue
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ar.ARUtil
import com.zoho.creator.ui.base.ar.interfaces.ARAvailablityCallback
import com.zoho.creator.ui.base.ar.interfaces.ARClientHelper
import com.zoho.creator.ui.base.ar.model.ARAvailablity
import com.zoho.creator.ui.base.ar.model.ARViewerConfig
import com.zoho.creator.ui.base.ar.model.ARViewerInputData
import com.zoho.creator.ui.base.ar.model.ARViewerType
import com.zoho.creator.ui.base.ar.model.FormARViewerInputData
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.form.ARClientHelperForForm
import com.zoho.creator.ui.form.ARFieldBottomSheetCallbackListener
import com.zoho.creator.ui.form.ARModelBottomSheetFragment
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.ZCFieldlLayoutAndroid
import com.zoho.creator.ui.form.ZCFormUtil
import com.zoho.creator.ui.form.base.FormUtilBase
import com.zoho.creator.ui.form.field.ZCFieldLayoutNew
import com.zoho.creator.ui.form.field.util.FieldProperties
import java.util.Locale

/**
 * Field layout whose before-select and after-select views are swapped by visibility; only one of
 * the two is shown at a time after any value change in this class.
 */
class ARFieldLayout(context: Context, fieldProperties: FieldProperties) : ZCFieldLayoutNew(context, fieldProperties) {

    /**
     * Inflating with this as the root attaches the layout to this view group, so later
     * findViewById calls on this class resolve its child views.
     */
    private var fieldLayout: View = LayoutInflater.from(context).inflate(R.layout.ar_field_layout_new_theme, this)
    private var scale: Float = context.resources.displayMetrics.density
    private var zcField: ZCField = fieldProperties.zcField
    /**
     * Casts unconditionally, so the field's recordValueNew must be an ARRecordValue or
     * construction fails with a ClassCastException; every method here reads and writes the value
     * through this one reference.
     */
    val recValue: ARRecordValue = zcField.recordValueNew as ARRecordValue
    /**
     * Kept so a tap while a sheet is still visible does not open a second one; it is replaced by a
     * new fragment on each open.
     */
    var bottomSheetDialogFragment: BottomSheetDialogFragment? = null
    var mActivity: ZCBaseActivity
    val zcFormFragmentHelper: ZCFormFragmentHelper = fieldProperties.zcFormFragmentHelper

    init {
        // The context must be a ZCBaseActivity. Kotlin runs the property initializers above before
        // this block, so the layout is already inflated when applyFieldProperties looks up its
        // views.
        mActivity = context as ZCBaseActivity
        applyFieldProperties()
    }

    fun applyFieldProperties() {
        val displayNameTextView = findViewById<ZCCustomTextView>(R.id.fieldDispalyName)
        val fieldEditText = findViewById<ZCCustomEditText>(R.id.fieldValueEditText)
        val afterSelectView = findViewById<View>(R.id.fieldValueAfterSelect)
        val modelNameTextView = findViewById<ZCCustomTextView>(R.id.modelNameTextView)
        val modelThumbnailImageView = findViewById<ImageView>(R.id.ar_model_thumbnail_imageview)
        val removeOptionTextView = findViewById<ZCCustomTextView>(R.id.ar_remove_icon)
        val annotationNotifier = findViewById<ZCCustomTextView>(R.id.arAnnotationNotifier)
        
        // Each theme lookup is asserted non-null with !!, so this field cannot be built in a
        // context without the new theme config.
        displayNameTextView.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.bold)
        displayNameTextView.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodySmall.medium)

        fieldEditText.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.extraBold)
        fieldEditText.setHintTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.minimal)
        fieldEditText.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodyMedium.regular)

        // The same bordered, rounded background is built separately for the edit text, the
        // selected row and the thumbnail, so each view gets its own drawable instance.
        fieldEditText.setBackground(FormUtilBase.getGradientDrawable(context.getZCNewThemeConfig()!!.neutralColor.surface.light, 0, FormUtilBase.dpToPxInt(context.getZCNewThemeConfig()!!.cornerRadiusTokens.lg_12), FormUtilBase.dpToPxInt(1), context.getZCNewThemeConfig()!!.neutralColor.border.subtle) as Drawable)
        afterSelectView.setBackground(FormUtilBase.getGradientDrawable(context.getZCNewThemeConfig()!!.neutralColor.surface.light, 0, FormUtilBase.dpToPxInt(context.getZCNewThemeConfig()!!.cornerRadiusTokens.lg_12), FormUtilBase.dpToPxInt(1), context.getZCNewThemeConfig()!!.neutralColor.border.subtle) as Drawable)
        modelThumbnailImageView.setBackground(FormUtilBase.getGradientDrawable(context.getZCNewThemeConfig()!!.neutralColor.surface.light, 0, FormUtilBase.dpToPxInt(context.getZCNewThemeConfig()!!.cornerRadiusTokens.lg_12), FormUtilBase.dpToPxInt(1), context.getZCNewThemeConfig()!!.neutralColor.border.subtle) as Drawable)

        modelNameTextView.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.extraBold)
        modelNameTextView.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodySmall.regular)
        
        ZCFormUtil.setVectorDrawableAndColor(removeOptionTextView, R.drawable.ar_remove_icon, context.getZCNewThemeConfig()!!.neutralColor.border.minimal)
        
        annotationNotifier.setTextColor(context.getZCNewThemeConfig()!!.primaryColor.border.default)
        annotationNotifier.setBackground(FormUtilBase.getGradientDrawable(context.getZCNewThemeConfig()!!.neutralColor.surface.light, 1, FormUtilBase.dpToPxInt(context.getZCNewThemeConfig()!!.cornerRadiusTokens.md_8)) as Drawable)

        // For a required field a colored asterisk is appended as HTML, for example "Model" becomes
        // "Model *", and Html.fromHtml renders the font tag instead of showing it as text.
        var displayName = zcField.displayName
        if (zcField.isRequired()) {
            displayName += "<font color=#ea3030> *</font>"
        }
        displayNameTextView.setText(Html.fromHtml(displayName))

        // The edit text only stands in as a tap target. The setOnClickListener call in
        // buildARBottomSheet makes it clickable again, so tapping it still opens the picker while
        // typing stays impossible.
        fieldEditText.setCursorVisible(false)
        fieldEditText.setFocusable(false)
        fieldEditText.setClickable(false)

        fieldEditText.setHint("-" + context.getResources().getString(R.string.ui_label_select) + "-")

        val infoButton = findViewById<ZCCustomTextView>(R.id.fieldInfoIcon)
        ZCFormUtil.setVectorDrawableAndColor(infoButton, R.drawable.ar_box_icon, context.getZCNewThemeConfig()!!.neutralColor.border.minimal)
        infoButton.setVisibility(View.VISIBLE)

        buildARBottomSheet()

        // Removing asks for confirmation first. Only the positive button clears the value, resets
        // the views to the empty state and re-runs rules; dismissing the dialog any other way
        // changes nothing.
        removeOptionTextView.setOnClickListener {
            // displayName is asserted non-null here and lower-cased with the device locale before
            // it goes into the confirmation message.
            val fieldDisplayName = zcField.displayName!!.lowercase(Locale.getDefault())
            var message = context.getString(R.string.do_you_want_to_remove_msg_with_dynamic_fieldName, fieldDisplayName)
            val alert = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
                mActivity, "", message,
                context.getString(R.string.ui_label_remove)
            )

            val positiveButton = ZCBaseUtil.getAlertDialogButton(alert, DialogInterface.BUTTON_POSITIVE)
            positiveButton.setOnClickListener {
                clearFocusAndHideKeyboard()
                // The value is cleared before the views and rules are updated, so rule actions
                // triggered below read the field as empty.
                recValue?.value = null
                zcFormFragmentHelper.setExitFormWithAlert(true)

                val modelThumbnailView =
                    findViewById<ImageView>(R.id.ar_model_thumbnail_imageview)

                // Resource id 0 clears the thumbnail drawable rather than loading a placeholder.
                modelThumbnailView.setImageResource(0)
                val modelNameTextView = findViewById<ZCCustomTextView>(R.id.modelNameTextView)
                modelNameTextView.setText("")

                val beforeSelectLayout = findViewById<View>(R.id.fieldValueBeforeSelect)
                val afterSelectLayout = findViewById<View>(R.id.fieldValueAfterSelect)
                afterSelectLayout.setVisibility(GONE)
                beforeSelectLayout.setVisibility(VISIBLE)
                alert.dismiss()
                // Runs after the view reset, matching the order in setValueToARField where rules
                // also run only once the UI shows the new state.
                arFieldRulesAndOnUserInput(zcField)
            }
        }


        // Restores a stored model when the layout is built. Because setValueToARField ends by
        // running rules and the user-input hook, building the layout for a field that already
        // holds a model also triggers them.
        if (recValue?.value != null)
            setValueToARField(recValue)
    }

    fun buildARBottomSheet() {
        val fieldEditText = findViewById<ZCCustomEditText>(R.id.fieldValueEditText)
        val beforeSelectLayout = findViewById<View>(R.id.fieldValueBeforeSelect)
        val toolTipLayout = findViewById<View>(R.id.toolTipViewLayout) as LinearLayout
        
        // Opens the AR model picker only when the form helper reports no dialog visible and no
        // earlier sheet from this field is still showing.
        val editTextClickListener = View.OnClickListener {
            if(!zcFormFragmentHelper.isDialogVisible) {
                if (bottomSheetDialogFragment == null || bottomSheetDialogFragment?.isVisible() != true) {
                    clearFocusAndHideKeyboard()
                    // Opening the picker hides the mandatory-field error; hideErrorAlertForField
                    // does nothing if that error is not currently shown.
                    hideErrorAlertForField("", GONE)
                    if (bottomSheetDialogFragment == null || bottomSheetDialogFragment?.isVisible() != true) {
                        val component = zcFormFragmentHelper.component!!
                        val dialogListener = DialogListenerObject.getDialogListener(zcFormFragmentHelper)
                        // The sheet reports back through this listener, and bottomSheetCallBack
                        // decides whether the result changes the field.
                        val arFieldBottomSheetCallbackListener = object : ARFieldBottomSheetCallbackListener {
                            override fun arBottomSheetCallBack(recordValue: ARRecordValue?, isValueSelected: Boolean) {
                                bottomSheetCallBack(recordValue, isValueSelected)
                            }
                        }
                        // A fresh fragment is created on every open and receives the current
                        // record value, the form component and the helper's dialog listener.
                        bottomSheetDialogFragment = ARModelBottomSheetFragment(null, component, recValue, dialogListener, arFieldBottomSheetCallbackListener)
                        bottomSheetDialogFragment!!.show(mActivity.supportFragmentManager, ZCFieldlLayoutAndroid.bottomSheetTag)
                    }
                }
            }
        }

        beforeSelectLayout.setOnClickListener(editTextClickListener)
        fieldEditText.setOnClickListener(editTextClickListener)

        // 2: the field description is shown as a tooltip
        if (zcField.descriptiontype == 2) {
            toolTipLayout.setVisibility(View.VISIBLE)
            val toolTipTextView = toolTipLayout.findViewById<ZCCustomTextView>(R.id.ToolTipTextView)
            toolTipTextView.setText(zcField.descriptionMessage)
            toolTipTextView.setTextColor(context.getResources().getColor(R.color.form_tooltip_message_newthemecolor))
        }
    }

    /**
     * Acts only while the mandatory alert is visible: it replaces the message and applies the
     * given visibility to both the container and its text, so it cannot make a hidden alert
     * appear.
     */
    fun hideErrorAlertForField(errorMessage: String, visibility: Int) {
        val mandatoryAlertView = findViewById<View>(R.id.mandatoryAlertView)
        if (mandatoryAlertView.visibility == View.VISIBLE) {
            val tv = findViewById<ZCCustomTextView>(R.id.mandatoryAlertTextView)
            tv.setText(Html.fromHtml(errorMessage))
            mandatoryAlertView.setVisibility(visibility)
            tv.setVisibility(visibility)
        }
    }

    /**
     * Rule actions run only for a field that has actions and is a condition field. setRulesRunning
     * brackets both the actions and the UI rebuild. The user-input hook is called in every case,
     * even when no rules ran.
     */
    fun arFieldRulesAndOnUserInput(field: ZCField) {
        if (field.isFieldActionsExists && field.isConditionField) {
            zcFormFragmentHelper.setRulesRunning(true)
            field.executeRuleActions()
            zcFormFragmentHelper.reBuildUI()
            zcFormFragmentHelper.setRulesRunning(false)
        }
        zcFormFragmentHelper.checkAndCallOnUserInput(field)
    }

    /**
     * A non-null value switches to the selected view, fills name, thumbnail and annotation badge,
     * and installs the viewer click handler. A null value resets to the empty view without running
     * rules.
     */
    fun setValueToARField(recordValue: ARRecordValue) {
        val value = recordValue.value
        if (value != null) {
            val beforeSelectView = findViewById<View>(R.id.fieldValueBeforeSelect)
            val afterSelectView = findViewById<View>(R.id.fieldValueAfterSelect)
            beforeSelectView.setVisibility(View.GONE)
            afterSelectView.setVisibility(View.VISIBLE)
            val modelNameView: ZCCustomTextView = findViewById(R.id.modelNameTextView)
            modelNameView.text = value.name
            val modelThumbnailImageView = findViewById<ImageView>(R.id.ar_model_thumbnail_imageview)

            // The thumbnail URL is built from the field and the model's thumbnail file key. When
            // getGlideUrl returns null nothing is loaded and any earlier image stays; a failed
            // load shows the placeholder drawable.
            val thumbnailurl = ZOHOCreatorFormUtil.arAssetFileDownloadURL(
                zcField,
                value.thumbnailFileKey
            )
            val glideUrl = ZCBaseUtilKt.getGlideUrl(thumbnailurl)
            if(glideUrl != null){
                ZCBaseUtilKt.getGlideRequestManager(context).load(glideUrl)
                    .error(R.drawable.ic_imageplaceholder).into(modelThumbnailImageView)
            }
            val annotationNotifier = findViewById<ZCCustomTextView>(R.id.arAnnotationNotifier)
            // The badge is shown only for models that carry annotations, and it is hidden again
            // when a later model has none.
            if (value.hasAnnotations) {
                annotationNotifier.setVisibility(VISIBLE)
            } else {
                annotationNotifier.setVisibility(GONE)
            }

            // Each call replaces the click handler, so the viewer always opens the model set most
            // recently.
            afterSelectView.setOnClickListener(View.OnClickListener {
                // The support check answers through a callback. Only SUPPORTED launches the
                // viewer; every other status, including a network error, goes to ARUtil's default
                // handling anchored on the selected row.
                ARUtil.isDeviceSupportAR(mActivity, object : ARAvailablityCallback {
                    override fun onARAvailablityStatusReceived(status: ARAvailablity?, isNetworkError: Boolean) {
                        if (status == ARAvailablity.SUPPORTED) {
                            // The field's record value is stored in the shared user-object store
                            // under this key before the viewer activity starts.
                            ZCBaseUtil.setUserObject("AR_FIELD_RECORD_VALUE_OBJ", recValue)
                            // component is asserted non-null; the input carries the chosen model
                            // and its AR field, and the viewer config is the markerless default
                            // for that field.
                            val inputData = FormARViewerInputData(zcFormFragmentHelper.component!!)
                            inputData.inputARModel = value
                            inputData.arField = recordValue.field
                            startActivityForModelViewer(
                                mActivity as AppCompatActivity,
                                zcFormFragmentHelper,
                                // request code of the AR viewer result
                                56,
                                inputData,
                                ZCFormUtil.getARViewerDefaultConfig(
                                    ARViewerType.MARKERLESS,
                                    recordValue.field
                                ),
                                ARClientHelperForForm
                            )
                        } else {
                            ARUtil.doDefaultHandlingForARUnsupportOrErrorStatus(mActivity as AppCompatActivity, afterSelectView, status, isNetworkError)
                        }
                    }
                })
            })
            // Rules and the user-input hook run only after the views show the new model.
            arFieldRulesAndOnUserInput(zcField)
        } else {
            val modelNameTextView: ZCCustomTextView = findViewById(R.id.modelNameTextView)
            modelNameTextView.text = ""
            val modelThumbnailImageView = findViewById<ImageView>(R.id.ar_model_thumbnail_imageview)
            modelThumbnailImageView.setImageResource(0)
            val beforeSelectView = findViewById<View>(R.id.fieldValueBeforeSelect)
            val afterSelectView = findViewById<View>(R.id.fieldValueAfterSelect)

            beforeSelectView.setVisibility(View.VISIBLE)
            afterSelectView.setVisibility(View.GONE)
        }
    }

    /**
     * Overridden with an empty body, so visibility requests sent to this layout leave it
     * unchanged.
     */
    override fun setFieldVisibility(visibility: Boolean) {
        
    }

    override fun setFieldEnable(isEnabled: Boolean) {
        val alpha = AlphaAnimation(1f, 0.3f)

        alpha.setDuration(0) // Make animation instant
        alpha.fillAfter = true

        val editText = findViewById<ZCCustomEditText>(R.id.fieldValueEditText)
        val fieldDisplayName = findViewById<ZCCustomTextView>(R.id.fieldDispalyName)
        val arFieldContainer = findViewById<LinearLayout>(R.id.linearlayoutForARField)
        val toolTipView = findViewById<LinearLayout>(R.id.toolTipViewLayout)
        // Disabled dims the field container and tooltip to 30% opacity and switches the label
        // color; enabling restores full opacity and the normal label color.
        if (!isEnabled) {
            fieldDisplayName.setTextColor(context.getResources().getColor(R.color.field_name_disabled_color))
            arFieldContainer.setAlpha(0.3f)
            toolTipView.setAlpha(0.3f)
        } else {
            fieldDisplayName.setTextColor(context.getResources().getColor(R.color.android_form_field_display_name_color))
            arFieldContainer.setAlpha(1.0f)
            toolTipView.setAlpha(1.0f)
        }
        
        // Enabled state is set on the container and the edit text only.
        arFieldContainer.setEnabled(isEnabled)
        editText.setEnabled(isEnabled)
    }

    /**
     * Only a selection with a non-null value updates the field; a cancelled sheet or a null value
     * leaves the current model and views as they were.
     */
    fun bottomSheetCallBack(recordValue: ARRecordValue?, isValueSelected: Boolean) {
        if (isValueSelected) {
            if(recordValue != null){
                setValueToARField(recordValue)
            }
        }
    }

    /**
     * Public entry point that forwards its arguments unchanged to startARViewerActivity.
     */
    fun startActivityForModelViewer(
        activity: AppCompatActivity,
        fragmentHelper: ZCFormFragmentHelper?,
        requestCode: Int,
        viewerInputData: ARViewerInputData,
        arViewerConfig: ARViewerConfig,
        clientHelper: ARClientHelper
    ) {
        startARViewerActivity(
            activity,
            fragmentHelper,
            requestCode,
            viewerInputData,
            arViewerConfig,
            clientHelper
        )
    }

    private fun startARViewerActivity(
        activity: AppCompatActivity,
        fragmentHelper: ZCFormFragmentHelper?,
        requestCode: Int,
        arViewerInputData: ARViewerInputData,
        arViewerConfig: ARViewerConfig,
        clientHelper: ARClientHelper
    ) {
        // ARUtil builds the viewer intent from the input data, config and client helper. The
        // activity is started through the form fragment helper with the given request code, and a
        // null helper fails on the !! assertion.
        val arActivityIntent = ARUtil.getARActivityIntent(activity, arViewerInputData, arViewerConfig, clientHelper)
        fragmentHelper!!.startActivityForResult(arActivityIntent, requestCode)
    }
}
