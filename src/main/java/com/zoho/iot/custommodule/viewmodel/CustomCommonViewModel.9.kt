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
 * This class owns the sub form rows (add and delete) on top of the Success state. Any other state
 * means these edits do nothing.
 */
class CustomCommonViewModel : BaseViewModel<CustomModuleContract.Event, CustomModuleContract.Effect, CustomModuleContract.CustomModuleUiState>() {

    private var copyCount: Int = 0 // Keep track of number of copies to generate unique sectionId

    private fun addSubFormWithData(sectionId: String, fields: List<ZIotCustom>) {
        val currentState = uiState.value.customModuleState
        if (currentState is CustomModuleContract.CustomModuleState.Success) {

            // Extract values from the state
            val existingSections = currentState.data
            // If the section id is unknown, the call does nothing.
            val clickedSectionInfo = existingSections.firstOrNull { it.sectionId == sectionId } ?: run {
                return
            }
            val subFormId = clickedSectionInfo.subFormId
            val subFormData = existingSections.filter { it.subFormId == subFormId }
            val rowLimit = clickedSectionInfo.rowLimit

            // Check if it is the first time its showing delete option
            if (subFormData.size == 1 && !subFormData.first().isDeleteOption) {
                // Assign the fields to the clicked section and display delete option
                val isToAddAddButton = 1 >= rowLimit
                val newSection = existingSections.map {
                    if (it.sectionId == sectionId) {
                        it.copy(isToAddAddButton = !isToAddAddButton, isToAddDeleteOption = true, sectionUiList = fields)
                    } else {
                        it
                    }
                }
                setState {
                    copy(
                        customModuleState = CustomModuleContract.CustomModuleState.Success(newSection),
                        isDataChanged = true
                    )
                }
                return
            }

            // Proceed only if the row limit is not crossed
            if (subFormData.size < rowLimit) {
                // The add button stays only if one more row still fits. For example, with rowLimit
                // 3 and 1 existing row, 1 + 1 >= 3 is false, so the new row keeps the add button.
                // With 2 existing rows the new third row loses it.
                val isToAddAddButton = subFormData.size + 1 >= rowLimit

                // Create new section info
                val newSectionInfo = clickedSectionInfo.copy(
                    sectionId = "${clickedSectionInfo.sectionId}_copy$copyCount",
                    isToAddAddButton = !isToAddAddButton,
                    isToAddDeleteOption = true,
                    sectionUiList = fields,
                    recordId = ""
                )
                copyCount = copyCount + 1

                // Insert the new section after the last item with the matching subFormId
                val lastIndex = existingSections.indexOfLast { it.subFormId == subFormId }
                val newList = existingSections.toMutableList().apply {
                    // Every existing row of this sub form gets its add button taken away first, so
                    // the inserted row is the only one that can still show it.
                    for (i in indices) {
                        if (get(i).subFormId == subFormId) {
                            set(i, get(i).copy(isToAddAddButton = false, isToAddDeleteOption = true))
                        }
                    }
                    // lastIndex was taken from the list before the loop, and the loop only
                    // replaces items and never inserts, so lastIndex + 1 is still the slot right
                    // after the last row of this sub form.
                    add(lastIndex + 1, newSectionInfo)
                }

                setState {
                    copy(
                        customModuleState = CustomModuleContract.CustomModuleState.Success(newList),
                        isDataChanged = true
                    )
                }
            }
        }
    }

    private fun deleteDuplicateSubForm(sectionId: String, subFormId: String) {
        val currentState = uiState.value.customModuleState
        if (currentState is CustomModuleContract.CustomModuleState.Success) {
            val existingSections = currentState.data
            val clickedSectionIndex = existingSections.indexOfFirst { it.sectionId == sectionId }
            val clickedSection = existingSections.getOrNull(clickedSectionIndex)

            // Every section with this id is removed. If nothing matches, the list stays the same,
            // but the other rows of the sub form are still updated.
            val duplicateRemovedList = existingSections.filter { it.sectionId != sectionId }
            val subFormSections = duplicateRemovedList.filter { it.subFormId == subFormId }

            // If the deleted row was the last one left for this sub form, it is not removed. Its
            // field values and recordId are cleared and it goes back to being a template row with
            // only the add button.
            val updatedList = if (subFormSections.isEmpty() && clickedSection != null) {
                // Reset the clicked section field values and re-add it with add option
                val updatedSection = clickedSection.copy(
                    isToAddAddButton = true,
                    isToAddDeleteOption = false,
                    sectionUiList = clickedSection.sectionUiList.map { uiField ->
                        when (uiField) {
                            is SingleLineText -> uiField.copy(textValue = "")
                            is NumberText -> uiField.copy(textValue = "")
                            is NumberDecimalText -> uiField.copy(textValue = "")
                            is NumberLongIntegerText -> uiField.copy(textValue = "")
                            is NumberPercentageText -> uiField.copy(textValue = "")
                            is PhoneText -> uiField.copy(textValue = "")
                            is EmailText -> uiField.copy(textValue = "")
                            is UrlText -> uiField.copy(textValue = "")

                            is MultiLineText -> uiField.copy(
                                textValue = ""
                            )

                            is PickListCustom -> uiField.copy(
                                isEdit = false,
                                pickListValue = ""
                            )

                            is MultiSelectCustom -> uiField.copy(
                                pickListValue = ""
                            )

                            is LookUpCustom -> uiField.copy(
                                pickListValue = ""
                            )

                            is DateCustom -> uiField.copy(
                                dateValue = "",
                                monthYearValue = "",
                                dateTimeInMillis = 0L
                            )

                            is TimeCustom -> uiField.copy(
                                timeValue = "",
                                hour = 0L
                            )

                            is TimeAndDateCustom -> uiField.copy(
                                timeValue = "",
                                monthYearValue = ""
                            )

                            is CheckBoxCustom -> uiField.copy(
                                textValue = ""
                            )

                            is ZIotImageUpload -> uiField.copy(
                                displayName = "",
                                displayImageUrl = ""
                            )
                            else -> {
                                // Field types that are not listed keep their current values when
                                // the row is reset.
                                uiField
                            }
                        }
                    },
                    recordId = ""
                )
                duplicateRemovedList.toMutableList().apply {
                    // The reset section goes back to the index it had before the filter.
                    // coerceAtMost keeps it in range if it was last, and a missing section never
                    // gets here because clickedSection would be null.
                    add(clickedSectionIndex.coerceAtMost(duplicateRemovedList.size), updatedSection)
                }
            } else {
                // Show delete option and keep the add button only on the last row
                duplicateRemovedList.map {
                    if (it.subFormId == subFormId) {
                        it.copy(
                            isToAddAddButton = it.sectionId == subFormSections.last().sectionId,
                            isToAddDeleteOption = true
                        )
                    } else {
                        it
                    }
                }
            }
            // The counter is lowered here even though ids that were already made keep their old
            // suffix, so the next copy can reuse a number that an earlier copy id already has.
            copyCount = copyCount - 1
            setState {
                copy(
                    customModuleState = CustomModuleContract.CustomModuleState.Success(updatedList),
                    isDataChanged = true
                )
            }
        }
    }
}
