package com.zoho.iot.screens.maps

import com.zoho.iot.filter.FieldWrapperMeta
import com.zoho.iot.filter.FilterFieldActionState
import com.zoho.iot.filter.FilterFieldState
import com.zoho.iot.models.records.AllowedValuesFieldType
import com.zoho.iot.models.records.DynamicAllowedValueList
import com.zoho.iot.models.records.DynamicPickList
import com.zoho.iot.models.records.FieldMeta
import com.zoho.iot.models.records.FieldValueResponseState
import com.zoho.iot.models.records.ListFieldValueState
import com.zoho.iot.models.records.MultiTextTypeFieldMeta
import com.zoho.iot.models.records.PickListField
import com.zoho.iot.models.records.TextTypeFieldMeta
import com.zoho.iot.models.records.TimeZoneField
import com.zoho.iot.mvi.base.BaseViewModel

class MapsViewModel : BaseViewModel<MapContract.Event, MapContract.Effect, MapContract.MapScreenUIState>() {

    /**
     * Sets a filter field's selected state by id in the sub-entity for modelId, then recomputes
     * whether any property filter is active. When filter search is on, it applies the same change
     * to the search results. Fields in other sub-entities, and sub-entities with other modelIds,
     * are never changed in the main list.
     */
    private fun updateFieldSelection(
        selected: Boolean,
        fieldId: String,
        modelId: String,
        modelApiName:String
    ) {
        val updatedSubEntityFilter = uiState.value.subEntityFilter.map { subEntity ->
            if (subEntity.entities.modelId == modelId) {
                // The rebuilt list replaces the sub-entity's field list in full, so only what is
                // added here survives.
                val fields = mutableListOf<FieldMeta>()
                if (subEntity.filterUiState is FilterFieldState.Data) {
                    val fieldState = subEntity.filterUiState.fields
                    for (field in fieldState.fields) {
                        // Exactly the field whose id matches is rebuilt. If a field with that id
                        // is of a type no branch below covers, nothing is added for it and it
                        // drops out of the list.
                        if (fieldId == field.id) {
                            when (field) {
                                is AllowedValuesFieldType -> {
                                    // Rules shared by every branch: selecting clears errorText,
                                    // unselecting keeps it, and fieldActionState follows the
                                    // selected flag.
                                    fields.add(
                                        field.copy(
                                            isSelected = selected,
                                            errorText = if (selected) "" else field.errorText,
                                            isValueExpanded = if (!selected) false else field.isValueExpanded,
                                            fieldActionState = if (selected) FilterFieldActionState.SELECTED else FilterFieldActionState.UN_SELECTED
                                        )
                                    )
                                }

                                is TimeZoneField.DateSelectionFieldMeta -> {
                                    fields.add(
                                        field.copy(
                                            isSelected = selected,
                                            errorText = if (selected) "" else field.errorText,
                                            isValueExpanded = if (!selected) false else field.isValueExpanded,
                                            fieldActionState = if (selected) FilterFieldActionState.SELECTED else FilterFieldActionState.UN_SELECTED
                                        )
                                    )
                                }

                                is DynamicAllowedValueList -> {
                                    fields.add(
                                        field.copy(
                                            isSelected = selected,
                                            errorText = if (selected) "" else field.errorText,
                                            isValueExpanded = if (!selected) false else field.isValueExpanded,
                                            fieldActionState = if (selected) FilterFieldActionState.SELECTED else FilterFieldActionState.UN_SELECTED,
                                            fieldValue = if (!selected) {
                                                // Unselecting a dynamic allowed-value field also
                                                // clears every value the user had ticked, so
                                                // re-selecting it later starts with nothing chosen.
                                                // A fieldValue that is not Data, such as one still
                                                // loading or failed, passes through unchanged.
                                                val fieldValue = field.fieldValue
                                                if (fieldValue is FieldValueResponseState.Data) {
                                                    val value = fieldValue.value
                                                    val newAllowedValues = value.allowedValues.map {
                                                        it.copy(
                                                            isUserSelected = false
                                                        )
                                                    }
                                                    // The value is rebuilt as AllowedValueList from the
                                                    // cleared entries, whatever ListFieldValueState
                                                    // variant it held before.
                                                    fieldValue.copy(
                                                        value = ListFieldValueState.AllowedValueList(
                                                            newAllowedValues
                                                        )
                                                    )
                                                } else {
                                                    fieldValue
                                                }
                                            } else {
                                                field.fieldValue
                                            }
                                        )
                                    )
                                }

                                is DynamicPickList -> {
                                    fields.add(
                                        field.copy(
                                            isSelected = selected,
                                            errorText = if (selected) "" else field.errorText,
                                            isValueExpanded = if (!selected) false else field.isValueExpanded,
                                            fieldActionState = if (selected) FilterFieldActionState.SELECTED else FilterFieldActionState.UN_SELECTED
                                        )
                                    )
                                }

                                is PickListField -> {
                                    fields.add(
                                        field.copy(
                                            isSelected = selected,
                                            errorText = if (selected) "" else field.errorText,
                                            isValueExpanded = if (!selected) false else field.isValueExpanded,
                                            fieldActionState = if (selected) FilterFieldActionState.SELECTED else FilterFieldActionState.UN_SELECTED
                                        )
                                    )
                                }

                                is TextTypeFieldMeta -> {
                                    // Text fields stay expanded whether selected or not, so their
                                    // input box remains visible after unselecting. The other types
                                    // collapse on unselect and keep their current expansion on
                                    // select.
                                    fields.add(
                                        field.copy(
                                            isSelected = selected,
                                            errorText = if (selected) "" else field.errorText,
                                            isValueExpanded = true,
                                            fieldActionState = if (selected) FilterFieldActionState.SELECTED else FilterFieldActionState.UN_SELECTED
                                        )
                                    )
                                }

                                is TimeZoneField.TimeSelectionFieldMeta -> {
                                    fields.add(
                                        field.copy(
                                            isSelected = selected,
                                            errorText = if (selected) "" else field.errorText,
                                            isValueExpanded = if (!selected) false else field.isValueExpanded,
                                            fieldActionState = if (selected) FilterFieldActionState.SELECTED else FilterFieldActionState.UN_SELECTED
                                        )
                                    )
                                }

                                is TimeZoneField.DateAndTimeSelectionFieldMeta -> {
                                    fields.add(
                                        field.copy(
                                            isSelected = selected,
                                            errorText = if (selected) "" else field.errorText,
                                            isValueExpanded = if (!selected) false else field.isValueExpanded,
                                            fieldActionState = if (selected) FilterFieldActionState.SELECTED else FilterFieldActionState.UN_SELECTED
                                        )
                                    )
                                }

                                is MultiTextTypeFieldMeta -> {
                                    fields.add(
                                        field.copy(
                                            isSelected = selected,
                                            errorText = if (selected) "" else field.errorText,
                                            isValueExpanded = true,
                                            fieldActionState = if (selected) FilterFieldActionState.SELECTED else FilterFieldActionState.UN_SELECTED
                                        )
                                    )
                                }
                            }
                        } else {
                            // Fields with other ids are copied over as they are, and the list
                            // keeps its original order.
                            fields.add(field)
                        }
                    }
                }
                // A matching sub-entity whose state is not Data skips the loop above, so it is
                // stored here as Data wrapping an empty field list rather than left as it was.
                subEntity.copy(filterUiState = FilterFieldState.Data(FieldWrapperMeta(true, fields)))
            } else {
                subEntity
            }
        }

        // The filter stays enabled while any field in any sub-entity is selected, not just in the
        // one changed above. For example, unselecting the last field of model A leaves it true if
        // model B still has a selected field. An empty list gives false.
        val isAtLeastOnePropertySelected = updatedSubEntityFilter
            .filter { it.filterUiState is FilterFieldState.Data }
            .any {
                // Cannot fail, because the filter above keeps only Data states.
                val fieldWrapper = it.filterUiState as FilterFieldState.Data
                fieldWrapper.fields.fields.any { it.isSelected }
            }

        setState {
            // shouldRefreshFilterList is true only when a field was just selected; unselecting
            // never requests a refresh.
            copy(
                subEntityFilter = updatedSubEntityFilter,
                isPropertyFilterEnabled = isAtLeastOnePropertySelected,
                shouldRefreshFilterList = selected
            )
        }

        // Mirror the same selection change into the search results
        if (uiState.value.isFilterSearchOn) {
            // The search list is updated from its own current state, which the setState above does
            // not touch.
            val updatedSearchFilterSubEntity = uiState.value.searchSubEntityFilter.map { subEntity ->

                if (subEntity.entities.modelId == modelId || subEntity.entities.moduleApiName == modelApiName
                ) {
                    // Unlike the main list, a matching search sub-entity that is not Data is
                    // returned untouched instead of being replaced with an empty field list.
                    if (subEntity.filterUiState is FilterFieldState.Data) {
                        val fields = mutableListOf<FieldMeta>()
                        val fieldState = subEntity.filterUiState.fields
                        for (field in fieldState.fields) {
                            if (fieldId == field.id) {
                                when (field) {
                                    is AllowedValuesFieldType -> {
                                        fields.add(
                                            field.copy(
                                                isSelected = selected,
                                                errorText = if (selected) "" else field.errorText,
                                                isValueExpanded = if (!selected) false else field.isValueExpanded,
                                                fieldActionState = if (selected) FilterFieldActionState.SELECTED else FilterFieldActionState.UN_SELECTED
                                            )
                                        )
                                    }

                                    is TimeZoneField.DateSelectionFieldMeta -> {
                                        fields.add(
                                            field.copy(
                                                isSelected = selected,
                                                errorText = if (selected) "" else field.errorText,
                                                isValueExpanded = if (!selected) false else field.isValueExpanded,
                                                fieldActionState = if (selected) FilterFieldActionState.SELECTED else FilterFieldActionState.UN_SELECTED
                                            )
                                        )
                                    }

                                    is DynamicAllowedValueList -> {
                                        // In the search copy, unselecting this type does not reset
                                        // its allowed values, unlike the main list above. Only the
                                        // selection, error and expansion flags change here.
                                        fields.add(
                                            field.copy(
                                                isSelected = selected,
                                                errorText = if (selected) "" else field.errorText,
                                                isValueExpanded = if (!selected) false else field.isValueExpanded,
                                                fieldActionState = if (selected) FilterFieldActionState.SELECTED else FilterFieldActionState.UN_SELECTED
                                            )
                                        )
                                    }

                                    is DynamicPickList -> {
                                        fields.add(
                                            field.copy(
                                                isSelected = selected,
                                                errorText = if (selected) "" else field.errorText,
                                                isValueExpanded = if (!selected) false else field.isValueExpanded,
                                                fieldActionState = if (selected) FilterFieldActionState.SELECTED else FilterFieldActionState.UN_SELECTED
                                            )
                                        )
                                    }

                                    is PickListField -> {
                                        fields.add(
                                            field.copy(
                                                isSelected = selected,
                                                errorText = if (selected) "" else field.errorText,
                                                isValueExpanded = if (!selected) false else field.isValueExpanded,
                                                fieldActionState = if (selected) FilterFieldActionState.SELECTED else FilterFieldActionState.UN_SELECTED
                                            )
                                        )
                                    }

                                    is TextTypeFieldMeta -> {
                                        fields.add(
                                            field.copy(
                                                isSelected = selected,
                                                errorText = if (selected) "" else field.errorText,
                                                isValueExpanded = true,
                                                fieldActionState = if (selected) FilterFieldActionState.SELECTED else FilterFieldActionState.UN_SELECTED
                                            )
                                        )
                                    }

                                    is TimeZoneField.TimeSelectionFieldMeta -> {
                                        fields.add(
                                            field.copy(
                                                isSelected = selected,
                                                errorText = if (selected) "" else field.errorText,
                                                isValueExpanded = if (!selected) false else field.isValueExpanded,
                                                fieldActionState = if (selected) FilterFieldActionState.SELECTED else FilterFieldActionState.UN_SELECTED
                                            )
                                        )
                                    }

                                    is TimeZoneField.DateAndTimeSelectionFieldMeta -> {
                                        fields.add(
                                            field.copy(
                                                isSelected = selected,
                                                errorText = if (selected) "" else field.errorText,
                                                isValueExpanded = if (!selected) false else field.isValueExpanded,
                                                fieldActionState = if (selected) FilterFieldActionState.SELECTED else FilterFieldActionState.UN_SELECTED
                                            )
                                        )
                                    }

                                    is MultiTextTypeFieldMeta -> {
                                        fields.add(
                                            field.copy(
                                                isSelected = selected,
                                                errorText = if (selected) "" else field.errorText,
                                                isValueExpanded = true,
                                                fieldActionState = if (selected) FilterFieldActionState.SELECTED else FilterFieldActionState.UN_SELECTED
                                            )
                                        )
                                    }
                                }
                            } else {
                                // Fields with other ids are kept unchanged and in their original
                                // order.
                                fields.add(field)
                            }
                        }
                        subEntity.copy(filterUiState = FilterFieldState.Data(FieldWrapperMeta(true, fields)))
                    } else {
                        subEntity
                    }
                } else {
                    subEntity
                }
            }

            // Only the search list is written here. The filter-enabled flag set earlier is
            // computed from the main list alone and ignores the search results.
            setState {
                copy(
                    searchSubEntityFilter = updatedSearchFilterSubEntity,
                )
            }


        }
    }
}
