/*
 * Shows a form field where the user picks one choice, either as inline radio options drawn with
 * Compose or as a read-only text box that opens a picker. The constructor inflates the layout and
 * then runs, in order, the styling, the choice of inline or dropdown display, and the listener
 * setup. Inline taps go through ChoiceOptions and selectChoice; picker results come back through
 * singleSelectChoiceValuesCallBack. Both paths write the field's SingleChoiceRecordValue, mark the
 * form as changed through the fragment helper, may run rule actions and rebuild the form, and then
 * report the user input. The shared state is the record value, the helper's rules-running flag and
 * the bottom sheet currently held.
 */
package com.zoho.creator.ui.form.field.layout

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.Html
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.input.TextFieldValue
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.recordValue.choice.ChoiceRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.choice.SingleChoiceRecordValue
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import com.zoho.creator.ui.base.DialogActivity
import com.zoho.creator.ui.base.ExpandableHeightListViewConditions
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.compose.common.ZCThemeUtil
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.ZCAppBasedContainerHelper
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.SingleSelectBottomSheetFragment
import com.zoho.creator.ui.form.SingleSelectChoiceActivity
import com.zoho.creator.ui.form.ZCFieldlLayoutAndroid
import com.zoho.creator.ui.form.ZCFormUtil
import com.zoho.creator.ui.form.base.FormUtilBase
import com.zoho.creator.ui.form.choice.BottomSheetCallBackListener
import com.zoho.creator.ui.form.choice.RadioBoxFlowRow
import com.zoho.creator.ui.form.choice.SingleSelectBottomSheetNew
import com.zoho.creator.ui.form.field.ZCFieldLayoutNew
import com.zoho.creator.ui.form.field.util.FieldProperties

