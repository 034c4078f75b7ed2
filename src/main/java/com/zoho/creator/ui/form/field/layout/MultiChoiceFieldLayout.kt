/*
 * Renders a multi-choice form field from its MultiChoiceRecordValue and keeps the shown text and
 * the record in step with what the user picks. On construction, applyFieldProperties styles the
 * label and the read-only text box and writes the current picks as comma-joined text. It then
 * calls buildMultiChoiceList and configureHelpText. buildMultiChoiceList picks one of two modes.
 * Non-lookup checkbox fields with at most inlineChoiceMaxCount choices get an inline Compose
 * checkbox row that writes each toggle straight into the record. Every other field opens a bottom
 * sheet on tap, and the sheet's result comes back through multiSelectChoiceValuesCallBack, which
 * runs rules only if the picks differ from the tempChoices snapshot taken when the sheet opened.
 */
package com.zoho.creator.ui.form.field.layout

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.LinearLayout
import android.widget.TextView

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.recordValue.choice.ChoiceRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.choice.MultiChoiceRecordValue
import com.zoho.creator.framework.model.components.form.recordValueModels.MultiChoiceFieldValue
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import com.zoho.creator.ui.base.ExpandableHeightListViewConditions
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.compose.common.ZCThemeUtil
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.ZCAppBasedContainerHelper
import com.zoho.creator.ui.form.MultiSelectBottomSheetFragment
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.ZCFieldlLayoutAndroid
import com.zoho.creator.ui.form.ZCFormUtil
import com.zoho.creator.ui.form.base.FormUtilBase
import com.zoho.creator.ui.form.choice.BottomSheetCallBackListener
import com.zoho.creator.ui.form.choice.CheckboxFlowRow
import com.zoho.creator.ui.form.choice.MultiSelectBottomSheetNewTheme
import com.zoho.creator.ui.form.field.ZCFieldLayoutNew
import com.zoho.creator.ui.form.field.util.FieldProperties

/**
 * Construction casts zcField.recordValueNew to MultiChoiceRecordValue and the context to
 * ZCBaseActivity, so a field or context of any other type throws a ClassCastException as soon as
 * this view is created.
 */
class MultiChoiceFieldLayout(context: Context, fieldProperties: FieldProperties) : ZCFieldLayoutNew(context, fieldProperties) {
    /**
     * Snapshot of the picks taken just before a bottom sheet opens.
     * multiSelectChoiceValuesCallBack compares it with the sheet's result to decide whether rules
     * and user-input callbacks must fire.
     */
    private var tempChoices: ArrayList<ZCChoice> = ArrayList()
    /**
     * Inflating with a non-null root attaches the layout to this view and returns that root, so
     * fieldLayout is this view itself, and fieldLayout.findViewById and this.findViewById search
     * the same tree.
     */
    private var fieldLayout: View = LayoutInflater.from(context).inflate(R.layout.choice_field_new_theme, this)
    /**
     * Holds the last sheet this field created. Its visibility is checked both to refresh a sheet
     * that is open during a rebuild and to keep a second tap from opening another one.
     */
    var bottomSheetDialogFragment: BottomSheetDialogFragment? = null
    private var scale = context.resources.displayMetrics.density
    private var isRightLeftLayout: Boolean = false
    private var zcField: ZCField = fieldProperties.zcField
    private val recValue = zcField.recordValueNew as MultiChoiceRecordValue
    private val zcFormFragmentHelper = fieldProperties.zcFormFragmentHelper
    private var mActivity: ZCBaseActivity = context as ZCBaseActivity
    /**
     * Threshold between the inline and sheet modes: a non-lookup CHECKBOXES field with 10 choices
     * renders inline, while one with 11 uses the bottom sheet.
     */
    val inlineChoiceMaxCount: Int = 10

    /**
     * Runs after every property initializer above, because Kotlin runs initializers and init
     * blocks in declaration order, so applyFieldProperties can rely on fieldLayout, recValue and
     * zcFormFragmentHelper being set.
     */
    init {
        applyFieldProperties()
    }

