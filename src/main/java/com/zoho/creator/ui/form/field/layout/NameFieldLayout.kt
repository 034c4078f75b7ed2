/*
 * Renders a composite name input (prefix, first name, last name, suffix) for a form field and
 * keeps the field's NameRecordValue in step with what the user types or picks. Construction
 * inflates the layout and runs applyFieldProperties once, which styles every view from the theme
 * config, shows only the parts the field enables and wires listeners. Typing flows through one
 * shared TextWatcher into the record value and, for condition fields, into rule execution and a UI
 * rebuild coordinated by flags on the shared ZCFormFragmentHelper. The prefix is never typed; it
 * is picked from a bottom sheet whose result is read back from the record value by
 * prefixSelectedCallBack.
 */
package com.zoho.creator.ui.form.field.layout

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.Html
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnFocusChangeListener
import android.view.animation.AlphaAnimation
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.recordValueModels.NameFieldValues
import com.zoho.creator.framework.model.components.form.recordValue.composite.NameRecordValue
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.interfaces.UIProjectHelper
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.form.BottomSheetListFragment
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.ZCFieldlLayoutAndroid
import com.zoho.creator.ui.form.base.FormUtilBase
import com.zoho.creator.ui.form.field.ZCFieldLayoutNew
import com.zoho.creator.ui.form.field.util.FieldProperties

@SuppressLint("ViewConstructor")
class NameFieldLayout(context: Context, fieldProperties: FieldProperties) : ZCFieldLayoutNew(context,fieldProperties){

    /**
     * Inflating with this as the root attaches the layout to this view, so every later
     * findViewById call searches it.
     */
    private var fieldLayout:View = LayoutInflater.from(context).inflate(R.layout.name_field_new_theme, this)
    private var scale: Float = context.getResources().getDisplayMetrics().density
    private var zcField: ZCField = fieldProperties.zcField
    /**
     * The field's record value must be a NameRecordValue; any other type makes construction throw
     * a ClassCastException.
     */
    private val recValue= zcField.recordValueNew as NameRecordValue
    private val zcFormFragmentHelper:ZCFormFragmentHelper= fieldProperties.zcFormFragmentHelper
    /**
     * The context must be a ZCBaseActivity, because its fragment manager shows the bottom sheet
     * and its current focus decides which name part a keystroke belongs to.
     */
    private var mActivity = context as ZCBaseActivity
    /**
     * Holds the prefix bottom sheet that was last opened, so a click while it is still visible
     * does not stack a second sheet.
     */
    private var bottomSheetDialogFragment: BottomSheetDialogFragment? = null

    /**
     * Kotlin runs property initializers and init blocks in textual order, so the layout above is
     * already inflated when applyFieldProperties looks up its views.
     */
    init{
        applyFieldProperties()
    }

    fun getBottomSheetDialogFragment(): BottomSheetDialogFragment? {
        return bottomSheetDialogFragment
    }

    fun setBottomSheetDialogFragment(bottomSheetDialogFragment: BottomSheetDialogFragment?) {
        this.bottomSheetDialogFragment = bottomSheetDialogFragment
    }

