package com.zoho.iot.custommodule.viewmodel

import com.zoho.iot.custommodule.custommodulecontract.CustomModuleContract
import com.zoho.iot.custommodule.custommodulemodel.CheckBoxCustom
import com.zoho.iot.custommodule.custommodulemodel.DateCustom
import com.zoho.iot.custommodule.custommodulemodel.EmailText
import com.zoho.iot.custommodule.custommodulemodel.LookUpCustom
import com.zoho.iot.custommodule.custommodulemodel.MultiLineText
import com.zoho.iot.custommodule.custommodulemodel.MultiSelectCustom
import com.zoho.iot.custommodule.custommodulemodel.NumberDecimalText
import com.zoho.iot.custommodule.custommodulemodel.NumberLongIntegerText
import com.zoho.iot.custommodule.custommodulemodel.NumberPercentageText
import com.zoho.iot.custommodule.custommodulemodel.NumberText
import com.zoho.iot.custommodule.custommodulemodel.PhoneText
import com.zoho.iot.custommodule.custommodulemodel.PickListCustom
import com.zoho.iot.custommodule.custommodulemodel.SectionData
import com.zoho.iot.custommodule.custommodulemodel.SingleLineText
import com.zoho.iot.custommodule.custommodulemodel.TimeAndDateCustom
import com.zoho.iot.custommodule.custommodulemodel.TimeCustom
import com.zoho.iot.custommodule.custommodulemodel.UrlText
import com.zoho.iot.custommodule.custommodulemodel.ZIotCustom
import com.zoho.iot.custommodule.custommodulemodel.ZIotImageUpload
import com.zoho.iot.mvi.base.BaseViewModel

/**
 * Helpers that toggle sub-form visibility, show or hide fields, set mandatory
 * flags, and evaluate boolean expressions.
 */
