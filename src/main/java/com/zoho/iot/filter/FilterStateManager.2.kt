package com.zoho.iot.filter

import com.zoho.iot.deviceList.AllowedValueKeyMeta
import com.zoho.iot.models.records.AllowedValuesFieldType
import com.zoho.iot.models.records.DynamicAllowedValueList
import com.zoho.iot.models.records.DynamicPickList
import com.zoho.iot.models.records.FieldMeta
import com.zoho.iot.models.records.FieldValueResponseState
import com.zoho.iot.models.records.MultiTextTypeFieldMeta
import com.zoho.iot.models.records.PickListField
import com.zoho.iot.models.records.TextTypeFieldMeta
import com.zoho.iot.models.records.TimeZoneField
import kotlinx.coroutines.flow.MutableStateFlow

class FilterStateManager {
    private companion object {
        // Comparators that need no field value to be applied
        private val defaultValueComparatorMap: Map<String, String> =
            mapOf(
                FilterTypeConstants.COMPARATOR_IS to FilterTypeConstants.IS,
                FilterTypeConstants.COMPARATOR_IS_EMPTY to FilterTypeConstants.IS_EMPTY
            )
    }

    private val _filterFields: MutableStateFlow<FilterFieldState> =
        MutableStateFlow(FilterFieldState.Idle)
    private val _searchFilterFields: MutableStateFlow<FilterFieldState> =
        MutableStateFlow(FilterFieldState.Idle)
    private val _isFilterSearchOn: MutableStateFlow<Boolean> = MutableStateFlow(false)
    private val _filterValidationErrorOccurred: MutableStateFlow<Boolean> = MutableStateFlow(false)

    // Allowed value keys of the filter fields
    private val allowedValuesFilterKey: MutableMap<String, AllowedValueKeyMeta> = hashMapOf()

    /**
     * Only date-and-time and time fields take an hour and minute; other types and other ids pass
     * through unchanged. Nothing happens while the page state is not Data.
     */
    private fun updateHourMinTimePicker(fieldId: String, hour: Int, min: Int, upcomingPageIndex: Int) {
        val fieldState = getFieldsState(upcomingPageIndex)
        if (fieldState is FilterFieldState.Data) {
            val updatedFields = fieldState.fields.fields.map {
                if (it.id == fieldId) {
                    when (it) {
                        is TimeZoneField.DateAndTimeSelectionFieldMeta -> {
                            it.copy(hour = hour, min = min)
                        }
                        is TimeZoneField.TimeSelectionFieldMeta -> {
                            it.copy(hour = hour, min = min)
                        }
                        else -> it
                    }
                } else {
                    it
                }
            }
            val updatedData = fieldState.fields.copy(fields = updatedFields)
            setFieldsState(upcomingPageIndex, fieldState.copy(fields = updatedData))
        }
    }

    /**
     * Replaces all local state with the given snapshot; the allowed-value keys are cleared first,
     * so keys missing from the new map do not linger.
     */
    fun syncFromMviState(
        filterFields: FilterFieldState,
        searchFilterFields: FilterFieldState,
        isFilterSearchOn: Boolean,
        allowedValuesFilterKey: Map<String, AllowedValueKeyMeta>
    ) {
        _filterFields.value = filterFields
        _searchFilterFields.value = searchFilterFields
        _isFilterSearchOn.value = isFilterSearchOn
        this.allowedValuesFilterKey.clear()
        this.allowedValuesFilterKey.putAll(allowedValuesFilterKey)
    }

    fun filterSearch(isSearchOn: Boolean, searchText: String, index: Int = -1) {
        if (isSearchOn) {
            // The cast throws unless the page state is Data, so search must only run once fields
            // are loaded.
            val filterFields = (getFieldsState(index) as FilterFieldState.Data).fields
            // Matching ignores case, so "temp" finds "Temperature"; an empty search text matches
            // every field.
            val searchFields = filterFields.fields.filter { it.label.contains(searchText, ignoreCase = true) }
            setSearchFieldsState(index, FilterFieldState.Data(filterFields.copy(fields = searchFields)))
        } else {
            // Turning search off copies the full field list back into the search state, dropping
            // the text filter.
            setSearchFieldsState(index, getFieldsState(index))
        }
    }

