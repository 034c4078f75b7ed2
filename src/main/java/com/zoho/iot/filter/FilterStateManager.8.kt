package com.zoho.iot.filter

import com.zoho.iot.models.commonModel.SelectablePicker
import com.zoho.iot.models.records.AllowedValuesFieldType
import com.zoho.iot.models.records.DynamicAllowedValueList
import com.zoho.iot.models.records.DynamicPickList
import com.zoho.iot.models.records.FieldMeta
import com.zoho.iot.models.records.FieldValueResponseState
import com.zoho.iot.models.records.ListFieldValueState
import com.zoho.iot.models.records.MultiTextTypeFieldMeta
import com.zoho.iot.models.records.PickListField
import com.zoho.iot.models.records.SelectableAllowedValue
import com.zoho.iot.models.records.TextTypeFieldMeta
import com.zoho.iot.models.records.TimeZoneField
import records.FilterSelectionValueState

// Helpers that apply a selection change to a field's values, one branch per kind of field.
object FilterStateManager {

    /**
     * Returns a copy of an allowed-values field with selectedVal checked or unchecked in both the
     * full list and the searching list. It also recomputes the empty state, the expansion and
     * whether more data is needed.
     */
    private fun processUpdateSelectedAllowedValue(
        aField: FieldMeta,
        isChecked: Boolean,
        selectedVal: SelectableAllowedValue,
        isSearchField: Boolean
    ): FieldMeta {
        return when (aField) {
            is AllowedValuesFieldType -> {
                // Values are matched by allowedValue.secondary, so every value that shares the
                // selected secondary changes together.
                val fieldValues = aField.fieldValue.allowedValues

                val filteredSelectedValuesToDisplay = aField.searchingValues.allowedValues
                val shouldUpdateSearchingValues = filteredSelectedValuesToDisplay.isNotEmpty()

                val updatedSearchingList = if (shouldUpdateSearchingValues) {
                    filteredSelectedValuesToDisplay.map { item ->
                        if (item.allowedValue.secondary == selectedVal.allowedValue.secondary) {
                            // Unchecking clears both isSelected and isChecked. Checking sets only
                            // isChecked and leaves isSelected as it was, so a newly checked value
                            // does not count as selected here.
                            if (!isChecked) item.copy(isSelected = false, isChecked = false) else item.copy(isChecked = true)
                        } else {
                            item
                        }
                    }
                } else {
                    emptyList()
                }

                val updatedList = fieldValues.map { item ->
                    val isSameValue = item.allowedValue.secondary == selectedVal.allowedValue.secondary
                    // When isSearchField is true, every value of a single-select field takes the
                    // new state, not just the matching one. For example, checking one of three
                    // values marks all three as checked. Outside search, the other values are
                    // unchecked, so at most the chosen value stays checked.
                    if (aField.isSingleSelect) {
                        // While searching, every value of a single-select field takes the new state
                        if (isSameValue || isSearchField) {
                            if (!isChecked) item.copy(isSelected = false, isChecked = false) else item.copy(isChecked = true)
                        } else {
                            item.copy(isChecked = false)
                        }
                    } else if (isSameValue) {
                        if (!isChecked) item.copy(isSelected = false, isChecked = false) else item.copy(isChecked = true)
                    } else {
                        item
                    }
                }

                // Checking never changes the expansion. Unchecking collapses the field only when
                // no value is left checked.
                val isValueExpanded = if (isChecked) {
                    aField.isValueExpanded
                } else if (
                    updatedList.any { it.isChecked }
                ) aField.isValueExpanded else false

                // More data is requested only while some value is still selected and the searching
                // list is non-empty. Unchecking the last selected value stops the request.
                val updateSynchronizationStatus = updatedList.any { it.isSelected } && updatedSearchingList.isNotEmpty()

                val updatedSelectedValuesToDisplay = if (shouldUpdateSearchingValues) {
                    ListFieldValueState.AllowedValueList(updatedSearchingList)
                } else {
                    aField.searchingValues
                }

                aField.copy(
                    searchText = "",
                    fieldValue = ListFieldValueState.AllowedValueList(updatedList),
                    searchingValues = updatedSelectedValuesToDisplay,
                    dataOrEmptyState = if(isChecked) FilterSelectionValueState.DATA else {
                        // EMPTY is chosen when no value keeps isSelected. A value that is checked
                        // but not yet selected does not keep the field in DATA.
                        val doesValueChecked = updatedList.any { it.isSelected }
                        if(doesValueChecked) FilterSelectionValueState.DATA else FilterSelectionValueState.EMPTY
                    },
                    isValueExpanded = isValueExpanded,
                    requestMoreData = updateSynchronizationStatus
                )
            }
            is TimeZoneField.DateSelectionFieldMeta -> TODO()
            is DynamicAllowedValueList -> {
                // This requires fieldValue to already be Data; any other state makes the cast
                // throw ClassCastException.
                val fieldValues = (aField.fieldValue as FieldValueResponseState.Data).value.allowedValues
                val updatedList = fieldValues.map { item ->
                    if (item.allowedValue.secondary == selectedVal.allowedValue.secondary) {
                        if (!isChecked) item.copy(isSelected = false, isChecked = false) else item.copy(isChecked = true)
                    } else {
                        item
                    }
                }

                // When search is off, this is always false. When search is on, more data is
                // requested only while some value stays selected.
                val requestMoreData = if (updatedList.any { it.isSelected }) aField.isValueSearchOn else false

                aField.copy(
                    fieldValue = FieldValueResponseState.Data(ListFieldValueState.AllowedValueList(updatedList)),
                    dataOrEmptyState = if(isChecked) FilterSelectionValueState.DATA else {
                        // This branch decides DATA or EMPTY on isChecked rather than isSelected.
                        val doesValueChecked = updatedList.any { it.isChecked }
                        if(doesValueChecked) FilterSelectionValueState.DATA else FilterSelectionValueState.EMPTY
                    },
                    requestMoreData = requestMoreData
                )
            }
            is DynamicPickList -> TODO()
            is PickListField -> TODO()
            is TextTypeFieldMeta -> TODO()
            is TimeZoneField.TimeSelectionFieldMeta -> TODO()
            is TimeZoneField.DateAndTimeSelectionFieldMeta -> TODO()
            is MultiTextTypeFieldMeta -> TODO()
        }
    }