    /**
     * Applies theme colors and typography, fills in the current picks, then builds the selection
     * UI and the help text in that order. It can run again to restyle and resync the view with the
     * record.
     */
    fun applyFieldProperties() {
        val fieldDisplayName = fieldLayout.findViewById<ZCCustomTextView>(R.id.fieldDisplayName)
        // Each getZCNewThemeConfig()!! requires the context to supply a new-theme config; without
        // one this line throws a NullPointerException.
        fieldDisplayName.setTextColor(getContext().getZCNewThemeConfig()!!.neutralColor.text.bold)
        fieldDisplayName.setTextStyleForNewTheme(getContext().getZCNewThemeConfig()!!.typography.bodySmall.medium)
        val editText = fieldLayout.findViewById<ZCCustomEditText>(R.id.fieldValueEditText)
        editText!!.setTextColor(getContext().getZCNewThemeConfig()!!.neutralColor.text.extraBold)
        editText.setHintTextColor(getContext().getZCNewThemeConfig()!!.neutralColor.text.minimal)
        editText.setTextStyleForNewTheme(getContext().getZCNewThemeConfig()!!.typography.bodyMedium.regular)
        editText.background = FormUtilBase.getGradientDrawable(
            getContext().getZCNewThemeConfig()!!.neutralColor.surface.light,
            0,
            FormUtilBase.dpToPxInt(getContext().getZCNewThemeConfig()!!.cornerRadiusTokens.lg_12),
            FormUtilBase.dpToPxInt(1),
            getContext().getZCNewThemeConfig()!!.neutralColor.border.subtle
        )
        ZCFormUtil.setVectorDrawableAndColor(fieldLayout.findViewById<ZCCustomTextView>(R.id.dropdownIconTextView)!!, R.drawable.choice_down_arrow_vector, getContext().getZCNewThemeConfig()!!.neutralColor.border.minimal)
        val displayName = zcField.displayName
        if (zcField.isRequired()) {
            // Required fields get a red " *" appended as an HTML font tag. The display name goes
            // through Html.fromHtml as well, so any markup inside the name is rendered rather than
            // shown literally.
            fieldDisplayName.text = Html.fromHtml(displayName + "<font color=#ea3030> *</font>")
        } else {
            fieldDisplayName.text = Html.fromHtml(displayName)
        }

        // The text box only shows the picks and is never typed into. Calling setOnClickListener in
        // buildMultiChoiceList makes an Android view clickable again, so taps still reach the
        // sheet listener despite this line.
        editText!!.setCursorVisible(false)
        editText!!.focusable = View.NOT_FOCUSABLE
        editText!!.isClickable = false
        editText!!.hint = "-" + getContext().getResources().getString(R.string.ui_label_select) + "-"
        val density = getContext().getResources().getDisplayMetrics().density
        // Converts 15dp to pixels, rounding to nearest. For example, at density 2.0 this gives 15
        // × 2.0 + 0.5 = 30.5, which becomes 30 px. That amount is added to the right padding to
        // leave room for the dropdown icon.
        val sidePadding = (15.0f * density + 0.5f).toInt()
        var iconWidthWithMargin = sidePadding
        val rightPadding: Int = editText.getPaddingRight()
        val leftPadding: Int = editText.getPaddingLeft()
        val topPadding: Int = editText.getPaddingTop()
        val bottomPadding: Int = editText.getPaddingBottom()

        var value: String = ""
        // Lookup and external fields always show the dropdown icon, whatever their choice count.
        if (zcField.isLookup || zcField.type == ZCFieldType.EXTERNAL_FIELD) {
            editText.setPaddingRelative(leftPadding, topPadding, rightPadding + iconWidthWithMargin, bottomPadding)
            fieldLayout.findViewById<ZCCustomTextView>(R.id.dropdownIconTextView)!!.visibility = View.VISIBLE
        } else if (zcField!!.type != ZCFieldType.CHECKBOXES && recValue.choiceCount > 0
            || recValue.choiceCount > inlineChoiceMaxCount ) {
            editText.setPaddingRelative(leftPadding, topPadding, rightPadding + iconWidthWithMargin, bottomPadding)
            fieldLayout.findViewById<ZCCustomTextView>(R.id.dropdownIconTextView)!!.visibility = View.VISIBLE

        } else {
            // The text is cleared here, but the joining below overwrites it whenever the record
            // already holds picks.
            editText?.setText("")
        }


        // Picks are joined with ", ": [A] gives "A", and [A, B, C] gives "A, B, C". With no picks
        // the text box keeps whatever the branch above left in it.
        var choiceValuesList = recValue.getChoiceValuesAsNewList()
        if (choiceValuesList.size == 1) {
            editText?.setText(choiceValuesList[0].getDisplayValue())
        } else if (choiceValuesList.size > 1) {
            for (i in 0 until choiceValuesList.size) {
                if (i == 0)
                    value = choiceValuesList[i].getDisplayValue()
                else
                    value = value + ", " + choiceValuesList[i].getDisplayValue()
            }
            editText?.setText(value)
        }

        buildMultiChoiceList(zcField.type)
        configureHelpText()
    }