class CustomCommonViewModel :
    BaseViewModel<CustomModuleContract.Event, CustomModuleContract.Effect, CustomModuleContract.CustomModuleUiState>() {


    /**
     * Only sections flagged as sub-forms are matched by name. A regular section with the same name
     * is never affected.
     */
    private fun showSubFormMethod(subFormName: String, showValue: Boolean) {
        // Changes apply only in the Success state. In any other state this call does nothing.
        val currentState = uiState.value.customModuleState
        if (currentState is CustomModuleContract.CustomModuleState.Success) {
            val sectionList = currentState.data
            val updatedSectionList = sectionList.map { section ->
                if (section.isSubForm && section.sectionName == subFormName) {
                    section.copy(isShow = showValue) // Show or hide the sub form
                } else {
                    section // Keep unchanged
                }
            }
            // Replaces the state with a new Success built from the copied list, so observers see a
            // new value rather than a mutated one.
            setState { copy(customModuleState = CustomModuleContract.CustomModuleState.Success(updatedSectionList)) }
        }
    }

    /**
     * Every field with this id is updated, in every section. If no id matches, the state is still
     * re-emitted with equal content.
     */
    private fun setShowField(fieldId: String, isShow: Boolean) {
        val currentState = uiState.value.customModuleState
        if (currentState is CustomModuleContract.CustomModuleState.Success) {
            val sectionList = currentState.data
            val updatedSectionList = sectionList.map { section ->
                val sectionUiList = section.sectionUiList.map { customViewData ->
                    if (customViewData.id == fieldId) {
                        // Each field type is its own data class, so copy must be called per type.
                        // A new field type needs its own branch here.
                        when (customViewData) {
                            is ZIotImageUpload -> customViewData.copy(isShowField = isShow)
                            is SingleLineText -> customViewData.copy(isShowField = isShow)
                            is UrlText -> customViewData.copy(isShowField = isShow)
                            is MultiLineText -> customViewData.copy(isShowField = isShow)
                            is NumberText -> customViewData.copy(isShowField = isShow)
                            is PhoneText -> customViewData.copy(isShowField = isShow)
                            is EmailText -> customViewData.copy(isShowField = isShow)
                            is NumberDecimalText -> customViewData.copy(isShowField = isShow)
                            is LookUpCustom -> customViewData.copy(isShowField = isShow)
                            is MultiSelectCustom -> customViewData.copy(isShowField = isShow)
                            is NumberLongIntegerText -> customViewData.copy(isShowField = isShow)
                            is NumberPercentageText -> customViewData.copy(isShowField = isShow)
                            is CheckBoxCustom -> customViewData.copy(isShowField = isShow)
                            is PickListCustom -> customViewData.copy(isShowField = isShow)
                            is TimeCustom -> customViewData.copy(isShowField = isShow)
                            is TimeAndDateCustom -> customViewData.copy(isShowField = isShow)
                            is DateCustom -> customViewData.copy(isShowField = isShow)
                        }
                    } else customViewData
                }
                // Sections are always copied, even when none of their fields matched.
                section.copy(sectionUiList = sectionUiList)
            }
            setState {
                copy(
                    customModuleState = CustomModuleContract.CustomModuleState.Success(
                        updatedSectionList
                    )
                )
            }
        }
    }

    /**
     * Works the same way as setShowField, but changes the mandatory flag instead of visibility. It
     * only acts in the Success state.
     */
    private fun setMandatoryField(fieldId: String, isMandate: Boolean) {
        val currentState = uiState.value.customModuleState
        if (currentState is CustomModuleContract.CustomModuleState.Success) {
            val sectionList = currentState.data
            val updatedSectionList = sectionList.map { section ->
                val sectionUiList = section.sectionUiList.map { customViewData ->
                    if (customViewData.id == fieldId) {
                        // Each branch copies only the matching field and leaves every other field
                        // unchanged.
                        when (customViewData) {
                            is ZIotImageUpload -> customViewData.copy(isMandatoryField = isMandate)
                            is SingleLineText -> customViewData.copy(isMandatoryField = isMandate)
                            is UrlText -> customViewData.copy(isMandatoryField = isMandate)
                            is MultiLineText -> customViewData.copy(isMandatoryField = isMandate)
                            is NumberText -> customViewData.copy(isMandatoryField = isMandate)
                            is PhoneText -> customViewData.copy(isMandatoryField = isMandate)
                            is EmailText -> customViewData.copy(isMandatoryField = isMandate)
                            is NumberDecimalText -> customViewData.copy(isMandatoryField = isMandate)
                            is LookUpCustom -> customViewData.copy(isMandatoryField = isMandate)
                            is MultiSelectCustom -> customViewData.copy(isMandatoryField = isMandate)
                            is NumberLongIntegerText -> customViewData.copy(isMandatoryField = isMandate)
                            is NumberPercentageText -> customViewData.copy(isMandatoryField = isMandate)
                            is CheckBoxCustom -> customViewData.copy(isMandatoryField = isMandate)
                            is PickListCustom -> customViewData.copy(isMandatoryField = isMandate)
                            is TimeCustom -> customViewData.copy(isMandatoryField = isMandate)
                            is TimeAndDateCustom -> customViewData.copy(isMandatoryField = isMandate)
                            is DateCustom -> customViewData.copy(isMandatoryField = isMandate)
                        }
                    } else customViewData
                }
                section.copy(sectionUiList = sectionUiList)
            }
            setState {
                copy(
                    customModuleState = CustomModuleContract.CustomModuleState.Success(
                        updatedSectionList
                    )
                )
            }
        }
    }

    // Converts the infix expression to postfix ('&' binds tighter than '|') and evaluates it.
    private fun evalBooleanExpression(givenExpression: String): Boolean {
        // The word replacements run before parsing so each token becomes one character. "true" and
        // "false" are replaced before "AND" and "OR", and any other character, such as a space,
        // matches no branch below and is skipped. For example, "true OR false AND true" becomes "1
        // | 0 & 1".
        val expression = givenExpression
            .replace("true", "1")
            .replace("false", "0")
            .replace("AND", "&")
            .replace("OR", "|")
        // Holds pending operators and open parentheses. Output collects the postfix sequence, so
        // "1 | 0 & 1" yields 1 0 1 & |.
        val stack = ArrayDeque<Char>()
        val output = mutableListOf<Char>()
        for (char in expression) {
            when (char) {
                '(' -> stack.addLast(char)
                ')' -> {
                    // Flushes operators back to the matching '('. With no '(' on the stack, this
                    // empties the whole stack, and the ')' is then dropped.
                    while (stack.isNotEmpty() && stack.last() != '(') {
                        output.add(stack.removeLast())
                    }
                    // Discards the matching '(' so it never reaches the postfix output.
                    if (stack.isNotEmpty()) stack.removeLast()
                }

                '&' -> {
                    // Only an equal '&' is popped, which keeps '&' left-associative. A '|' below
                    // it stays on the stack, because '&' binds tighter.
                    while (stack.isNotEmpty() && stack.last() != '(') {
                        val topOperator = stack.last()
                        // A lower-precedence '|' on top stops the popping, so the pending '|' is
                        // applied after this '&'.
                        if (topOperator != char) break
                        output.add(stack.removeLast())
                    }
                    stack.addLast(char)
                }

                '|' -> {
                    // '|' has the lowest precedence, so every operator down to the nearest '(' is
                    // emitted before it.
                    while (stack.isNotEmpty() && stack.last() != '(') {
                        output.add(stack.removeLast())
                    }
                    stack.addLast(char)
                }

                '1', '0' -> output.add(char) // Operand
            }
        }
        // Emits any operators still pending once the input ends. A leftover unmatched '(' is
        // dropped rather than emitted.
        while (stack.isNotEmpty()) {
            val remaining = stack.removeLast()
            if (remaining != '(') {
                output.add(remaining)
            }
        }
        // The postfix list holds only '1', '0', '&' and '|' characters.
        return evalPostfix(output)
    }

}
