package com.zoho.iot.filter

import com.zoho.iot.models.records.AllowedValuesFieldType
import com.zoho.iot.models.records.DynamicAllowedValueList
import com.zoho.iot.models.records.DynamicPickList
import com.zoho.iot.models.records.FieldMeta
import com.zoho.iot.models.records.ListFieldValueState
import com.zoho.iot.models.records.MultiTextTypeFieldMeta
import com.zoho.iot.models.records.PickListField
import com.zoho.iot.models.records.TextTypeFieldMeta
import com.zoho.iot.models.records.TimeZoneField
import kotlinx.coroutines.flow.MutableStateFlow

class FilterStateManager {
    private val _isFilterSearchOn: MutableStateFlow<Boolean> = MutableStateFlow(false)
    private val _enableFilterApplyButton = MutableStateFlow(false)

    // Filters the allowed values of the matching field by the search text; an empty text turns the search off
    fun dynamicAllowedValueSearch(fieldId: String, searchText: String, index: Int = -1) {
        // The cast assumes the fields state is Data; any other state (Idle, Loading, Error) makes
        // it throw a ClassCastException.
        val currentFields = (getFieldsState(index) as FilterFieldState.Data).fields.fields

        if (searchText.isNotEmpty()) {
            // Search functionality
            val searchResults = currentFields.map { currentField ->
                if (currentField.id == fieldId) {
                    when (currentField) {
                        is AllowedValuesFieldType -> {
                            val allowedValues = currentField.fieldValue.allowedValues
                            val filteredList = allowedValues.filter {
                                // The match is case-sensitive and tests the label only, so an
                                // empty filteredList is possible and is stored as it is.
                                it.allowedValue.label.contains(searchText)
                            }
                            // The full allowedValues list is kept on the field; only searchValues
                            // holds the subset, so clearing the search needs no reload.
                            currentField.copy(
                                searchValues = ListFieldValueState.AllowedValueList(ArrayList(filteredList)),
                                isSearchOn = true
                            )
                        }

                        is TimeZoneField.DateSelectionFieldMeta, is TimeZoneField.DateAndTimeSelectionFieldMeta,
                        is TextTypeFieldMeta, is TimeZoneField.TimeSelectionFieldMeta, is DynamicAllowedValueList,
                        is DynamicPickList, is PickListField -> currentField

                        is MultiTextTypeFieldMeta -> TODO()
                    }
                } else {
                    currentField
                }
            }

            // The rebuilt state always carries false as the wrapper flag, whatever the earlier
            // state held.
            setFieldsState(index, FilterFieldState.Data(FieldWrapperMeta(false, searchResults)))
        } else {
            // Reset functionality for all expandable field types
            val resetResults = currentFields.map { currentField ->
                if (currentField.id == fieldId) {
                    // Only the types that carry isSearchOn are copied here; the other types pass
                    // through with no change.
                    when (currentField) {
                        is AllowedValuesFieldType -> currentField.copy(isSearchOn = false)
                        is DynamicAllowedValueList -> currentField.copy(isSearchOn = false)
                        is PickListField -> currentField.copy(isSearchOn = false)
                        is TimeZoneField.DateSelectionFieldMeta, is DynamicPickList, is TextTypeFieldMeta,
                        is TimeZoneField.TimeSelectionFieldMeta,
                        is TimeZoneField.DateAndTimeSelectionFieldMeta -> currentField

                        is MultiTextTypeFieldMeta -> TODO()
                    }
                } else {
                    currentField
                }
            }

            setFieldsState(index, FilterFieldState.Data(FieldWrapperMeta(false, resetResults)))
        }
    }


    fun pickListSearch(fieldId: String, searchText: String, index: Int = -1) {
        val currentFields = (getFieldsState(index) as FilterFieldState.Data).fields.fields

        if (searchText.isNotEmpty()) {

            // Search functionality
            val searchResults = currentFields.map { currentField ->
                if (currentField.id == fieldId) {
                    when (currentField) {
                        is PickListField -> TODO()
                        is AllowedValuesFieldType -> TODO()
                        is TimeZoneField.DateAndTimeSelectionFieldMeta -> TODO()
                        is TimeZoneField.DateSelectionFieldMeta -> TODO()
                        is DynamicAllowedValueList -> TODO()
                        is DynamicPickList -> TODO()
                        is TextTypeFieldMeta -> TODO()
                        is TimeZoneField.TimeSelectionFieldMeta -> TODO()
                        is MultiTextTypeFieldMeta -> TODO()
                    }
                } else {
                    currentField
                }
            }

            setFieldsState(index, FilterFieldState.Data(FieldWrapperMeta(false, searchResults)))
        } else {
            // An empty search text writes the current list back with the flag set to false,
            // without touching any field.
            setFieldsState(index, FilterFieldState.Data(FieldWrapperMeta(false, currentFields)))
        }
    }