    /**
     * Sets up the whole field once: theme colours and typography, the required marker, tooltip,
     * hints, which parts and dividers are visible, initial values, then listeners. Listeners are
     * attached last on purpose, so filling in the starting values does not fire them.
     */
    @Suppress("DEPRECATION")
    fun applyFieldProperties(){
        val displayNameTextView:ZCCustomTextView =   findViewById<ZCCustomTextView>(R.id.fieldDisplayName)
        displayNameTextView.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.bold)
        displayNameTextView.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodySmall.medium)
        val outerLayout: ConstraintLayout =findViewById<ConstraintLayout>(R.id.innerLayout)
        val fillColor = context.getZCNewThemeConfig()!!.neutralColor.surface.light
        val strokeWidthPx = FormUtilBase.dpToPxInt(1)
        val cornerRadiusPx =
            FormUtilBase.dpToPxInt(context.getZCNewThemeConfig()!!.cornerRadiusTokens.lg_12)
        // The inner layout gets a rounded, filled background with a 1 dp border; the edit boxes
        // are made transparent below so this shape shows through.
        outerLayout.background = FormUtilBase.getGradientDrawable(
            fillColor,
            0,
             cornerRadiusPx,strokeWidthPx,
            context.getZCNewThemeConfig()!!.neutralColor.border.subtle)

        val dividerView: View = findViewById<View>(R.id.dividerView)
        dividerView.setBackgroundColor(context.getZCNewThemeConfig()!!.neutralColor.border.subtle)

        val prefixDivider =   findViewById<View>(R.id.prefixDivider)
        prefixDivider.setBackgroundColor(context.getZCNewThemeConfig()!!.neutralColor.border.subtle)

        val suffixDivider =   findViewById<View>(R.id.suffixDivider)
        suffixDivider.setBackgroundColor(context.getZCNewThemeConfig()!!.neutralColor.border.subtle)

        val fieldName =zcField.displayName
        var displayName = ""
        // Required fields get a red asterisk as an HTML font tag, which Html.fromHtml turns into
        // styled text; optional fields show the plain display name.
        displayName = if (zcField.isRequired()) {
            "$fieldName<font color=#ea3030> *</font>"
        } else {
            fieldName
        }
        displayNameTextView.text = Html.fromHtml(displayName)
        val prefixEditText: ZCCustomEditText = findViewById<ZCCustomEditText>(R.id.fieldValueEditTextPrefix)
        val drawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.choice_down_arrow_vector)
        if (drawable != null) {
            // The drawable is wrapped and mutated before tinting so the tint applies to this copy
            // only and not to the constant state other users of the same resource share.
            val wrapped: Drawable = DrawableCompat.wrap(drawable).mutate()
            DrawableCompat.setTint(wrapped, context.getZCNewThemeConfig()!!.neutralColor.border.minimal)
            prefixEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                wrapped,
                null
            )
            prefixEditText.setCompoundDrawablePadding(FormUtilBase.dpToPxInt(5))
        }

        val firstNameEditText: ZCCustomEditText = findViewById<ZCCustomEditText>(R.id.fieldValueEditTextFirstName)
        // Text class with sentence capitalisation, so the keyboard starts each name part with a
        // capital letter.
        firstNameEditText.inputType =  (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
        val lastNameEditText: ZCCustomEditText = findViewById<ZCCustomEditText>(R.id.fieldValueEditTextLastName)
        lastNameEditText.inputType = (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
        val suffixEditText: ZCCustomEditText = findViewById<ZCCustomEditText>(R.id.fieldValueEditTextSuffix)
        suffixEditText.inputType = (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
        suffixEditText.setSingleLine(true)

        prefixEditText.setBackgroundColor(0)
        prefixEditText.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.extraBold)
        prefixEditText.setHintTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.minimal)
        prefixEditText.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodyMedium.regular)

        firstNameEditText.setBackgroundColor(0)
        firstNameEditText.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.extraBold)
        firstNameEditText.setHintTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.minimal)
        firstNameEditText.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodyMedium.regular)

        lastNameEditText.setBackgroundColor(0)
        lastNameEditText.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.extraBold)
        lastNameEditText.setHintTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.minimal)
        lastNameEditText.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodyMedium.regular)

        suffixEditText.setBackgroundColor(0)
        suffixEditText.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.extraBold)
        suffixEditText.setHintTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.minimal)
        suffixEditText.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodyMedium.regular)

        val mToolTipLayout = findViewById<LinearLayout>(R.id.toolTipLayout)

        // With descriptiontype 2 the description is shown inline under the field; descriptiontype
        // 1 is handled as a popup on focus in setFieldProperties.
        if (zcField.descriptiontype == 2) {
            mToolTipLayout.visibility = View.VISIBLE
            val toolTipMessage =
                findViewById<ZCCustomTextView>(R.id.ToolTipTextView)
            toolTipMessage.text = zcField.descriptionMessage
            toolTipMessage.setTextColor(resources.getColor(R.color.form_tooltip_message_newthemecolor))
        }

        prefixEditText.hint = zcField.prefixDisplayName
        firstNameEditText.hint = zcField.firstNameDisplayName
        lastNameEditText.hint = zcField.lastNameDisplayName
        suffixEditText.hint = zcField.suffixDisplayName

        // The prefix box takes no cursor or focus, so no keyboard opens for it; its value comes
        // only from the bottom sheet opened by the click listener below.
        prefixEditText.isCursorVisible = false
        prefixEditText.isFocusable = false
        prefixEditText.isClickable = false

        prefixEditText.setOnClickListener {
            // Nothing opens while the form helper reports another dialog, or while a previously
            // opened prefix sheet is still visible, to avoid overlapping pickers.
            if (!zcFormFragmentHelper.isDialogVisible) {
                if (bottomSheetDialogFragment != null && bottomSheetDialogFragment!!.isVisible) {
                    return@setOnClickListener
                }
                clearFocusAndHideKeyboard(false)
                prefixEditText.requestFocus()
                // Hide the soft keyboard if a view still holds the focus
                if (mActivity.currentFocus != null) {
                    val imm = mActivity.application
                        .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(mActivity.currentFocus!!.windowToken, 0)
                }
                hideErrorAlertForField()
                // recValue is stored under the "choiceValue" key before the sheet is built, and
                // the same object is passed to the sheet.
                ZCBaseUtil.setUserObject("choiceValue", recValue)
                // A new sheet is built on every click; when it reports a result,
                // prefixSelectedCallBack copies the chosen prefix from recValue into the box.
                bottomSheetDialogFragment = BottomSheetListFragment(
                    zcFormFragmentHelper,
                    recValue,
                    DialogListenerObject.getDialogListener(zcFormFragmentHelper),
                    object : BottomSheetListFragment.BottomSheetResultListener {
                        override fun bottomSheetResult() {
                            prefixSelectedCallBack()
                        }
                    }
                )

                bottomSheetDialogFragment!!.show(
                    mActivity.supportFragmentManager,
                    ZCFieldlLayoutAndroid.bottomSheetTag
                )
            }
        }

       // All four parts are hidden first and then shown one by one from the field's flags, so a
       // part never stays visible from the layout's default when its flag is off.
       prefixEditText.visibility = View.GONE
      firstNameEditText.visibility = View.GONE
      lastNameEditText.visibility= View.GONE
     suffixEditText.visibility = View.GONE

        if (zcField.isPrefix) {
            prefixEditText.visibility = View.VISIBLE
        }
        if (zcField.isFirstName) {
            firstNameEditText.visibility = View.VISIBLE
        }
        if (zcField.isLastName) {
            lastNameEditText.visibility = View.VISIBLE
        }
        if (zcField.isSuffix) {
            suffixEditText.visibility = View.VISIBLE
        }

        // The prefix divider sits between prefix and first name and appears only when both are
        // shown; the suffix divider follows the same rule for last name and suffix.
        if (zcField.isPrefix && zcField.isFirstName) {
            prefixDivider.visibility = View.VISIBLE
        } else {
            prefixDivider.visibility = View.GONE
        }

        if (zcField.isLastName && zcField.isSuffix) {
            suffixDivider.visibility = View.VISIBLE
        } else {
            suffixDivider.visibility = View.GONE
        }

        // The middle divider needs at least one part from each pair. Example: prefix and last name
        // on, first name and suffix off gives (true) && (true), so it is visible while both pair
        // dividers stay hidden.
        if (!((zcField.isLastName || zcField.isSuffix) && (zcField.isFirstName || zcField.isPrefix))) {
            dividerView.visibility = View.GONE
        } else {
            dividerView.visibility = View.VISIBLE
        }

        prefixEditText.setText(recValue.prefix)
        firstNameEditText.setText(recValue.firstName)
        lastNameEditText.setText(recValue.lastName)
        suffixEditText.setText(recValue.suffix)

        // One watcher serves all four boxes, so the changed text alone does not tell which part it
        // belongs to; the focused view is used to decide that below.
        val textWatcher: TextWatcher = object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {           }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Any edit marks the form as changed, so leaving it can prompt the user.
                zcFormFragmentHelper.exitFormWithAlert = true
                // Outside rule execution, all four current box texts are copied into
                // previousValue, updating the existing object or creating one on the first edit.
                if (!zcFormFragmentHelper.isRulesRunning) {
                    val recordValue = recValue.previousValue
                    if (recordValue != null) {
                        recordValue.prefix = (prefixEditText.getText().toString())
                        recordValue.firstName = (firstNameEditText.getText().toString())
                        recordValue.lastName = (lastNameEditText.getText().toString())
                        recordValue.suffix = (suffixEditText.getText().toString())
                    } else {
                        recValue.previousValue = (
                            NameFieldValues(
                                prefixEditText.getText().toString(),
                                firstNameEditText.getText().toString(),
                                lastNameEditText.getText().toString(),
                                suffixEditText.getText().toString()
                            )
                        )
                    }
                }
                // During a UI rebuild, text set by the rebuild itself is not written back.
                // Otherwise only the focused box's part is updated; the prefix never matches here
                // because it cannot take focus, so it is written only through the bottom sheet
                // flow.
                if (!zcFormFragmentHelper.isRebuildingUI) {
                    if (mActivity.currentFocus != null && mActivity.currentFocus === firstNameEditText) {
                        recValue.firstName = (s.toString())
                    } else if (mActivity.currentFocus != null && mActivity.currentFocus === lastNameEditText) {
                        recValue.lastName = (s.toString())
                    } else if (mActivity.currentFocus != null && mActivity.currentFocus === suffixEditText) {
                        recValue.suffix = (s.toString())
                    }
                }
                // Rules run only for condition fields that have field actions. isRulesRunning is
                // raised around executeRuleActions and reBuildUI so text changes those calls cause
                // do not re-enter this block or snapshot previousValue.
                if (zcField.isFieldActionsExists && zcField.isConditionField && !zcFormFragmentHelper.isRebuildingUI && !zcFormFragmentHelper.isRulesRunning) {
                    zcFormFragmentHelper.isRulesRunning = true
                    zcField.executeRuleActions()
                    zcFormFragmentHelper.reBuildUI()
                    zcFormFragmentHelper.isRulesRunning = false
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        }
        firstNameEditText.addTextChangedListener(textWatcher)
        lastNameEditText.addTextChangedListener(textWatcher)
        prefixEditText.addTextChangedListener(textWatcher)
        suffixEditText.addTextChangedListener(textWatcher)

        setFieldProperties(firstNameEditText)
        setFieldProperties(lastNameEditText)
        setFieldProperties(firstNameEditText)
        setFieldProperties(suffixEditText)
    }

    /**
     * Clears and hides the mandatory alert only when it is currently shown; otherwise the call
     * does nothing.
     */
    fun hideErrorAlertForField(){
        if (findViewById<View>(R.id.mandatoryAlertViewNameField).visibility == View.VISIBLE) {
            findViewById<ZCCustomTextView>(R.id.mandatoryAlertTextView).text = ""
            findViewById<View>(R.id.mandatoryAlertViewNameField).visibility = View.GONE
            findViewById<ZCCustomTextView>(R.id.mandatoryAlertTextView).visibility =
                View.GONE
        }
    }

    /**
     * Called by the bottom sheet result listener: shows the prefix now held in recValue, then
     * tells the form helper about the user input so its input handling can run.
     */
    fun prefixSelectedCallBack() {
        val choiceValue: TextView =findViewById<ZCCustomEditText>(R.id.fieldValueEditTextPrefix)
        choiceValue.text = recValue.prefix
        zcFormFragmentHelper.checkAndCallOnUserInput(zcField)
    }

    fun setValueToField() {

    }

    /**
     * AlphaAnimation from 1.0 to 0.3 with zero duration and fill-after dims a view to 30% at once
     * and keeps it dimmed until clearAnimation is called.
     */
    override fun setFieldEnable(isEnabled:Boolean) {
        val alphaAnimation = AlphaAnimation(1.0f, 0.3f)
        alphaAnimation.setDuration(0)
        alphaAnimation.setFillAfter(true)
        val fieldLayout: View = findViewById<View>(R.id.fieldLayout)
        val prefixFieldEditTextView: ZCCustomEditText = findViewById<ZCCustomEditText>(R.id.fieldValueEditTextPrefix)
        val firstNameEditTextView: ZCCustomEditText = findViewById<ZCCustomEditText>(R.id.fieldValueEditTextFirstName)
        val lastNameEditTextView: ZCCustomEditText = findViewById<ZCCustomEditText>(R.id.fieldValueEditTextLastName)
        val suffixEditTextView: ZCCustomEditText = findViewById<ZCCustomEditText>(R.id.fieldValueEditTextSuffix)
        val fieldDisplayNameTextView: ZCCustomTextView =findViewById<ZCCustomTextView>(R.id.fieldDisplayName)
        val mToolTipLayout: LinearLayout = findViewById<LinearLayout>(R.id.toolTipLayout)
        setEnabled(isEnabled)
        firstNameEditTextView.setEnabled(isEnabled)
        lastNameEditTextView.setEnabled(isEnabled)
        suffixEditTextView.setEnabled(isEnabled)
        prefixFieldEditTextView.setEnabled(isEnabled)
        mToolTipLayout.setEnabled(isEnabled)

        // Disabling dims the whole layout and greys the label. Enabling clears every dim and then
        // re-applies per-part states from the sub-field list, so a part stays dimmed and disabled
        // when its own sub-field is disabled even though the field is enabled.
        if (!isEnabled) {
            fieldDisplayNameTextView.setTextColor(resources.getColor(R.color.field_name_disabled_color))
            fieldLayout.startAnimation(alphaAnimation)
        } else {
            fieldDisplayNameTextView.setTextColor(resources.getColor(R.color.android_form_field_display_name_color))
            fieldLayout.clearAnimation()
            prefixFieldEditTextView.clearAnimation()
            firstNameEditTextView.clearAnimation()
            lastNameEditTextView.clearAnimation()
            suffixEditTextView.clearAnimation()
            mToolTipLayout.clearAnimation()
            // Each non-null sub-field is matched to a part by comparing its link name with the
            // field's label names. Example: a sub-field whose subFieldLinkName equals
            // lastNameLabelName and whose isSubFieldDisabled is true leaves the last-name box
            // dimmed and disabled, while the other boxes stay enabled.
            val subFieldsSize = zcField.zcSubFieldsList.size
            for (i in 0 until subFieldsSize) {
                if (zcField.zcSubFieldsList.get(i) != null) {
                    val subField = zcField.zcSubFieldsList.get(i)
                    if (subField.subFieldLinkName == zcField.prefixLabelName) {
                        if (subField.isSubFieldDisabled) {
                            prefixFieldEditTextView.startAnimation(alphaAnimation)
                        } else {
                            prefixFieldEditTextView.clearAnimation()
                        }
                        prefixFieldEditTextView.isEnabled = !subField.isSubFieldDisabled
                    } else if (subField.subFieldLinkName == zcField.firstNameLabelName) {
                        if (subField.isSubFieldDisabled) {
                            firstNameEditTextView.startAnimation(alphaAnimation)
                        } else {
                            firstNameEditTextView.clearAnimation()
                        }
                        firstNameEditTextView.isEnabled = !subField.isSubFieldDisabled
                    } else if (subField.subFieldLinkName == zcField.lastNameLabelName) {
                        if (subField.isSubFieldDisabled) {
                            lastNameEditTextView.startAnimation(alphaAnimation)
                        } else {
                            lastNameEditTextView.clearAnimation()
                        }
                        lastNameEditTextView.isEnabled = !subField.isSubFieldDisabled
                    } else if (subField.subFieldLinkName == zcField.suffixLabelName) {
                        if (subField.isSubFieldDisabled) {
                            suffixEditTextView.startAnimation(alphaAnimation)
                        } else {
                            suffixEditTextView.clearAnimation()
                        }
                        suffixEditTextView.isEnabled = !subField.isSubFieldDisabled
                    }
                }
            }
        }
    }

    override fun setFieldVisibility(visibility: Boolean) {

    }

    /**
     * Attaches the focus and editor-action handling shared by the typed name parts; baseFieldType
     * is read once here and captured by the editor listener.
     */
    fun setFieldProperties(editText: ZCCustomEditText) {
        val baseFieldType: ZCFieldType? = zcField.baseFieldType
        editText.onFocusChangeListener =
            OnFocusChangeListener { v, hasFocus ->
                if (zcField.descriptiontype == 1) {
                    if (hasFocus) {
                        if (toolTipPopUpWindow != null
                            && toolTipPopUpWindow!!.isShowing
                        ) {
                            toolTipPopUpWindow!!.dismiss()
                        }
                        constructToolTipPopupWindowForNewtheme(
                            v, false, zcField.descriptionMessage,
                            zcField.type
                        )
                    }else{
                        if (toolTipPopUpWindow != null
                            && toolTipPopUpWindow!!.isShowing
                        ) {
                            toolTipPopUpWindow!!.dismiss()
                        }
                    }
                }
                // keyboardChangesOnFocusChange runs for every focus change, before validation.
                keyboardChangesOnFocusChange(v, hasFocus)
                // Losing focus outside a rebuild hands the field to the form helper's input check.
                // Gaining focus, or losing it during a rebuild, instead dismisses any snackbar and
                // hides the mandatory alert.
                if (!hasFocus && !zcFormFragmentHelper.isRebuildingUI) {
                    zcFormFragmentHelper.checkAndCallOnUserInput(zcField)
                } else {
                    zcFormFragmentHelper.dismissSnackbarIfShowing()
                    hideErrorAlertForField()
                }
            }

        // The Done action or an Enter key-down ends editing, except for multi-line and rich text
        // base types, where Enter is left to the text.
        editText.setOnEditorActionListener { _, actionId, event ->
            if ((actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN))
                && (baseFieldType != ZCFieldType.MULTI_LINE && baseFieldType != ZCFieldType.RICH_TEXT)
            ) {
                val projectHelper =
                    ZCBaseDelegate.getHelper(
                        UIProjectHelper::class.java
                    )
                // Copying the property into a local lets the is-check smart-cast it to Activity
                // for the helper calls.
                val context = context
                if (context is Activity) {
                    val currentActivity = context
                    // On the application dashboard activity, the bottom bar is made visible again
                    // before the keyboard is hidden.
                    if (projectHelper.isApplicationDashBoardActivity(currentActivity)) {
                        projectHelper.makeBottomBarVisibileForApplicationDashBoard(currentActivity)
                    }
                }
                clearFocusAndHideKeyboard()
            }
            // Returning false reports the action as not handled, so the default handling for the
            // key or action still runs.
            false
        }
    }
}
