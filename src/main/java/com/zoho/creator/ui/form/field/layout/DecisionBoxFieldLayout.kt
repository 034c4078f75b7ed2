package com.zoho.creator.ui.form.field.layout

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.LinearLayout
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.recordValue.TextRecordValue
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.compose.common.ZCThemeUtil
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.ZCAppBasedContainerHelper
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.choice.GetCustomCheckBox
import com.zoho.creator.ui.form.field.ZCFieldLayoutNew
import com.zoho.creator.ui.form.field.util.FieldProperties

/**
 * A custom layout class for handling decision box fields.
 * Extends [ZCFieldLayoutNew] to provide specific UI and behavior for decision box inputs.
 *
 * @param context The context in which the view is running.
 * @param fieldProperties The properties of the field used to configure the UI components.
 */
class DecisionBoxFieldLayout(context: Context, fieldProperties: FieldProperties) : ZCFieldLayoutNew(context, fieldProperties) {

    private var fieldLayout: View? = null
    private var scale = 0f
    private var mActivity: ZCBaseActivity? = null
    private var zcField: ZCField = fieldProperties.zcField
    private val recValue = zcField.recordValueNew as TextRecordValue
    private val zcFormFragmentHelper = fieldProperties.zcFormFragmentHelper

    init {
        fieldLayout = LayoutInflater.from(context).inflate(R.layout.decision_box_field_new_theme, this)
        scale = context.resources.displayMetrics.density
        // The hosting context must be a ZCBaseActivity, otherwise this cast throws during
        // construction.
        mActivity = context as ZCBaseActivity
        applyFieldProperties()
    }

    /**
     * Applies the field properties to the UI components.
     * Sets the field label, handles tooltips, and renders the checkbox using Jetpack Compose.
     */
    fun applyFieldProperties() {
        val fieldDisplayName = findViewById<ZCCustomTextView>(R.id.fieldDisplayName)

        fieldDisplayName.setTextColor(this.context.getZCNewThemeConfig()!!.neutralColor.text.bold)
        fieldDisplayName.setTextStyleForNewTheme(this.context.getZCNewThemeConfig()!!.typography.bodySmall.medium)

        var fieldDisplayNameText = zcField.displayName
        if (zcField.isRequired()) {
            // The label is parsed as HTML, so the required marker is added as a red font tag
            // rather than as plain text.
            fieldDisplayNameText += "<font color=#ea3030> *</font>"
        }
        fieldDisplayName.text = Html.fromHtml(fieldDisplayNameText)

        val fieldLayout = findViewById<ConstraintLayout>(R.id.fieldLayout)

        val checkBoxComposeView = findViewById<ComposeView>(R.id.checkBoxComposeView)
        checkBoxComposeView.setContent {
            val application = (context as ZCAppBasedContainerHelper).requireZCApplication()
            // Only the exact string "true" starts checked; null, empty or any other stored value
            // starts unchecked. The state is remembered, so later recomposition keeps the toggled
            // value instead of rereading the record.
            val isChecked = remember { mutableStateOf(recValue.fieldValue == "true") }
            // Keyed on the composition scope, so the same listener instance is reused across
            // recompositions rather than rebuilt on each one.
            val onClickListener = remember(this) {
                View.OnClickListener {
                    clearFocusAndHideKeyboard()
                    isChecked.value = !isChecked.value
                    zcFormFragmentHelper!!.setExitFormWithAlert(true)
                    hideErrorAlertForField()
                    if (isChecked.value) {
                        recValue.textValue = "true"
                    } else {
                        recValue.textValue = "false"
                    }

                    // The isRulesRunning flag keeps a rebuild triggered from here from starting a
                    // second rule pass while one is in progress.
                    if (zcField.isFieldActionsExists && zcField.isConditionField && !zcFormFragmentHelper!!.isRulesRunning) {
                        zcFormFragmentHelper.isRulesRunning = true

                        zcField.executeRuleActions()
                        // Rules run against the value written just above, so the record must be
                        // updated before this block.
                        zcFormFragmentHelper.reBuildUI()

                        zcFormFragmentHelper.isRulesRunning = false
                    }
                    // Runs on every toggle, whether or not rules ran.
                    zcFormFragmentHelper!!.checkAndCallOnUserInput(zcField)

                }
            }

            // The whole row takes the click; the checkbox takes its own taps and passes them to the
            // row, so toggling happens only through this listener (not while the row is disabled).
            fieldLayout.setOnClickListener(onClickListener)

            ZCThemeUtil.ZCComposeTheme(application) {
                GetCustomCheckBox(isChecked.value, remember { { if (fieldLayout.isEnabled) fieldLayout.performClick() } })
            }
        }

        val formToolTipView = findViewById<LinearLayout>(R.id.ToolTipView)
        // The tooltip line is shown only for description type 2; for other types the view keeps
        // its layout visibility.
        if (zcField.descriptiontype == 2) {
            formToolTipView.visibility = View.VISIBLE
            val ToolTipTextView = findViewById<ZCCustomTextView>(R.id.ToolTipTextView)
            ToolTipTextView.setPaddingRelative(
                0,
                0,
                (5 * scale + 0.5f).toInt(),
                (5 * scale + 0.5f).toInt()
            )
            ToolTipTextView.text = zcField.descriptionMessage
            ToolTipTextView.setTextColor(this.context.resources.getColor(R.color.form_tooltip_message_newthemecolor))
        }
    }