    /**
     * Returns a copy of a pick-list field with the pick matching selectedVal by id checked or
     * unchecked. The searching list, the empty state, the expansion and the more-data flag are
     * updated along with it.
     */
    private fun processUpdatePickListSelectedValue(
        aField: FieldMeta,
        isChecked: Boolean,
        selectedVal: SelectablePicker,
        isSearchField: Boolean
    ): FieldMeta {
        return when (aField) {
            is AllowedValuesFieldType -> TODO()
            is TimeZoneField.DateSelectionFieldMeta -> TODO()
            is DynamicAllowedValueList -> TODO()
            is DynamicPickList -> TODO()
            is PickListField -> {
                val fieldValues = aField.fieldValue.picks

                val filteredSelectedValuesToDisplay = aField.searchingValues.picks

                val shouldUpdateSearchingValues = if (isSearchField) {
                    filteredSelectedValuesToDisplay.isNotEmpty()
                } else {
                    // Outside a search field, the searching list is updated unless search is off
                    // and the list is empty. While search is on, an empty list simply maps to an
                    // empty updated list.
                    !(!aField.isValueSearchOn && filteredSelectedValuesToDisplay.isEmpty())
                }

                val updatedSearchingList = if (shouldUpdateSearchingValues) {
                    filteredSelectedValuesToDisplay.map {
                        // Picks are matched by id against the selected picker.
                        if(it.id == selectedVal.id) {
                            // In the search field, unchecking clears both flags on the matching
                            // pick. Outside it, only isChecked is changed, so that pick keeps its
                            // isSelected value in the searching list.
                            if(isSearchField) {
                                if (!isChecked) it.copy(isSelected = false, isChecked = false) else it.copy(isChecked = isChecked)
                            } else {
                                it.copy(isChecked = isChecked)
                            }
                        } else {
                            it
                        }
                    }
                } else {
                    emptyList()
                }

                val updatedList = fieldValues.map { item ->
                    if (item.id == selectedVal.id) {
                        if (!isChecked) item.copy(isSelected = false, isChecked = false) else item.copy(isChecked = true)
                    } else {
                        item
                    }
                }

                val isValueExpanded = if (isChecked) {
                    aField.isValueExpanded
                } else if(
                    updatedList.any { it.isChecked }
                ) aField.isValueExpanded else false

                val requestMoreData = updatedList.any { it.isChecked } && updatedSearchingList.isNotEmpty()

                val updatedSelectedValuesToDisplay = if (shouldUpdateSearchingValues) {
                    ListFieldValueState.SimplePickList(updatedSearchingList)
                } else {
                    aField.searchingValues
                }

                aField.copy(
                    searchText = "",
                    fieldValue = ListFieldValueState.SimplePickList(updatedList),
                    searchingValues = updatedSelectedValuesToDisplay,
                    dataOrEmptyState = if(isChecked) FilterSelectionValueState.DATA else {
                        val doesValueChecked = updatedList.any { it.isChecked }
                        if(doesValueChecked) FilterSelectionValueState.DATA else FilterSelectionValueState.EMPTY
                    },
                    isValueExpanded = isValueExpanded,
                    requestMoreData = requestMoreData
                )
            }
            is TextTypeFieldMeta -> TODO()
            is TimeZoneField.TimeSelectionFieldMeta -> TODO()
            is TimeZoneField.DateAndTimeSelectionFieldMeta -> TODO()
            is MultiTextTypeFieldMeta -> TODO()
        }
    }