class SingleChoiceFieldLayout(context: Context, fieldProperties: FieldProperties) :
    ZCFieldLayoutNew(context, fieldProperties) {
    /**
     * Holds the last bottom sheet created by a click. A second tap while it is visible is ignored,
     * and buildChoiceUI refreshes it when it is showing.
     */
    var bottomSheetDialogFragment: BottomSheetDialogFragment? = null
    private var fieldLayout: View?
    private var scale: Float = 0f
    private var zcField: ZCField
    /**
     * The same record value the field holds, cast once. Construction throws if the field's record
     * value is not a SingleChoiceRecordValue.
     */
    private val recValue: SingleChoiceRecordValue
    private val zcFormFragmentHelper: ZCFormFragmentHelper
    private var mActivity: ZCBaseActivity
    private var isRightLeftLayout = false
    fun onValueChanged() {
    }

    override fun setFieldVisibility(visibility: Boolean) {
    }

    /**
     * Limit for inline radio display. A RADIO field that is not a lookup and has at most this many
     * choices is drawn inline; with 11 or more it uses the dropdown.
     */
    val inlineChoiceMaxCount: Int =10
    init {
        // The layout is inflated into this view first, because every later findViewById depends on
        // it.
        fieldLayout=LayoutInflater.from(context).inflate(R.layout.choice_field_new_theme,this)
        scale = getContext().getResources().getDisplayMetrics().density
        zcField = fieldProperties.zcField
        recValue = zcField.recordValueNew as SingleChoiceRecordValue
        zcFormFragmentHelper = fieldProperties.zcFormFragmentHelper
        // Requires the context to be a ZCBaseActivity; otherwise the cast throws during
        // construction.
        mActivity = context as ZCBaseActivity
        // Runs last, because it reads every field assigned above.
        initView()
    }

    private fun initView() {
        // Order matters: styling and text first, then inline or dropdown visibility, then the
        // click and text listeners.
        configureFieldUI()
        buildChoiceUI()
        setListeners()
    }

    private fun configureFieldUI() {
        val displayNameView = fieldLayout!!.findViewById<ZCCustomTextView>(R.id.fieldDisplayName)
        // Each theme lookup in this method uses !!, so a context without a new-theme config fails
        // here.
        displayNameView.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.bold)
        displayNameView.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodySmall.medium)

        val displayName = zcField.displayName
        // For required fields the display name is treated as HTML, and an asterisk in a fixed font
        // colour is appended.
        displayNameView.setText(Html.fromHtml(if ((zcField.isRequired())) displayName + "<font color=" + "#ea3030" + "> *</font>" else displayName))


        val editText = fieldLayout!!.findViewById<ZCCustomEditText>(R.id.fieldValueEditText)
        editText.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.extraBold)
        editText.setHintTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.minimal)
        editText.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodyMedium.regular)
        // Rounded box with a light surface fill, the lg_12 corner radius converted to pixels and a
        // 1dp subtle border.
        var backgroundDrawable = FormUtilBase.getGradientDrawable(context.getZCNewThemeConfig()!!.neutralColor.surface.light, 0, FormUtilBase.dpToPxInt(context.getZCNewThemeConfig()!!.cornerRadiusTokens.lg_12), FormUtilBase.dpToPxInt(1), context.getZCNewThemeConfig()!!.neutralColor.border.subtle)


        editText.setBackground(backgroundDrawable)
        // The box never takes focus or shows a cursor. setListeners later attaches a click
        // listener, which makes it clickable again, so a tap opens a picker instead of a keyboard.
        editText.setCursorVisible(false)
        editText.setFocusable(false)
        editText.setClickable(false)
        val dropdownIcon = fieldLayout!!.findViewById<ZCCustomTextView>(R.id.dropdownIconTextView)
        ZCFormUtil.setVectorDrawableAndColor(dropdownIcon,R.drawable.choice_down_arrow_vector, context.getZCNewThemeConfig()!!.neutralColor.border.minimal)
        val choices = recValue.choices

        // CRM-backed fields show the scan button and reserve room for it on the right. Example: at
        // density 2.0, 28 * 2.0 + 0.5 = 56.5, so 56 px is added to the existing right padding.
        if (zcField.externalFieldType == "ZOHOCRM") {
            val scanIcon = fieldLayout!!.findViewById<ZCCustomTextView?>(R.id.scanInputButton_ImageView)
            scanIcon!!.setVisibility(View.VISIBLE)
            var paddingRight = (28 * scale + 0.5).toInt()
            var buttonMargin = editText.paddingRight
            editText.setPaddingRelative(editText.paddingLeft, editText.paddingTop, buttonMargin + paddingRight, editText.paddingBottom)
        } else {
            val dropdownText = context.getResources().getString(R.string.ui_label_select)
            editText.setHint("-" + dropdownText + "-")
            // A Zia DROPDOWN field whose dependent fields are not empty shows "-NA-" instead of
            // the select placeholder.
            if (ZCFieldType.isZiaField(zcField.ziaType) && (zcField.type === ZCFieldType.DROPDOWN) && !recValue.isDependantFieldsEmpty) {
                editText.setHint("-NA-")
            }
            val dropdownIconTextView =
                fieldLayout!!.findViewById<ZCCustomTextView>(R.id.dropdownIconTextView)
            var paddingRight = (15 * scale + 0.5).toInt()
            val paddingRightLeft = editText.paddingRight
            val paddingLeft = editText.paddingLeft
            val paddingTop = editText.paddingTop
            val paddingBottom = editText.paddingBottom

            // Lookup and external fields always get the dropdown arrow and the extra right
            // padding.
            if ((zcField.isLookup || zcField.type === ZCFieldType.EXTERNAL_FIELD)) {
                editText.setPaddingRelative(paddingLeft, paddingTop, paddingRightLeft + paddingRight, paddingBottom)
                dropdownIconTextView.visibility = View.VISIBLE
            } else if ((zcField.type !== ZCFieldType.RADIO) && choices.size > 0 || choices.size > inlineChoiceMaxCount) {
                // Shown as a dropdown rather than inline radio buttons
                editText.setPaddingRelative(paddingLeft, paddingTop, paddingRightLeft + paddingRight, paddingBottom)
                dropdownIconTextView.visibility = View.VISIBLE
            } else {
                // Inline radio case: the text box starts empty because the selection is shown by
                // the radio row.
                editText.setText("")
            }
        }
        val allowOtherEditText = fieldLayout!!.findViewById<ZCCustomEditText>(R.id.allowOtherChoiceEdittext)
        allowOtherEditText.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
        allowOtherEditText.setSingleLine(true)
        // Picks the text to show for the stored choice. With no choice, or for lookup and external
        // fields, it shows the display value, and an empty value also removes the hint.
        if ((recValue.choice == null) || zcField.isLookup || (zcField.type === ZCFieldType.EXTERNAL_FIELD)) {
            if (recValue.choice != null) {
                editText.setText(recValue.choice!!.getDisplayValue())
                if (recValue.choice!!.value.isEmpty()) {
                    editText.setHint("")
                }
            }
        } else if (recValue.choice!!.key == ChoiceRecordValue.allowOtherChoiceKey) {
            // For the allow-other choice, an inline radio field (at most 10 choices) shows the
            // choice's own value. Otherwise it shows the typed other text.
            if ((zcField.type === ZCFieldType.RADIO) && (recValue.choiceCount <= inlineChoiceMaxCount)) {
                editText.setText(recValue.choice!!.value)
            } else {
                editText.setText(recValue.otherChoiceValue)
            }
        } else {
            editText.setText(recValue.choice!!.getDisplayValue())
        }
    }