    /**
     * Only descriptiontype 2 is handled here: the inline tooltip below the choices is shown
     * instead of the regular one. Type 1 is shown as a timed popup from the inline click handler.
     */
    fun configureHelpText() {
        if (zcField!!.descriptiontype == 2) {
            val toolTipViewLayout = fieldLayout.findViewById<LinearLayout>(R.id.toolTipViewLayout)
            val inlineChoiceToolTipViewLayout = fieldLayout.findViewById<LinearLayout>(R.id.inlineChoiceToolTipViewLayout)
            toolTipViewLayout!!.visibility = View.GONE
            inlineChoiceToolTipViewLayout!!.visibility = View.VISIBLE
            val text = inlineChoiceToolTipViewLayout.findViewById<View>(R.id.ToolTipTextView) as ZCCustomTextView
            text!!.text = zcField!!.descriptionMessage
            text?.setTextColor(getContext().getResources().getColor(R.color.form_tooltip_message_newthemecolor))
        }
    }

    /**
     * Chooses inline or sheet mode and wires up its listeners. It can run again after rules
     * rebuild the form, which is why it refreshes any sheet that is already open rather than
     * assuming a fresh view.
     */
    fun buildMultiChoiceList(fieldType: ZCFieldType) {
        val fieldDisplayName = fieldLayout.findViewById<ZCCustomTextView>(R.id.fieldDisplayName)


        val editText = fieldLayout.findViewById<ZCCustomEditText>(R.id.fieldValueEditText)
        val noChoiceAvailableText = fieldLayout.findViewById<ZCCustomTextView>(R.id.no_choice_available_text)
        val mandatoryAlertView = fieldLayout.findViewById<LinearLayout>(R.id.mandatoryAlertView)
        var fieldLayoutTxt = fieldLayout.findViewById<View>(R.id.fieldLayout)!!
        var inlineChoiceToolTipViewLayout = fieldLayout.findViewById<LinearLayout>(R.id.inlineChoiceToolTipViewLayout)
        var inlineList = fieldLayout.findViewById<ExpandableHeightListViewConditions>(R.id.inlineChoiceListView)
        var toolTipViewLayout = fieldLayout.findViewById<LinearLayout>(R.id.toolTipViewLayout)
        var dropdownIconTextView = fieldLayout.findViewById<ZCCustomTextView>(R.id.dropdownIconTextView)!!

        val choiceValues = recValue.getChoiceValuesAsNewList()
        val choices = recValue.choices


        // Inline mode needs all three conditions. A lookup field, or one with 11 or more choices,
        // always uses the sheet even when its type is CHECKBOXES.
        if (fieldType == ZCFieldType.CHECKBOXES && !zcField.isLookup && choices.size <= inlineChoiceMaxCount) {
            dropdownIconTextView!!.visibility = View.GONE

            // With no choices, the field shows only the "no choice available" text, and both the
            // legacy list and the text box are hidden.
            if (choices.size == 0) {
                noChoiceAvailableText.visibility = View.VISIBLE
                inlineList!!.visibility = View.GONE
                editText.visibility = View.GONE
            } else {
                noChoiceAvailableText.visibility = View.GONE
                // The legacy inline ListView stays hidden; the ComposeView below renders the
                // checkboxes instead.
                inlineList!!.visibility = View.GONE
                editText.visibility = View.GONE
                val composeView = fieldLayout.findViewById<ComposeView>(R.id.composeInlineListView)
                composeView?.visibility = View.VISIBLE
                // A copy of the record's picks at build time, used only to seed the Compose state
                // below. An absent list becomes an empty selection.
                val initialChoices = recValue.choiceValues?.toList() ?: emptyList()
// Compose content
                composeView.setContent {
                    // Inline mode also requires the context to implement
                    // ZCAppBasedContainerHelper, because the Compose theme needs its application.
                    val application =
                        (context as ZCAppBasedContainerHelper).requireZCApplication()
                    ZCThemeUtil.ZCComposeTheme(application) {
                        // The picks live in remembered state. Each toggle assigns a new list
                        // rather than changing the old one, which is what makes CheckboxFlowRow
                        // recompose.
                        var selectedChoices = remember { mutableStateOf(initialChoices) }

                        // Keyed on this layout, the record value and the label, so the same lambda
                        // is reused across recompositions. It reads selectedChoices through the
                        // state holder, so it always sees the current picks.
                        val onChoiceClick: (ZCChoice) -> Unit = remember(this@MultiChoiceFieldLayout, recValue, fieldDisplayName) {
                            onClick@{ choice ->
                                if (!this@MultiChoiceFieldLayout.isEnabled) return@onClick
                                clearFocusAndHideKeyboard()
                                // Toggles membership by ZCChoice equality. For example, [A] plus a
                                // tap on B gives [A, B], and a further tap on A gives [B].
                                selectedChoices.value = if (selectedChoices.value.contains(choice)) {
                                    selectedChoices.value.minus(choice)
                                } else {
                                    selectedChoices.value.plus(choice)
                                }
                                recValue.choiceValues = (selectedChoices.value as MutableList<ZCChoice>)
                                this.zcFormFragmentHelper.setExitFormWithAlert(true)
                                recValue.choiceValues = (selectedChoices.value as MutableList<ZCChoice>)
                                hideErrorAlertForField("", View.GONE)
                                // Outside a rule run, previousValue becomes a clone of the
                                // record's value, and this happens after the new picks were
                                // written above.
                                if (!zcFormFragmentHelper.isRulesRunning()) {
                                    if (ZCFieldType.isMultiChoiceField(zcField.type)) {
                                        val value: MultiChoiceFieldValue? = (zcField.recordValueNew!! as MultiChoiceRecordValue).value
                                        recValue.previousValue = (value?.clone())
                                    }
                                }
                                // Rules run only for condition fields that have actions, and only
                                // when no run is in progress. The flag is set around
                                // executeRuleActions and reBuildUI so that any field changes the
                                // rules make do not start another run.
                                if (zcField.isFieldActionsExists() && zcField.isConditionField() && !zcFormFragmentHelper.isRulesRunning()) {
                                    zcFormFragmentHelper.setRulesRunning(true)
                                    zcField.executeRuleActions()
                                    zcFormFragmentHelper.reBuildUI()
                                    zcFormFragmentHelper.setRulesRunning(false)
                                }
                                // For descriptiontype 1, each tap shows a popup tooltip on the
                                // label and dismisses it after 3000 ms. It is only built when no
                                // popup is showing, so rapid taps do not stack popups.
                                if (zcField.descriptiontype == 1) {
                                    if ((toolTipPopUpWindow == null) || (!toolTipPopUpWindow!!.isShowing())) {
                                        constructToolTipPopupWindowForNewtheme(fieldDisplayName, true, zcField.descriptionMessage, zcField.type)
                                        val handler = android.os.Handler()
                                        handler.postDelayed({
                                            toolTipPopUpWindow!!.dismiss()
                                        }, 3000)

                                    }
                                }
                                // The helper is told about the user input after any rules and
                                // rebuild have finished.
                                zcFormFragmentHelper.checkAndCallOnUserInput(zcField)



                            }
                        }

                        // The row always gets the full choice list, and highlights the entries in
                        // the current selection.
                        CheckboxFlowRow(
                            choices,
                            selectedChoices.value,
                            onChoiceClick,
                        )

                    }
                }

            }
        } else {
            // Sheet mode: the text box shows the picks, and tapping either it or the field
            // container opens a sheet.
            dropdownIconTextView!!.visibility = View.VISIBLE
            noChoiceAvailableText.visibility = View.GONE
            inlineList!!.visibility = View.GONE
            editText.visibility = View.VISIBLE

            // If a sheet is showing when this method runs again, for example from reBuildUI after
            // rules, its choices are refreshed in place instead of a new sheet being created.
            if (bottomSheetDialogFragment != null &&
                bottomSheetDialogFragment!!.isVisible &&
                bottomSheetDialogFragment is MultiSelectBottomSheetFragment) {
                (bottomSheetDialogFragment as MultiSelectBottomSheetFragment).refreshChoices()
            } else if (bottomSheetDialogFragment != null &&
                bottomSheetDialogFragment!!.isVisible &&
                bottomSheetDialogFragment is MultiSelectBottomSheetNewTheme) {
                (bottomSheetDialogFragment as MultiSelectBottomSheetNewTheme).refreshChoices()
            } else if (bottomSheetDialogFragment != null &&
                bottomSheetDialogFragment!!.isVisible &&
                bottomSheetDialogFragment is MultiSelectBottomSheetNewTheme) {
                (bottomSheetDialogFragment as MultiSelectBottomSheetNewTheme).refreshChoices()
            }



            val clickListenerForBottomSheet = object : View.OnClickListener {

                override fun onClick(v: View?) {
                    clearFocusAndHideKeyboard()
                    val choices = recValue.choices
                    if (mandatoryAlertView.getVisibility() == View.VISIBLE) {
                        hideErrorAlertForField("", View.GONE)
                    }
                    // The record value is stored under "choiceValue" before anything else. The
                    // field itself is stored under "LOOKUP_FIELD" only on the paths that go on to
                    // open a sheet.
                    ZCBaseUtil.setUserObject("choiceValue", recValue)
                    // The snapshot that multiSelectChoiceValuesCallBack compares against. It must
                    // be an ArrayList at runtime because of the cast in setTempChoices.
                    setTempChoices(recValue.getChoiceValuesAsNewList() as List<ZCChoice>);
                    // A sheet opens only for lookups, MULTISELECT, USERS_MULTISELECT, or more than
                    // 10 choices. For any other field, a tap just clears the error and takes the
                    // snapshot.
                    if (zcField.isLookup || fieldType == ZCFieldType.MULTISELECT || fieldType == ZCFieldType.USERS_MULTISELECT || choices.size > inlineChoiceMaxCount) {

                        ZCBaseUtil.setUserObject("LOOKUP_FIELD", zcField)
                        // A second tap while a sheet is visible does nothing, so quick double taps
                        // cannot stack two sheets.
                        if (bottomSheetDialogFragment != null &&
                            bottomSheetDialogFragment!!.isVisible) {
                            return
                        }
                        // The new-theme sheet is used only for MULTISELECT, CHECKBOXES or lookup
                        // fields, and only when the API layer check passes. USERS_MULTISELECT
                        // without a lookup always gets the older sheet.
                        if ((fieldType == ZCFieldType.MULTISELECT || fieldType == ZCFieldType.CHECKBOXES || zcField.isLookup) && ZOHOCreatorFormUtil.checkIfAPILayerVersionIsSupportedForCPALookup()) {
                            // The callback object forwards the sheet's chosen record value to
                            // multiSelectChoiceValuesCallBack, which casts it back to
                            // MultiChoiceRecordValue.
                            bottomSheetDialogFragment = MultiSelectBottomSheetNewTheme(zcFormFragmentHelper, recValue
                                , 1, DialogListenerObject.getDialogListener(zcFormFragmentHelper), object : BottomSheetCallBackListener {
                                    override fun bottomSheetCallBack(recordValue: ChoiceRecordValue<*>) {
                                        multiSelectChoiceValuesCallBack(recordValue as MultiChoiceRecordValue?);
                                    }
                                }
                            )
                            // The sheet's arguments carry the helper's component session id. The
                            // sheet is then shown on the helper's child fragment manager under the
                            // shared bottom-sheet tag.
                            var bundle = Bundle();
                            zcFormFragmentHelper.addZCCompSessionId(bundle);
                            bottomSheetDialogFragment!!.arguments = bundle
                            bottomSheetDialogFragment!!.show(zcFormFragmentHelper!!.childFragmentManager, ZCFieldlLayoutAndroid.bottomSheetTag)
                        } else {
                            bottomSheetDialogFragment = MultiSelectBottomSheetFragment(zcFormFragmentHelper, recValue
                                , 1, DialogListenerObject.getDialogListener(zcFormFragmentHelper), object : BottomSheetCallBackListener {
                                    override fun bottomSheetCallBack(recordValue: ChoiceRecordValue<*>) {
                                        multiSelectChoiceValuesCallBack(recordValue as MultiChoiceRecordValue?);
                                    }
                                }
                            )
                            var bundle = Bundle();
                            zcFormFragmentHelper.addZCCompSessionId(bundle);
                            bottomSheetDialogFragment!!.arguments = bundle
                            bottomSheetDialogFragment!!.show(zcFormFragmentHelper!!.childFragmentManager, ZCFieldlLayoutAndroid.bottomSheetTag)
                        }


                    }
                }
            }
            // The container and the text box share one listener, so a tap on either opens the same
            // sheet.
            fieldLayoutTxt!!.setOnClickListener(clickListenerForBottomSheet)
            editText.setOnClickListener(clickListenerForBottomSheet)
        }
    }

