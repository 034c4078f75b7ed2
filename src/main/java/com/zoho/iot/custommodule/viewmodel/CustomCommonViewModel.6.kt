package com.zoho.iot.custommodule.viewmodel

import androidx.lifecycle.viewModelScope
import com.zoho.iot.custommodule.custommodulecontract.CustomModuleContract
import com.zoho.iot.custommodule.custommodulemodel.CheckBoxCustom
import com.zoho.iot.custommodule.custommodulemodel.DateCustom
import com.zoho.iot.custommodule.custommodulemodel.EmailText
import com.zoho.iot.custommodule.custommodulemodel.LookUpCustom
import com.zoho.iot.custommodule.custommodulemodel.LookUpFieldApiModel
import com.zoho.iot.custommodule.custommodulemodel.MultiLineText
import com.zoho.iot.custommodule.custommodulemodel.MultiSelectCustom
import com.zoho.iot.custommodule.custommodulemodel.NumberDecimalText
import com.zoho.iot.custommodule.custommodulemodel.NumberLongIntegerText
import com.zoho.iot.custommodule.custommodulemodel.NumberPercentageText
import com.zoho.iot.custommodule.custommodulemodel.NumberText
import com.zoho.iot.custommodule.custommodulemodel.PhoneText
import com.zoho.iot.custommodule.custommodulemodel.PickListCustom
import com.zoho.iot.custommodule.custommodulemodel.SingleLineText
import com.zoho.iot.custommodule.custommodulemodel.TimeAndDateCustom
import com.zoho.iot.custommodule.custommodulemodel.TimeCustom
import com.zoho.iot.custommodule.custommodulemodel.UrlText
import com.zoho.iot.custommodule.custommodulemodel.ZIotImageUpload
import com.zoho.iot.custommodule.layoutrule.Action
import com.zoho.iot.custommodule.layoutrule.Value
import com.zoho.iot.custommodule.layoutrule.validateConditionValue
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.utils.Log
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeFormatterBuilder
import java.time.temporal.ChronoField
import kotlinx.coroutines.launch

class CustomCommonViewModel : BaseViewModel<CustomModuleContract.Event, CustomModuleContract.Effect, CustomModuleContract.CustomModuleUiState>() {

    /**
     * Fetches lookup data for one field and writes it into the current Success state. If the state
     * is not Success when the call returns, the result is dropped. The state is read after the
     * suspend call, so edits made while the request ran are kept for every other field.
     */
    private fun setLookupListData(lookUpField: LookUpFieldApiModel, subFormId: String, id: String, fieldId: String, sectionId: String, clientPortalId: String) {
        viewModelScope.launch {
            val lookUpData = getLookupApi(lookUpField, subFormId, id, clientPortalId)

            val customModuleState = uiState.value.customModuleState
            if (customModuleState is CustomModuleContract.CustomModuleState.Success) {
                val updateSectionList = customModuleState.data.map { sectionData ->
                    if (sectionData.sectionId == sectionId) {
                        sectionData.copy(
                            sectionUiList = sectionData.sectionUiList.map { zIotCustom ->
                                if (zIotCustom.id == fieldId) {
                                    // Exhaustive over the widget types. A new widget type must be
                                    // added here, and only LookUpCustom takes the fetched data.
                                    when (zIotCustom) {
                                        is LookUpCustom -> zIotCustom.copy(
                                            dataState = lookUpData,
                                            searchData = zIotCustom.searchData.copy(
                                                lookupList = (lookUpData as? CustomModuleContract.LookUpDataState.Success)?.data?.lookupList
                                                    ?: emptyList(),
                                                originalLookupList = if (lookUpData is CustomModuleContract.LookUpDataState.Success) {
                                                    // originalLookupList keeps the full fetched list and
                                                    // its displayField/info alongside the visible
                                                    // lookupList, which search may narrow later.
                                                    zIotCustom.searchData.originalLookupList.copy(
                                                        lookupList = lookUpData.data.lookupList,
                                                        displayField = lookUpData.data.displayField,
                                                        info = lookUpData.data.info
                                                    )
                                                } else {
                                                    // On failure only the list is cleared. The previous
                                                    // displayField and info stay as they were.
                                                    zIotCustom.searchData.originalLookupList.copy(lookupList = emptyList())
                                                }
                                            )
                                        )

                                        is ZIotImageUpload,
                                        is UrlText,
                                        is TimeCustom,
                                        is TimeAndDateCustom,
                                        is SingleLineText,
                                        is PickListCustom,
                                        is PhoneText,
                                        is NumberText,
                                        is NumberPercentageText,
                                        is NumberLongIntegerText,
                                        is NumberDecimalText,
                                        is MultiSelectCustom,
                                        is MultiLineText,
                                        is EmailText,
                                        is DateCustom,
                                        is CheckBoxCustom -> zIotCustom
                                    }
                                } else {
                                    zIotCustom
                                }
                            }
                        )
                    } else {
                        sectionData
                    }
                }
                setState {
                    copy(
                        customModuleState = CustomModuleContract.CustomModuleState.Success(updateSectionList)
                    )
                }
            }
        }
    }