    /**
     * Returns a copy of a dynamic allowed-value field with the value matching selectedVal by id
     * checked or unchecked in both lists.
     */
    private fun processUpdateSelectedDynamicAllowedValue(
        aField: FieldMeta,
        isChecked: Boolean,
        selectedVal: SelectableAllowedValue,
    ): FieldMeta {
        return when (aField) {
            is AllowedValuesFieldType -> TODO()
            is TimeZoneField.DateSelectionFieldMeta -> TODO()
            is DynamicAllowedValueList -> {
                // Both fieldValue and searchingValues must be Data, or these casts throw
                // ClassCastException.
                val fieldValues = (aField.fieldValue as FieldValueResponseState.Data).value.allowedValues

                val filteredSelectedValuesToDisplay = (aField.searchingValues as FieldValueResponseState.Data).value.allowedValues

                // The searching list is kept as it is only when search is off and the list is
                // empty. In every other case it is remapped, even if that gives an empty list.
                val shouldUpdateSearchingValues = !(!aField.isValueSearchOn && filteredSelectedValuesToDisplay.isEmpty())

                val updatedSearchingList = if (shouldUpdateSearchingValues) {
                    filteredSelectedValuesToDisplay.map {
                        // Here values are matched by allowedValue.id, not by secondary.
                        if(it.allowedValue.id == selectedVal.allowedValue.id) {
                            (if(!isChecked) it.copy(isSelected = false, isChecked = false) else it.copy(isChecked = true) )
                        } else it
                    }
                } else {
                    emptyList()
                }

                val updatedList = fieldValues.map { item ->
                    if (item.allowedValue.id == selectedVal.allowedValue.id) {
                        if(!isChecked) {
                            item.copy(isSelected = false, isChecked = false)
                        } else {
                            item.copy(isChecked = true)
                        }
                    } else {
                        item
                    }
                }

                val isValueExpanded = if (isChecked) {
                    aField.isValueExpanded
                } else if(
                    updatedList.any { it.isChecked }
                ) aField.isValueExpanded else false

                val requestMoreData = updatedList.any { it.isChecked } && updatedSearchingList.isNotEmpty()

                val updatedSelectedValuesToDisplay = if (shouldUpdateSearchingValues) {
                    FieldValueResponseState.Data(ListFieldValueState.AllowedValueList(updatedSearchingList))
                } else {
                    aField.searchingValues as FieldValueResponseState.Data
                }

                aField.copy(
                    searchText = "",
                    fieldValue = FieldValueResponseState.Data(ListFieldValueState.AllowedValueList(updatedList)),
                    searchingValues = updatedSelectedValuesToDisplay,
                    dataOrEmptyState = if(isChecked) FilterSelectionValueState.DATA else {
                        val doesValueChecked = updatedList.any { it.isSelected }
                        if(doesValueChecked) FilterSelectionValueState.DATA else FilterSelectionValueState.EMPTY
                    },
                    isValueExpanded = isValueExpanded,
                    requestMoreData = requestMoreData
                )
            }
            is DynamicPickList -> TODO()
            is PickListField -> TODO()
            is TextTypeFieldMeta -> TODO()
            is TimeZoneField.TimeSelectionFieldMeta -> TODO()
            is TimeZoneField.DateAndTimeSelectionFieldMeta -> TODO()
            is MultiTextTypeFieldMeta -> TODO()
        }
    }
}