    /**
     * Handles a sheet's result. A null result is ignored. Otherwise the text box is rewritten as
     * comma-joined display values, and an empty selection clears it.
     */
    fun multiSelectChoiceValuesCallBack(recordValue: MultiChoiceRecordValue?) {
        if (recordValue == null) return;

        var field = recordValue.field;
        var selectedChoiceValues = recordValue.getChoiceValuesAsNewList();
        val editText = findViewById<TextView>(R.id.fieldValueEditText);
        if (selectedChoiceValues.size == 0) {
            editText!!.setText("");
        } else {
            var value = "";
            for (i in 0 until selectedChoiceValues.size) {
                if (i == 0)
                    value = selectedChoiceValues[i].getDisplayValue();
                else
                    value = value + ", " + selectedChoiceValues[i].getDisplayValue();
            }
            editText!!.setText(value);
        }

        // Everything below runs only when the picks differ by key from the snapshot. Condition
        // fields with actions run rules and rebuild; otherwise, fields with dynamic lookups just
        // rebuild. The user-input callback fires in both cases.
        if (!compareLists(tempChoices, selectedChoiceValues)) {
            if (field.isFieldActionsExists() && field.isConditionField()) {
                zcFormFragmentHelper.setRulesRunning(true)
                field.executeRuleActions()
                zcFormFragmentHelper.reBuildUI()
                zcFormFragmentHelper.setRulesRunning(false)
            } else if (field.getDynamicLookupFields().size > 0) {
                zcFormFragmentHelper.reBuildUI()
            }
            zcFormFragmentHelper.checkAndCallOnUserInput(field);
        }
    }