fun buildChoiceUI() {
    val choices = recValue.choices
    val choice = recValue.choice
    // Looked up from this view, which is the same tree that fieldLayout points to after inflation.
    val displayNameView = findViewById<View>(R.id.fieldDisplayName) as ZCCustomTextView
    val editText = findViewById<ZCCustomEditText>(R.id.fieldValueEditText)
    val inlineChoiceListView = findViewById<ExpandableHeightListViewConditions>(R.id.inlineChoiceListView)
    val twoChoiceLayout = findViewById<View?>(R.id.twoChoiceLayout)
    val noChoiceText = findViewById<ZCCustomTextView>(R.id.no_choice_available_text)
    val composeInlineListView = findViewById<ComposeView?>(R.id.composeInlineListView)
    val dropdownIcon = findViewById<ZCCustomTextView>(R.id.dropdownIconTextView)

    // Determine if it should always be inline (Radio field logic)
    val isRadioInline = (zcField.type === ZCFieldType.RADIO) &&
            !zcField.isLookup &&
            choices.size <= inlineChoiceMaxCount

    // Exactly one display is made visible: the no-choice message, the Compose radio row, or the
    // text box with its arrow. The inflated list view and the two-choice layout stay hidden in
    // every branch.
    if (isRadioInline) {
        dropdownIcon.visibility = View.GONE
        // A radio field with zero choices shows only the "no choice available" text, and no help
        // text is configured.
        if (choices.isEmpty()) {
            noChoiceText.visibility = View.VISIBLE
            inlineChoiceListView.visibility = View.GONE
            editText.visibility = View.GONE
            twoChoiceLayout?.visibility = View.GONE
            composeInlineListView?.visibility = View.GONE
        } else if (choices.size <= inlineChoiceMaxCount) {
            noChoiceText.visibility = View.GONE
            inlineChoiceListView.visibility = View.GONE
            editText.visibility = View.GONE
            twoChoiceLayout?.visibility = View.GONE
            composeInlineListView?.visibility = View.VISIBLE

            val allowOtherEditText = findViewById<ZCCustomEditText>(R.id.allowOtherChoiceEdittext)

            // Compose content needs the context to implement ZCAppBasedContainerHelper so the app
            // theme can be applied. Calling this again replaces the previous content.
            composeInlineListView!!.setContent {

                ZCThemeUtil.ZCComposeTheme((context as ZCAppBasedContainerHelper).requireZCApplication()) {
                    ChoiceOptions(
                        this@SingleChoiceFieldLayout,
                        choices,
                        editText,
                        allowOtherEditText,
                        displayNameView,
                        choice,
                    )
                }
            }
            configureHelpText()
        }
    } else {
        // Fallback to Bottom Sheet / Standard Dropdown logic
        noChoiceText.visibility = View.GONE
        inlineChoiceListView.visibility = View.GONE
        editText.visibility = View.VISIBLE
        dropdownIcon.visibility = View.VISIBLE
        twoChoiceLayout?.visibility = View.GONE
        composeInlineListView?.visibility = View.GONE

        // Handle SheetUI refreshes
        bottomSheetDialogFragment?.apply {
            if (isVisible) {
                if (this is SingleSelectBottomSheetFragment) refreshChoices()
            }
        }
        bottomSheetDialogFragment?.apply {
            if (isVisible) {
                if (this is SingleSelectBottomSheetNew) refreshChoices()
            }
        }
        configureHelpText()
    }
}

    /**
     * Keeps the selected choice and the typed other text as Compose state and passes them to
     * RadioBoxFlowRow. The selection starts from the stored choice; the other text starts from the
     * stored other value, or "" when that is null.
     */
    @Composable
    private fun ChoiceOptions(
        fieldLayout: SingleChoiceFieldLayout,
        choices: List<ZCChoice>,
        editText: ZCCustomEditText,
        allowOtherEditText: ZCCustomEditText,
        displayNameView: ZCCustomTextView,
        defaultChoice: ZCChoice?
    ) {
        var selectedChoice by remember { mutableStateOf(defaultChoice) }
        // Saved with TextFieldValue.Saver so the typed text and cursor survive state restoration.
        var otherValue by rememberSaveable(stateSaver = TextFieldValue.Saver) {
            mutableStateOf(TextFieldValue(fieldLayout.recValue.otherChoiceValue ?: ""))
        }

        RadioBoxFlowRow(
            choices,
            selectedChoice,
            { choice ->
                selectChoice(
                    fieldLayout,
                    editText,
                    allowOtherEditText,
                    displayNameView,
                    selectedChoiceState = { selectedChoice },
                    clickedChoice = choice,
                    updateSelectedChoice = { selectedChoice = it }
                )
            },
            otherValue,
            { newValue ->
                otherValue = newValue
                // Each change to the other text goes straight into the record value and marks the
                // form as having unsaved changes, without reporting user input.
                fieldLayout.recValue.otherChoiceValue = newValue.text
                fieldLayout.zcFormFragmentHelper.setExitFormWithAlert(true)
            }
        )
    }

    /**
     * Handles one tap on an inline option. It updates the Compose state and the record value,
     * clears or shows text, may run rules and rebuild the form, may show the tooltip, and then
     * reports user input.
     */
    private fun selectChoice(
        fieldLayout: SingleChoiceFieldLayout,
        editText: ZCCustomEditText,
        allowOtherEditText: ZCCustomEditText,
        displayNameView: ZCCustomTextView,
        selectedChoiceState: () -> ZCChoice?,
        clickedChoice: ZCChoice,
        updateSelectedChoice: (ZCChoice?) -> Unit,
    ) {
        // A field disabled by a rule keeps its value; the composed row itself is not disabled.
        if (!fieldLayout.isEnabled) return
        fieldLayout.clearFocusAndHideKeyboard()

        val currentChoice = selectedChoiceState()
        // Tapping the option that is already selected clears it. Example: with A selected, tapping
        // A gives null and tapping B gives B.
        val newChoice = if (clickedChoice == currentChoice) null else clickedChoice
        // The Compose state is updated before the record value, so the row redraws with the same
        // selection that is stored.
        updateSelectedChoice(newChoice)
        fieldLayout.recValue.choice = newChoice
        fieldLayout.zcFormFragmentHelper.setExitFormWithAlert(true)

        // True when a regular option is chosen or the selection is cleared. False for the
        // allow-other option, which keeps its text box and the other value as they are.
        val hasChoiceSelected = if (newChoice != null) {
            if (newChoice.key == ChoiceRecordValue.allowOtherChoiceKey) {
                editText.setText(newChoice.value)
                fieldLayout.recValue.choice = newChoice
                false
            } else {
                allowOtherEditText.visibility = View.GONE
                fieldLayout.hideErrorAlertForField()
                fieldLayout.recValue.choice = newChoice
                fieldLayout.recValue.otherChoiceValue = null
                editText.setText(newChoice.getDisplayValue())
                true
            }
        } else {
            allowOtherEditText.visibility = View.GONE
            editText.setText("")
            // Clearing sets the record value itself to null, not just the choice.
            fieldLayout.recValue.value = null
            fieldLayout.recValue.otherChoiceValue = null
            true
        }

        // previousValue is updated only for single-choice types and only outside a rule run.
        if (!fieldLayout.zcFormFragmentHelper.isRulesRunning &&
            ZCFieldType.isSingleChoiceField(fieldLayout.zcField.type)
        ) {
            fieldLayout.recValue.previousValue = (fieldLayout.zcField.recordValueNew as SingleChoiceRecordValue).value
        }

        // The running flag is set around rule execution and the form rebuild. Any selection that
        // happens during the rebuild then sees the flag and does not start rules again.
        if (fieldLayout.zcField.isFieldActionsExists &&
            fieldLayout.zcField.isConditionField &&
            !fieldLayout.zcFormFragmentHelper.isRulesRunning
        ) {
            fieldLayout.zcFormFragmentHelper.isRulesRunning = true
            fieldLayout.zcField.executeRuleActions()
            fieldLayout.zcFormFragmentHelper.reBuildUI()
            fieldLayout.zcFormFragmentHelper.isRulesRunning = false
        }

        // Description type 1 shows a tooltip next to the field name after a real selection, unless
        // one is already showing.
        if (fieldLayout.zcField.descriptiontype == 1 && hasChoiceSelected) {
            if (toolTipPopUpWindow == null || !toolTipPopUpWindow!!.isShowing) {
                fieldLayout.constructToolTipPopupWindowForNewtheme(
                    displayNameView,
                    true,
                    fieldLayout.zcField.descriptionMessage,
                    fieldLayout.zcField.type
                )
                // The tooltip is dismissed after 3000 ms, on the main thread's Handler.
                Handler().postDelayed(
                    {
                        toolTipPopUpWindow!!.dismiss()
                    },
                    3000L
                )
            }
        }

        // Choosing the allow-other option does not report user input here; clearing the selection
        // and choosing a regular option do.
        if (newChoice != null) {
            if (newChoice.key != ChoiceRecordValue.allowOtherChoiceKey) {
                fieldLayout.zcFormFragmentHelper.checkAndCallOnUserInput(fieldLayout.zcField)
            }
        } else {
            fieldLayout.zcFormFragmentHelper.checkAndCallOnUserInput(this.zcField)
        }
    }

    private fun setListeners() {
        val allowOtherEditText = fieldLayout!!.findViewById<ZCCustomEditText>(R.id.allowOtherChoiceEdittext)
        // Typing in the other-value box marks the form as changed and copies the full text into
        // the record value after every edit.
        allowOtherEditText.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                zcFormFragmentHelper.setExitFormWithAlert(true)
            }

            override fun afterTextChanged(editable: Editable) {
                var recValue = recValue
                recValue.otherChoiceValue = editable.toString()
            }
        })
        val editText = fieldLayout!!.findViewById<ZCCustomEditText>(R.id.fieldValueEditText)
        val dropdownIcon =
            fieldLayout!!.findViewById<ZCCustomTextView>(R.id.dropdownIconTextView)
        // The tap on the read-only box opens a bottom sheet for non-external fields. CRM external
        // fields open an activity instead.
        editText.setOnClickListener { view: View ->
            clearFocusAndHideKeyboard()
            hideErrorAlertForField()

            // The record value and the field are placed in the shared user-object store under
            // fixed keys, where the picker screens can read them.
            ZCBaseUtil.setUserObject ("choiceValue", recValue)
            if (zcField.type !== ZCFieldType.EXTERNAL_FIELD) {
                dropdownIcon.visibility = View.VISIBLE
                ZCBaseUtil.setUserObject("choiceValue", recValue)
                ZCBaseUtil.setUserObject("LOOKUP_FIELD", zcField)

                // If the lookUp field popup is already showing, return
                if (bottomSheetDialogFragment != null && bottomSheetDialogFragment!!.isVisible) {
                    return@setOnClickListener
                }
                // These five types use the newer sheet when the API layer supports it and the
                // older fragment otherwise. All other types always get the older fragment.
                if (zcField.type === ZCFieldType.DROPDOWN || zcField.type === ZCFieldType.RADIO || zcField.type === ZCFieldType.INTEGRATION || zcField.type === ZCFieldType.DYNAMIC_PICKLIST || zcField.type === ZCFieldType.STATIC_PICKLIST) {
                    if (ZOHOCreatorFormUtil.checkIfAPILayerVersionIsSupportedForCPALookup()) {
                        bottomSheetDialogFragment = SingleSelectBottomSheetNew(zcFormFragmentHelper,
                            recValue,1,
                            DialogListenerObject.getDialogListener(zcFormFragmentHelper),
                            object :BottomSheetCallBackListener{
                                override fun bottomSheetCallBack(recordValue: ChoiceRecordValue<*>) {
                                    // Every sheet variant sends its result to
                                    // singleSelectChoiceValuesCallBack. The cast assumes a
                                    // single-choice record value comes back.
                                    singleSelectChoiceValuesCallBack(recordValue as SingleChoiceRecordValue)
                                }
                            }
                        )

                    }else{
                        bottomSheetDialogFragment = SingleSelectBottomSheetFragment(zcFormFragmentHelper,
                            recValue,1,
                            DialogListenerObject.getDialogListener(zcFormFragmentHelper),
                            object :BottomSheetCallBackListener{
                                override fun bottomSheetCallBack(recordValue: ChoiceRecordValue<*>) {
                                    singleSelectChoiceValuesCallBack(recordValue as SingleChoiceRecordValue)
                                }
                            })
                    }
                }else{
                    bottomSheetDialogFragment = SingleSelectBottomSheetFragment(zcFormFragmentHelper,
                        recValue,1,
                        DialogListenerObject.getDialogListener(zcFormFragmentHelper),
                        object :BottomSheetCallBackListener{
                            override fun bottomSheetCallBack(recordValue: ChoiceRecordValue<*>) {
                                singleSelectChoiceValuesCallBack(recordValue as SingleChoiceRecordValue)
                            }
                        })
                }
                // The component session id goes into the sheet's arguments before show, so it is
                // there when the sheet is created.
                val bundle  =Bundle()
                zcFormFragmentHelper.addZCCompSessionId(bundle)
                bottomSheetDialogFragment!!.arguments =bundle
                bottomSheetDialogFragment!!.show(zcFormFragmentHelper.childFragmentManager, ZCFieldlLayoutAndroid.bottomSheetTag)
            } else if(zcField.externalFieldType == "ZOHOCRM") {
                // CRM users modules (matched ignoring case) open the choice activity with the
                // users flag and tooltip extras.
                if(zcField.moduleType.equals("users",true)) {
                    val intent = Intent(context, SingleSelectChoiceActivity::class.java)
                    zcFormFragmentHelper.addZCCompSessionId(intent)
                    intent.putExtra("ISCRM", true)
                    intent.putExtra("ISUSERS",true)
                    ZCBaseUtil.setUserObject("LOOKUP_FIELD", zcField)
                    intent.putExtra("formLayout",ZCTheme.layoutType)
                    intent.putExtra("TOOLTIP_TYPE",zcField.descriptiontype)
                    intent.putExtra("TOOLTIP_MESSAGE",zcField.descriptionMessage)
                    zcFormFragmentHelper.startActivityForResult(intent,17)
                } else {
                    if (recValue.value != null) {

                        // A choice is already selected, so open the dialog activity instead of the picker.
                        val intent = Intent(context, DialogActivity::class.java)
                        zcFormFragmentHelper.startActivityForResult(
                            intent, 16
                        )
                        // Turns off the activity transition animation for the dialog screen.
                        mActivity.overridePendingTransition(0, 0)
                        return@setOnClickListener
                    }
                    val intent = Intent(context, SingleSelectChoiceActivity::class.java)
                    zcFormFragmentHelper.addZCCompSessionId(intent)
                    intent.putExtra("ISCRM", true)
                    intent.putExtra("formLayout", ZCTheme.layoutType)
                    ZCBaseUtil.setUserObject("LOOKUP_FIELD", zcField)
                    intent.putExtra("TOOLTIP_TYPE",zcField.descriptiontype)
                    intent.putExtra("TOOLTIP_MESSAGE",zcField.descriptionMessage)
                    zcFormFragmentHelper.startActivityForResult(
                        intent, 9
                    )
                }
            }
        }
    }

    /**
     * Applies a picker result to the visible widgets, runs rules or rebuilds the form, and reports
     * user input. A null result changes nothing.
     */
    fun singleSelectChoiceValuesCallBack(recordValue: SingleChoiceRecordValue?) {
        if(recordValue != null) {
            val field = recordValue.field
            val editText = fieldLayout!!.findViewById<TextView>(R.id.fieldValueEditText)
            val choice = recordValue.choice
            var allowOtherEdittext = fieldLayout!!.findViewById<ZCCustomEditText>(R.id.allowOtherChoiceEdittext)
            if(choice != null) {
                val value = choice.value
                val key = choice.key
                // An empty choice value is treated as no selection: the box and the other text are
                // cleared and hidden.
                if(value == "") {
                    editText.setText("")
                    allowOtherEdittext.visibility = View.GONE
                    allowOtherEdittext.setText("")
                } else if(key == ChoiceRecordValue.allowOtherChoiceKey) {
                    // For the allow-other choice the box shows the typed other text with no hint.
                    // The separate other box is filled but stays hidden.
                    editText.setHint("")
                    editText.setText(recordValue.otherChoiceValue)
                    allowOtherEdittext.visibility = View.GONE
                    allowOtherEdittext.setText(recordValue.otherChoiceValue)
                } else {
                    val dropdownText = context.getResources().getString(R.string.ui_label_select)
                    editText.setHint("-" + dropdownText + "-")
                    editText.setText(choice.getDisplayValue())
                    allowOtherEdittext.visibility = View.GONE
                    allowOtherEdittext.setText("")
                }
            } else {
                val dropdownText = context.getResources().getString(R.string.ui_label_select)
                editText.setHint("-" + dropdownText + "-")
                editText.setText("")
                allowOtherEdittext.visibility = View.GONE
                allowOtherEdittext.setText("")
            }

            // When the field has conditional rule actions they run under the rules-running flag,
            // then the form rebuilds. A field with dynamic lookup dependents only rebuilds.
            if(field.isFieldActionsExists && field.isConditionField) {
                zcFormFragmentHelper.setRulesRunning(true)
                field.executeRuleActions()
                zcFormFragmentHelper.reBuildUI()
                zcFormFragmentHelper.setRulesRunning(false)
            } else if(field.dynamicLookupFields.size > 0) {
                zcFormFragmentHelper.reBuildUI()
            }
            // Runs in every branch, after any rebuild.
            zcFormFragmentHelper.checkAndCallOnUserInput(field)
        }

    }

    private fun configureHelpText() {
        // Description type 2 shows the help text inline under the choices and hides the regular
        // tooltip row.
        if (zcField.descriptiontype == 2) {
            val inlineToolTipViewLayout =
                findViewById<LinearLayout>(R.id.inlineChoiceToolTipViewLayout)
            val toolTipViewLayout = findViewById<LinearLayout>(R.id.toolTipViewLayout)
            val composeInlineListView = findViewById<ComposeView?>(R.id.composeInlineListView)
            toolTipViewLayout.visibility = View.GONE
            inlineToolTipViewLayout.visibility = View.VISIBLE
            val toolTipTextView = inlineToolTipViewLayout.findViewById<ZCCustomTextView>(R.id.ToolTipTextView)
            toolTipTextView.setText(zcField.descriptionMessage)
            toolTipTextView.setTextColor(context.resources.getColor(R.color.form_tooltip_message_newthemecolor))
        }
    }

    /**
     * Clears the mandatory-field alert text and hides the alert, but only when it is visible.
     */
    public fun hideErrorAlertForField() {
        val mandatoryAlertView = fieldLayout!!.findViewById<View>(R.id.mandatoryAlertView)
        if (mandatoryAlertView!!.visibility == View.VISIBLE) {
            val mandatoryAlertTextView = fieldLayout!!.findViewById<ZCCustomTextView>(R.id.mandatoryAlertTextView)
            mandatoryAlertTextView.text = ""
            mandatoryAlertView.visibility = View.GONE
            mandatoryAlertTextView.visibility = View.GONE
        }
    }

    override fun setFieldEnable(
        isEnabled: Boolean
    ) {
        // Zero duration with fill-after dims the layout to 30% at once and keeps it dimmed until
        // clearAnimation is called.
        val alphaAnimation = AlphaAnimation(1.0f, 0.3f)
        alphaAnimation.setDuration(0)
        alphaAnimation.setFillAfter(true)
        var editText = findViewById<ZCCustomEditText>(R.id.fieldValueEditText)
        var fieldDisplayName = findViewById<ZCCustomTextView>(R.id.fieldDisplayName)
        var fieldLayout = findViewById<View>(R.id.fieldLayout)
        var allowOtherEditText = findViewById<ZCCustomEditText>(R.id.allowOtherChoiceEdittext)
        var noChoiceAvailable = findViewById<ZCCustomTextView>(R.id.no_choice_available_text)
        var mandatoryAlertView = findViewById<LinearLayout>(R.id.toolTipViewLayout)
        // Inline radio fields use the inline help layout, so the help text that is actually shown
        // is the one that gets dimmed.
        if(!zcField.isLookup && zcField.type === ZCFieldType.RADIO && recValue.choiceCount<=inlineChoiceMaxCount){
            mandatoryAlertView = findViewById(R.id.inlineChoiceToolTipViewLayout)
        }
        var inlineChoiceListView = findViewById<ExpandableHeightListViewConditions>(R.id.inlineChoiceListView)
        if(!isEnabled){
            fieldDisplayName.setTextColor(context.getResources().getColor(R.color.field_name_disabled_color))
            fieldLayout.startAnimation(alphaAnimation)
            allowOtherEditText.alpha = 0.3F
            mandatoryAlertView.alpha = 0.3F
        }else{
            fieldDisplayName.setTextColor(context.getResources().getColor(R.color.android_form_field_display_name_color))
            fieldLayout.clearAnimation()
            allowOtherEditText.alpha = 1.0F
            mandatoryAlertView.alpha = 1.0F
        }
        // selectChoice reads this flag and ignores inline taps while the field is disabled. The
        // radio row itself stays enabled.
        this.isEnabled = isEnabled
        editText.isEnabled = isEnabled
        allowOtherEditText.isEnabled = isEnabled
        inlineChoiceListView.isEnabled = isEnabled
    }

}