    fun applyFilter(index: Int = -1) {
        // Same precondition as search: the state at this index must already be Data.
        val filterFieldState = (getFieldsState(index) as FilterFieldState.Data).fields
        // Selected pick-list values are processed before validation, so both the stored state and
        // the applied list see the processed fields.
        val filterFields = filterFieldState.fields.map {
            if (it.fieldActionState == FilterFieldActionState.SELECTED || it.fieldActionState == FilterFieldActionState.APPLIED) {
                processCheckedPickListField(it)
            } else {
                it
            }
        }
        val updatedFilterFields = filterFieldState.copy(fields = filterFields)
        setFieldsState(index, FilterFieldState.Data(updatedFilterFields))
        val appliedFilterFields =
            filterFields
                .filter {
                    it.fieldActionState == FilterFieldActionState.SELECTED ||
                            it.fieldActionState == FilterFieldActionState.APPLIED
                }

        // Clearing every selection still applies, with an empty list, so a previously applied
        // filter gets removed instead of raising a validation error.
        if (appliedFilterFields.isEmpty()) {
            processApplyFilter(emptyList(), updatedFilterFields, index)
            return
        }

        // One filled field is enough to apply; selected fields left empty are sent along with the
        // rest rather than rejected.
        var isOneFilterFieldApplied = false
        for (appliedFilterField in appliedFilterFields) {
            if (hasFieldValue(appliedFilterField)) {
                isOneFilterFieldApplied = true
                break
            }
        }

        if (isOneFilterFieldApplied) {
            processApplyFilter(appliedFilterFields, updatedFilterFields, index)
        } else {
            // Reached only when fields are selected but none has a value; every selected or
            // applied field is marked with the same error.
            _filterValidationErrorOccurred.value = true
            val updatedFields = updatedFilterFields.fields.map {
                if (it.fieldActionState == FilterFieldActionState.SELECTED || it.fieldActionState == FilterFieldActionState.APPLIED) {
                    copyFieldWithError(it, "Please select a value")
                } else {
                    it
                }
            }
            // This wrapper keeps only the field list from the current state, so any other data
            // held in it is not carried over.
            val fieldWrapper = FieldWrapperMeta(true, updatedFields)
            setFieldsState(index, FilterFieldState.Data(fieldWrapper))
        }
    }

    /**
     * A field counts as filled when its selected comparator needs no value (IS, IS_EMPTY) or when
     * its type-specific value is set; with no comparator selected, only the value decides.
     */
    private fun hasFieldValue(field: FieldMeta): Boolean {
        val comparator = field.comparator.firstOrNull { it.isSelected }?.comparator?.second
        return if (defaultValueComparatorMap.containsKey(comparator)) {
            return true
        } else {
            // The when has no else branch, so every FieldMeta subtype must be listed here; a new
            // subtype will not compile until it is added.
            return when (field) {
                is AllowedValuesFieldType -> {
                    field.fieldValue.allowedValues.any { it.isSelected }
                }

                is DynamicAllowedValueList -> {
                    ((field.fieldValue as? FieldValueResponseState.Data)?.value?.allowedValues)?.any { it.isSelected }
                        ?: false
                }

                is DynamicPickList -> {
                    ((field.fieldValue as? FieldValueResponseState.Data)?.value?.allowedValues)?.any { it.isSelected }
                        ?: false
                }

                is PickListField -> {
                    field.fieldValue.picks.any { it.isSelected }
                }

                is TextTypeFieldMeta -> {
                    field.fieldValue.textValue.isNotEmpty()
                }

                is MultiTextTypeFieldMeta -> {
                    field.fieldValue.textValue.isNotEmpty()
                }

                is TimeZoneField.DateSelectionFieldMeta -> {
                    field.fieldValue.fieldValue.isNotEmpty()
                }

                is TimeZoneField.TimeSelectionFieldMeta -> {
                    field.fieldValue.fieldValue.isNotEmpty()
                }

                is TimeZoneField.DateAndTimeSelectionFieldMeta -> {
                    field.fieldValue.fieldValue.isNotEmpty()
                }
            }
        }

    }
}