    /**
     * The unchecked cast requires an ArrayList at runtime; any other List implementation throws a
     * ClassCastException here.
     */
    fun setTempChoices(tempChoices: List<ZCChoice>) {
        this.tempChoices = tempChoices as ArrayList<ZCChoice>
    }

    /**
     * Returns true when both lists have the same size and every key in a also appears in b,
     * ignoring order: [A, B] against [B, A] is true, and [A] against [A, B] is false on size.
     * Duplicates are not counted, so [X, X] and [X, Y] compare equal.
     */
    fun compareLists(a: List<ZCChoice>, b: List<ZCChoice>): Boolean {
        var isSame: Boolean = false
        if (a.size == b.size) {
            for (i in 0 until a.size) {
                // Reset for each element of a, so a single missing key ends the loop with false.
                isSame = false
                for (j in 0 until b.size) {
                    if (a[i].key == b[j].key) {
                        isSame = true
                    }
                }
                if (!isSame) {
                    return false
                }
            }
        } else {
            return false
        }
        return true
    }

    /**
     * Acts only when the mandatory alert is visible; otherwise the call does nothing. Callers pass
     * "" and View.GONE to clear the alert, and the message is rendered as HTML.
     */
    fun hideErrorAlertForField(errorMessage: String, visibility: Int) {
        val errorAlertView = this@MultiChoiceFieldLayout.findViewById<View>(R.id.mandatoryAlertView)
        if ((errorAlertView.getVisibility() == VISIBLE)) {
            val errorAlertTextView = this@MultiChoiceFieldLayout.findViewById<ZCCustomTextView?>(R.id.mandatoryAlertTextView)
            errorAlertTextView!!.setText(Html.fromHtml(errorMessage))
            errorAlertView.setVisibility(visibility)
            errorAlertTextView.visibility = visibility
        }
    }