    /**
     * Runs in two passes. The first pass sets every field, mandatory flag, subform and section
     * named by any rule action to false, so a rule that no longer holds leaves its targets hidden
     * or optional instead of keeping a stale true.
     */
    private fun setLayoutRuleAllWidget() {
        uiState.value.layoutRules.forEach { layoutRule ->
            layoutRule.queries.forEach { query ->
                query.actions.forEach { action ->
                    when (action.type) {
                        "show_fields" -> {
                            action.showFields.forEach { ShowField ->
                                setShowField(ShowField.id, false)
                            }
                        }

                        "mandatory_fields" -> {
                            action.mandateFields.forEach { MandateField ->
                                setMandatoryField(MandateField.id, false)
                            }
                        }

                        "show_subforms" -> {
                            action.subForms.forEach { subForm ->
                                showSubFormMethod(subForm.name, false)
                            }
                        }

                        "show_sections" -> {
                            action.sections.forEach { section ->
                                showSectionMethod(section.name, false)
                            }

                        }
                    }
                }
            }
        }
        // Second pass: each query's criteria.conditionText has its condition ids replaced by
        // "true"/"false" from the matching widget, then the expression is evaluated. Only queries
        // that come out true are applied, and they are applied with true, so later rules can
        // re-show fields that earlier rules reset.
        uiState.value.layoutRules.forEach { layoutRule ->
            layoutRule.queries.forEach { query ->
                var evaluationConditionText = query.criteria.conditionText
                query.criteria.conditions.forEach { (conditionId, conditionObject) ->
                    // Word boundaries (\b) keep "31" from matching inside "13138"
                    val regex = Regex("\\b$conditionId\\b")

                    if (regex.containsMatchIn(evaluationConditionText)) {
                        val validationResult = getWidgetValidator(
                            fieldUiType = conditionObject.field.uiType,
                            comparator = conditionObject.comparator,
                            conditionValueData = conditionObject.value,
                            widgetId = conditionObject.field.id
                        )
                        // Replaces every occurrence of this id, so an id used twice in the
                        // expression gets the same result in both places.
                        evaluationConditionText = regex.replace(evaluationConditionText, validationResult.toString())
                    }
                }
                Log.e("eval", "Condition after replacement: $evaluationConditionText")

                // Evaluate only when no condition id is left unreplaced
                if (!evaluationConditionText.contains(Regex("\\d"))) {
                    val evaluationBooleanData = evalBooleanExpression(evaluationConditionText)
                    if (evaluationBooleanData == true) {
                        layoutValidateAppliedWidgetsAndSection(query.actions, true)
                    }
                }
            }
        }

    }