    /**
     * Hides the error alert for this field if it is currently visible.
     */
    fun hideErrorAlertForField() {
        val mandatoryAlertLayout = findViewById<View>(R.id.mandatoryAlertView)
        // Does nothing when the alert is not shown, so it is cheap to call on every toggle.
        if (mandatoryAlertLayout.visibility == View.VISIBLE) {
            val mandatoryAlertTextView = findViewById<ZCCustomTextView>(R.id.mandatoryAlertTextView)
            mandatoryAlertTextView.text = ""
            mandatoryAlertLayout.visibility = View.GONE
            mandatoryAlertTextView.visibility = View.GONE
        }
    }

    /**
     * Enables or disables the field along with applying visual dimming effect when disabled.
     *
     * @param isEnabled True to enable the field, false to disable it.
     */
    override fun setFieldEnable(isEnabled: Boolean) {
        val alpha = 0.3f

        val animationDisable = AlphaAnimation(1.0f, alpha)
        // A zero-length animation with fillAfter applies 30% alpha at once and keeps it until
        // clearAnimation is called.
        animationDisable.duration = 0

        animationDisable.fillAfter = true

        val mandatoryAlertLayout = findViewById<LinearLayout>(R.id.mandatoryAlertView)
        val fieldLayout = findViewById<View>(R.id.fieldLayout)
        val lableTooltipView = findViewById<LinearLayout>(R.id.ToolTipView)
        val displayNameView = findViewById<ZCCustomTextView>(R.id.fieldDisplayName)
        val checkBoxComposeView = findViewById<ComposeView>(R.id.checkBoxComposeView)

        if (!isEnabled) {

            lableTooltipView.startAnimation(animationDisable)
            displayNameView.setTextColor(this.context.resources.getColor(R.color.field_name_disabled_color))
            mandatoryAlertLayout.startAnimation(animationDisable)
            checkBoxComposeView.startAnimation(animationDisable)
        } else {
            displayNameView.setTextColor(this.context.resources.getColor(R.color.android_form_field_display_name_color))
            lableTooltipView.clearAnimation()
            mandatoryAlertLayout.clearAnimation()
            checkBoxComposeView.clearAnimation()
        }
        // The animations only dim the views; disabling the row is what actually blocks the click
        // listener.
        fieldLayout.isEnabled = isEnabled
    }

    /**
     * Sets the visibility of the field component (currently not implemented).
     *
     * @param visibility True to make the field visible, false to hide it.
     */
    override fun setFieldVisibility(visibility: Boolean) {

    }
}