    /**
     * Disabling dims the field with a zero-duration AlphaAnimation that uses fillAfter, so the
     * container stays at 30% opacity until clearAnimation runs on enable. The other-choice box and
     * the tooltip are dimmed through setAlpha instead.
     */
    override fun setFieldEnable(isEnabled: Boolean) {
        val alphaupAnimation = AlphaAnimation(1.0f, 0.3f)

        alphaupAnimation.setDuration(0)
        alphaupAnimation.fillAfter = true
        val dataTextView = fieldLayout.findViewById<ZCCustomEditText?>(R.id.fieldValueEditText)
        val displayTextView = this@MultiChoiceFieldLayout.findViewById<ZCCustomTextView?>(R.id.fieldDisplayName)
        val fieldLayout = this@MultiChoiceFieldLayout.findViewById<View?>(R.id.fieldLayout)
        var allowOtherChoiceEditetxt = this@MultiChoiceFieldLayout.findViewById<ZCCustomEditText?>(R.id.allowOtherChoiceEdittext)
        var noChoiceAvailableText = this@MultiChoiceFieldLayout.findViewById<ZCCustomTextView?>(R.id.no_choice_available_text)
        var toolTipViewLayout = this@MultiChoiceFieldLayout.findViewById<LinearLayout?>(R.id.toolTipViewLayout)
        // In inline checkbox mode the inline tooltip is dimmed instead of the regular one, using
        // the same test buildMultiChoiceList uses to choose that mode.
        if (!zcField.isLookup && zcField.type == ZCFieldType.CHECKBOXES && recValue.choiceCount <= inlineChoiceMaxCount) {
            toolTipViewLayout = this@MultiChoiceFieldLayout.findViewById<LinearLayout?>(R.id.inlineChoiceToolTipViewLayout)

        }
        var inlineList = this@MultiChoiceFieldLayout.findViewById<ExpandableHeightListViewConditions?>(R.id.inlineChoiceListView)
        if (!isEnabled) {
            displayTextView!!.setTextColor(resources.getColor(R.color.field_name_disabled_color))

            fieldLayout!!.startAnimation(alphaupAnimation)
            allowOtherChoiceEditetxt!!.setAlpha(0.3f)
            toolTipViewLayout!!.setAlpha(0.3f)
        } else {
            displayTextView!!.setTextColor(resources.getColor(R.color.android_form_field_display_name_color))
            fieldLayout!!.clearAnimation()
            allowOtherChoiceEditetxt!!.setAlpha(1.0f)
            toolTipViewLayout!!.setAlpha(1.0f)
        }
        // Setting this view's enabled state is what the inline click handler checks, so this line
        // is what blocks inline taps on a disabled field.
        this.setEnabled(isEnabled)
        dataTextView!!.setEnabled(isEnabled)
        allowOtherChoiceEditetxt!!.setEnabled(isEnabled)
        inlineList!!.setEnabled(isEnabled)

    }

    override fun setFieldVisibility(visibility: Boolean) {
    }


}