    private fun getWidgetValidator(
        fieldUiType: Int,
        comparator: String,
        conditionValueData: List<Value>,
        widgetId: String
    ): Boolean {
        // With no loaded form, every condition counts as false. Under the two-pass rule pass, that
        // leaves all rule targets in their reset state.
        val success = uiState.value.customModuleState as? CustomModuleContract.CustomModuleState.Success ?: return false
        // Find the widget whose uiType and id match the condition field
        success.data.forEach { sectionData ->
            sectionData.sectionUiList.forEach { targetWidget ->
                if (targetWidget.uiType == fieldUiType && targetWidget.id == widgetId) {
                    Log.e("eval", "widget: $targetWidget")
                    // Returns on the first widget matching both uiType and id. A duplicate in a
                    // later section is never checked.
                    return targetWidget.validateConditionValue(conditionValueData = conditionValueData, comparator = comparator)
                }
            }
        }
        // A condition whose widget is not on the form evaluates to false, never to an error.
        return false
    }

    /**
     * Accepts local ISO date-times with minutes required and seconds and fraction optional. For
     * example, "2024-03-05T14:07" and "2024-03-05T14:07:09.5" both format as "05 Mar 2024, 02:07
     * PM" with the default pattern. An offset or zone suffix fails to parse.
     */
    private fun formatIsoDateTime(
        isoString: String,
        outputPattern: String = "dd MMM yyyy, hh:mm a",
    ): String {
        Log.e("DateTimeData", "-date--$isoString")
        return try {
            // Formatter for input string (handles optional seconds and optional fraction of second)
            val formatter = DateTimeFormatterBuilder()
                .appendPattern("yyyy-MM-dd'T'HH:mm")
                .optionalStart()
                .appendPattern(":ss")
                .optionalEnd()
                .optionalStart()
                .appendFraction(ChronoField.NANO_OF_SECOND, 0, 9, true)
                .optionalEnd()
                .toFormatter()

            // Output formatter
            val outputFormatter = DateTimeFormatter.ofPattern(outputPattern)

            // Convert string directly to local LocalDateTime
            LocalDateTime.parse(isoString, formatter).format(outputFormatter)
        } catch (e: Exception) {
            Log.e("DateTimeData", "Parse error: ${e.message}")
            // On any parse or format failure the input string is shown unchanged, so callers
            // always get displayable text.
            isoString // fallback
        }
    }

    /**
     * Action types not listed here are ignored. evaluationDataBoolean becomes the visible or
     * mandatory flag of each target.
     */
    private fun layoutValidateAppliedWidgetsAndSection(actions: List<Action>, evaluationDataBoolean: Boolean) {
        actions.forEach { action ->
            when (action.type) {
                "show_fields" -> {
                    action.showFields.forEach { ShowField ->
                        setShowField(ShowField.id, evaluationDataBoolean)

                    }
                }

                "mandatory_fields" -> {
                    action.mandateFields.forEach { MandateField ->
                        setMandatoryField(MandateField.id, evaluationDataBoolean)
                    }
                }

                "show_subforms" -> {
                    action.subForms.forEach { subForm ->
                        showSubFormMethod(subForm.name, evaluationDataBoolean)
                    }
                }

                "show_sections" -> {
                    action.sections.forEach { section ->
                        showSectionMethod(section.name, evaluationDataBoolean)
                    }
                }
            }
        }
    }

    /**
     * Every section whose sectionApiName equals sectionName is updated, not just the first one.
     * The state is written even when nothing matched.
     */
    private fun showSectionMethod(sectionName: String, evaluationDataBoolean: Boolean) {
        val customModuleState = uiState.value.customModuleState
        if (customModuleState is CustomModuleContract.CustomModuleState.Success) {
            val result = customModuleState.data.map { section ->
                if (section.sectionApiName == sectionName) {
                    section.copy(isVisible = evaluationDataBoolean)
                } else {
                    section
                }
            }.toList()

            setState {
                copy(
                    customModuleState = CustomModuleContract.CustomModuleState.Success(result)
                )
            }
        }
    }


}