    fun updateFieldComparator(fieldId: String, comparator: String, index: Int = -1) {
        val originalFields = (getFieldsState(index) as FilterFieldState.Data).fields.fields
        // While search is on, the search list is updated first, then the full list below is
        // updated as well, so the comparator holds once search is turned off.
        if (_isFilterSearchOn.value) {
            val currentState = getSearchFieldsState(index) as FilterFieldState.Data
            val updatedFields = com.zoho.iot.filter.data.local.updateFieldComparator(
                currentState.fields.fields, fieldId, comparator
            )
            setSearchFieldsState(
                index, FilterFieldState.Data(
                    currentState.fields.copy(
                        fields = updatedFields
                    )
                )
            )
        }
        val updatedFields = com.zoho.iot.filter.data.local.updateFieldComparator(originalFields, fieldId, comparator)
        // The state is read again rather than reusing originalFields, so a non-Data state at this
        // point is kept as it is.
        setFieldsState(
            index, when (val currentState = getFieldsState(index)) {
                is FilterFieldState.Data -> currentState.copy(
                    currentState.fields.copy(
                        fields = updatedFields
                    )
                )
                is FilterFieldState.Error, FilterFieldState.Idle, FilterFieldState.Loading -> currentState
            }
        )
    }

    // Toggles the expanded state of the matching field in the search list (when search is on) and in the full list
    fun expandFieldValue(fieldId: String, index: Int = -1) {
        val originalFields = (getFieldsState(index) as FilterFieldState.Data).fields.fields
        // The search list is toggled on its own; toggling it and the full list separately keeps
        // the two in step only if both start in the same expanded state.
        if (_isFilterSearchOn.value) {
            val currentSearchState = getSearchFieldsState(index) as FilterFieldState.Data
            val searchFields = currentSearchState.fields.fields.map { field ->
                if (field.id == fieldId) {
                    val toggledField = toggleFieldExpanded(field)
                    toggledField
                } else {
                    field
                }
            }
            setSearchFieldsState(index, FilterFieldState.Data(FieldWrapperMeta(true, searchFields)))
        }

        val updatedFields = originalFields.map { field ->
            if (field.id == fieldId) {
                val toggledField = toggleFieldExpanded(field)
                toggledField
            } else {
                field
            }
        }
        // Expanding any field turns the apply button on, even if no value changes.
        _enableFilterApplyButton.value = true
        // Unlike the search paths, expand and search-off set the wrapper flag to true.
        setFieldsState(index, FilterFieldState.Data(FieldWrapperMeta(true, updatedFields)))
    }

    // Turns off value search for the matching field
    fun fieldValueSearchOff(fieldId: String, index: Int = -1) {
        // Like the other methods, this one needs a Data state, and a field id that matches nothing
        // leaves every field as it was.
        val originalFields = (getFieldsState(index) as FilterFieldState.Data).fields.fields
        val updatedFields = originalFields.map { field ->
            if (field.id == fieldId) {
                // For types without a search list, turning search off is not handled.
                when (field) {
                    is AllowedValuesFieldType -> field.copy(isSearchOn = false)
                    is TimeZoneField.DateSelectionFieldMeta -> TODO()
                    is DynamicAllowedValueList -> field.copy(isSearchOn = false)
                    is DynamicPickList -> field.copy(isSearchOn = false)
                    is PickListField -> field.copy(isSearchOn = false)
                    is TextTypeFieldMeta -> TODO()
                    is TimeZoneField.TimeSelectionFieldMeta -> TODO()
                    is TimeZoneField.DateAndTimeSelectionFieldMeta -> TODO()
                    is MultiTextTypeFieldMeta -> TODO()
                }
            } else {
                field
            }
        }
        setFieldsState(index, FilterFieldState.Data(FieldWrapperMeta(true, updatedFields)))
    }
}
